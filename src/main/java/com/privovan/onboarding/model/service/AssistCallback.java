/*
 * Pairs a submit call for an AssistPayLoad with a listener that reports completion or a failure
 * Status.
 */
package com.privovan.onboarding.model.service;

import com.privovan.onboarding.model.entity.assist.AssistPayLoad;
import com.ralnofen.common.model.entity.model.Status;

public interface AssistCallback {
    void submitAssist(AssistPayLoad assistPayLoad);

    interface AssistListener {
        void notifyDone();
        void onFailure(Status error);
    }

}
