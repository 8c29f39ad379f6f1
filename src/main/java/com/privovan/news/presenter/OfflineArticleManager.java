/*
 * Keeps articles saved for offline reading: it starts downloads, records each article's state in
 * an OfflineArticleRepository, and reports every state change as an ArticleStateChangeEvent on the
 * local Otto bus. A single instance, obtained through getInstance, registers itself on that same
 * bus and receives download outcomes as OfflineContentDownloadEvent. Running downloaders are kept
 * by article id until their outcome arrives or they are cancelled. Articles pass between the list
 * models (BaseSavedAsset/BaseContentAsset) and the stored OfflineArticle through field-by-field
 * copies in both directions. File work goes under the app's external files directory, which is
 * resolved on the first getInstance call.
 */
package com.privovan.news.presenter;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.util.SimpleArrayMap;
import android.widget.Toast;

import com.privovan.news.R;
import com.privovan.news.helper.offline.OfflineArticleDownloader;
import com.privovan.news.helper.offline.OfflineArticleRepository;
import com.privovan.news.model.entities.ArticleStateChangeEvent;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.BaseSavedAsset;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.model.entities.NewsContent;
import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.model.entities.OfflineContentDownloadEvent;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.presenter.BasePresenter;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineArticleManager extends BasePresenter {

    /**
     * Holds the absolute path of the external files directory, set by getInstance while it is
     * null. An empty string means no usable external storage; saveArticle then only reports an
     * error, and removeArticle does nothing.
     */
    private static String storagePath = null;
    private static OfflineArticleManager instance;
    /**
     * Maps article ids to running downloaders. An entry is added when a download starts and
     * removed when its outcome event arrives or the download is cancelled, so a hit here means a
     * download is still in flight.
     */
    private final SimpleArrayMap<String, OfflineArticleDownloader> downloadTasks;
    private final OfflineArticleRepository articleStore;
    /**
     * The same local bus is used to post state changes and to receive download outcomes on this
     * object, and it is passed to every downloader.
     */
    private final Bus eventBus;

    private OfflineArticleManager() {
        this.downloadTasks = new SimpleArrayMap<String, OfflineArticleDownloader>();
        this.articleStore = new OfflineArticleRepository();
        this.eventBus = BusProvider.getLocalBus();
        // After registering, the @Subscribe method below receives OfflineContentDownloadEvent
        // posts; this class has no unregister call.
        this.eventBus.register(this);
    }

    /**
     * Creates the single instance on the first call, and resolves storagePath on each call where
     * it is still null: the directory's absolute path if the directory exists, otherwise an empty
     * string. Because the method is synchronized, two threads cannot build two instances.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static synchronized OfflineArticleManager getInstance() {
        if (instance == null) {
            instance = new OfflineArticleManager();
        }
        if (storagePath == null) {
            File directory = CommonUtils.getApplication().getExternalFilesDir(null);
            if (directory != null && directory.exists()) {
                storagePath = directory.getAbsolutePath();
            } else {
                storagePath = "";
            }
        }
        return instance;
    }

    /**
     * Loads every stored article, sets each one to COMPLETED, then converts them to
     * BaseContentAsset. A null result from the store is returned as null, not as an empty list.
     */
    public List<BaseContentAsset> getAllArticles() {
        List<OfflineArticle> articles = articleStore.getAllArticles();
        if (articles == null) {
            return null;
        }

        for (OfflineArticle article : articles) {
            article.setState(NewsArticleState.COMPLETED);
        }
        return toContentAssets(articles);
    }

    public OfflineArticle getOfflineArticle(String articleId) {
        return articleStore.getArticle(articleId);
    }

    /**
     * Converts each article in the same order; null input gives null, and an empty list gives an
     * empty list.
     */
    private List<BaseContentAsset> toContentAssets(List<OfflineArticle> offlineArticles) {
        if (offlineArticles == null) {
            return null;
        }

        List<BaseContentAsset> contentList = new ArrayList<BaseContentAsset>();
        for (OfflineArticle offlineArticle: offlineArticles) {
            contentList.add(toContentAsset(offlineArticle));
        }

        return contentList;
    }

    /**
     * Starts saving one article. With a blank storage path it shows the no-space toast and posts
     * NONE for the asset id. Otherwise it builds a downloader from the asset plus its extra
     * content, starts it, tracks it by asset id, marks the repository entry DOWNLOADING and posts
     * that state. The result later comes back through onArticleDownloadResponse.
     */
    public void saveArticle(final BaseSavedAsset asset, int position, final NewsContent newsContent) {
        if (CommonUtils.isNullOrBlank(storagePath)) {
            String errorMessage = CommonUtils.getString(R.string.no_storage_space_msg);
            FontUtils.showToast(CommonUtils.getApplication(), errorMessage, Toast.LENGTH_SHORT);
            postArticleState(asset.getId(), NewsArticleState.NONE);
        } else {
            OfflineArticleDownloader downloadTask = new OfflineArticleDownloader(eventBus, CommonUtils.getApplication(),
                    toOfflineArticleWithContent(asset, newsContent), position, getStorageDirectory());
            downloadTask.release();
            downloadTask.startDownload();
            // Tracking by asset id lets cancelArticleDownload find the task and lets
            // onArticleDownloadResponse drop it.
            downloadTasks.put(asset.getId(), downloadTask);
            String successMessage = CommonUtils.getString(R.string.offline_saving_article);
            FontUtils.showToast(CommonUtils.getApplication(), successMessage, Toast.LENGTH_SHORT);
            articleStore.setArticleState(asset.getId(), NewsArticleState.DOWNLOADING);
            postArticleState(asset.getId(), NewsArticleState.DOWNLOADING);
        }
    }

    /**
     * Copies the fields every saved asset has. The content, colour, processing and path fields are
     * copied only when the asset is a BaseContentAsset; otherwise they keep OfflineArticle's
     * defaults. A null asset gives null.
     */
    private OfflineArticle toOfflineArticle(BaseSavedAsset asset) {
        if (asset == null) {
            return null;
        }

        OfflineArticle article = new OfflineArticle();
        article.setId(asset.getId());
        article.setLanguageMask(asset.getLanguageMask());
        article.setType(asset.getType());
        article.setTitle(asset.getTitle());
        article.setLangTitles(asset.getLangTitles());
        article.setPublishTime(asset.getPublishTime());
        article.setSourceFamilykey(asset.getSourceFamilykey());
        article.setSourceNameUni(asset.getSourceNameUni());
        article.setSourceKey(asset.getSourceKey());
        article.setCategoryName(asset.getCategoryName());
        article.setHideDate(asset.isHideDate());
        article.setShareUrl(asset.getShareUrl());
        article.setSupplementUrl(asset.getSupplementUrl());
        article.setSourceFavicon(asset.getSourceFavicon());
        article.setSourceBrandImage(asset.getSourceBrandImage());
        article.setContentImage(asset.getContentImage());
        article.setThumbnail(asset.getThumbnail());
        article.setViewOrder(asset.getViewOrder());
        article.setViewEventLogged(asset.isViewEventLogged());
        article.setViewed(asset.isViewed());
        if (asset instanceof BaseContentAsset) {
            BaseContentAsset contentAsset = (BaseContentAsset) asset;
            article.setContent(contentAsset.getContent());
            article.setMoreContentLoadUrl(contentAsset.getMoreContentLoadUrl());
            article.setProcessed(contentAsset.isProcessed());
            article.setBackgroundColor(contentAsset.getBackgroundColor());
            article.setContentFilePath(contentAsset.getContentFilePath());
            article.setThumbnailPath(contentAsset.getThumbnailPath());
            article.setDetailImagePath(contentAsset.getDetailImagePath());
        }
        return article;
    }

    /**
     * Stores the separately fetched body as moreContent only when it is non-null and not blank;
     * otherwise the copy carries no extra content.
     */
    private OfflineArticle toOfflineArticleWithContent(BaseSavedAsset asset, NewsContent content) {
        OfflineArticle article = toOfflineArticle(asset);
        if (content != null && !CommonUtils.isNullOrBlank(content.getContent())) {
            article.setMoreContent(content.getContent());
        }
        return article;
    }

    /**
     * Works the other way round from toOfflineArticle, building a new BaseContentAsset from the
     * stored fields, content ones included. The download state and moreContent are not carried
     * over.
     */
    public BaseContentAsset toContentAsset(OfflineArticle offlineArticle) {
        if (offlineArticle == null) {
            return null;
        }

        BaseContentAsset contentAsset = new BaseContentAsset();
        contentAsset.setId(offlineArticle.getId());
        contentAsset.setLanguageMask(offlineArticle.getLanguageMask());
        contentAsset.setType(offlineArticle.getType());
        contentAsset.setTitle(offlineArticle.getTitle());
        contentAsset.setLangTitles(offlineArticle.getLangTitles());
        contentAsset.setPublishTime(offlineArticle.getPublishTime());
        contentAsset.setSourceFamilykey(offlineArticle.getSourceFamilykey());
        contentAsset.setSourceNameUni(offlineArticle.getSourceNameUni());
        contentAsset.setSourceKey(offlineArticle.getSourceKey());
        contentAsset.setCategoryName(offlineArticle.getCategoryName());
        contentAsset.setHideDate(offlineArticle.isHideDate());
        contentAsset.setShareUrl(offlineArticle.getShareUrl());
        contentAsset.setSupplementUrl(offlineArticle.getSupplementUrl());
        contentAsset.setSourceFavicon(offlineArticle.getSourceFavicon());
        contentAsset.setSourceBrandImage(offlineArticle.getSourceBrandImage());
        contentAsset.setContentImage(offlineArticle.getContentImage());
        contentAsset.setThumbnail(offlineArticle.getThumbnail());
        contentAsset.setViewOrder(offlineArticle.getViewOrder());
        contentAsset.setViewEventLogged(offlineArticle.isViewEventLogged());
        contentAsset.setViewed(offlineArticle.isViewed());
        contentAsset.setContent(offlineArticle.getContent());
        contentAsset.setMoreContentLoadUrl(offlineArticle.getMoreContentLoadUrl());
        contentAsset.setProcessed(offlineArticle.isProcessed());
        contentAsset.setBackgroundColor(offlineArticle.getBackgroundColor());
        contentAsset.setContentFilePath(offlineArticle.getContentFilePath());
        contentAsset.setThumbnailPath(offlineArticle.getThumbnailPath());
        contentAsset.setDetailImagePath(offlineArticle.getDetailImagePath());

        return contentAsset;
    }

    /**
     * On SUCCESS the article is written to the repository and marked COMPLETED. On FAILURE its
     * repository entry is deleted and it is marked FAILED. Both outcomes show a toast and then
     * drop the downloader from downloadTasks by article id, so a later save of the same article
     * starts a new tracked download.
     */
    @Subscribe
    public void onArticleDownloadResponse(OfflineContentDownloadEvent responseEvent) {
        switch (responseEvent) {
            case SUCCESS:
                markArticleSaved(responseEvent.getArticle());
                String successMessage = CommonUtils.getString(R.string.offline_article_saved);
                FontUtils.showToast(CommonUtils.getApplication(), successMessage, Toast.LENGTH_SHORT);
                break;
            case FAILURE:
                articleStore.deleteArticle(responseEvent.getArticle());
                responseEvent.getArticle().setState(NewsArticleState.FAILED);
                postArticleState(responseEvent.getArticle().getId(), NewsArticleState.FAILED);
                String errorMessage = CommonUtils.getString(R.string.offline_saving_failed);
                FontUtils.showToast(CommonUtils.getApplication(), errorMessage, Toast.LENGTH_SHORT);
                break;
        }
        downloadTasks.remove(responseEvent.getArticle().getId());
    }

    /**
     * Saves before setting and posting COMPLETED, so a listener that reacts to the event already
     * finds the article in the repository.
     */
    private void markArticleSaved(OfflineArticle article) {
        articleStore.saveArticle(article);
        article.setState(NewsArticleState.COMPLETED);
        postArticleState(article.getId(), NewsArticleState.COMPLETED);
    }

    public NewsArticleState getArticleState(String articleId) {
        return articleStore.getArticleState(articleId);
    }

    /**
     * Returns true only for COMPLETED. A null state from the repository gives false, because the
     * constant is the receiver of equals.
     */
    public boolean isArticleSaved(String articleId) {
        return NewsArticleState.COMPLETED.equals(getArticleState(articleId));
    }

    /**
     * Every state change leaves this class as one ArticleStateChangeEvent carrying the article id
     * and the new state.
     */
    private void postArticleState(String articleId, NewsArticleState articleStatus) {
        ArticleStateChangeEvent switchEvent = new ArticleStateChangeEvent(articleId, articleStatus);
        eventBus.post(switchEvent);
    }

    /**
     * Deletes the downloaded file and the repository entry, clears the three local paths on the
     * caller's own asset so it no longer points at deleted files, and posts NONE. Objects that are
     * not BaseSavedAsset, and any call while storagePath is blank, are ignored.
     */
    public void removeArticle(Object article, int position) {
        if (article instanceof BaseSavedAsset && !CommonUtils.isNullOrBlank(storagePath)) {
            BaseSavedAsset contentAsset = (BaseSavedAsset) article;
            OfflineArticle offlineArticle = toOfflineArticle(contentAsset);
            OfflineArticleDownloader.deleteDownloadedFile(getStorageDirectory(), offlineArticle.getId());
            articleStore.deleteArticle(offlineArticle);
            contentAsset.setContentFilePath(null);
            contentAsset.setDetailImagePath(null);
            contentAsset.setThumbnailPath(null);
            postArticleState(contentAsset.getId(), NewsArticleState.NONE);
        }
    }

    /**
     * When a download is tracked for this id, it is failed, its repository entry is deleted, NONE
     * is posted and the tracking entry is removed. Only the id of the converted copy is used for
     * the lookup and the removal.
     */
    public void cancelArticleDownload(Object article, int position) {
        if (article instanceof BaseSavedAsset) {
            OfflineArticle offlineArticle = toOfflineArticle((BaseSavedAsset) article);
            OfflineArticleDownloader downloadTask = downloadTasks.get(offlineArticle.getId());
            if (downloadTask != null) {
                downloadTask.failDownload();
                articleStore.deleteArticle(offlineArticle);
                postArticleState(offlineArticle.getId(), NewsArticleState.NONE);
                downloadTasks.remove(offlineArticle.getId());
            } else { // no download running: remove any saved copy instead
                removeArticle(article, position);
            }
        }
    }

    /**
     * Returns the path with the separator appended; for example, /x/files becomes /x/files/. A
     * blank storagePath gives null.
     */
    private String getStorageDirectory() {
        return CommonUtils.isNullOrBlank(storagePath) ? null : storagePath + File.separator;
    }
}
