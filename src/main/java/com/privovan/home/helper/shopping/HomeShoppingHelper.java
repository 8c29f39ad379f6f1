/*
 * Serves as the test-prep store's ShoppingAdapter for the payment screens: most callbacks only
 * log, while the payment loaded, start and failure callbacks also send payment analytics tagged
 * with the PAYMENT referrer. attachPresenter stores the presenter and registers on the local bus,
 * and detach undoes the registration. startDownloads relies on that stored presenter, so
 * attachPresenter has to come first. A successful payment is parsed on the main thread and leads
 * to one of two paths. Either a single bought unit is queued through StepUnitCache, whose addUnit
 * must have been given that unit beforehand, or each bought step is unlocked and the course step
 * list is refreshed.
 */
package com.privovan.home.helper.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.analytics.HomeReferrer;
import com.privovan.home.analytics.payment.PaymentAnalyticsHelper;
import com.privovan.home.helper.steps.StepDownloader;
import com.privovan.home.helper.util.ListJsonConverter;
import com.privovan.home.model.entity.patch.SyncDataMode;
import com.privovan.home.model.entity.payment.PaymentEntityType;
import com.privovan.home.model.entity.payment.PaymentItemList;
import com.privovan.home.model.entity.payment.PaymentParams;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.google.gson.Gson;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.download.model.entity.Downloadable;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.payment.model.ShoppingAdapter;
import com.ralnofen.payment.model.entity.ShoppingTargetType;
import com.ralnofen.payment.presenter.ShoppingPresenter;

public class HomeShoppingHelper implements ShoppingAdapter {
    private final String LOG_TAG = HomeShoppingHelper.class.getSimpleName();

    private final String storeType = "TEST_PREP";
    private String promoId;
    private String targetUrl;
    private ShoppingTargetType shoppingTargetType;

    /**
     * Set only by attachPresenter and used when startDownloads runs; transient keeps it out of
     * Java serialization and Gson output.
     */
    private transient ShoppingPresenter paymentCallback;

    public HomeShoppingHelper() {
    }

    public static HomeShoppingHelper newInstance() {
        return new HomeShoppingHelper();
    }

    @Override
    public ShoppingTargetType getTargetType() {
        return shoppingTargetType;
    }

    @Override
    public void setTargetType(ShoppingTargetType type) {
        this.shoppingTargetType = type;
    }

    @Override
    public String getUrl() {
        return targetUrl;
    }

    @Override
    public void setPayload(String payload) {
        this.targetUrl = payload;
    }

    @Override
    public String getSessionPayload() {
        return promoId;
    }

    @Override
    public void close(Context context) {
        Logger.debug(LOG_TAG, "Navigate to my library ..");
    }

    @Override
    public void retry(Context context) {
        Logger.debug(LOG_TAG, "Navigate to Home");

        // Opens home through an implicit action with flags that clear the current task, so home
        // becomes the new root without an animation; NEW_TASK also allows a non-Activity context.
        Intent i = new Intent();
        i.setAction("EPHomeOpen");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(i);

    }

