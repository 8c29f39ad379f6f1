package com.ralnofen.download.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Request body of the download authorization: one DownloadPayload per product, sent as
 * "products" like the app's AuthPayLoadList on the same endpoint.
 */
public class DownloadProductsPayload {

    private final List<DownloadPayload> products = new ArrayList<>();

    public DownloadProductsPayload(Downloadable... downloadables) {
        for (Downloadable downloadable : downloadables) {
            products.add(new DownloadPayload(downloadable));
        }
    }

    public List<DownloadPayload> getPayloads() {
        return products;
    }
}
