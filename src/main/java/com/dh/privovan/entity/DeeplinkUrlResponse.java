/*
 * Bus response carrying a resolved deeplink URL and the model it was resolved from, tagged with
 * the requester's id, which DeeplinkBusSubscriber matches before it navigates.
 */
package com.dh.privovan.entity;

import com.ralnofen.common.model.entity.BaseDataResponse;
import com.ralnofen.notification.model.entity.DeeplinkModel;

public class DeeplinkUrlResponse extends BaseDataResponse {
    private String deeplinkUrl;
    private DeeplinkModel deeplinkModel;

    public DeeplinkUrlResponse(int activityId, String deeplinkUrl, DeeplinkModel deeplinkModel) {
        super(activityId);
        this.deeplinkUrl = deeplinkUrl;
        this.deeplinkModel = deeplinkModel;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public DeeplinkModel getDeeplinkModel() {
        return deeplinkModel;
    }
}
