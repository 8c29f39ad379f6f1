/*
 * Adapts license fetching to a download task: start runs an HttpLicenseFetcher for the unit with
 * this object as its callback. On success the license path is saved on the unit, the task goes
 * back to WAITING_PRODUCT_DOWNLOAD and receives LICENSE_DONE. On error the task receives END
 * followed by onFailure(ERROR_UNKNOWN). Both callbacks arrive on the main thread because
 * HttpLicenseFetcher posts them there.
 */
package com.privovan.download.licenese;

import com.privovan.download.helper.DownloadLog;
import com.ralnofen.download.model.entity.DownloadState;
import com.privovan.download.model.entities.DownloadableUnit;
import com.privovan.download.model.entities.FileDownloadErrorState;
import com.privovan.download.task.DownloadTaskListener;
import com.privovan.download.task.FileDownloadTaskState;
import com.ralnofen.common.helper.common.Logger;

public class LicenseManager implements LicenseFetcher.Callback {

    private final DownloadableUnit unit;
    private final LicenseFetcher fetcher;
    private final DownloadTaskListener task;

    public LicenseManager(DownloadableUnit unit, DownloadTaskListener task) {
        this.unit = unit;
        this.fetcher = new HttpLicenseFetcher(this);
        this.task = task;
    }

    public void start() {
        fetcher.fetch(unit);
    }

    @Override
    public void onLicenseReady(String licensePath) {
        Logger.verbose(DownloadLog.LICENSE.format(unit.getId()), "License Success");
        unit.setLicensePath(licensePath);
        task.updateState(DownloadState.WAITING_PRODUCT_DOWNLOAD);
        task.onStateChanged(FileDownloadTaskState.LICENSE_DONE);
    }

    @Override
    public void onLicenseError() {
        Logger.verbose(DownloadLog.LICENSE.format(unit.getId()), "License Download Error");
        task.onStateChanged(FileDownloadTaskState.END);
        task.onFailure(FileDownloadErrorState.ERROR_UNKNOWN);
    }
}
