package com.privovan.home.model.entity.patch;

/**
 * Carries a patch id, data type and mode. The constructor's syncId is returned by getPatchId.
 */
public class SyncDataEvent {

    private  SyncDataType type;

    private  String syncId;

    private SyncDataMode mode;

    public SyncDataEvent(final String syncId, final SyncDataType type, final SyncDataMode mode) {
        this.syncId = syncId;
        this.type = type;
        this.mode = mode;
    }

    public SyncDataType getType() {
        return type;
    }

    public String getPatchId() {
        return syncId;
    }

    public SyncDataMode getMode() {
        return mode;
    }
}
