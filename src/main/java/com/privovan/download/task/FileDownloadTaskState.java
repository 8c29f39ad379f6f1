package com.privovan.download.task;

/**
 * This enum has the states through which the task is
 * progressed by handler thread
 */
public enum FileDownloadTaskState {
    /**
     * START runs the auth call, AUTH_DONE the license call, LICENSE_DONE the file enqueue.
     */
    START,
    AUTH_DONE,
    LICENSE_DONE,
    END;
}
