/*
 * Serializable response to a status update, carrying a Boolean result, the StatusUpdateType it
 * answers and an integer status code; the id is handed to BaseDataResponse.
 */
package com.ralnofen.common.model.entity.statusupdate;

import com.ralnofen.common.model.entity.BaseDataResponse;

public class StatusUpdateResponse extends BaseDataResponse {

    private static final long serialVersionUID = 3437087038543682330L;
    /**
     * Boxed Boolean, so it stays null when the no-argument constructor is used.
     */
    private Boolean data;
    private StatusUpdateType statusUpdateType;
    /**
     * The no-argument constructor keeps 500 here, and only the full constructor can set another
     * code.
     */
    private int status = 500;


    public StatusUpdateResponse() {
    }

    public StatusUpdateResponse(int id, Boolean data,
                                StatusUpdateType statusUpdateType, int status) {
        super(id);
        this.data = data;
        this.statusUpdateType = statusUpdateType;
        this.status = status;
    }

    public Boolean getData() {
        return data;
    }

    public StatusUpdateType getStatusUpdateType() {
        return statusUpdateType;
    }

    public void setStatusUpdateType(StatusUpdateType statusUpdateType) {
        this.statusUpdateType = statusUpdateType;
    }

    public int getStatus() {
        return this.status;
    }

}
