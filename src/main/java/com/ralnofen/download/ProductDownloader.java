/*
 * Drives product downloads from login through authorization, license fetch and file transfer,
 * keeping each Downloadable's state and its persisted copy in step. download() either starts a
 * background login or sends the products for authorization; login results from the local bus and
 * the authorizer's callbacks then move each product on, and a successful authorization leads to a
 * license request, while the license callback starts a system DownloadManager transfer. A private
 * looper thread polls running transfers every 200 ms until none are returned, renaming finished
 * files and reporting the outcome to the adapter. The adapter is the shared store that the main
 * flow and the poller thread both read and update.
 */
package com.ralnofen.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.download.analytics.DownloaderAnalyticsHelper;
import com.ralnofen.download.helper.DownloadPaths;
import com.ralnofen.download.helper.DownloadUtils;
import com.ralnofen.download.model.entity.AuthResponseType;
import com.ralnofen.download.model.entity.DownloadAdapter;
import com.ralnofen.download.model.entity.DownloadErrorState;
import com.ralnofen.download.model.entity.DownloadPayload;
import com.ralnofen.download.model.entity.DownloadProductsPayload;
import com.ralnofen.download.model.entity.DownloadResponse;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.download.model.internal.service.DownloadAuthorizer;
import com.ralnofen.download.model.internal.service.DownloadManagerImpl;
import com.ralnofen.download.model.callback.DownloadEventCallback;
import com.ralnofen.download.model.callback.DownloadProductsCallback;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.HttpCookie;
import java.util.List;

import static com.ralnofen.download.model.entity.DownloadState.AUTHORIZATION_SUCCESSFUL;
import static com.ralnofen.download.model.entity.DownloadState.COMPLETED;
import static com.ralnofen.download.model.entity.DownloadState.FAILED;
import static com.ralnofen.download.model.entity.DownloadState.NONE;
import static com.ralnofen.download.model.entity.DownloadState.WAITING_AUTHORIZATION;
import static com.ralnofen.download.model.entity.DownloadState.WAITING_AUTHORIZATION_LOGIN;
import static com.ralnofen.download.model.entity.DownloadState.WAITING_LICENSE_DOWNLOAD;
import static com.ralnofen.download.model.entity.DownloadState.WAITING_LOGIN;
import static com.ralnofen.download.model.entity.DownloadState.WAITING_PRODUCT_DOWNLOAD;
import static com.ralnofen.download.model.entity.DownloadState.WAITING_PRODUCT_SYNC;

/**
 * Acts as the result listener for both the authorizer and the license downloader, so each request
 * made here returns through one of the override methods below.
 */
