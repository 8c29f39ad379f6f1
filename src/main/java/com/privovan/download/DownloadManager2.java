/*
 * Routes download requests onto one of two thread pools and keeps both pools sized to the current
 * connection speed. The lazily created singleton reads the speed once in init and builds two pools
 * with the same thread count: a priority-ordered pool for background work and a pool for
 * user-started work. It then registers on the network bus. startDownload looks up or adds the unit
 * in DownloadUnitStore and hands a DownloadTask to the pool chosen by task type. Later
 * speed-change events resize both pools in place.
 */
package com.privovan.download;

import com.privovan.download.executor.CachedExecutor;
import com.privovan.download.executor.PriorityExecutor;
import com.privovan.download.model.entities.DownloadAbleFileInfo;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.privovan.download.task.DownloadTask;
import com.privovan.download.task.FileDownloadTaskType;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.connection.ConnectionMonitor;
import com.ralnofen.sdk.network.connection.ConnectionSpeed;
import com.ralnofen.sdk.network.connection.ConnectionSpeedChangedEvent;
import com.squareup.otto.Subscribe;

public class DownloadManager2 {

    private static final String logTag = DownloadManager2.class.getSimpleName();
    private static DownloadManager2 instance;
    private PriorityExecutor backgroundExecutor;
    private CachedExecutor userExecutor;

    /**
     * Synchronized, so concurrent first calls build and init only one instance; init finishes
     * before any caller gets the instance.
     */
    public static synchronized DownloadManager2 getInstance() {
        if (null == instance) {
            instance = new DownloadManager2();
            instance.init();
        }
        return instance;
    }

    /**
     * Maps speed to a thread count: SLOW gives 1, GOOD 5 and FAST 7; a null speed or any other
     * value keeps the default of 3.
     */
    private static int threadCountFor(ConnectionSpeed speed) {
        int size = 3;
        if (null != speed) {
            Logger.debug(logTag,"Connection Speed : "+speed);
            switch (speed) {
                case SLOW:
                    size = 1;
                    break;
                case GOOD:
                    size = 5;
                    break;
                case FAST:
                    size = 7;
                    break;
                default:
                    break;
            }

        }
        return size;
    }

    private void init() {
        ConnectionSpeed speed = ConnectionMonitor.getInstance().getConnectionSpeed(NetworkSdk.getContext());
        int size = threadCountFor(speed);
        // Core and maximum are equal, so the background pool runs at most size threads; for GOOD
        // both are 5.
        backgroundExecutor = new PriorityExecutor(size, size);
        userExecutor = new CachedExecutor(size);
        // Registered last, after both executors exist, so speed-change events can resize them.
        NetworkSdk.getBus().register(this);
    }

    public void startDownload(String unitId, DownloadableUnitType type, FileDownloadTaskType taskType) {

        final DownloadableUnit unit = findOrAddUnit(unitId, type);
        final DownloadTask downloadTask = new DownloadTask(unit);
        Logger.debug(logTag, "Start Download  : " + unit.getId() + "  taskType  : " + taskType);
        // A task type other than the two handled cases is logged above but never queued.
        switch (taskType) {
            case USER_EXPLICIT:
                userExecutor.execute(downloadTask);
                break;
            case BACKGROUND:
                backgroundExecutor.execute(downloadTask);
                break;
            default:
                break;
        }
    }

    /**
     * Probes the store with a new DownloadAbleFileInfo, which indexOf matches through the
     * entities' equals. When nothing matches, the probe itself is added, so the result is either
     * the stored entry or that new probe.
     */
    private DownloadableUnit findOrAddUnit(String unitId, DownloadableUnitType type) {
        DownloadAbleFileInfo info = new DownloadAbleFileInfo(unitId, type);
        int index = DownloadUnitStore.getInstance().getUnits().indexOf(info);
        if (index == -1) {
            index = DownloadUnitStore.getInstance().addUnit(info);
        }
        return DownloadUnitStore.getInstance().getUnits().get(index);
    }

    @Subscribe
    public void onConnectionSpeedChanged(ConnectionSpeedChangedEvent event) {
        if (null == backgroundExecutor || null == userExecutor) {
            Logger.debug(logTag, "executor's are null , Nothing to be done");
            return;
        }

        int size = threadCountFor(event.getConnectionSpeed());
        backgroundExecutor.setPoolSize(size);
        userExecutor.setPoolSize(size);
    }
}
