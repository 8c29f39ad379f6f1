package com.dh.privovan.service;

import com.ralnofen.notification.model.entity.DeeplinkModel;

/**
 * Turns a deeplink URL into a final URL delivered on the local bus.
 */
public interface DeeplinkResolver {

    /**
     * Resolve provided url and send DeeplinkUrlResponse ({@link com.dh.privovan.entity.DeeplinkUrlResponse}) object to local bus
     * @param url url to resolve
     * @param pageId id to identify who originated the request
     */
    void resolve(String url, int pageId, DeeplinkModel model);
}
