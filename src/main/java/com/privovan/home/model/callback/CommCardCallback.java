package com.privovan.home.model.callback;

import com.privovan.home.model.entity.commcard.CourseCommCard;
import com.ralnofen.common.model.entity.model.Status;

/**
 * Exposed Interface for the Community card to get the response from server
 */
public interface CommCardCallback {

    /**
     * Receives the result of one community card request: the card, or an error status.
     */
    interface CommCardResponse {

        void onSuccess(CourseCommCard courseCommCard);

        void onError(Status status);

    }

    public void onComplete(String courseId);

}
