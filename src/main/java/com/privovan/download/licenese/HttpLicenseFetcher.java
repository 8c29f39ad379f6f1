/*
 * Downloads a unit's license file on a background executor and reports the outcome on the main
 * thread. fetch wraps the unit in a FetchTask, submits it through RunnablePriority at the highest
 * priority, then gives the task its Future so run can detect cancellation. run builds a Retrofit
 * client from the base of the license URL and requests the rest of that URL. It streams the body
 * into <id>.lic in the unit's internal download folder, then posts onLicenseReady with the file
 * path or onLicenseError to the Callback.
 */
package com.privovan.download.licenese;

import android.os.Handler;
import android.os.Looper;

import com.privovan.download.helper.DownloadLog;
import com.privovan.download.helper.RetrofitFactory;
import com.privovan.download.helper.StoragePaths;
import com.privovan.download.model.entities.DownloadableUnit;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UrlUtil;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sdk.network.RunnablePriority;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpLicenseFetcher implements LicenseFetcher {

    private final Callback callback;
    /**
     * Shared by all tasks; both post helpers go through it, so Callback methods run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpLicenseFetcher(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void fetch(DownloadableUnit item) {
        Logger.debug(DownloadLog.LICENSE.format(item.getId()), " License Req Start ");
        RunnablePriority priority = new RunnablePriority(Priority.PRIORITY_HIGHEST, item.getId());
        Runnable task = new FetchTask(item, callback);
        // The task can start before setFuture runs, so run may still see a null future and then
        // treats the fetch as not cancelled.
        Future future = priority.submit(task);
        ((FetchTask)task).setFuture(future);
    }

    private static class FetchTask implements Runnable {

        private final DownloadableUnit unit;
        /**
         * Set only after the request returns, so an exception thrown earlier reaches the catch
         * block with this still null.
         */
        private File licenseDir;
        private final String unitId;
        private Future<?> future;
        private Callback callback;

        public FetchTask(DownloadableUnit unit, Callback callback) {
            this.unit = unit;
            this.callback = callback;
            this.unitId = unit.getId();

        }

        public void setFuture(Future<?> f) {
            this.future = f;
        }

        @Override
        public void run() {
            try {

                // The base URL and the relative path both come from the license URL. The leading
                // slash is stripped so Retrofit resolves the @Url path against that base.
                String licenseServicePath = UrlUtil.getPathAfterHost(unit.getLicenseUrl());
                Retrofit retrofit = RetrofitFactory.createForUrl(unit.getLicenseUrl(), Priority.PRIORITY_HIGHEST, null);

                LicenseAPI api = retrofit.create(LicenseAPI.class);
                // execute() blocks this worker thread. For a non-2xx reply Retrofit's body() is
                // null, so the read below throws and the error path runs.
                Response<ResponseBody> response = api.downloadLicense(CommonUtils.removeLeadingSlash(licenseServicePath)).execute();

                licenseDir = StoragePaths.getDownloadDirectory(unitId, CommonUtils.getApplication(), unit.getType());
                // For unit 42 this writes filesDir/<type name>/42/42.lic, and FileOutputStream
                // overwrites any existing file.
                File licenseFile = new File(licenseDir, unitId + ".lic");
                FileOutputStream fos = new FileOutputStream(licenseFile);

                int count;
                byte[] buffer = new byte[8192];
                InputStream input = new BufferedInputStream(response.body().byteStream());
                while ((count = input.read(buffer)) != -1) {
                    fos.write(buffer, 0, count);
                }

                response.body().close();
                input.close();
                fos.close();

                // Cancellation is checked only after the whole body is written. A cancelled fetch
                // deletes the unit's entire folder, not just the .lic file, and reports an error.
                if (future != null && future.isCancelled()) {
                    FileUtil.deleteRecursively(licenseDir);
                    Logger.debug(DownloadLog.LICENSE.format(unit.getId()), "License is not downloaded  ");
                    postError();
                } else {
                    Logger.debug(DownloadLog.LICENSE.format(unit.getId()), "License is downloaded");
                    postSuccess(licenseFile.getAbsolutePath());
                }

            } catch (Exception e) {
                // Any failure, including I/O errors and the null-body case, removes the unit's
                // folder and reports onLicenseError.
                FileUtil.deleteRecursively(licenseDir);
                Logger.debug(DownloadLog.LICENSE.format(unit.getId()), "Ex : License is cancelled ");
                Logger.logException(e);
                postError();
            }
        }

        private void postSuccess(final String path) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLicenseReady(path);
                }
            });
        }

        private void postError() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLicenseError();
                }
            });
        }

    }

}
