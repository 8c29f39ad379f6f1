/*
 * Sets up process-wide configuration and shared services before any screen starts.
 * attachBaseContext fills two config builders with fixed endpoints and app identity. onCreate then
 * registers the application with CommonUtils, starts crash reporting and networking, and loads
 * base URLs. Finally configureHelpers passes server-provided URL settings to the download, SSO,
 * payment and avatar modules. Order matters: configureHelpers reads the image URL from
 * PrivoVanBaseUrlContainer, so initBaseUrl runs before it, and analytics is initialised before the
 * app launch is tracked.
 */
package com.dh.privovan;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.dh.privovan.deeplink.AppInstallManager;
import com.dh.privovan.view.receiver.DeeplinkBusSubscriber;
import com.privovan.anim.avatar.AvatarBaseUrl;
import com.privovan.anim.avatar.AvatarUrlBuilder;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.model.entity.commonupgrade.CommonUpgHelper;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.model.entity.status.ClientInfo;
import com.ralnofen.download.helper.DownloadUrls;
import com.ralnofen.download.helper.DownloadUrlsBuilder;
import com.ralnofen.download.model.entity.ImageDimenQualityEntity;
import com.ralnofen.payment.util.PaymentRequestBuilder;
import com.ralnofen.payment.util.PaymentConfig;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;

import io.branch.referral.Branch;
import io.fabric.sdk.android.Fabric;

/**
 * Extends MultiDexApplication, which installs multidex support when the base context is attached.
 */
public class PrivoVanAppController extends MultiDexApplication {
    /**
     * Created with the application and registered once in onCreate; nothing in this class
     * unregisters it.
     */
    private final DeeplinkBusSubscriber connectivityReceiver = new DeeplinkBusSubscriber();


    /**
     * Runs before onCreate, so both config builders are built before any code in onCreate reads
     * configuration. Both builder chains run ahead of super.attachBaseContext.
     */
    @Override
    protected void attachBaseContext(Context base) {


        // Shared library configuration: app version, the acquisition endpoints for install
        // referrer, Branch referrer, install source and client-info notify, the analytics beacon
        // URL, debug off and a timeout value of 58.
        new AppConfigBuilder()
                .setAppVersion("2.4.4")
                .setInstallReferrerUrl("https://acq-news.example/promotion/v1/acquisition/install/referrer")
                .setBranchReferrerUrl("https://acq-news.example/promotion/v1/acquisition/install/branch")
                .setInstallSourceUrl("https://acq-news.example/promotion/v1/acquisition/install/source")
                .setClientInfoNotifyUrl("https://acq-news.example/promotion/v1/acquisition/clientinfo/notify")
                .setAppId("GooglePlaystore")
                .setDebug(false)
                .setBaseUrl("http://beacon.rtp.example/topics/analytics-events")
                .setTimeout(58)
                .setAdvertisingId("com.example.privovan").build();

        // App-specific builder from another package with the same simple name, hence the fully
        // qualified name. It sets the API, rating, review, image, discussion, feedback and
        // notification endpoints and the prod build type.
        new com.privovan.common.helper.config.AppConfigBuilder()
                .setApplicationUrl("http://api-testprep.example/v3/")
                .setRatingUrl("http://api-testprep.example/v3/")
                .setReviewUrl("http://api-testprep.example/v3/")
                .setDiscBoardUrl("http://m.example/exampreparations/discuss.html")
                .setProfileUrl("http://m.example/exampreparations/profile")
                .setImageUrl("http://img-testprep.example/images/")
                .setBuildType("prod")
                .setFeedbackUrl("http://api-news.example/api/v3/")
                .setDiscBoardApiUrl("http://api-testprep.example/discussionforumapi/v1/")
                .setNotificationTriggerUrl("http://api-testprep.example/v3/")
                .build();

        LaunchHelper.logDebug("PrivoVanAppController: attachBaseContext: Entry");
        super.attachBaseContext(base);

        LaunchHelper.logDebug("PrivoVanAppController: attachBaseContext: Exit");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        LaunchHelper.logDebug("PrivoVanAppController: onCreate: Entry");
        Logger.debug("PrivoVanAppController", "onCreate");
        // Stored first because the Fabric call just below, and later code such as
        // DeepLinkLauncher's callers, obtain the application through CommonUtils.getApplication.
        CommonUtils.setApplication(this);
        Fabric
                .with(CommonUtils.getApplication(), new Crashlytics());

        // Bootstrap server info and cookie manager
        NetworkSdk.init(this, CookieParser.getInstance());

        // Enable/Disable the logging
        NetworkSdk.setLoggingEnabled(Logger.isEnabled());

        // Initialise the static urls
        PrivoVanBaseUrlContainer.initBaseUrl();
        // configure all the helpers
        configureHelpers();

        // Initialises the Branch singleton for this application so later Branch sessions, answered
        // by DeepLinkBranchHandler, have an instance to use.
        Branch.getAutoInstance(this);
        LaunchHelper.logDebug("PrivoVanAppController: onCreate: After Branch.getAutoInstance");

        this.connectivityReceiver.register();

        // Read only after networking and base URLs are set up, then handed to
        // AnalyticsClient.init.
        ClientInfo clientInfo = AppContextHolder.getClientInfo();

        LaunchHelper.logDebug("PrivoVanAppController: onCreate: Before AnalyticsClient");
        AnalyticsClient.init(getApplicationContext(), clientInfo);
        AppInstallManager.getInstance().start();
        FontUtils.overrideSystemFont(getApplicationContext(), "SERIF", FontType.RALNOFEN_REGULAR);
        // Tracked last, after AnalyticsClient has been initialised.
        AppAnalyticsHelper.trackAppLaunch();


        LaunchHelper.logDebug("PrivoVanAppController: onCreate: Exit");

    }

