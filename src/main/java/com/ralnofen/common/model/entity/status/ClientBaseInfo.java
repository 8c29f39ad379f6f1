package com.ralnofen.common.model.entity.status;

import java.io.Serializable;

/**
 * Base class which holds the identifiers of the client (udid, android id and client id).
 * It is serializable to allow convenient transfer across components.
 */
@SuppressWarnings("unused")
public class ClientBaseInfo implements Serializable{

    /**
     * Keep this value fixed so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 6661867896328182517L;

    /**
     * Protected so subclasses can fill the identifiers directly; androidId has a setter here but
     * no getter.
     */
    protected String udid;
    protected String androidId;
    protected String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }
}