    @Override
    public void startDownloads(Activity actx, Downloadable... downloadables) {
        Logger.debug(LOG_TAG, "Start Download : ");
        // exitPayment is posted to the main looper so it runs on the UI thread whatever thread the
        // payment module calls from; it throws if no presenter was attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                paymentCallback.exitPayment();
            }
        });
    }

    @Override
    public Downloadable findDownloadable(String downloadUrl) {
        return null;
    }

    @Override
    public void onCartLoaded(String promoId, String products) {
        Logger.debug(LOG_TAG, "Card Loaded");
    }

    @Override
    public void onBookDeletedFromCart(String promoId, String products) {
        Logger.debug(LOG_TAG, "Book Deleted from cart");
    }

    @Override
    public void onBooksCartBuyClick(String promoId, String products) {
        Logger.debug(LOG_TAG, "Book carts buy click");
    }

    @Override
    public void onPaymentLoaded(String promoId, String products) {
        Logger.debug(LOG_TAG, "On Payment Screen Loaded");

        PaymentAnalyticsHelper.trackPaymentLoaded(promoId, products);
        PaymentAnalyticsHelper.trackReferrer(HomeReferrer.PAYMENT);
    }

    @Override
    public void onPaymentStart(final String promoId, final String products) {
        Logger.debug(LOG_TAG, "On Payment Started");

        PaymentAnalyticsHelper.trackPaymentStart(promoId, products);
        PaymentAnalyticsHelper.trackReferrer(HomeReferrer.PAYMENT);
    }

    @Override
    public void onPaymentSuccessful(String promoId, final String paymentParams) {
        Logger.debug(LOG_TAG, "On Payment Successful");

        PaymentAnalyticsHelper.trackReferrer(HomeReferrer.PAYMENT);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Gson yields null for a null or empty JSON string, which the check below turns
                // into a logged no-op.
                PaymentParams params = new Gson().fromJson(paymentParams, PaymentParams.class);
                if (params == null) {
                    Logger.debug(LOG_TAG, "Params are empty , Nothing can be done");
                    return;
                }

                // units : - which we sold
                // steps : -  which we sold.
                if (CommonUtils.isNullOrBlank(params.getProductType()) && params.getBooksPurchasedList() != null) {
                    Logger.debug(LOG_TAG, "Pay Success : " + params.getBooksPurchasedList().toString() + "Units");

                    PaymentAnalyticsHelper.trackPaymentSuccess("UNIT", paymentParams);
                    // Unit path, taken when productType is blank and a purchase list is present:
                    // only the first entry is used, its itemId as the StepUnitCache key and its
                    // parentItemId as the step to re-sync. For example, the entry {itemId "u1",
                    // parentItemId "s9"} queues u1 and refreshes step s9.
                    PaymentItemList list = params.getBooksPurchasedList().get(0);
                    StepUnitCache.getInstance().queueDownload(list.getItemId(), list.getParentItemId());

                    // update step
                    StepDownloader.updateStepData(list.getParentItemId(), SyncDataMode.NET_BG, true);

                } else if (PaymentEntityType.SUBSCRIPTION.name().equalsIgnoreCase(params.getProductType())) {
                    // Subscription path: itemIds is a comma-separated step list, so "s1,s2" is
                    // split into s1 and s2, and each step is unlocked in turn.
                    String steps = params.getItemIds();

                    Logger.debug(LOG_TAG, "Pay Success : " + steps + " STEPS");

                    PaymentAnalyticsHelper.trackPaymentSuccess("STEP", paymentParams);
                    HomeAnalyticsHelper.trackStepPurchased(steps);

                    java.util.List<String> stepsSplits = StringUtils.split(steps, ",");
                    // Client unit downloads are started again after each unlock, so units made
                    // available by every step are picked up.
                    for (String item : stepsSplits) {
                        Logger.debug(LOG_TAG, "step - " + item);
                        CourseManager.getInstance().unlockStep(item);

                        // start download for the client units
                        StepDownloader.downloadUnits(StepUnitManager.getInstance().getClientUnitData());
                    }

                    // update step in client steps list
                    ListJsonConverter.updateCourseSteps(CourseManager.getInstance().getCourseId(), SyncDataMode.NET_BG, true);
                }
            }
        });
    }

    @Override
    public void onPaymentFailure(String promoId, String products) {
        Logger.debug(LOG_TAG, "On payment Failure");

        PaymentAnalyticsHelper.trackPaymentFailed(promoId, products);
        PaymentAnalyticsHelper.trackReferrer(HomeReferrer.PAYMENT);
    }

    @Override
    public void onOtpPageLoaded(String promoId, String products) {
        Logger.debug(LOG_TAG, "On otp Page loaded");
    }

    @Override
    public void onOtpPageCompleted(String promoId, String products) {
        Logger.debug(LOG_TAG, "On Otp Page completed");
    }

    @Override
    public void open(PageReferrer pageReferrer, Bundle extras) {
        Logger.debug(LOG_TAG, "On notification action");

        // extras must be non-null; the notification payload is read from the "notification_data"
        // key and may be absent.
        TestPrepNavModel navModel = (TestPrepNavModel) extras.getSerializable("notification_data");

        // Only opens that come from a notification and carry base info mark that notification read
        // by its unique id and record the click; pageReferrer must be non-null.
        if (navModel != null && navModel.getBaseInfo() != null && pageReferrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
            NotificationStore.getInstance().markAsRead(String.valueOf(navModel.getBaseInfo().getUniqueId()));
            AppAnalyticsHelper.trackNotificationClick(navModel);
        }
    }

    @Override
    public void attachPresenter(ShoppingPresenter paymentCallback) {
        this.paymentCallback = paymentCallback;

        // Registration keeps this helper on the local bus until detach is called.
        BusProvider.getLocalBus().register(this);
    }

    @Override
    public void detach() {
        BusProvider.getLocalBus().unregister(this);
    }

    @Override
    public void markPurchased(String... productId) {
        Logger.debug(LOG_TAG, "add Products to library");
    }

    @Override
    public void startSubscription(String... productId) {
        Logger.debug(LOG_TAG, "on start Sub");
    }

    @Override
    public void clearCart() {

    }

    @Override
    public void clearSession() {
        Logger.debug(LOG_TAG, "Shopping view destroyed");
    }
}