    /**
     * Reads the server-provided URL entity from CommonUpgHelper and hands its values to each
     * module's static initialiser. Download, SSO and payment bases come from that entity. Image
     * and avatar bases come from PrivoVanBaseUrlContainer, which onCreate has already initialised.
     */
    private void configureHelpers() {
        // Collects the default, low, medium and high image quality settings and the background,
        // icon, full and banner dimensions into one entity. DownloadUrls receives that entity.
        ImageDimenQualityEntity imageDimenQualityEntity = new ImageDimenQualityEntity()
                .setImageQuality(CommonUpgHelper.getInstance().getUrlsEntity().getImageQuality())
                .setImageQualitiesLow(CommonUpgHelper.getInstance().getUrlsEntity().getImageQualitiesLow())
                .setImageQualitiesHigh(CommonUpgHelper.getInstance().getUrlsEntity().getImageQualitiesHigh())
                .setImageQualitiesMedium(CommonUpgHelper.getInstance().getUrlsEntity().getImageQualitiesMedium())
                .setImageDimensionsBackground(CommonUpgHelper.getInstance().getUrlsEntity().getImageDimensionsBackground())
                .setImageDimensionsBackground(CommonUpgHelper.getInstance().getUrlsEntity().getImageDimensionsBackground())
                .setImageDimensionsIcon(CommonUpgHelper.getInstance().getUrlsEntity().getImageDimensionsIcon())
                .setImageDimensionsFull(CommonUpgHelper.getInstance().getUrlsEntity().getImageDimensionsFull())
                .setImageDimensionsBanner(CommonUpgHelper.getInstance().getUrlsEntity().getImageDimensionsBanner());

        // The authorization URL doubles as the download base here and is given again to
        // DownloadConfig below. The payment URL is also shared with PaymentConfig.
        DownloadUrls.initialize(new DownloadUrlsBuilder()
                .setDownloadBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getAuthorizationUrl())
                .setPaymentBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getPaymentUrl())
                .setImageBaseUrl(PrivoVanBaseUrlContainer.getImageUrl())
                .setImageDimens(imageDimenQualityEntity));

        com.privovan.download.helper.DownloadConfig.init(new com.privovan.download.helper.DownloadConfigBuilder().setUrl(CommonUpgHelper.getInstance().getUrlsEntity().getAuthorizationUrl()));
        SSOContext.init(new SSOConfigBuilder().setBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getSsoUrl()));

        PaymentConfig.init(new PaymentRequestBuilder().setUrl(CommonUpgHelper.getInstance().getUrlsEntity().getPaymentUrl()));

        AvatarBaseUrl.initialize(new AvatarUrlBuilder().setUrl(PrivoVanBaseUrlContainer.getImageUrl()));


    }
}
