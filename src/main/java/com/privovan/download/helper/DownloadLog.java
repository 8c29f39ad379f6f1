/*
 * Log-prefix tags, where format(id) for FILE with id 42 yields "Downloader -- F Id : 42 -- ".
 */
package com.privovan.download.helper;

public enum DownloadLog {

    DB_READ("DB-R"), DB_WRITE("DB-W"),
    AUTH("A"), LICENSE("L"), FILE("F"), TASK("T");

    private final String tag;

    DownloadLog(String tag) {
        this.tag = "Downloader -- " + tag + " Id : ";
    }

    public final String format(String id) {
        return tag + id + " -- ";
    }

}
