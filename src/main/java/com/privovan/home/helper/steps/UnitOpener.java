/*
 * Starts a user-requested download for a step unit, then watches it from a private looper thread,
 * rechecking every second until the download store reports it COMPLETED. When both the license
 * file and the content file are non-empty, it wraps the stored unit and the step unit in a product
 * entity. It passes that entity, with the explicit flag, to the registered listener on the main
 * thread. Only the most recently opened unit is watched, and unregisterCallback() stops the checks
 * and drops the listener.
 */
package com.privovan.home.helper.steps;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.privovan.download.DownloadManager2;
import com.privovan.download.DownloadUnitStore;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.DownloadableUnitType;
import com.privovan.download.task.FileDownloadTaskType;
import com.privovan.home.model.entity.step.StepUnitProductEntity;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.view.callback.ProductSelectionListener;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;

import java.lang.ref.WeakReference;

/**
 * Downloads a step unit on explicit user request and, once the download is
 * complete, hands the unit to the registered callback.
 */
public class UnitOpener {
    private final String TAG = UnitOpener.class.getSimpleName();
    /**
     * Message code for a unit check; only this code triggers checkUnitState().
     */
    private final int openMessage = 123789;
    private final long delayMillis = 1000;
    private static volatile UnitOpener instance;
    private StepUnitMem currentUnit;
    private HandlerThread thread;
    private Handler handler;
    /**
     * Weak so a registered screen can be collected; set by registerCallback() and read on the main
     * thread.
     */
    private WeakReference<ProductSelectionListener> callback;
    private boolean explicit = false;

    public static synchronized UnitOpener getInstance() {
        if (instance == null) {
            instance = new UnitOpener();
            instance.initThread();
        }

        return instance;
    }

    private void initThread() {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case openMessage:
                        Logger.debug(TAG, "Msg handler - Open exam /Reader");
                        checkUnitState();
                        break;
                    default:
                        Logger.debug(TAG, "Default handler");
                        break;

                }
            }
        };
    }

    public void registerCallback(ProductSelectionListener callback) {
        Logger.debug(TAG, "Register callback ");
        this.callback = new WeakReference<>(callback);
    }

    /**
     * A null unit returns at once. Only mock, practice and study units start a download; other
     * types are still checked and reach the listener only if the store already holds them
     * complete.
     */
    public void openUnit(final StepUnitMem stepUnit, final boolean isExplicit) {
        if (stepUnit == null) {
            Logger.debug(TAG, "Unit is null , Nothing can be done");
            return;
        }

        switch (stepUnit.getType()) {
            case MOCK:
            case PRACTICE:
                DownloadManager2.getInstance().startDownload(stepUnit.getId(), DownloadableUnitType.TEST, FileDownloadTaskType.USER_EXPLICIT);
                break;
            case STUDY:
                DownloadManager2.getInstance().startDownload(stepUnit.getId(), DownloadableUnitType.STUDY, FileDownloadTaskType.USER_EXPLICIT);
                break;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set on the handler thread so currentUnit and explicit are only touched there;
                // removing pending messages first ends the checks for an earlier unit, leaving one
                // chain of checks for this one.
                currentUnit = stepUnit;
                explicit = isExplicit;
                handler.removeMessages(openMessage);
                handler.sendEmptyMessage(openMessage);
            }
        });
    }

    public void unregisterCallback() {
        Logger.debug(TAG, "Un Register Call Back");
        // Removing all messages ends any check chain, so a download that completes after this call
        // never reaches a listener.
        handler.removeCallbacksAndMessages(null);
        callback = null;
    }

    // Re-checks every second until the download completes
    private void checkUnitState() {
        String unitId = currentUnit.getId();
        DownloadableUnit downloadableUnit = DownloadUnitStore.getInstance().findUnit(unitId);
        // A unit missing from the store ends the checks with no retry.
        if (downloadableUnit == null) {
            Logger.debug(TAG, "Unit is null :" + unitId);
        } else {
            Logger.debug(TAG, "Unit state : " + downloadableUnit.getDownloadState());
            if (downloadableUnit.getDownloadState() != DownloadState.COMPLETED) {
                // Example: a unit still downloading at 0 s is checked again at 1 s, 2 s and so on
                // until COMPLETED.
                handler.sendEmptyMessageDelayed(openMessage, delayMillis);
            } else {
                String licFile = downloadableUnit.getLicensePath();
                String filePath = downloadableUnit.getFilePath();
                // A completed unit with an empty or missing license or content file also ends the
                // checks without notifying the listener.
                if (!FileUtil.isNonEmptyFile(licFile) || !FileUtil.isNonEmptyFile(filePath)) {
                    Logger.verbose(TAG, "Lic OR File doesn't exist .. " + unitId);
                    return;
                }

                final StepUnitProductEntity product = new StepUnitProductEntity(downloadableUnit, currentUnit);
                // Copied to locals so the main-thread runnable keeps this check's values even if
                // openUnit() changes the fields before it runs.
                final boolean isExplicit = explicit;

                // The listener is called on the main thread, as it shows a dialog or starts a
                // screen, and only if it is still registered and not collected.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && callback.get() != null) {
                            callback.get().onProductSelected(product, isExplicit);
                        }
                    }
                });
            }
        }
    }


}
