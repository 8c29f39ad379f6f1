/*
 * Log tags for the stages of a patch sync: each constant builds its text prefix once in the
 * constructor, and ID adds the patch id and sync mode.
 */
package com.privovan.home.model.entity.patch;

public enum PatchSyncLog {

    START("S"),

    C_COPY_FETCHED("C_FETCH"),

    S_COPY_FETCHED("S_FETCH"),

    DIFF_CREATED("D_CREATE"),

    NETWORK("N"),

    PATCH_GET("PATCH_S"),

    NEW_COPY_GET("NEW_COPY"),

    END("E"),

    TASK_POLL("T_P"),

    LOOP_END("L_E");

    private final String tag;

    PatchSyncLog(String postFix) {
        this.tag = "PatchSync -- " + postFix + " Id : ";
    }


    /**
     * For example START.ID("p1", SyncDataMode.NET_BG) gives "PatchSync -- S Id : p1 -- mode :
     * NET_BG"; a null mode appends "null".
     */
    public final String ID(final String patchId, SyncDataMode mode) {
        StringBuilder builder = new StringBuilder();
        builder.append(tag).append(patchId).append(" -- mode : ").append(mode);
        return builder.toString();
    }
}
