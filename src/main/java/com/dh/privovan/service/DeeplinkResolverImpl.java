/*
 * Turns a deeplink URL into a DeeplinkUrlResponse posted on the local bus from the main thread. A
 * blank URL yields a response with a null URL, and a URL containing the scheme_privovan_branch_io
 * string yields no response at all. A URL that NotificationDeepLinkMapper recognises is followed
 * through HTTP redirects on a single background thread. Any other URL is posted back unchanged.
 * Every posted response carries the caller's pageId and model so subscribers can match it to their
 * request.
 */
package com.dh.privovan.service;

import android.os.Handler;
import android.os.Looper;

import com.dh.privovan.deeplink.NotificationDeepLinkMapper;
import com.dh.privovan.entity.DeeplinkUrlResponse;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.notification.model.entity.DeeplinkModel;

import in.dailyhunt.privovan.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DeeplinkResolverImpl implements DeeplinkResolver {

    private static DeeplinkResolver instance;
    /**
     * A single thread, so redirect tasks run one after another in the order they are submitted.
     */
    private static Executor executor;

    static {
        executor = Executors.newSingleThreadExecutor();
    }

    private DeeplinkResolverImpl() {
    }

    public static DeeplinkResolver getInstance() {
        if (instance == null) {
            synchronized (DeeplinkResolverImpl.class) {
                if (instance == null) {
                    instance = new DeeplinkResolverImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void resolve(String url, int pageId, DeeplinkModel model) {
        if (CommonUtils.isNullOrBlank(url)) {
            // There is nothing to resolve; the null URL makes a subscriber such as
            // DeeplinkPresenter fall back.
            deliverResult(null, pageId, model);
        } else if (url.contains(CommonUtils.getString(R.string.scheme_privovan_branch_io))) {
            // Branch links are not resolved here
            return;
        } else if (NotificationDeepLinkMapper.isPrivoVanUrl(url)) {
            // Redirect following does network I/O, so it runs on the executor rather than the
            // caller's thread.
            executor.execute(new RedirectResolveTask(url, pageId, model));
        } else {
            deliverResult(url, pageId, model);
        }
    }

    private static void deliverResult(final String deeplinkUrl, final int pageId, final DeeplinkModel model) {
        // Built on the calling thread, then posted to the main looper, so the bus post always
        // happens on the main thread, even when called from the executor.
        final DeeplinkUrlResponse response = new DeeplinkUrlResponse(pageId, deeplinkUrl, model);
        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getLocalBus().post(response);
            }
        });
    }

    private static class RedirectResolveTask implements Runnable {

        private String url;
        private int pageId;
        private DeeplinkModel model;

        public RedirectResolveTask(String url, int pageId, DeeplinkModel model) {
            this.url = url;
            this.pageId = pageId;
            this.model = model;
        }

        @Override
        public void run() {
            // Holds the latest hop; this is also the value delivered at the end, including after a
            // failure on a later hop.
            String redirectedUrl = url;
            // Every URL requested so far; a Location that was already seen ends the loop, so a
            // redirect cycle cannot repeat forever.
            Set<String> visited = new HashSet<>();
            try {
                do {
                    visited.add(redirectedUrl);
                    HttpURLConnection connection = (HttpURLConnection) new URL(redirectedUrl).openConnection();
                    try {
                    // Redirects are not followed automatically, so that each Location can be read
                    // and checked against visited.
                    connection.setInstanceFollowRedirects(false);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(60000);
                    connection.setReadTimeout(60000);
                    connection.setRequestProperty("User-Agent", "Android");
                    connection.setRequestProperty("client-type", "android");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Only a 3xx response with a Location header continues the loop; any other
                    // response stops it at the current URL. Example: A answers 302 to B and B
                    // answers 200, so B is delivered; if B instead redirected back to A, the loop
                    // would stop and A would be delivered.
                    if (responseCode >= 300 && responseCode < 400 && connection.getHeaderField("Location") != null) {
                        redirectedUrl = connection.getHeaderField("Location");
                        if (visited.contains(redirectedUrl)) {
                            break;
                        }
                    } else {
                        break;
                    }
                    } finally {
                        // In finally, so each hop's connection is released whether the loop
                        // continues, breaks or throws.
                        connection.disconnect();
                    }
                } while (true);
            } catch (Exception e) {
                // Fall back when the very first request fails
                if (redirectedUrl.equals(url)) {
                    // Only a failure on the very first request delivers null. If a later hop
                    // fails, control falls through and the last Location read is delivered; for
                    // example, if A redirects to B and B cannot be reached, B is posted.
                    deliverResult(null, pageId, model);
                    return;
                }
            }
            deliverResult(redirectedUrl, pageId, model);
        }
    }
}
