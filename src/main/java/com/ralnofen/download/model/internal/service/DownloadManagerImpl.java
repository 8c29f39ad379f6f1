/*
 * Downloads license files. Each download request submits a runnable to a PriorityExecutor at
 * highest priority, tagged with the downloadable's id. A cancel request passes that id to
 * NetworkSdk.cancel. The task fetches the license from the downloadable's license URL and streams
 * the body into a file named after the product id inside a per-account directory. It then reports
 * the result to a DownloadStateCallback on the main thread, using its own Future to tell a
 * cancelled run from a real failure.
 */
package com.ralnofen.download.model.internal.service;

import android.os.Handler;
import android.os.Looper;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.UrlUtil;
import com.ralnofen.download.helper.DownloadPaths;
import com.ralnofen.download.model.callback.DownloadEventCallback;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.download.model.internal.network.RetrofitFactory;
import com.ralnofen.download.model.internal.rest.LicenseAPI;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sdk.network.PriorityExecutor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class DownloadManagerImpl implements DownloadEventCallback {
    private static final String TAG = DownloadManagerImpl.class.getSimpleName();
    /**
     * Bound to the main looper, so every listener callback posted through it runs on the Android
     * main thread, whichever pool thread ran the task.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private final DownloadStateCallback listener;

    public DownloadManagerImpl(DownloadStateCallback callback) {
        listener = callback;
    }

    @Override
    public void onDownloadUpdate(Downloadable downloadable, String destinationDir) {
        Logger.debug(TAG, "Request to Start Download : " + downloadable.getId());
        // A new executor for each request, tagged with the product id; onDownloadCancelled hands
        // the same id to NetworkSdk.cancel.
        PriorityExecutor pool = new PriorityExecutor(Priority.PRIORITY_HIGHEST, downloadable.getId());
        LicenseDownloadTask licenseDownloadTask = new LicenseDownloadTask(downloadable, destinationDir, listener);
        Future<?> future = pool.submit(licenseDownloadTask);
        // The future is stored only after submit returns, so a run that ends quickly can still see
        // it as null; run treats a null future as not cancelled.
        licenseDownloadTask.setFuture(future);
    }

    @Override
    public void onDownloadCancelled(String id) {
        Logger.debug(TAG, "Request to Cancel Download : " + id);
        // Uses the same id that tagged the executor in onDownloadUpdate.
        NetworkSdk.cancel(id);
    }

    private static class LicenseDownloadTask implements Runnable {

        private final Downloadable downloadable;
        private File licenseFile;
        private Future<?> downloadFuture;
        private DownloadStateCallback listener;
        private final String destination;
        private final String productId;

        public LicenseDownloadTask(Downloadable downloadable, String destination, DownloadStateCallback listener) {
            this.downloadable = downloadable;
            this.destination = destination;
            this.listener = listener;
            productId = this.downloadable.getId();
        }

        public void setFuture(Future<?> future) {
            this.downloadFuture = future;
        }

        @Override
        public void run() {
            try {
                // The license URL is split: its base becomes the Retrofit base URL and its path
                // becomes the @Url argument, with the leading slash removed so Retrofit resolves
                // it against the base rather than the host root.
                String path = UrlUtil.getPathAfterHost(downloadable.getLicenseUrl());
                LicenseAPI api = RetrofitFactory.createRetrofitForUrl(downloadable.getLicenseUrl(), Priority.PRIORITY_HIGHEST, null).create(LicenseAPI.class);
                Response<ResponseBody> response = api.downloadLicense(CommonUtils.removeLeadingSlash(path)).execute();
                // The directory comes from the destination, product id, application and store
                // type; the license is written inside it as the product id plus LICENSE_EXTENSION.
                licenseFile = DownloadPaths.getAccountFile(destination, productId,
                        CommonUtils.getApplication(), downloadable.getStoreType());
                File finalLicenseFile = new File(licenseFile, productId + DownloadPaths.LICENSE_EXTENSION);
                FileOutputStream outputStream = new FileOutputStream(finalLicenseFile);
                // Copies the body in 8 * 1024 = 8192 byte chunks until read returns -1 at end of
                // stream.
                byte[] bytesIn = new byte[8 * 1024];
                int read;
                BufferedInputStream bufferedInputStream = new BufferedInputStream(response.body().byteStream());
                while ((read = bufferedInputStream.read(bytesIn)) != -1) {
                    outputStream.write(bytesIn, 0, read);
                }
                outputStream.close();
                response.body().close();
                bufferedInputStream.close();

                // Cancellation is checked only after the file is fully written; a cancelled run
                // deletes the whole directory returned by getAccountFile and sends no callback.
                if (downloadFuture != null && downloadFuture.isCancelled()) {
                    FileUtil.deleteRecursively(licenseFile);
                    Logger.debug(TAG, "License is cancelled or future is null ,Ignore it -- : " + productId);
                    return;
                }
                Logger.debug(TAG, "License for productId : " + productId + " is downloaded");
                notifySuccess(finalLicenseFile.getAbsolutePath());
            } catch (Exception e) {
                // Failure is reported only when the future is absent or not cancelled, so an
                // exception raised by a cancel stays silent.
                if (downloadFuture == null || !downloadFuture.isCancelled()) {
                    Logger.debug(TAG, "Non Interrupt Exception Occurred , posting Error to UI");
                    notifyFailure();
                }
                // licenseFile is still null when the failure happens before getAccountFile runs,
                // so this cleanup may receive null.
                FileUtil.deleteRecursively(licenseFile);
                Logger.debug(TAG, "Ex : License is cancelled or future is null ,Ignore it -- : " + productId);
                Logger.logException(e);
            }
        }

        private void notifySuccess(final String licenseFile) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFinished(downloadable, licenseFile);
                }
            });
        }

        private void notifyFailure() {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Failure reaches the listener as onDownloadStart for the same downloadable.
                    listener.onDownloadStart(downloadable);
                }
            });
        }
    }

}
