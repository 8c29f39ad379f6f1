package com.dh.privovan.view.receiver;

import com.dh.privovan.deeplink.DeepLinkParser;
import com.dh.privovan.deeplink.NotificationDeepLinkMapper;
import com.dh.privovan.entity.DeeplinkUrlResponse;
import com.dh.privovan.service.DeeplinkResolverImpl;
import com.privovan.inbox.helper.InboxNotificationManager;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.notification.model.entity.DeeplinkModel;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.notification.registration.GcmRegistrationRetrier;
import com.squareup.otto.Subscribe;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DeeplinkBusSubscriber {
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * One id per subscriber. Only responses carrying this id are acted on, so resolutions
     * requested by other screens are ignored.
     */
    private int activityId = UniqueIdHelper.getInstance().generateUniqueId();

    public void register() {
        BusProvider.getLocalBus().register(this);
    }

    @Subscribe
    public void onReceive(TestPrepNavModel navModel) {
        if(navModel != null) {
            InboxNotificationManager.getInstance(
                    GcmRegistrationRetrier.getInstance(NotificationRegistrar.getInstance())
            ).addNotification(navModel);
        }
    }

    @Subscribe
    public void onReceive(final DeeplinkModel deeplinkModel) {
        DeeplinkResolverImpl.getInstance().resolve(deeplinkModel.getDeeplinkUrl(), activityId,
                deeplinkModel);
    }

    @Subscribe
    public void onDeeplinkUrlResponseReceived(final DeeplinkUrlResponse response) {
        // Null responses, responses for another activity id, and blank URLs are dropped.
        if (response != null && activityId == response.getRequestId() &&
                !CommonUtils.isNullOrBlank(response.getDeeplinkUrl())) {
            DeeplinkNavCallback callback = new DeeplinkNavCallback(response.getDeeplinkModel());
            DeepLinkParser.resolveDeepLink(response.getDeeplinkUrl(), callback);
        }
    }

    private static class DeeplinkNavCallback implements DeepLinkParser.DeepLinkCallback {
        private final DeeplinkModel deeplinkModel;

        public DeeplinkNavCallback(DeeplinkModel deeplinkModel) {
            this.deeplinkModel = deeplinkModel;
        }

        @Override
        public void onDeepLinkResolved(TestPrepNavModel navModel) {
            // The nav model goes back on the bus only when the mapper accepts it. The
            // TestPrepNavModel subscriber above then adds it to the inbox.
            if(NotificationDeepLinkMapper.applyDeepLink(deeplinkModel, navModel)) {
                BusProvider.getLocalBus().post(navModel);
            }
        }
    }
}
