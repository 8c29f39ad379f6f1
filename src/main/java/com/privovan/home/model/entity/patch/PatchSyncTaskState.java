/*
 * Stages of a patch sync task in declaration order, from START to END.
 */
package com.privovan.home.model.entity.patch;

public enum PatchSyncTaskState {

    START,

    CLIENT_COPY_FETCHED,

    SERVER_COPY_FETCHED,

    DIFF_CREATED,

    NETWORK,

    PATCH_GENERATED,

    NEW_COPY_GENERATED,

    END;
}
