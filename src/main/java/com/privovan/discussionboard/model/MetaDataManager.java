/*
 * Caches board settings fetched from the server: the tag list, the report reasons, and the image
 * size and content length limits. init builds a DiscussTagPresenter with this object as its view
 * and starts a load, and the presenter reports back through onSuccess, onError and
 * onLoadingChanged. Until a successful response arrives, the getters return empty lists and zero
 * limits. A failed load only logs, so earlier values stay.
 */
package com.privovan.discussionboard.model;

import com.privovan.discussionboard.model.entity.server.DiscussMetaData;
import com.privovan.discussionboard.model.entity.server.DiscussReportReason;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.presenter.DiscussTagPresenter;
import com.privovan.discussionboard.view.callback.DiscussTagView;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;

import java.util.ArrayList;

public class MetaDataManager implements DiscussTagView {

    private final String TAG = MetaDataManager.class.getSimpleName();
    private DiscussTagPresenter metaFetcher;
    private ArrayList<DiscussTag> tags;
    private ArrayList<DiscussReportReason> reportReasons;
    private static volatile MetaDataManager instance;
    private int maxImageWidth;
    private int maxImageHeight;
    private int maxContentLength;

    private MetaDataManager() {
        this.tags = new ArrayList<>();
        this.reportReasons = new ArrayList<>();
    }

    public static MetaDataManager getInstance() {
        if (instance == null) {
            synchronized (MetaDataManager.class) {
                if (instance == null) {
                    instance = new MetaDataManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Each call makes a new presenter and starts another load; the latest successful response
        // wins.
        this.metaFetcher = new DiscussTagPresenter(this);
        this.metaFetcher.load();
    }

    @Override
    public void onSuccess(DiscussMetaData data) {
        Logger.debug(TAG, "On data received");
        // Takes the lists held by the response rather than copying them.
        this.tags = data.getTags();
        this.reportReasons = data.getReportReasons();

        this.maxImageWidth = data.getImgMaxWidth();
        this.maxImageHeight = data.getImgMaxHeight();
        this.maxContentLength = data.getContentLength();


    }

    public ArrayList<DiscussReportReason> getReportReasons() {
        // Returns the held list itself, not a copy.
        return reportReasons;
    }

    public ArrayList<DiscussTag> getTags() {
        return tags;
    }

    @Override
    public void onError(Status status) {
        Logger.debug(TAG, "Status META: " + status.getCode());
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Logger.debug(TAG, "Status META: " + isLoading);
    }

    public int getMaxImageWidth() {
        return maxImageWidth;
    }

    public int getMaxImageHeight() {
        return maxImageHeight;
    }

    public int getMaxContentLength() {
        return maxContentLength;
    }
}
