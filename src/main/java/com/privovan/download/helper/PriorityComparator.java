/*
 * Orders queued runnables by retry count, highest first. compare returns t2 minus t1, so a task
 * retried 3 times sorts before one retried once (1 - 3 = -2). Any pair that is not two
 * DownloadTasks compares equal.
 */
package com.privovan.download.helper;

import com.privovan.download.task.DownloadTask;

import java.util.Comparator;

public class PriorityComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return comparePriority((Runnable) o1, (Runnable) o2);
    }

    public int comparePriority(Runnable a, Runnable b) {
        int result = 0;
        if ((a instanceof DownloadTask) && (b instanceof DownloadTask)) {
            DownloadTask t1 = (DownloadTask) a;
            DownloadTask t2 = (DownloadTask) b;
            result = t2.getRetryCount() - t1.getRetryCount();
        }
        return result;
    }
}
