package com.privovan.home.model.entity;

/**
 * Validity of a synced object: its expiry date (0 for none) and state (0 valid, 1 device limit,
 * 2 expired). Sibling of SyncProgressMem.
 */
public class SyncValidMem {

    String id;

    SyncType type;

    long expDate;

    int state;

    public SyncValidMem(String id, SyncType type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public SyncType getType() {
        return type;
    }

    public long getExpDate() {
        return expDate;
    }

    public void setExpDate(long expDate) {
        this.expDate = expDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "SyncValid MEM [" +
                "id =" + id +
                ", type =" + type +
                ", expDate =" + expDate +
                ", state =" + state +
                "]";
    }
}
