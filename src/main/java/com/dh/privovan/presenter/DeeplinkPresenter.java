/*
 * Presents the deeplink screen. attach registers on the given bus and asks DeeplinkResolverImpl to
 * resolve the source for this pageId. The bus handler keeps only the responses for that id and
 * passes a non-blank URL to DeepLinkParser. The parser's callback then gives the view either an
 * intent or a fallback. detach unregisters the presenter so it stops receiving responses.
 */
package com.dh.privovan.presenter;

import android.content.Context;

import com.dh.privovan.deeplink.DeepLinkParser;
import com.dh.privovan.entity.DeeplinkUrlResponse;
import com.dh.privovan.service.DeeplinkResolverImpl;
import com.dh.privovan.view.callback.DeeplinkView;
import com.privovan.inbox.helper.TestPrepIntentHelper;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class DeeplinkPresenter extends BasePresenter implements DeepLinkParser.DeepLinkCallback {

    private final DeeplinkView view;
    private final Context context;
    private final Bus eventBus;
    private final int pageId;
    private final String source;
    private final PageReferrer pageReferrer;
    /**
     * Keeps attach and detach from registering or unregistering on the bus twice.
     */
    private boolean attached;
    /**
     * Set once a response carries a URL; after that, attach does nothing, so the URL is not
     * resolved a second time.
     */
    private String resolvedUrl;

    public DeeplinkPresenter(Context context, int pageId, Bus eventBus, DeeplinkView view, String source, PageReferrer pageReferrer) {
        this.context = context;
        this.pageId = pageId;
        this.eventBus = eventBus;
        this.view = view;
        this.source = source;
        this.pageReferrer = pageReferrer;
    }

    public void attach() {
        if (CommonUtils.isNullOrBlank(resolvedUrl)) {
            if (!attached) {
                eventBus.register(this);
                attached = true;
            }
            // The source is passed as the URL and pageId as the request id, with no DeeplinkModel.
            DeeplinkResolverImpl.getInstance().resolve(source, pageId, null);
        }
    }

    public void detach() {
        if (attached) {
            eventBus.unregister(this);
            attached = false;
        }
    }

    @Subscribe
    public void onDeeplinkUrlResponseReceived(DeeplinkUrlResponse deeplinkUrlResponse) {
        // Responses for other pages carry a different request id and are ignored; a null response
        // is not filtered out and leads to the fallback.
        if (deeplinkUrlResponse != null && deeplinkUrlResponse.getRequestId() != pageId) {
            return;
        }
        if (deeplinkUrlResponse == null || CommonUtils.isNullOrBlank(deeplinkUrlResponse.getDeeplinkUrl())) {
            view.onDeeplinkFallback();
        } else {
            resolvedUrl = deeplinkUrlResponse.getDeeplinkUrl();
            // This presenter is the parser's callback, so the result comes back through
            // onDeepLinkResolved.
            DeepLinkParser.resolveDeepLink(resolvedUrl, this);
        }
    }

    @Override
    public void onDeepLinkResolved(TestPrepNavModel navModel) {
        // The parser gave no model, so the view falls back instead of getting an intent.
        if (navModel == null) {
            view.onDeeplinkFallback();
        } else {
            view.onDeeplinkIntent(TestPrepIntentHelper.buildIntent(context, navModel, pageReferrer));
        }
    }
}