public class ProductDownloader implements DownloadProductsCallback.ProductsResultListener,
        DownloadEventCallback.DownloadStateCallback {

    private static final String LOG_TAG = ProductDownloader.class.getSimpleName();

    /**
     * Sentinel for "no download reference". It is compared with DownloadManager.enqueue results
     * and written back after a failure so that the poller stops querying that id.
     */
    private final int noValue = -1;
    /**
     * Passed to the adapter when the poller asks which downloadables to watch; the adapter decides
     * how the 60 s window is used.
     */
    private final long timeoutMillis = 60000;

    private final DownloadEventCallback licenseDownloader;
    private final StatusPoller statusPoller;
    private final DownloadAdapter adapter;
    /**
     * Held softly so that a pending download does not keep the screen alive; each use checks get()
     * for null before opening login or payment UI.
     */
    private SoftReference<Activity> activityRef;
    /**
     * Fetched once when the class loads, from the application context, and shared by every
     * instance and by the poller thread.
     */
    private static final DownloadManager systemDownloadManager =
            (DownloadManager) CommonUtils.getApplication().getSystemService(Context
                    .DOWNLOAD_SERVICE);

    /**
     * Posts work to the UI thread whatever thread builds the downloader.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Each instance starts its own poller thread. Bus registration is posted to the main looper,
     * so login results arrive here only after that runnable has run.
     */
    public ProductDownloader(DownloadAdapter adapter) {
        this.adapter = adapter;
        licenseDownloader = new DownloadManagerImpl(this);
        statusPoller = new StatusPoller();
        statusPoller.start();

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getLocalBus().register(ProductDownloader.this);
            }
        });
    }

    /**
     * Does nothing for a null or empty argument. Every product gets the same starting state:
     * WAITING_LOGIN when there is no session, otherwise WAITING_AUTHORIZATION. The adapter is told
     * about each product after the state is set.
     */
    public void download(Activity activity, Downloadable... downloadable) {
        if (downloadable != null && downloadable.length != 0) {
            activityRef = new SoftReference<>(activity);
            DownloadState currentState;
            // Without a session, products stay in WAITING_LOGIN until onLoginResult picks them up
            // and sends them for authorization.
            if (!SSOModels.getController().isLoggedIn(true)) {
                currentState = WAITING_LOGIN;
                SSOModels.getController().login(activity, LoginMode.BACKGROUND_ONLY,
                        SSOLoginSourceType.DOWNLOAD);
            } else {
                currentState = WAITING_AUTHORIZATION;
                requestProducts(downloadable);
            }
            for (Downloadable product : downloadable) {
                product.setDownloadState(currentState);
                adapter.onProductUpdated(product);
            }
        }

    }

    @Override
    public void onDownloadResponses(List<DownloadResponse> responses, int requestCode) {
        // A batch of exactly one response counts as a single download, which is the only case
        // where a payment redirect opens the payment page instead of showing a toast.
        int totalResponses = responses.size();
        boolean shouldRefresh = false;
        for (DownloadResponse response : responses) {
            // The |= collects whether any response needs a product sync; for example, three
            // responses where only the second returns true give one startProductSync call after
            // the loop.
            shouldRefresh |= handleResponse(response, 1 == totalResponses);
        }
        if (shouldRefresh) adapter.startProductSync();
    }


    @Override
    public void onStatusResult(Status status, DownloadProductsPayload payload, int requestCode) {
        // A session timeout sends the products back through login in NORMAL mode; every other code
        // removes them locally with an error toast.
        AuthResponseType statusCode = AuthResponseType.fromName(status.getCode());
        switch (statusCode) {
            case SESSION_TIME_OUT:
                handleLoginRequired(payload, LoginMode.NORMAL);
                break;
            default:
                handleProductError(status, payload);
        }
    }

    @Override
    public void onProductSuccess(DownloadProductsPayload payload, int requestCode) {
        // Shows the server_error string and nothing else; the products in the payload are not
        // touched.
        showToast(R.string.server_error);
    }

    /**
     * Handles only products parked in WAITING_PRODUCT_SYNC by handleResponse. On success each gets
     * a license request; on failure each is deleted. An exception stops the loop, and later items
     * are left as they were.
     */
    public void processProductSync(boolean success) {
        List<Downloadable> waitingProducts = adapter.getDownloadables(WAITING_PRODUCT_SYNC);
        if (success) {
            try {
                for (Downloadable downloadable : waitingProducts) {
                    requestLicense(downloadable);
                }
            } catch (Exception e) {
                Logger.error("Error", e.getMessage());
            }
        } else {
            try {
                for (Downloadable downloadable : waitingProducts) {
                    deleteDownload(downloadable.getId());
                }
            } catch (Exception e) {
                Logger.error("Error", e.getMessage());
            }
        }
    }

    @Subscribe
    public void onLoginResult(LoginResult loginResult) {
        // Reacts only to successful logins that include the DOWNLOAD source, so logins started
        // elsewhere leave waiting products alone.
        if (loginResult.getResult().equals(SSOResult.SUCCESS) && loginResult
                .getLoginSourceTypes().contains(SSOLoginSourceType.DOWNLOAD)) {
            List<Downloadable> waitingOnLogin = adapter.getDownloadables(WAITING_LOGIN);
            if (!waitingOnLogin.isEmpty()) {
                for (Downloadable downloadable : waitingOnLogin) {
                    if (downloadable != null) {
                        // WAITING_AUTHORIZATION_LOGIN marks a product as authorized right after a
                        // fresh login. If the server reports a session timeout again,
                        // handleLoginRequired drops it with an invalid-login toast instead of
                        // asking for login once more.
                        downloadable.setDownloadState(WAITING_AUTHORIZATION_LOGIN);
                    }
                }

                Downloadable[] items = new Downloadable[waitingOnLogin.size()];
                waitingOnLogin.toArray(items);
                // Null entries are still copied into the array and passed to requestProducts; only
                // their state update is skipped.
                requestProducts(items);
            }
        }
    }

    @Override
    public void onDownloadFinished(Downloadable downloadable, String licensePath) {
        // Called when the license is ready. The license path is persisted before the file transfer
        // is queued.
        downloadable.setDownloadLicensePath(licensePath);
        downloadable.updateInDB();
        startDownload(downloadable);
    }

    @Override
    public void onDownloadStart(Downloadable downloadable) {
        // Marks the product FAILED and persists it when the license downloader reports a start; no
        // adapter callback is made here.
        downloadable.setDownloadState(FAILED);
        downloadable.updateInDB();
    }

    //region Utility Function
    private void showToast(int errorTextId) {
        FontUtils.showToast(CommonUtils.getApplication(),
                CommonUtils.getString(errorTextId), Toast.LENGTH_SHORT);
    }

    private void showToast(String errorText) {
        FontUtils.showToast(CommonUtils.getApplication(),
                errorText, Toast.LENGTH_SHORT);
    }
    //endregion

    //region Network Calls

    private void requestProducts(Downloadable... downloadables) {
        // Builds a fresh authorizer for each call with request code 1234. Results come back
        // through onDownloadResponses or onStatusResult on this object.
        if (downloadables == null || downloadables.length == 0) return;
        DownloadAuthorizer authorizerImpl = new DownloadAuthorizer(this);
        authorizerImpl.onProductsFetched(new DownloadProductsPayload(downloadables), SSOModels
                .getController().getAuthToken(), 1234);
    }

    private void requestLicense(Downloadable downloadable) {
        // Guards against a second request for a product whose license or file is already on its
        // way; the debug log is the only effect in that case.
        switch (downloadable.getDownloadState()) {
            case WAITING_LICENSE_DOWNLOAD:
            case WAITING_PRODUCT_DOWNLOAD:
                Logger.debug("callForLicenseDownload", " Repeat download turned down");
                break;
            default:
                // The state is persisted before the license downloader is called, so a crash in
                // between still records the request.
                downloadable.setDownloadState(WAITING_LICENSE_DOWNLOAD);
                downloadable.updateInDB();
                licenseDownloader.onDownloadUpdate(downloadable, SSOModels.getAccountId());
        }
    }

    /**
     * Queues the file transfer with the system DownloadManager. The finally block persists the
     * downloadable on every path, success or failure, and the adapter hears of it only when
     * enqueue succeeds.
     */
    private void startDownload(Downloadable downloadable) {
        try {
            String downloadableId = downloadable.getId();
            File downloadFileDirectory = adapter.getProductFile(downloadable.getId());
            Uri downloadLocationUri = Uri.parse(downloadable.getDownloadUrl());
            DownloadManager.Request request = new DownloadManager.Request(downloadLocationUri);
            request.setTitle(downloadable.getTitle());
            request.setDescription(CommonUtils.getString(R.string.login_screen_title));
            request.setVisibleInDownloadsUi(false);

            // The file is first written as "downloading_" + id + extension; for example, id 42
            // gives downloading_42 plus the EPUB extension. The poller renames it to 42 plus the
            // extension once the transfer succeeds.
            File downloadPath = new File(downloadFileDirectory, "downloading_" + downloadableId +
                    DownloadPaths.EPUB_EXTENSION);
            Uri destinationUri = Uri.fromFile(downloadPath);

            request.setDestinationUri(destinationUri);

            // Cookies stored for the download URL are sent along with the request. A null list
            // adds no header, and an empty list adds an empty Cookie header.
            List<HttpCookie> cookies = CookieParser.getCookies(downloadable.getDownloadUrl());
            if (cookies != null) {
                request.addRequestHeader("Cookie", cookieHeader(cookies));
            }

            // The auth token goes in the dhat header only when it is non-blank.
            String authToken = SSOModels.getController().getAuthToken();
            if (!CommonUtils.isNullOrBlank(authToken)) {
                request.addRequestHeader("dhat", authToken);
            }

            long downloadReference = systemDownloadManager.enqueue(request);
            // On success the reference, temporary path, state and start time are recorded before
            // the poll is scheduled, so the first poll can find the download by its reference.
            if (downloadReference != noValue) {
                downloadable.setDownloadReference(downloadReference);
                downloadable.setDownloadFilePath(downloadPath.getPath());
                downloadable.setDownloadState(WAITING_PRODUCT_DOWNLOAD);
                downloadable.setDownloadStartTime(System.currentTimeMillis());
                statusPoller.schedulePoll();
                adapter.onProductUpdated(downloadable);
            } else downloadable.setDownloadState(FAILED);
        } catch (Exception e) {
            // Failure reasons come from the exception type. For IOException the message text is
            // checked for ENOSPC, then EACCES, then falls back to an invalid path; for example, a
            // message containing both is recorded as insufficient space.
            if (e instanceof SecurityException) {
                downloadable.setDownloadFailureReason(DownloadErrorState.ERROR_FILE_ERROR
                        .getErrorCode());
            } else if (e instanceof IOException) {
                String message = e.getMessage();
                if (message != null && message.contains("ENOSPC")) {
                    downloadable.setDownloadFailureReason(DownloadErrorState
                            .ERROR_INSUFFICIENT_SPACE.getErrorCode());
                } else if (message != null && message.contains("EACCES")) {
                    downloadable.setDownloadFailureReason(DownloadErrorState
                            .ERROR_INSUFFICIENT_PERMISSION.getErrorCode());
                } else {
                    downloadable.setDownloadFailureReason(DownloadErrorState
                            .ERROR_INVALID_FILE_PATH.getErrorCode());
                }
            } else {
                downloadable.setDownloadFailureReason(DownloadErrorState.ERROR_UNKNOWN
                        .getErrorCode());
            }
            e.printStackTrace();
            downloadable.setDownloadState(FAILED);
        } finally {
            downloadable.updateInDB();
        }
    }


    /**
     * Joins cookies with "; ", e.g. a=1 and b=2 give "a=1; b=2"; an empty list gives "".
     */
    private String cookieHeader(List<HttpCookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        String headerContent;
        for (HttpCookie cookie : cookies) {
            cookieHeader.append(cookie.toString());
            cookieHeader.append("; ");
        }
        if (cookieHeader.length() > 0) {
            headerContent = cookieHeader.substring(0, cookieHeader.length() - 2);
        } else {
            headerContent = "";
        }
        return headerContent;
    }

    //region Modification of local Downloadables
    private void deleteDownload(String downloadId) {
        // Null ids and a null adapter are ignored. The false flag is passed on to the adapter's
        // deleteProduct unchanged.
        if (adapter != null && downloadId != null) {
            adapter.deleteProduct(downloadId, false);
        }
    }

    /**
     * Used after a cancellation and hands the id to adapter.addProduct.
     */
    private void resetDownload(String downloadId) {
        if (adapter != null && downloadId != null) {
            adapter.addProduct(downloadId);
        }
    }

    /**
     * Hands the id to adapter.removeProduct. It is used when a product must be taken out of the
     * active flow without a hard delete.
     */
    private void refreshDownload(String downloadId) {
        if (adapter != null && downloadId != null) {
            adapter.removeProduct(downloadId);
        }
    }
    //endregion
    private void handleProductError(Status status, DownloadProductsPayload payload) {
        // A null payload means no toast and no deletion. Otherwise one toast is shown for the
        // whole batch, chosen by whether the status is NETWORK_ERROR.
        if (payload != null) {
            StatusError errorCode = status.getCodeType();
            switch (errorCode) {
                case NETWORK_ERROR:
                    showToast(R.string.book_network_failed);
                    break;
                default:
                    showToast(R.string.error_in_downloading_book);
            }
            // Every product in the failed payload is deleted, whatever its current state.
            for (DownloadPayload failedPayload : payload.getPayloads()) {
                deleteDownload(failedPayload.getProductId());
            }
        }
    }

    /**
     * Sorts each product in the payload into one of three outcomes: dropped if it already came
     * back from a fresh login, queued for login if the activity is still alive, or deleted
     * otherwise. Ids the adapter no longer knows are skipped.
     */
    private void handleLoginRequired(DownloadProductsPayload payload, LoginMode mode) {
        if (payload != null) {
            boolean requestLogin = false;
            for (DownloadPayload entry : payload.getPayloads()) {
                Downloadable downloadable = adapter.getDownloadable(entry.getProductId());
                if (null != downloadable) if (downloadable.getDownloadState() ==
                        WAITING_AUTHORIZATION_LOGIN) {
                    // The invalid-login toast is shown once for each such product, not once per
                    // batch.
                    refreshDownload(entry.getProductId());
                    showToast(R.string.invalid_login);
                } else if (activityRef.get() != null) {
                    downloadable.setDownloadState(WAITING_LOGIN);
                    requestLogin = true;
                } else deleteDownload(downloadable.getId());
            }
            // Login is started at most once per batch, after all states are set, so onLoginResult
            // later finds every product left in WAITING_LOGIN.
            if (requestLogin) SSOModels.getController().login(activityRef.get(), mode, SSOLoginSourceType
                    .DOWNLOAD);
        }
    }

    /**
     * Returns true only when an authorized product is not yet known to the adapter, which tells
     * the caller to start a product sync. A response code that fromName maps to null leaves the
     * product untouched.
     */
    private boolean handleResponse(DownloadResponse response, boolean isSingleDownload) {
        boolean updateList = false;
        Downloadable downloadable = adapter.getDownloadableForResponse(response);
        AuthResponseType statusCode = AuthResponseType.fromName(response.getCode());
        if (statusCode != null) {
            switch (statusCode) {
                case SUCCESSFUL:
                    // A product the adapter already has goes straight to the license request.
                    // Otherwise it waits in WAITING_PRODUCT_SYNC until processProductSync.
                    if (adapter.hasProduct(downloadable.getId())) {
                        requestLicense(downloadable);
                    } else {
                        // The state is overwritten at once; WAITING_PRODUCT_SYNC is the one that
                        // remains.
                        downloadable.setDownloadState(AUTHORIZATION_SUCCESSFUL);
                        downloadable.setDownloadState(WAITING_PRODUCT_SYNC);
                        updateList = true;
                    }
                    break;
                case REDIRECT_TO_PAYMENT:
                    // The product is removed from the active flow and reset to NONE before any
                    // payment UI is shown.
                    refreshDownload(response.getId());
                    downloadable.setDownloadState(NONE);
                    // In a batch only the server message is shown, so several responses never open
                    // several payment pages.
                    if (!isSingleDownload) {
                        showToast(response.getMessage());
                    } else {
                        // If the activity has been collected, the product is deleted instead of
                        // opening payment.
                        if (activityRef.get() != null) {
                            Activity root = activityRef.get();
                            String paymentUrl = DownloadUtils.buildPaymentUrl(downloadable.getPromoId
                                    (), response.getId(), DownloadUtils.getCurrency().name(),
                                    downloadable.getStoreType(), DownloadUtils.resolveImageUrl
                                            (downloadable.getImageUrl(), DownloadUtils.ImageType
                                                    .ICON, false), true, adapter.isUnlockRequired
                                            (response.getId()));
                            adapter.openPaymentPage(root, paymentUrl);
                        } else {
                            deleteDownload(response.getId());
                        }
                    }
                    break;
                // Both codes remove the product from the active flow and show the server message,
                // and its state is left unchanged.
                case DOWNLOAD_LIMIT_EXCEEDED:
                case NOT_ENOUGH_STORAGE_AVAILABLE_ERROR:
                    refreshDownload(response.getId());
                    showToast(response.getMessage());
                    break;
                default:
                    // Any other code marks the product FAILED when it is known, then deletes it
                    // and shows the server message.
                    if (null != downloadable) downloadable.setDownloadState(FAILED);
                    deleteDownload(response.getId());
                    showToast(response.getMessage());
            }
        }
        return updateList;
    }

    //endregion

    //region Cancellation of Downloads

    public void cancelDownload(Downloadable downloadable) {
        // Only two states can be cancelled; products in any other state are ignored.
        if (downloadable != null && downloadable.getDownloadState().equals
                (DownloadState.WAITING_PRODUCT_DOWNLOAD)) {
            long downloadReference = downloadable.getDownloadReference();
            // A transfer with no recorded reference is neither removed nor reset.
            if (downloadReference != noValue) {
                systemDownloadManager.remove(downloadReference);
                resetDownload(downloadable.getId());
            }
        } else if (downloadable != null && downloadable.getDownloadState().equals
                (DownloadState.WAITING_LICENSE_DOWNLOAD)) {
            // A license fetch is cancelled by product id, then the product is reset like a
            // cancelled transfer.
            licenseDownloader.onDownloadCancelled(downloadable.getId());
            resetDownload(downloadable.getId());
        }
    }

    //endregion

    //region Status Poller implementation

    private class StatusPoller extends Thread {
        /**
         * A single message code, so removeCallbacksAndMessages plus one delayed send keeps at most
         * one poll pending.
         */
        private final int pollMessage = 121;
        private final int pollDelayMillis = 200;
        /**
         * Assigned inside run on the poller thread. schedulePoll works only once run has set it,
         * and all polling then happens on this thread.
         */
        private Handler handler;

        @Override
        public void run() {
            // The thread needs its own Looper before a Handler can be created on it; Looper.loop
            // then blocks and serves polls for the life of the thread.
            Looper.prepare();

            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pollDownloads();
                }
            };

            schedulePoll();
            Looper.loop();
        }

        /**
         * Callable from any thread. The message is handled on the poller thread, which then calls
         * pollDownloads.
         */
        public void schedulePoll() {
            handler.sendEmptyMessage(pollMessage);
        }

        private void pollDownloads() {
            // Polling stops when there is no session token or nothing is returned; startDownload
            // restarts it with schedulePoll.
            if (SSOModels.getSessionToken() != null) {
                List<Downloadable> downloadList = adapter.getDownloadablesByStatus(ProductStatus
                        .DOWNLOADING, ProductStatus.ONDEVICE, timeoutMillis);
                if (downloadList != null && downloadList.size() > 0) {
                    updateDownloads(downloadList);
                    // Pending polls are cleared before re-posting so that extra schedulePoll calls
                    // do not stack into parallel poll chains; for example, two calls close
                    // together still leave one poll every 200 ms.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(pollMessage, pollDelayMillis);
                }
            }
        }

        private void updateDownloads(List<Downloadable> list) {
            for (Downloadable downloadable : list) {
                // Only entries with a system download reference are queried. Unreferenced entries
                // are removed from the active flow unless they are completed or still waiting for
                // their license. Null entries are skipped.
                if (downloadable != null && downloadable.getDownloadReference() != noValue) {
                    queryDownloadStatus(downloadable);
                } else if (downloadable != null && !downloadable.getDownloadState().equals
                        (COMPLETED) && !downloadable.getDownloadState().equals
                        (WAITING_LICENSE_DOWNLOAD)) {
                    ProductDownloader.this.refreshDownload(downloadable.getId());
                }
            }
        }

        /**
         * Reads one DownloadManager row and maps its status onto the downloadable. The cursor is
         * closed in finally on every path, including the early returns.
         */
        private void queryDownloadStatus(Downloadable downloadable) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadable.getDownloadReference());
            Cursor c = null;
            try {
                c = systemDownloadManager.query(query);
                // No row means the system no longer knows this reference; that case is handled in
                // the else branch.
                if (c != null && c.moveToFirst()) {
                    int bytesDownloadedIndex = c.getColumnIndex(DownloadManager
                            .COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    int bytesTotalIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int statusIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int reasonIndex = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int filePathIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                    // Byte counts are read with getInt and held as floats for the percentage.
                    float bytesSoFar = c.getInt(bytesDownloadedIndex);
                    float bytesTotal = c.getInt(bytesTotalIndex);
                    int status = c.getInt(statusIndex);
                    int reason = c.getInt(reasonIndex);
                    String filePath = c.getString(filePathIdx);

                    switch (status) {
                        case DownloadManager.STATUS_RUNNING:
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                            downloadable.setDownloadState(WAITING_PRODUCT_DOWNLOAD);
                            // Float division: 250 of 1000 bytes gives 25.0. A zero total gives
                            // Infinity or NaN instead of throwing.
                            downloadable.setDownloadingPercentage((bytesSoFar * 100.0f) / bytesTotal);
                            downloadable.updateInDB();
                            break;
                        // The reference is kept after success, so a completed product returned by
                        // the next poll reaches this case again; the COMPLETED check stops the
                        // file rename and the adapter callback from repeating.
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // return immediately if already completed
                            if (downloadable.getDownloadState().equals(COMPLETED)) return;
                            // rename file locally
                            if (!CommonUtils.isNullOrBlank(filePath)) {
                                File downloadedFile = new File(filePath);
                                File renameToFile = new File(downloadedFile.getParentFile()
                                        .getAbsolutePath(), downloadable.getId() +
                                        DownloadPaths.EPUB_EXTENSION);
                                // The temporary name is replaced by id + extension in the same
                                // directory. If the rename fails, the stored path still points at
                                // the temporary file.
                                if (downloadedFile.renameTo(renameToFile)) {
                                    //If rename is successful, make sure that we have updated file path
                                    downloadable.setDownloadFilePath(renameToFile.getAbsolutePath());
                                }
                            }
                            // The product is marked COMPLETED even when there was no local
                            // filename or the rename failed.
                            downloadable.setDownloadState(COMPLETED);
                            downloadable.setLastModifiedTime(System.currentTimeMillis());
                            downloadable.updateInDB();
                            adapter.onProductDownloaded(downloadable, true);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            downloadable.setDownloadFailureReason(reason);
                            downloadable.setDownloadState(FAILED);
                            // Clearing the reference stops later polls from querying this id; if
                            // the adapter still lists the product, updateDownloads takes its other
                            // branch.
                            downloadable.setDownloadReference(noValue);
                            downloadable.updateInDB();
                            adapter.onProductDownloaded(downloadable, false);
                            break;
                    }
                } else {
                    // The missing reference is reported, then DownloadPaths gets a chance to
                    // repair the stored path. Only when it reports a change is the product marked
                    // FAILED and its reference cleared.
                    DownloaderAnalyticsHelper.reportMissingReference(downloadable);
                    boolean refreshed = DownloadPaths.fixDownloadFilePath(CommonUtils
                            .getApplication().getApplicationContext(), downloadable);
                    if (refreshed) {
                        downloadable.setDownloadState(FAILED);
                        downloadable.setDownloadReference(noValue);
                        downloadable.updateInDB();
                    }
                    return;
                }
            } catch (Exception ex) {
                Logger.logException(ex);
            } finally {
                // The cursor is closed here even after the early returns above.
                if (c != null) {
                    c.close();
                }
            }
        }
    }
    //endregion
}
