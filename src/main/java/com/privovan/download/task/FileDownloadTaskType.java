package com.privovan.download.task;

/**
 * This enum has the type for each task
 */
public enum FileDownloadTaskType {
    BACKGROUND,
    USER_EXPLICIT;
}
