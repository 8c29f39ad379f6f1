/*
 * Holds the signed-in user's test prep state in memory (owned products, cached test results and
 * stored product infos) and keeps it in step with the TestPrepStore, remote syncs and login
 * changes. The lists are guarded by the LOCK monitor and rebuilt by the load methods from fetcher
 * caches and the store. A sync starts a fetcher whose callbacks either diff or merge the results
 * and then reload the lists. Login and logout events from the bus move guest data to a new user or
 * wipe the old user's data. State changes are announced as MyTestPrepProductEvent objects posted
 * on the main thread.
 */
package com.privovan.epubexam.myproduct;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privovan.epubexam.download.TestPrepDownloadAdapter;
import com.privovan.epubexam.model.entity.product.MyTestPrepProduct;
import com.privovan.epubexam.model.internal.remote.LibTestFetcher;
import com.privovan.epubexam.model.internal.remote.MyTestPrepFetchContract;
import com.privovan.epubexam.model.internal.remote.MyTestPrepFetcher;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.model.database.BookMarkStore;
import com.privovan.epubreader.model.database.BookmarkDao;
import com.privovan.epubreader.model.database.SqliteTestPrepStore;
import com.privovan.epubreader.model.database.TestPrepStore;
import com.privovan.epubreader.model.entity.BookMark;
import com.privovan.epubreader.model.entity.TPProductInfo;
import com.privovan.epubreader.model.entity.study.StudyStatusInfo;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.privovan.epubreader.model.entity.test.TestStatusInfo;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.CurrencyType;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.download.model.entity.AuthResponseType;
import com.ralnofen.download.model.entity.DownloadState;
import com.ralnofen.download.model.entity.ProductStatus;
import com.ralnofen.notification.helper.NotificationHelper;
import com.ralnofen.sdk.network.Priority;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.LogoutResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MyTestPrepManager implements MyTestPrepFetchContract.MyTestPrepLoadListener, LibTestFetcher.LibTestLoadListener {
    private static final String TAG = MyTestPrepManager.class.getSimpleName();

    /**
     * Monitor for the in-memory lists. Java monitors re-enter, so nested blocks work:
     * onProductsLoaded holds it while calling deleteFromDevice and reloadData, which take it
     * again.
     */
    public static String LOCK = "TESTPREP_LOCK";

    /**
     * Id of the newest product sync; product callbacks carrying another id are ignored. For
     * example, two syncs set it to 1 and then 2, so a late reply for request 1 is dropped. Logout
     * also increments it, so a sync still in flight is discarded.
     */
    private static int syncCounter = 0;

    private static volatile MyTestPrepManager instance;

    private final List<MyTestPrepProductEntity> myProducts = new ArrayList<>();
    private final List<MyLibTestResponse> myTests = new ArrayList<>();
    private final List<TPProductInfo> productInfos = new ArrayList<>();
    /**
     * Ids that hasProduct counts as present when includeRemovedIds is true; reloadData and
     * clearCache empty it.
     */
    private final List<String> removedIds = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Sentinel for "no value", written to the percentage and download-reference fields when a
     * download is reset, cancelled or deleted.
     */
    private final int unsetValue = -1;

    /**
     * Set when a product sync fails with a session timeout and a background login starts;
     * onLoginResult reads it once and clears it.
     */
    private boolean sessionExpired = false;
    private CurrencyType currency = CurrencyType.INR;
    private TestPrepStore productStore;

    BookMarkStore bookMarkStore;
    private Bus bus;

    /**
     * User id that store reads and writes and the cached fetcher data are keyed by; set in init
     * and replaced only when a successful login changes the user.
     */
    private String userId;

    /**
     * Bus registration is posted to the main looper, so this instance receives no login or logout
     * events until that runnable has run.
     */
    private MyTestPrepManager() {
        productStore = new SqliteTestPrepStore(CommonUtils.getApplication());
        bookMarkStore = new BookmarkDao(CommonUtils.getApplication());
        bus = BusProvider.getLocalBus();
        Handler post = new Handler(Looper.getMainLooper());
        post.post(new Runnable() {
            @Override
            public void run() {
                bus.register(MyTestPrepManager.this);
            }
        });
    }

    /**
     * The first call builds the instance, runs init (which may load data and post events) and sets
     * up the download adapter, all while holding the class lock.
     */
    public static synchronized MyTestPrepManager getInstance() {
        if (instance == null) {
            instance = new MyTestPrepManager();
            instance.init();
            TestPrepDownloadAdapter.getInstance().onSetup();
        }
        return instance;
    }

    /**
     * When logged in, fills the product infos from the store and then rebuilds products and tests
     * from the caches; otherwise it empties every list.
     */
    public void init() {
        userId = SSOModels.getCurrentUserId();
        if (SSOModels.getInstance().isLoggedIn(true)) {
            loadProductInfos();
            reloadData();
        } else {
            clearCache();
        }
    }

    /**
     * Returns a read-only view of the live list rather than a copy, so a later clear or reload
     * shows through to callers who keep it.
     */
    public List<MyTestPrepProductEntity> getProducts() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(myProducts);
        }
    }

    public List<MyLibTestResponse> getMyTests() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(myTests);
        }
    }

    public List<TPProductInfo> getProductInfos() {
        List<TPProductInfo> pi;
        synchronized (LOCK) {
            pi = Collections.unmodifiableList(productInfos);
        }

        return pi;
    }

    /**
     * A new info is added only to the in-memory list with store type TEST_PREP; it reaches the
     * database only if saved separately.
     */
    public TPProductInfo getOrCreateProductInfo(String key) {
        synchronized (LOCK) {
            TPProductInfo pi;
            Iterator<TPProductInfo> iterator = this.productInfos.iterator();

            while (iterator.hasNext()) {
                pi = iterator.next();
                if (pi.getBookId().equals(key)) {
                    return pi;
                }
            }

            pi = new TPProductInfo();
            pi.setBookId(key);
            pi.setStoreType("TEST_PREP");
            this.productInfos.add(pi);
            return pi;
        }
    }

    public boolean hasProduct(String id, boolean includeRemovedIds) {
        boolean val;
        synchronized (LOCK) {
            // findEntity returns only members of myProducts, so a non-null result means the id is
            // loaded and reports isPresentInLibrary().
            MyTestPrepProductEntity entity = MyTestPrepHelper.findEntity(myProducts, id, false);
            val = entity != null && myProducts.contains(entity);
            if (!val && includeRemovedIds) {
                val = removedIds.contains(id);
            }
        }

        return val;
    }

    public void deleteFromDevice(MyTestPrepProductEntity entity, boolean eventEnabled) {
        synchronized (LOCK) {
            // A null entity is ignored; otherwise removeEntity resets the entity's state and, when
            // it had a download path, deletes its files and stored data.
            if (entity != null) {
                Logger.debug(TAG, "Delete entity from device called : " + entity.getId());
                removeEntity(entity);
            }
        }
    }

    /**
     * The entity must not be null. The reading percentage is reset as well, unlike in
     * cancelDownload, and the product status is left untouched.
     */
    public void resetEntity(MyTestPrepProductEntity entity) {
        synchronized (LOCK) {
            entity.setDownloadingPercentage(unsetValue);
            entity.setReadingPercentage(unsetValue);
            entity.setDownloadState(DownloadState.NONE);
            entity.updateInDB();
            MyTestPrepManager.getInstance().postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.PRODUCT_UPDATED, entity));
        }
    }

    /**
     * Sets status DOWNLOAD_CANCELLED and drops the download reference and both file paths, so no
     * leftover path points at a partial download.
     */
    public void cancelDownload(MyTestPrepProductEntity entity) {
        synchronized (LOCK) {
            entity.setDownloadingPercentage(unsetValue);
            entity.setDownloadState(DownloadState.NONE);
            entity.setProductStatus(ProductStatus.DOWNLOAD_CANCELLED);
            entity.setDownloadReference(unsetValue);
            entity.setDownloadFilePath(null);
            entity.setDownloadLicensePath(null);
            entity.updateInDB();
            MyTestPrepManager.getInstance().postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.PRODUCT_UPDATED, entity));
        }
    }

    public void startMyTestSync(MyTestPrepProductEvent.SyncType syncType) {
        LibTestFetcher fetch = new LibTestFetcher(this);
        // 200 is the request id that onSuccess checks; this sync does not use syncCounter.
        fetch.reload(200);
        MyTestPrepProductEvent event = new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_SYNC_STARTED, null, syncType);
        postEvent(event);
    }

    public void startMyProductsSync(MyTestPrepProductEvent.SyncType syncType) {
        // A first-session sync gets the highest network priority and any other sync gets low
        // priority. Incrementing syncCounter first makes this request the only one whose callback
        // is handled.
        MyTestPrepFetcher fetcher = new MyTestPrepFetcher(this, syncType == MyTestPrepProductEvent.SyncType.FIRST_SESSION ? Priority.PRIORITY_HIGHEST : Priority.PRIORITY_LOW);
        Integer reqId = ++syncCounter;
        fetcher.load("TEST_PREP", reqId);
        MyTestPrepProductEvent event = new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_STARTED, null, syncType);
        postEvent(event);
    }

    public void saveProductInfo(String ssoUserId, String userId, TPProductInfo pi) {
        this.productStore.saveProduct(ssoUserId, userId, pi);
    }

    public void saveProductInfoForUser(String userId, TPProductInfo pi) {
        this.productStore.saveProduct(userId, pi);
    }

    /**
     * Stores the response's result and keeps the previous percentile as the third argument.
     * Example: with a stored current and old value of 80 and an incoming 85, it saves 85 with old
     * 80. With stored 80 and old 70, it saves 85 with old 80. An equal percentile saves nothing,
     * and an unseen test is saved with its own percentile as the old one.
     */
    private void syncTestResponse(String userId, MyLibTestResponse response, boolean excludeOneBookedtest) {
        if (productStore.hasTestResult(userId, Long.toString(response.getSkuId()), response.getTestId())) {
            MyLibTestResponse rsp = productStore.getTestResult(userId, Long.toString(response.getSkuId()), response.getTestId());
            if (response.getPercentile().getPercentile() != rsp.getPercentile().getPercentile()) {
                if (rsp.getOldPercentile() == rsp.getPercentile().getPercentile()) {
                    productStore.saveTestResult(userId, response, rsp.getOldPercentile());
                } else {
                    productStore.saveTestResult(userId, response, rsp.getPercentile().getPercentile());
                }
            }
        } else {
            productStore.saveTestResult(userId, response, response.getPercentile().getPercentile());
        }


        // Create the status entry unless an existing one already has progress
        if(excludeOneBookedtest) {
            // Only the first status row is checked, and it is looked up under the current SSO user
            // id, not under the userId argument.
            List<TestStatusInfo> infos = productStore.getTestStatusesForTest(SSOModels.getCurrentUserId(), Long.toString(response.getSkuId()), response.getTestId());
            if(infos != null && infos.size() > 0 && infos.get(0).getTestPercentage() != 0){
                return;
            }
        }
        // Writes a fresh status row with zero values, replacing any entry that reached this point.
        this.productStore.saveTestStatusDetails(SSOModels.getCurrentUserId(), Long.toString(response.getSkuId()), response.getBookName(), response.getTestId(), response.getTestName(), 0, 0, true, 100.0f);
    }

    /**
     * Clears removedIds and rebuilds products and tests from the fetcher caches, all under LOCK.
     */
    public void reloadData() {
        synchronized (LOCK) {
            removedIds.clear();
            loadMyProducts();
            loadMyTests();
        }
    }

    /**
     * The downloaded list is only null-checked. The diff uses the units the fetcher cached for
     * userId, and any product that was loaded but is missing from that cache is deleted from the
     * device before the lists are reloaded.
     */
    @Override
    public void onProductsLoaded(List<MyTestPrepProduct> entities, int requestId) {
        synchronized (LOCK) {
            if (syncCounter == requestId) {
                if (entities == null) {
                    postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_FAILED, null));
                    return;
                }
                List<MyTestPrepProductEntity> toDeleteList = new ArrayList<>();
                List<MyTestPrepProductEntity> updatedList = new ArrayList<>();
                // Starts from every loaded product; whatever is left after removeAll is no longer
                // owned.
                toDeleteList.addAll(myProducts);
                if (!CommonUtils.isNullOrBlank(userId)) {

                    List<MyTestPrepProduct> cacheProducts = MyTestPrepFetcher.loadCachedUnits(userId);
                    if (cacheProducts != null) {
                        for (MyTestPrepProduct tmp : cacheProducts) {
                            updatedList.add(new MyTestPrepProductEx(tmp));
                        }
                    }
                }
                // removeAll matches by equals, so an old entity survives only if it equals one of
                // the freshly built MyTestPrepProductEx objects.
                toDeleteList.removeAll(updatedList);
                if (toDeleteList.size() > 0) {
                    for (int i = 0; i < toDeleteList.size(); i++) {
                        deleteFromDevice(toDeleteList.get(i), true);
                    }
                }

                // Rebuilds myProducts from the same cache, so the deleted entities disappear from
                // the in-memory list too.
                reloadData();
                postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_SUCCESS, null));
            }
        }
    }

    @Override
    public void onProductsLoadFailed(Status error, int requestId) {
        // Failures from any sync other than the newest are ignored. A session timeout starts a
        // silent login and marks the session expired instead of reporting failure; onLoginResult
        // then restarts the sync.
        if (syncCounter == requestId) {
            AuthResponseType type = AuthResponseType.fromName(error.getCode());
            if (AuthResponseType.SESSION_TIME_OUT == type) {
                SSOModels.getInstance().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.TESTPREP_UNITS_SYNC);
                sessionExpired = true;
            } else {
                postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_FAILED, null));
            }
        }
    }

    public void onProductUpdated(MyTestPrepProductEntity e) {
        MyTestPrepProductEvent mcpe = new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.PRODUCT_UPDATED, e);
        postEvent(mcpe);
    }

    /**
     * The expired flag is cleared on every result, so LOGIN_INVALID is posted only for the first
     * failed login after a timeout.
     */
    @Subscribe
    public void onLoginResult(LoginResult result) {
        boolean prevSessionExpired = sessionExpired;
        sessionExpired = false;
        if (result.getResult().equals(SSOResult.LOGIN_INVALID) && prevSessionExpired) {
            postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_LOGIN_INVALID, null));
        }
        if (result.getResult().equals(SSOResult.SUCCESS)) {
            if (result.isUserChanged()) {
                // The old user's products are deleted before userId is replaced, because the
                // delete is keyed by the old id.
                this.productStore.deleteProducts(this.userId);
                this.userId = result.getUserDetails().getUserId();
                if (!LoginType.GUEST.equals(result.getUserDetails().getLoginType())) {
                    // Copies guest data to the new user in this order: product infos and tables of
                    // contents, test results, test statuses, bookmarks, study statuses. Bookmarks
                    // and study statuses each have their own try, so their failure does not stop
                    // the rest; a failure in the first three skips the steps after it.
                    try {
                        syncProductFiles();
                        syncTestResults();
                        syncTestStatuses();
                        try {
                            syncBookMarks();
                        } catch (Exception e) {
                            Logger.caughtException(e);
                        }

                        try{
                            syncStudyStatuses();
                        } catch (Exception e) {
                            Logger.caughtException(e);
                        }

                    } catch (Exception e) {
                        Logger.caughtException(e);
                    }
                }
                // Drops the old user's lists and reloads product infos for the new id; products
                // and tests are refilled when the syncs below complete.
                clearCache();
                this.loadProductInfos();
            }
            // Syncs restart for a user change or for a login that a test prep sync or view
            // requested, including the silent login started after a session timeout.
            if (result.isUserChanged() || result.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_UNITS_SYNC) || result.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_RESULTS_VIEW) || result.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_UNITS_VIEW)) {
                startMyProductsSync(MyTestPrepProductEvent.SyncType.FIRST_SESSION);
                startMyTestSync(MyTestPrepProductEvent.SyncType.FIRST_SESSION);
            }
        }
    }

    @Subscribe
    public void onLogoutResult(LogoutResult result) {
        switch (result.getResult()) {
            case SUCCESS:
                // Invalidates any product sync still in flight so its late result cannot
                // repopulate the lists.
                ++syncCounter;
                try {
                    String guestId = SSOModels.getInstance().getGuestUserId();
                    // Saves an empty table of contents under the guest id for each of the
                    // departing user's products.
                    for (TPProductInfo item : this.productStore.getProducts(this.userId)) {
                        try {
                            BookReader.saveTocValue(item.getBookId(), "", CommonUtils.getApplication(), guestId);
                        } catch (Exception e) {
                            Logger.caughtException(e);
                        }
                    }
                } catch (Exception e) {
                    Logger.caughtException(e);
                }
                productStore.deleteProducts(this.userId);

                // Must run before clearCache, because it reads productInfos, which clearCache
                // empties.
                updateNotifications();
                clearCache();
                postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_RELOADED, null));
                postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_RELOADED, null));
                break;
        }
    }

    private void clearCache() {
        synchronized (LOCK) {
            myTests.clear();
            myProducts.clear();
            productInfos.clear();
            removedIds.clear();
        }
    }

    private void updateNotifications() {
        ArrayList<Integer> items = new ArrayList<>();
        // Each numeric book id is used as a notification id to cancel; a non-numeric id is logged
        // and skipped.
        for (TPProductInfo i : productInfos) {
            try {
                items.add(Integer.parseInt(i.getBookId()));
            } catch (NumberFormatException e) {
                Logger.caughtException(e);
            }
        }
        NotificationHelper.cancelNotifications(CommonUtils.getApplication(), items);
    }

    /**
     * Reads the guest's bookmarks, sets their user id to the current user and saves each under
     * both ids.
     */
    private void syncBookMarks() {
        try {
            String guestId = SSOModels.getInstance().getGuestUserId();
            List<BookMark> marks = bookMarkStore.getBookMarks(CommonUtils.getApplication(), guestId);
            for (BookMark mark : marks) {
                mark.mUserId = this.userId;
                bookMarkStore.saveBookMark(CommonUtils.getApplication(), guestId, this.userId, mark);
            }
        } catch (Exception e) {
            Logger.caughtException(e);
        }

    }

    private void deleteBookMarks(String itemId) {
        try {
            bookMarkStore.deleteBookMark(CommonUtils.getApplication(), itemId, this.userId);
        } catch (Exception e) {
            Logger.caughtException(e);
        }
    }

    /**
     * For each guest product info, saves the info under the new user and copies its table of
     * contents to the new user; a failing item is logged and the loop goes on.
     */
    private void syncProductFiles() {
        try {
            String guestId = SSOModels.getInstance().getGuestUserId();
            for (TPProductInfo item : this.productStore.getProducts(guestId)) {
                try {
                    saveProductInfo(guestId, this.userId, item);
                    String toc = BookReader.getTocValue(item.getBookId(), CommonUtils.getApplication(), guestId);
                    BookReader.saveTocValue(item.getBookId(), toc, CommonUtils.getApplication(), this.userId);
                } catch (Exception e) {
                    Logger.caughtException(e);
                }
            }
        } catch (Exception e) {
            Logger.caughtException(e);
        }
    }

    private void syncTestResults() {
        try {
            String guestId = SSOModels.getInstance().getGuestUserId();
            for (MyLibTestResponse response : this.productStore.getTestResults(guestId)) {
                // Passes the stored old percentile through, so the comparison history carries over
                // to the new user.
                saveTestResponse(guestId, this.userId, response, response.getOldPercentile());
            }
        } catch (Exception e) {
            Logger.caughtException(e);
        }
    }

    private void syncTestStatuses() {
        try {
            String guestId = SSOModels.getInstance().getGuestUserId();
            for (TestStatusInfo info : this.productStore.getAllTestStatuses(guestId)) {
                saveTestStatus(guestId, this.userId, info);
            }
        } catch (Exception e) {
            Logger.caughtException(e);
        }

    }

    private void saveTestStatus(String ssoUserId, String userId, TestStatusInfo info) {
        this.productStore.saveTestStatus(ssoUserId, userId, info);
    }

    private void saveTestResponse(String tempuserId, String userId, final MyLibTestResponse response, int statusId) {
        this.productStore.saveTestResult(tempuserId, userId, response, statusId);
    }

    private void syncStudyStatuses() {
        try {
            String guestId = SSOModels.getInstance().getGuestUserId();
            for (StudyStatusInfo info : this.productStore.getAllStudyStatuses(guestId)) {
                saveStudyStatus(guestId, this.userId, info);
            }
        } catch (Exception e) {
            Logger.caughtException(e);
        }
    }

    private void saveStudyStatus(String ssoUserId, String userId, StudyStatusInfo info) {
        this.productStore.saveStudyStatus(ssoUserId, userId, info);
    }

    /**
     * Subscribers always run on the main thread: a call made there posts at once, and any other
     * thread hands the post to the main looper.
     */
    private void postEvent(final MyTestPrepProductEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            bus.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    bus.post(event);
                }
            });
        }
    }

    /**
     * A blank userId or an empty cache leaves the list empty; RELOADED is posted in either case.
     */
    private void loadMyProducts() {
        synchronized (LOCK) {
            myProducts.clear();
            if (!CommonUtils.isNullOrBlank(userId)) {
                List<MyTestPrepProduct> cacheProducts = MyTestPrepFetcher.loadCachedUnits(userId);
                if (cacheProducts != null) {
                    for (MyTestPrepProduct tmp : cacheProducts) {
                        myProducts.add(new MyTestPrepProductEx(tmp));
                    }
                }
            }

            postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYPRODUCTS_RELOADED, null));
        }
    }

    private void loadProductInfos() {
        synchronized (LOCK) {
            // Cancelled products are reset in the store before the read, so the reloaded infos
            // reflect that reset.
            this.productStore.resetCancelledProducts(userId);
            this.productInfos.clear();
            List<TPProductInfo> items = this.productStore.getProducts(userId);
            this.productInfos.addAll(items);
        }
    }

    /**
     * Does not take LOCK itself; reloadData calls it under the lock. Errors are logged and leave
     * the list as filled so far.
     */
    private void loadMyTests() {
        try {
            myTests.clear();
            if (!CommonUtils.isNullOrBlank(userId)) {
                List<MyLibTestResponse> cacheTests = LibTestFetcher.loadCachedResults(CommonUtils.getApplication(), userId);
                if (cacheTests != null) {
                    for (MyLibTestResponse ctest : cacheTests) {
                        // Copies the stored old percentile onto the cached result so the in-memory
                        // result keeps its percentile change.
                        MyLibTestResponse rptest = this.productStore.getTestResult(userId, Long.toString(ctest.getSkuId()), ctest.getTestId());
                        if (rptest != null) {
                            ctest.setOldPercentile(rptest.getOldPercentile());
                        }
                        myTests.add(ctest);
                    }
                    // MYTEST_RELOADED is posted only when the cache returned a list, even an empty
                    // one.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_RELOADED, null));
                        }
                    });
                }
            }
        } catch (Exception e) {
            Logger.caughtException(e);
        }
    }

    private void removeEntity(MyTestPrepProductEntity entity) {
        // The path is read before it is cleared below, because the file cleanup at the end needs
        // it.
        String filePath = entity.getDownloadFilePath();
        entity.setDownloadingPercentage(-1);
        entity.setReadingPercentage(-1);

        entity.setTestPercentage(-1, true);

        entity.setDownloadState(DownloadState.DELETED);
        entity.setProductStatus(ProductStatus.PURCHASED);
        entity.setDownloadFilePath(null);
        entity.setDownloadLicensePath(null);
        entity.setDownloadReference(unsetValue);

        // cancel notification
        try {
            // The product id is used as the notification id; a non-numeric id throws and the
            // cancel is skipped.
            int id = Integer.parseInt(entity.getId());
            NotificationManager manager = (NotificationManager) CommonUtils.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(id);
        } catch (Exception e) {
        }

        entity.updateInDB();

        MyTestPrepProductEvent mcpe = new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.PRODUCT_UPDATED, entity);
        MyTestPrepManager.getInstance().postEvent(mcpe);

        // Without a download path, only the entity's fields, database row and event change. With
        // one, its store rows, test data, bookmarks and files are also removed.
        if (!CommonUtils.isNullOrBlank(filePath)) {
            // The returned infos are the ones removed for this path; their license folders are
            // deleted further down.
            List<TPProductInfo> items = this.productStore.removeProductsByEpubPath(filePath);
            try {
                this.productStore.deleteTestResults(this.userId, entity.getId());
                this.productStore.deleteTestStatuses(this.userId, entity.getId());
            } catch (Exception e) {
                Logger.caughtException(e);
            }

            deleteBookMarks(entity.getId());
            try {
                File file = new File(filePath);
                File dir = file.getParentFile();

                FileUtil.deleteDirectory(dir);

                // Also removes a copy under the app files directory. Example: for file /a/b/x.epub
                // it deletes /a/b, then filesDir/TEST_PREP/a, the parent of
                // filesDir/TEST_PREP/a/b.
                dir = new File(CommonUtils.getApplication().getFilesDir() + "/" + "TEST_PREP" + dir.getAbsolutePath());
                dir = dir.getParentFile();
                FileUtil.deleteDirectory(dir);
            } catch (Exception e) {
                Logger.caughtException(e);
            }

            for (TPProductInfo item : items) {
                try {
                    String licensePath = item.getDownloadLicensePath();
                    File file = new File(licensePath);
                    File dir = file.getParentFile();
                    FileUtil.deleteDirectory(dir);
                } catch (Exception e) {
                    Logger.caughtException(e);
                }
            }
        }
    }

    /**
     * Only the test sync started with request id 200 is handled, and a null list reports failure.
     */
    @Override
    public void onSuccess(List<MyLibTestResponse> entities, int requestId) {

        if (200 == requestId) {
            if (entities == null) {
                postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_SYNC_FAILED, null));
                return;
            }

            for (int i = 0; i < entities.size(); i++) {
                syncTestResponse(this.userId, entities.get(i), true);
            }
            // Tests are reloaded after the sync writes so the cached results pick up the merged
            // old percentiles; products are reloaded as well.
            loadMyTests();
            loadMyProducts();
            postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_SYNC_SUCCESS, null));
        }


    }

    /**
     * Reports failure for any request id, unlike onSuccess.
     */
    @Override
    public void onError(Status error, int requestId) {
        postEvent(new MyTestPrepProductEvent(MyTestPrepProductEvent.EventType.MYTEST_SYNC_FAILED, null));
    }


}
