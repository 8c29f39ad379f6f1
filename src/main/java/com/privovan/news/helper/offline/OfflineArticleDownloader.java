/*
 * Saves one article for offline reading: its body text as a file, plus its thumbnail and content
 * image as bitmaps, in a per-article directory. startDownload either passes text already on the
 * article to onDetailsLoaded or starts a NewsDetailsTask whose result arrives there. Image loads
 * report to two callbacks that save on one IO thread. A shared counter of unfinished saves gates
 * checkCompletion, which posts SUCCESS from the main thread. Any failed save, failed load or
 * one-minute timeout goes through failDownload, which posts FAILURE and deletes the directory.
 * Both outcomes shut the executors down and unregister from the bus, so an instance serves a
 * single download.
 */
package com.privovan.news.helper.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.privovan.news.model.entities.ImageDetail;
import com.privovan.news.model.entities.NewsArticleState;
import com.privovan.news.model.entities.NewsContent;
import com.privovan.news.model.entities.OfflineArticle;
import com.privovan.news.model.entities.OfflineContentDownloadEvent;
import com.privovan.news.model.entities.OfflineStoriesProvider;
import com.privovan.news.model.internal.content.NewsDetailsTask;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sdk.network.image.ImageLoader;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class OfflineArticleDownloader implements NewsDetailsTask.DetailsListener {

    private final Bus eventBus;

    private final Context context;

    private final OfflineArticle article;

    private final int position;

    /**
     * Set by failDownload. Each callback and save checks it, so nothing is queued or written after
     * a failure.
     */
    private final AtomicBoolean cancelled;

    /**
     * Three threads, so the content timeout and both image timeouts can wait at the same time.
     */
    private final ScheduledExecutorService scheduler;

    /**
     * A single thread runs saves in the order they are submitted. onDetailsLoaded relies on this
     * to release its hold only after the content save.
     */
    private final ExecutorService ioExecutor;

    /**
     * Bus events and cleanup are posted to the main thread through this handler.
     */
    private final Handler mainHandler;

    /**
     * Number of image loads and content saves that have started and are not yet saved. Completion
     * waits until it is zero.
     */
    private final AtomicInteger pendingImageCount;

    /**
     * Timeout for the thumbnail load; cancelled when the thumbnail is saved or fails.
     */
    private ScheduledFuture firstImageTimeoutFuture;

    /**
     * Timeout for the content image load; cancelled when that image is saved or fails.
     */
    private ScheduledFuture secondImageTimeoutFuture;

    /**
     * Timeout for the details task. It is set only when startDownload has to fetch the content.
     */
    private ScheduledFuture contentTimeoutFuture;

    private final String downloadPath;

    /**
     * Makes onDetailsLoaded start work at most once, even if a matching result arrives again.
     */
    private boolean contentRequested = false;

    public OfflineArticleDownloader(Bus eventBus,
                                    Context context,
                                    OfflineArticle article,
                                    int position,
                                    String basePath) {
        this.eventBus = eventBus;
        this.context = context;
        this.article = article;
        this.position = position;
        String articleId = article.getId();
        // Example: base path /data/saved and id 42 give /data/saved.42, a sibling of the base path
        // rather than a file inside it.
        this.downloadPath = buildFilePath(basePath, articleId);
        this.cancelled = new AtomicBoolean(false);
        this.scheduler = Executors.newScheduledThreadPool(3);
        this.ioExecutor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pendingImageCount = new AtomicInteger();
        // The registration is ended by unregisterBus on success or failure.
        eventBus.register(this);
    }

    /**
     * Static, so saved files can be removed without a downloader. It builds the same path a
     * downloader writes to.
     */
    public static void deleteDownloadedFile(String basePath, String articleId) {
        File downloadFile = new File(buildFilePath(basePath, articleId));
        if (downloadFile.exists()) {
            FileUtil.deleteRecursively(downloadFile);
        }
    }

    private static String buildFilePath(String basePath, String articleId) {
        return basePath + '.' + articleId;
    }

    public void startDownload() {
        final OfflineStoriesProvider instance = OfflineStoriesProvider.getInstance();
        // An article already marked completed is not fetched again. With no pending saves,
        // checkCompletion judges it by its stored paths and text and posts SUCCESS or fails it.
        if (NewsArticleState.COMPLETED.equals(instance.getArticleState(article.getId()))) {
            checkCompletion();
            return;
        }

        // With no load URL there is no more content, so an empty body goes straight to
        // onDetailsLoaded and only images are fetched.
        if (CommonUtils.isNullOrBlank(article.getMoreContentLoadUrl())) {
            NewsContent newsContent = new NewsContent("", "");
            newsContent.setStoryId(article.getId());
            onDetailsLoaded(newsContent, position);
        } else if (!CommonUtils.isNullOrBlank(article.getMoreContent())) {
            NewsContent newsContent = new NewsContent(article.getMoreContent(), "");
            newsContent.setStoryId(article.getId());
            onDetailsLoaded(newsContent, position);
        } else {
            // Otherwise the body is fetched, with this object passed twice to the task, and a
            // one-minute timeout fails the download if no content arrives in time.
            new NewsDetailsTask(article.getMoreContentLoadUrl(),
                    this,
                    this,
                    article.getId()).execute(position);
            contentTimeoutFuture = scheduleTimeout();
        }
    }

    synchronized public void failDownload() {
        // compareAndSet lets only the first failure run the cleanup, however many timeouts, loads
        // or saves fail.
        if (cancelled.compareAndSet(false, true)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cancelled.set(true);
                    ImageLoader.cancel(secondImageCallback);
                    ImageLoader.cancel(firstImageCallback);
                    // Zeroing the counter turns any later onImageSaved into a no-op, so completion
                    // cannot follow a failure.
                    pendingImageCount.set(0);
                    OfflineContentDownloadEvent event =
                            OfflineContentDownloadEvent.FAILURE;
                    // The event is a shared enum constant, so its article is set just before
                    // posting, on the main thread.
                    event.setArticle(article);
                    eventBus.post(event);
                    // Removes whatever was already saved for this article.
                    FileUtil.deleteRecursively(new File(downloadPath));
                    scheduler.shutdown();
                    ioExecutor.shutdown();
                    unregisterBus();
                }
            });
        }
    }

    public void release() {
    }

    private boolean isImageMissing(ImageDetail image) {
        return image == null || StringUtils.isBlank(image.getUrl());
    }

    /**
     * Each call schedules its own one-minute timer, which calls failDownload unless cancelled
     * first.
     */
    private ScheduledFuture scheduleTimeout() {
        return scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                failDownload();
            }
        }, 1, TimeUnit.MINUTES);
    }

    synchronized public void checkCompletion() {
        if (!cancelled.get()) {
            // Saves are still running; the last one calls back here through onImageSaved.
            if (pendingImageCount.get() > 0) {
                return;
            }

            final boolean hasFiles = article.getThumbnailPath() != null
                    || article.getContentFilePath() != null
                    || article.getDetailImagePath() != null;

            final boolean hasText = !CommonUtils.isNullOrBlank(article.getTitle())
                    || !CommonUtils.isNullOrBlank(article.getContent());

            // An article with no saved file and no title or content has nothing to read offline,
            // so it fails instead.
            if (!hasFiles && !hasText) {
                failDownload();
                return;
            }

            // Success is posted on the main thread, like failure, so bus subscribers see both
            // outcomes on that thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OfflineContentDownloadEvent event =
                            OfflineContentDownloadEvent.SUCCESS;
                    event.setArticle(article);
                    eventBus.post(event);
                    scheduler.shutdown();
                    ioExecutor.shutdown();
                    unregisterBus();
                }
            });
        }
    }

    private void unregisterBus() {
        try {
            eventBus.unregister(this);
        } catch (IllegalArgumentException ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Example: a URL ending in /img/a.jpg is saved as a.jpg, and a URL with no slash is used
     * whole. Callers treat a null path as a failed save.
     */
    private String saveImage(String url, Bitmap bitmap) {
        String fileName = url;
        // keep only the last path segment of the URL as the file name
        int lastIndex = fileName.lastIndexOf("/");
        if (lastIndex != -1) {
            fileName = fileName.substring(lastIndex + 1);
        }
        return FileUtil.saveBitmap(downloadPath, fileName, bitmap);
    }

    private String saveContent(String content, String fileName) {
        return FileUtil.writeStringToFile(downloadPath, fileName, content);
    }

    /**
     * Decrements only above zero, so a save that finishes after failDownload zeroed the counter
     * neither drives it negative nor triggers completion.
     */
    private void onImageSaved() {
        if (pendingImageCount.get() != 0) {
            pendingImageCount.decrementAndGet();
            checkCompletion();
        }
    }

    private void cancelFuture(ScheduledFuture future) {
        if (future != null) {
            // Passing false lets a timeout that is already running finish rather than interrupting
            // it.
            future.cancel(false);
        }
    }

    /**
     * Thumbnail load: the bitmap is saved on the IO thread, its path is stored as the thumbnail
     * path, and the thumbnail timeout is cancelled.
     */
    private ImageLoader.Callback firstImageCallback = new ImageLoader.Callback() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // A failed download has shut its executors down.
            if (cancelled.get()) {
                return;
            }
            ioExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the IO thread, because the download may have failed while
                    // this save was queued.
                    if (!cancelled.get()) {
                        String path = saveImage(article.getThumbnail().getUrl(), bitmap);
                        if (path == null) {
                            cancelFuture(firstImageTimeoutFuture);
                            failDownload();
                        } else {
                            cancelFuture(firstImageTimeoutFuture);
                            article.setThumbnailPath(path);
                            onImageSaved();
                        }
                    }
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            cancelFuture(firstImageTimeoutFuture);
            failDownload();
        }
    };

    /**
     * Content image load: saved the same way as the thumbnail, but stored as the detail image
     * path.
     */
    private ImageLoader.Callback secondImageCallback = new ImageLoader.Callback() {
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
            // A failed download has shut its executors down.
            if (cancelled.get()) {
                return;
            }
            ioExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled.get()) {
                        String path = saveImage(article.getContentImage().getUrl(), bitmap);
                        if (path == null) {
                            cancelFuture(secondImageTimeoutFuture);
                            failDownload();
                        } else {
                            cancelFuture(secondImageTimeoutFuture);
                            article.setDetailImagePath(path);
                            onImageSaved();
                        }
                    }
                }
            });
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            cancelFuture(secondImageTimeoutFuture);
            failDownload();
        }
    };

    @Override
    public void onDetailsLoaded(final NewsContent newsContent, int sectionId) {
        // Ignores results for other stories (ids compared without regard to case), repeated
        // results and results after a failure.
        if (newsContent.getStoryId() != null
                && newsContent.getStoryId().equalsIgnoreCase(article.getId())
                && !contentRequested
                && !cancelled.get()) {
            // Nothing is started when a content file is already saved.
            if (CommonUtils.isNullOrBlank(article.getContentFilePath())) {
                // Example: content plus a thumbnail raise the count to 3. The content save and
                // then the hold release, in that order on the IO thread, bring it to 1. The
                // thumbnail save brings it to 0 and runs checkCompletion.
                contentRequested = true;
                // Held until every save below is started, so no save can complete the download
                // early.
                pendingImageCount.incrementAndGet();
                // Blank content is not written. Either way the content timeout is cancelled, since
                // content has arrived.
                if (!StringUtils.isBlank(newsContent.getContent())) {
                    pendingImageCount.incrementAndGet();
                    ioExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled.get()) {
                                String path = saveContent(newsContent.getContent(), "content.json");
                                if (path == null) {
                                    cancelFuture(contentTimeoutFuture);
                                    failDownload();
                                } else {
                                    cancelFuture(contentTimeoutFuture);
                                    article.setContentFilePath(path);
                                    onImageSaved();
                                }
                            }
                        }
                    });
                } else {
                    cancelFuture(contentTimeoutFuture);
                }

                // The timeout is scheduled and the count raised before the load starts, so a quick
                // callback cannot lower the count first.
                if (!isImageMissing(article.getContentImage())) {
                    secondImageTimeoutFuture =
                            scheduleTimeout();
                    pendingImageCount.incrementAndGet();
                    ImageLoader.load(article.getContentImage().getUrl())
                            .into(secondImageCallback);
                }
                if (!isImageMissing(article.getThumbnail())) {
                    firstImageTimeoutFuture =
                            scheduleTimeout();
                    pendingImageCount.incrementAndGet();
                    ImageLoader.load(article.getThumbnail().getUrl())
                            .into(firstImageCallback);
                }
                // Released on the IO thread after the content save, so completion is judged once,
                // at once when nothing was requested.
                ioExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        onImageSaved();
                    }
                });
            }
        }
    }

    /**
     * Details errors are not handled here, so a content fetch that errors ends through the content
     * timeout.
     */
    @Override
    public void onError(Status e, int position) {
    }
}
