package com.privovan.home.model.entity.patch;

/**
 * Kind of data that a SyncDataEvent refers to.
 */
public enum SyncDataType {

    /**
     * Course information.
     * */
    COURSE,

    /**
     * Step information.
     * */
    STEP

}
