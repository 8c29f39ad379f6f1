/*
 * Opens an EPUB-style book on a background thread, turns each spine chapter into indexed HTML and
 * renders it in its own hidden WebView, then tracks pagination, table of contents, bookmarks and
 * reading progress per chapter. BookReader is a thin facade whose public methods forward to one
 * inner ChapterLoader, which reads and writes the book state held in ReaderBase fields such as
 * bookStructure, book, handler and currentChapterIndex. Rendering runs on the UI thread, and each
 * finished render starts the next step of a preload of the current, previous and next chapters.
 * Page layout arrives later through onPageLaidOut and onChapterFinished, which fill each chapter's
 * page list; progress and page lookups depend on those lists. Results reach the host as Message
 * objects on the shared Handler.
 */
package com.privovan.epubreader.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.privovan.epubreader.R;
import com.privovan.epubreader.epublib.domain.Book;
import com.privovan.epubreader.epublib.domain.Resource;
import com.privovan.epubreader.epublib.domain.ResourceMetadata;
import com.privovan.epubreader.epublib.domain.TOCReference;
import com.privovan.epubreader.helper.AppConstants;
import com.privovan.epubreader.helper.BookFileStore;
import com.privovan.epubreader.helper.BookMarkUtils;
import com.privovan.epubreader.helper.DeviceInfo;
import com.privovan.epubreader.model.entity.BookMark;
import com.privovan.epubreader.model.entity.BookStructure;
import com.privovan.epubreader.model.entity.ChapterLoadState;
import com.privovan.epubreader.model.entity.ChapterStructure;
import com.privovan.epubreader.model.entity.PageStructure;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.privovan.epubreader.model.entity.TocBmItem;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.privovan.epubreader.view.activity.ImageFullScreenView;
import com.privovan.epubreader.view.activity.TableExpandView;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.privovan.epubreader.view.dialog.PageScrollState;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.sso.SSOModels;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Drives book extraction, HTML templating, and chapter (WebView) loading.
 */
public class BookReader extends ReaderBase {

    /**
     * Created once in the constructor and used by every proxy below; its constructor also fills
     * the inherited context and handler fields that openImageFullScreen, openTableExpand and
     * sendMessage rely on.
     */
    private ChapterLoader chapterLoader = null;
    /**
     * Static, so the most recently constructed reader sets it for every instance; the loader reads
     * it when sizing content and choosing the cover render path, and it is passed to the image
     * viewer.
     */
    public static boolean landscape = false;

    /**
     * The loader casts the context to Activity, so it must be one; building the loader also
     * measures the display, deletes the NHBook folder on external storage, reads the script asset
     * and applies the saved theme, all on the calling thread.
     */
    public BookReader(final Context context, Handler handler, boolean isLandscape) {
        BookReader.landscape = isLandscape;
        chapterLoader = new ChapterLoader(context, handler, this, isLandscape);
    }

    /* ---------------- Shared Preferences helpers ---------------- */

    public static String getTocValue(String key, Context context, String userId) {
        // The stored key is the user id's hashCode followed by the given key, so a hash of 12345
        // and key B7 look up 12345B7. A missing entry returns the empty string, and a null userId
        // throws NullPointerException.
        SharedPreferences prefs = context.getSharedPreferences(
                "TocPreference",
                Context.MODE_MULTI_PROCESS);
        return prefs.getString(userId.hashCode() + key, "");
    }

    @SuppressLint("CommitPrefEdits")
    public static void saveTocValue(String key, String value, Context context, String userId) {
        // Uses the same hashCode-prefixed key as getTocValue so the two address the same entry.
        SharedPreferences prefs = context.getSharedPreferences(
                "TocPreference",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(userId.hashCode() + key, value);
        // commit writes synchronously and returns only after the write has finished.
        editor.commit();
    }

    /* ---------------- Public API proxies ---------------- */

    public void openBook(ReaderEntity readerEntity) {
        // Returns at once; parsing runs on a new thread and the host hears of it through handler
        // messages, first what 0 carrying the restored bookmark, then 1 or 3 when the first
        // WebView finishes loading.
        chapterLoader.loadBookAsync(readerEntity);
    }

    public int getChapterCount() {
        // This is the last valid spine index, one less than the number of chapters, so a
        // two-chapter book yields 1.
        return chapterLoader.getLastChapterIndex();
    }

    public String getChapterContent(int chapterId) {
        // Gives the raw chapter markup rather than the indexed HTML, and as side effects marks the
        // chapter STARTED and resolves its base path.
        return chapterLoader.loadChapterText(chapterId);
    }

    public void notifyTestSelected(String testId) {
        chapterLoader.notifyTestSelected(testId);
    }

    public JsBridge getJsBridge() {
        return chapterLoader.getJsBridge();
    }

    /**
     * May be null when no extracted file matched the chapter href.
     */
    public String getChapterBasePath(int chapterId) {
        return chapterLoader.getChapterBasePath(chapterId);
    }

    /**
     * True for 0 through the last spine index inclusive.
     */
    public boolean isValidChapter(int chapterId) {
        return chapterLoader.isValidIndex(chapterId);
    }

    public ChapterStructure getChapterStructure(int chapterIndex) {
        return chapterLoader.getChapterStructure(chapterIndex);
    }

    public WebView getChapterView(int chapterIndex) {
        return chapterLoader.getChapterView(chapterIndex);
    }

    /**
     * Sets the current chapter and restarts the preload sequence instead of loading directly, so
     * what gets rendered is whatever the preload picks, which is the following chapter when the
     * current one is already past VIEW_CREATED.
     */
    public void showChapter(int chapterId) {
        chapterLoader.selectChapter(chapterId);
    }

    /**
     * Loads the chapter directly under the loader lock; neighbours are preloaded afterwards from
     * the render callback.
     */
    public void openChapter(int chapterId) {
        chapterLoader.openChapterAt(chapterId);
    }

    public ArrayList<PageStructure> getPageStructures(int chapterIndex) {
        return chapterLoader.getPageStructureList(chapterIndex);
    }

    /**
     * Unlike getChapterStructure there is no range check, so an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public ChapterLoadState getChapterState(int idx) {
        return chapterLoader.getParsingState(idx);
    }

    /**
     * The value is used as the index of the chapter to load after every chapter's state, view and
     * page list have been reset.
     */
    public void refreshChapters(int chapterRenderStatus) {
        chapterLoader.reloadBook(chapterRenderStatus);
    }

    /**
     * Returns -1 when no item matches or the lookup fails.
     */
    public int findPageIndex(TocBmItem tocBmItem) {
        return chapterLoader.findPageIndexOf(tocBmItem);
    }

    public void addBookmark(BookMark bookMark, int pageIndex) {
        chapterLoader.addBookmarkItem(bookMark, pageIndex);
    }

    public void removeBookmark(BookMark bookMark, int pageIndex) {
        chapterLoader.removeBookmarkItem(bookMark, pageIndex);
    }

    public void clearBookmarksOfChapter(int chapterIndex) {
        chapterLoader.removeHighlightsOfChapter(chapterIndex);
    }

    /**
     * Collects the table-of-contents items (type 16) of every chapter, appending to the given list
     * without clearing it.
     */
    public void collectBookmarks(ArrayList<TocBmItem> bookmarkItems) {
        chapterLoader.collectAllItems(bookmarkItems);
    }

    /**
     * Collects only type 0 items from each chapter's bookmark list, appending to the given list.
     */
    public void collectNotes(ArrayList<TocBmItem> noteItems) {
        chapterLoader.collectBookmarkItems(noteItems);
    }

    /**
     * Percentage in the 0 to 100 range built from per-chapter size shares; computeProgress holds
     * the arithmetic.
     */
    public float getChapterProgress(int chapterId, int pageId) {
        return chapterLoader.computeProgress(chapterId, pageId);
    }

    /**
     * The answer goes to the given handler as what 6 rather than being returned.
     */
    public void seekToProgress(float progress, Handler handler) {
        chapterLoader.seekToProgress(progress, handler);
    }

    public int getPageForProgress(float progress) {
        return chapterLoader.findPageAtProgress(progress);
    }

    public boolean isLastPage(int chapterIndex, int pageIndex) {
        return chapterLoader.isLastPageOfBook(chapterIndex, pageIndex);
    }

    public int getFontSize() {
        return chapterLoader.getFontSize();
    }

    public String getTextColor() {
        return chapterLoader.getTextColor();
    }

    public String getBackgroundColor() {
        return chapterLoader.getBackgroundColor();
    }

    /**
     * The same background color as getBackgroundColor, packed as an ARGB int.
     */
    public int getBgColorValue() {
        return chapterLoader.getBgColorValue();
    }

    public void setTheme(int indexMode) {
        chapterLoader.applyTheme(indexMode);
    }

    public void setTextSize(int indexMode) {
        chapterLoader.setTextSizeMode(indexMode);
    }

    public boolean removeBookmarksOnPage(PageStructure pageContents, int chapterIndex) {
        return chapterLoader.removeBookmarksOnPage(pageContents, chapterIndex);
    }

    /**
     * Synchronized here on the BookReader and again on the loader, so layout callbacks are
     * serialized at both levels; the text arguments are parsed inside the loader.
     */
    public synchronized void onPageLaidOut(String pageYAxis, String pageIndex, String chapterIndex,
                                           String endPara, String firstWordIdOfPage, String bookId)
            throws Exception {
        chapterLoader.onPageLaidOut(pageYAxis, pageIndex, chapterIndex, endPara, firstWordIdOfPage, bookId);
    }

    /**
     * The pageIndex text is parsed downstream as the bookmark's nb tag index, not as a page
     * number.
     */
    public void updateBookmarkText(String pageIndex, String noteText, String chapterIndex, String bookId) {
        chapterLoader.updateBookmarkText(pageIndex, noteText, chapterIndex, bookId);
    }

    public void onChapterFinished(String chapterId, String sumOfchapterHeight, boolean extraSpaceFlag,
                                  String sumOfChapterSpace, String lastParaName, String bookId) {
        chapterLoader.onChapterFinished(chapterId, sumOfchapterHeight, extraSpaceFlag,
                sumOfChapterSpace, lastParaName, bookId);
    }

    /**
     * Affects only content widths computed afterwards, so chapters already rendered keep their
     * width until reloaded.
     */
    public void setFixedLayout(boolean flag) {
        chapterLoader.setFixedLayout(flag);
    }

    /**
     * The chapter id is parsed before the try block, so non-numeric text throws
     * NumberFormatException to the caller; only the activity launch is guarded. BASE_URL is the
     * chapter file URL so the viewer can resolve the image path relative to the chapter.
     */
    public void openImageFullScreen(String imageDetails, String chapterId) {
        String chapterBasePath = "file://" + getChapterBasePath(Integer.parseInt(chapterId));
        try {
            Intent intent = new Intent(context, ImageFullScreenView.class);
            intent.putExtra("URL", imageDetails);
            intent.putExtra("BASE_URL", chapterBasePath);
            intent.putExtra("LANDSCAPE", landscape);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Hands the table markup, its style and extra attributes to the expand activity with the
     * chapter file URL as base; as with images, the id is parsed outside the guarded launch.
     */
    public void openTableExpand(String tbHtmlContent, String tbStyle, String tbChapterId,
                                String tbAdditionalAttrs) {
        String chapterBasePath = "file://" + getChapterBasePath(Integer.parseInt(tbChapterId));
        try {
            Intent intent = new Intent(context, TableExpandView.class);
            intent.putExtra("TABLE", tbHtmlContent);
            intent.putExtra("CSS", tbStyle);
            intent.putExtra("BASE_URL", chapterBasePath);
            intent.putExtra("ATTR", tbAdditionalAttrs);
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Packs values like sendChapterMessage: arg1 takes the first argument and what the second, so
     * the call from notifyTestSelected arrives as what 13 with the metadata in obj.
     */
    void sendMessage(int wParam, int lParam, ResourceMetadata resourceMetadata) {
        Message msg = new Message();
        msg.arg1 = wParam;
        msg.what = lParam;
        if (resourceMetadata != null) {
            msg.obj = resourceMetadata;
        }
        handler.sendMessage(msg);
    }

    /* ---------------- Inner loader ---------------- */

    private class ChapterLoader {

        /**
         * Registered on every chapter WebView under the JavaScript name BookView and built with
         * the owning BookReader.
         */
        public JsBridge jsBridge;
        /**
         * Path of the NHBook folder on external storage, deleted recursively each time a loader is
         * created.
         */
        private String cssPrefix;
        /**
         * Serializes loadChapter and the preloadStep update in preloadAdjacentChapters.
         */
        private final Object lock = new Object();

        /**
         * Order matters: initDisplayMetrics fills the screen size before computeAvailableHeight
         * reads it, and loadScript fills the template before any chapter is formatted. Example: a
         * 1920 px screen with a 60 px status bar, 150 px title and 100 px bottom padding leaves
         * 1610 px, which pxToDp turns into pageHeight.
         */
        @SuppressLint("JavascriptInterface")
        public ChapterLoader(Context context, Handler handler, BookReader parent, boolean isLandscape) {
            BookReader.landscape = isLandscape;
            BookReader.this.context = context;
            BookReader.this.handler = handler;
            jsBridge = new JsBridge(parent);
            initDisplayMetrics(context);
            int titleHeight = (int) BookReader.this.context.getResources().getDimension(R.dimen.reader_options_title);
            BookReader.this.pageHeight = CommonUtils.pxToDp(
                    computeAvailableHeight(TestPrepReader.screenHeight, titleHeight)
                            - (int) BookReader.this.context.getResources().getDimension(R.dimen.reader_bottom_padding),
                    BookReader.this.context);
            cssPrefix = Environment.getExternalStorageDirectory().toString() + "/NHBook";
            FileUtil.deleteRecursively(new File(cssPrefix));
            loadScript();
            applyTheme(DeviceInfo.colorMode);
        }

        /**
         * Writes static fields of TestPrepReader, so every reader shares the last measured size;
         * the cast requires an Activity context.
         */
        public void initDisplayMetrics(Context context) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            TestPrepReader.screenWidth = dm.widthPixels;
            TestPrepReader.screenHeight = dm.heightPixels;
        }

        /**
         * Runs the whole open sequence on a new thread. readerEntity is stored before
         * setTextSizeMode so applyFontSize can apply the embedded-font enlargement, and
         * createChapterStructures must come before loadBookmarks and buildTocIfNeeded because both
         * index into the chapter list. Any exception ends the sequence with only a log entry.
         */
        public void loadBookAsync(final ReaderEntity readerEntity) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        userId = SSOModels.getUserId();
                        BookReader.this.readerEntity = readerEntity;
                        bookStructure = new BookStructure();
                        bookStructure.mChapterStructures = new ArrayList<>();
                        bookStructure.bookId = readerEntity.getId();
                        bookStructure.language = readerEntity.getLanguage();
                        BookMarkUtils.applyReaderStyleForType(bookStructure.language);
                        setTextSizeMode(DeviceInfo.textSizeMode);
                        bookStructure.isUnicode = readerEntity.isUnicode();
                        bookStructure.isEmbedded = readerEntity.isEmbeddedFontBook();
                        titleUnicode = readerEntity.getTitleUnicode();
                        // Embedded-font books keep the EMBEDDED marker so buildPageHtml adds no
                        // face; non-Unicode English books get the bundled minion face; any other
                        // book keeps the value bookFontFace already held.
                        if (bookStructure.isEmbedded) {
                            bookFontFace = "EMBEDDED";
                        } else if (!bookStructure.isUnicode && !bookStructure.isEmbedded &&
                                readerEntity.getLanguage().equalsIgnoreCase(AppConstants.LANG_ENGLISH)) {
                            bookFontFace = "<style>@font-face {font-family: 'minion';src: url('file:///android_asset/fonts/minion-pro-regular.ttf');font-style: normal; }body {font-family: 'minion';} </style>";
                        }
                        book = parseBook(readerEntity);
                        // Chapters are the spine entries, so valid indexes run from 0 to the spine
                        // size minus 1.
                        lastChapterIndex = book.getSpine().size() - 1;
                        createChapterStructures();
                        BookMark bookMark = TestPrepReader.bookmarkStore.findAutoBookmark(context, bookStructure.bookId, userId);
                        // Without a saved auto bookmark the reader opens at chapter 1, not 0.
                        int restoredChapter = (bookMark == null ? 1 : bookMark.mChapterIndex);
                        // Bookmark and TOC failures are logged and skipped so the book still
                        // opens.
                        try {
                            loadBookmarks(bookStructure.bookId);
                            buildTocIfNeeded(bookStructure.bookId, book);
                        } catch (Exception e) {
                            Logger.logException(e);
                        }
                        currentChapterIndex = restoredChapter; //it is used for pre loading Next and Previous last
                        preloadStep = 0;
                        // Sent before the chapter loads: arg1 is the restored chapter, what is 0
                        // and obj holds the bookmark, or stays empty when none was found.
                        sendChapterMessage(restoredChapter, 0,
                                bookMark);
                        loadChapter(restoredChapter);
                    } catch (Exception e1) {
                        Logger.logException(e1);
                    }
                }
            };
            thread.start();
        }

        public int getLastChapterIndex() {
            return lastChapterIndex;
        }

        /**
         * The check and the STARTED mark happen under the lock, then rendering is handed to the UI
         * thread; the chapter reaches VIEW_CREATED or PAGINATION_COMPLETED later in the render
         * callback. Out-of-range indexes and chapters whose state code is already at VIEW_CREATED
         * or beyond are ignored.
         */
        public void loadChapter(int chapterIndex) {
            synchronized (lock) {
                try {
                    if (needsLoading(chapterIndex)) {
                        Resource lastResource = book.getSpine().getResource(chapterIndex);
                        ChapterStructure chapterStructure = bookStructure.mChapterStructures
                                .get(chapterIndex);
                        chapterStructure.mChapterIndex = chapterIndex;
                        chapterStructure.mBookId = "" + bookStructure.bookId;
                        chapterStructure.mParsingState = ChapterLoadState.STARTED;
                        // Every chapter other than the cover goes through buildChapterHtml, which
                        // indexes tags and injects the page style and script.
                        if (lastResource == null ||
                                !book.getCoverPage().getHref()
                                        .equalsIgnoreCase(lastResource.getHref())) {
                            resolveChapterPath(lastResource.getHref(), chapterStructure);
                            String htmlContents = buildChapterHtml(lastResource.getData(), chapterIndex);
                            renderChapterHtml(bookStructure.mChapterStructures.get(chapterIndex),
                                    htmlContents, chapterIndex, false);
                        } else {
                            // The cover reads spine resource 0 unchanged and only gets the image
                            // override CSS before its closing head tag. In portrait that version
                            // is rendered and marked PAGINATION_COMPLETED at once; landscape
                            // renders the fully indexed version like any other chapter.
                            chapterStructure.mChapterBasePath = findExtractedFile(book.getCoverPage().getHref());
                            String contents = readFirstChapter(chapterStructure.mChapterBasePath);
                            String htmlContents = contents.replace("</head>", this.buildChapterCss()
                                    + "</head>");
                            if (landscape) {
                                renderChapterHtml(bookStructure.mChapterStructures.get
                                                (chapterIndex),
                                        buildChapterHtml(lastResource.getData(), chapterIndex),
                                        chapterIndex, false);
                            } else {
                                renderChapterHtml(chapterStructure, htmlContents, chapterIndex, true);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }

        /**
         * new String(byte[]) decodes with the platform default charset, whereas buildChapterHtml
         * gives the parser the encoding field. Returns the empty string when anything fails.
         */
        public String loadChapterText(int chapterIndex) {
            String result = "";
            try {
                Resource lastResource = book.getSpine().getResource(chapterIndex);
                ChapterStructure chapterStructure = bookStructure.mChapterStructures
                        .get(chapterIndex);
                chapterStructure.mChapterIndex = chapterIndex;
                chapterStructure.mBookId = "" + bookStructure.bookId;
                chapterStructure.mParsingState = ChapterLoadState.STARTED;
                resolveChapterPath(lastResource.getHref(), chapterStructure);
                String contents = new String(lastResource.getData());
                result = contents;
            } catch (Exception e) {
                Logger.logException(e);
            }
            return result;
        }

        /**
         * Compute page height.
         */
        public int computeAvailableHeight(int height, int titleHeight) {
            // Subtracts the status bar and the given title height from the raw pixel height; the
            // result is still in pixels and the constructor converts it.
            return (height - CommonUtils.getStatusBarHeight(context)) - titleHeight;
        }

        // split words by separator.
        public String[] splitWords(String paragraph) {
            // Splits on single spaces only, so two spaces in a row give an empty word and a
            // leading space gives an empty first word; String.split drops trailing empty strings.
            return paragraph.split(" ");
        }

        /**
         * Builds the override style placed in every chapter's head: the RalnoFenClass wrapper that
         * buildChapterHtml opens after body gets the content width, images are capped to
         * pageHeight and that width, z word spans never wrap, and the viewport is device width
         * without user scaling.
         */
        private String buildCssHeader() {
            int maxHeight = pageHeight;
            int maxWidth = computeContentWidth();
            return "<style type=\"text/css\" title=\"override_book_css\"> .RalnoFenClass {word-wrap:break-word;width:"
                    + computeContentWidth() + "px; margin:auto;} img { max-height:" + maxHeight + "px; max-width:"
                    + maxWidth
                    + "px;}z {white-space:nowrap;}.nhImgParent{position:relative;z-index:1;}.nhexpandlogo{ position:absolute;  z-index:1;top:0; right:0;}</style><meta name=\"viewport\" content=\"width=device-width, user-scalable=no\",target-densitydpi=device-dpi />";
        }

        /**
         * Portrait starts from 300/320 of the pixel width and landscape from 460/480, converted to
         * dp. Outside fixed layout that is replaced by a constant: 300 (or 460) when the screen is
         * exactly 320 (or 480) dp wide, otherwise 310 (or 470). For a 1080 px portrait screen in
         * fixed layout, 1080*300/320 is 1012 in integer math before conversion.
         */
        private int computeContentWidth() {
            int width = 0;
            if (!landscape) {
                width = CommonUtils.pxToDp(TestPrepReader.screenWidth * 300
                        / 320, context);
                if (!isFixedLayout) {
                    width = 320 == CommonUtils.pxToDp(
                            TestPrepReader.screenWidth, context)
                            ? 300 : 310;
                }
            } else {
                width = CommonUtils.pxToDp(TestPrepReader.screenWidth * 460
                        / 480, context);
                if (!isFixedLayout) {
                    width = 480 == CommonUtils
                            .pxToDp(
                                    TestPrepReader.screenWidth, context) ? 460
                            : 470;
                }
            }
            return width;
        }

        /**
         * PageScrollState serves as the WebView; it is measured to the full screen, transparent,
         * set to the current font size and loads with LOAD_NO_CACHE.
         */
        @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
        public WebView createWebView() {
            WebView contentView = new PageScrollState(context);
            contentView.measure(TestPrepReader.screenWidth, TestPrepReader.screenHeight);
            contentView.setHorizontalScrollBarEnabled(false);
            contentView.setVerticalScrollBarEnabled(false);
            contentView.setBackgroundColor(Color.TRANSPARENT);
            contentView.getSettings().setDefaultFontSize(fontSize);
            contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            return contentView;
        }

        public JsBridge getJsBridge() {
            return jsBridge;
        }

        /**
         * WebViews must be created on the UI thread, hence runOnUiThread. The view id is the
         * chapter index, which the progress callback uses to find its structure. isForPagination
         * is true only on the portrait cover path: it marks the chapter PAGINATION_COMPLETED and
         * sends what 3, while other chapters become VIEW_CREATED and send what 1, both with the
         * chapter index in arg1.
         */
        public void renderChapterHtml(final ChapterStructure chapterStructure,
                                      final String chapterContent,
                                      final int chapterIndex,
                                      final boolean isForPagination) {
            ((Activity) context).runOnUiThread(new Runnable() {
                int index = chapterIndex;

                @Override
                @JavascriptInterface
                public void run() {
                    try {
                        webView = createWebView();
                        String baseURL = "file://"
                                + getChapterBasePath(index);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.addJavascriptInterface(getJsBridge(),
                                "BookView");
                        webView.setId(index);
                        // Kept hidden until the page reports 100 percent.
                        webView.setVisibility(View.GONE);
                        // when web is loaded.
                        webView.setWebChromeClient(new WebChromeClient() {
                            @Override
                            public void onProgressChanged(WebView view, int progress) {
                                try {
                                    // Progress may be reported several times; work happens only at
                                    // 100, where the view is stored on its chapter structure,
                                    // shown, restyled and used to trigger the next preload step.
                                    if (progress >= 100) {
                                        bookStructure.mChapterStructures
                                                .get(view.getId()).contentView = view;
                                        view.requestLayout();
                                        if (isForPagination) {
                                            bookStructure.mChapterStructures.get(view.getId())
                                                    .mParsingState = ChapterLoadState
                                                    .PAGINATION_COMPLETED;
                                            sendChapterMessage(index,
                                                    3,
                                                    null);
                                        } else {
                                            bookStructure.mChapterStructures
                                                    .get(view.getId()).mParsingState = ChapterLoadState
                                                    .VIEW_CREATED;
                                            sendChapterMessage(index,
                                                    1, null);
                                        }
                                        super.onProgressChanged(view, progress);
                                        view.setVisibility(View.VISIBLE);
                                        // when view is load update setting to it.
                                        applyStyleToView(view);
                                        // preload adjacent chapters.
                                        preloadAdjacentChapters();
                                    }
                                } catch (Exception e) {
                                    Logger.logException(e);
                                }
                            }
                        });
                        // The chapter file URL is the base so relative image, style and link paths
                        // in the HTML resolve against the extracted book.
                        webView.loadDataWithBaseURL(baseURL, chapterContent,
                                "text/html", "utf-8", null);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }

            });

        }

        /**
         * Searches every file under the extracted book folder that has the href's extension and
         * stores the first whose name contains the href, or that the href contains; for href
         * Text/ch01.xhtml a file named ch01.xhtml matches by the second test. With no match or on
         * error the base path becomes null.
         */
        public void resolveChapterPath(String href, ChapterStructure chapterStructure) {
            String dest = null;
            try {
                File rootPath = new File(book.mExtractedBookPath);
                String chapterExt = href.substring(href.lastIndexOf(".") + 1, href.length());
                String[] extensions = {chapterExt};
                ArrayList<File> chapterFiles;
                try {
                    chapterFiles = FileUtil.findFilesByExtensions(rootPath, extensions);
                    for (File file : chapterFiles) {
                        String fileName = file.getName();
                        if (fileName.contains(href)) {
                            dest = file.getAbsolutePath();
                            break;
                        } else if (href.contains(fileName)) {
                            dest = file.getAbsolutePath();
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            chapterStructure.mChapterBasePath = dest;
        }

        /**
         * No range check; an invalid index throws.
         */
        public String getChapterBasePath(int chapterIndex) {
            return bookStructure.mChapterStructures.get(chapterIndex).mChapterBasePath;
        }

        /**
         * Same search as resolveChapterPath but returns the path instead of storing it, or null
         * when nothing matches.
         */
        public String findExtractedFile(String href) {
            try {
                File rootPath = new File(book.mExtractedBookPath);
                String chapterExt = href.substring(href.lastIndexOf(".") + 1, href.length());
                String[] extensions = {chapterExt};
                ArrayList<File> chapterFiles;
                try {
                    chapterFiles = FileUtil.findFilesByExtensions(rootPath, extensions);
                    for (File file : chapterFiles) {
                        String fileName = file.getName();
                        if (fileName.contains(href)) {
                            return file.getAbsolutePath();
                        } else if (href.contains(fileName)) {
                            return file.getAbsolutePath();
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return null;
        }

        /**
         * Reads spine resource 0 and decodes it with the platform default charset; a missing
         * resource throws to the caller.
         */
        public String readFirstChapter(String chapterBasePath) throws Exception {
            String contents = new String(book.getSpine().getResource(0).getData());
            return contents;
        }

        /**
         * Used for the cover: images fill the width with auto height and are capped at pageHeight;
         * below API level 18 they are also positioned absolutely and capped at the full screen
         * width in dp.
         */
        public String buildChapterCss() {
            int maxHeight = pageHeight;
            int maxWidth = CommonUtils.pxToDp(TestPrepReader.screenWidth,
                    context);
            String style = null;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                style = "<style type=\"text/css\" title=\"override_css\">"
                        + "img{ text-align:center; height:auto; width:100%;position:absolute;max-width:"
                        + maxWidth + "px;" + "max-height:"
                        + maxHeight + "px;"
                        + "} body {margin:0 auto;}</style>";
            } else {
                style = "<style type=\"text/css\" title=\"override_css\">"
                        + "img{ text-align:center; height:auto; width:100%;"
                        + "max-height:" + maxHeight + "px;"
                        + "} body {margin:0 auto;}</style>";
            }
            return style;
        }

        public boolean isValidIndex(int idx) {
            return idx >= 0 && idx <= lastChapterIndex;
        }

        // create chapter structure.
        public void createChapterStructures() {
            // Builds one structure per spine entry in spine order, so list position equals chapter
            // index. TEST chapters start as PAGINATION_COMPLETED and add to the static
            // testChapterCount, all others add to studyChapterCount, and both counters are only
            // incremented here. A resource without a data type throws inside the try and is
            // counted in neither. Sizes are summed into totalBookSize before the percentage shares
            // are computed.
            long totalChapterSize = 0;
            for (int i = 0; i <= lastChapterIndex; i++) {
                ChapterStructure chapterStructure = new ChapterStructure();
                chapterStructure.mChapterIndex = i;
                chapterStructure.mBookId = "" + bookStructure.bookId;
                chapterStructure.mParsingState = ChapterLoadState.NOT_STARTED;
                chapterStructure.dataType = book.getSpine().getResource(i).getDataType();
                chapterStructure.testId = book.getSpine().getResource(i).getTestId();
                chapterStructure.dataMode = book.getSpine().getResource(i).getDataMode();
                try {
                    if (book.getSpine().getResource(i).getDataType()
                            .equalsIgnoreCase("TEST")) {
                        chapterStructure.mParsingState = ChapterLoadState.PAGINATION_COMPLETED;
                        ReaderBase.testChapterCount++;
                    } else {
                        ReaderBase.studyChapterCount++;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                bookStructure.mChapterStructures.add(chapterStructure);
                //File size of chapter
                totalChapterSize += computeChapterSize(chapterStructure);
            }
            bookStructure.totalBookSize = totalChapterSize;
            computeChapterPercentages();
        }

        public ChapterStructure getChapterStructure(int chapterIndex) {
            if (isValidIndex(chapterIndex)) {
                return bookStructure.mChapterStructures.get(chapterIndex);
            }
            return null;
        }

        public WebView getChapterView(int chapterIndex) {
            if (isValidIndex(chapterIndex)) {
                return bookStructure.mChapterStructures
                        .get(chapterIndex).contentView;
            }
            return null;
        }

        /**
         * True for valid chapters whose state code is lower than VIEW_CREATED's; invalid indexes
         * return false.
         */
        public boolean needsLoading(int chapterIndex) {
            if (isValidIndex(chapterIndex)) {
                return bookStructure.mChapterStructures.get(chapterIndex).mParsingState.getCode() < ChapterLoadState
                        .VIEW_CREATED.getCode();
            }
            return false;
        }

        /**
         * Delegates to BookFileStore with the download and license paths, font flags and id; the
         * returned book's mExtractedBookPath is the folder the path searches scan.
         */
        public com.privovan.epubreader.epublib.domain.Book parseBook(ReaderEntity readerEntity)
                throws Exception {
            BookFileStore bookStore = new BookFileStore(context);
            com.privovan.epubreader.epublib.domain.Book book = bookStore
                    .loadBook(readerEntity
                            .getDownloadFilePath(), readerEntity
                            .getDownloadLicensePath(), readerEntity
                            .isEmbeddedFontBook(), readerEntity
                            .isUnicode(), readerEntity
                            .getId());
            return book;
        }

        public void selectChapter(int chapterIndex) {
            currentChapterIndex = chapterIndex;
            preloadStep = 0;
            preloadAdjacentChapters();
        }

        public void openChapterAt(int chapterIndex) {
            currentChapterIndex = chapterIndex;
            preloadStep = 0;
            loadChapter(chapterIndex);
        }

        //loading Next and Previous chapters.
        public void preloadAdjacentChapters() {
            // A three-step chain: step 0 targets the current chapter, or the next one when the
            // current is already past VIEW_CREATED, step 1 the chapter before that target and step
            // 2 the one after; from step 3 on it stops until preloadStep is reset. Each render
            // completion calls this again, and a step with nothing to load recurses at once.
            // Example: current 4 already past VIEW_CREATED targets 5, then 4, then 6; if 4 is
            // loaded, step 1 moves straight on to 6.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    int chapterIdx = currentChapterIndex;
                    if (getChapterLoadState(currentChapterIndex).getCode() > ChapterLoadState.VIEW_CREATED
                            .getCode()) {
                        chapterIdx++;
                    }
                    int previousChapterIndex = chapterIdx - 1;
                    int nextChapterIndex = chapterIdx + 1;
                    int idxToLoad = -1;
                    synchronized (lock) {
                        if (preloadStep == 0) {
                            idxToLoad = findChapterToLoad(chapterIdx);
                            preloadStep++;
                        } else if (preloadStep == 1) {
                            idxToLoad = findChapterToLoad(previousChapterIndex);
                            preloadStep++;
                        } else if (preloadStep == 2) {
                            idxToLoad = findChapterToLoad(nextChapterIndex);
                            preloadStep++;
                        } else {
                            return;
                        }
                    }
                    if (idxToLoad == -1) {
                        preloadAdjacentChapters();
                    }
                    // Checked here and again inside loadChapter, since another thread may have
                    // started the chapter after the step was chosen.
                    if (isValidIndex(idxToLoad) && bookStructure.mChapterStructures.get(idxToLoad).mParsingState
                            .getCode() < ChapterLoadState.VIEW_CREATED.getCode()) {
                        loadChapter(idxToLoad);
                    }

                }
            };
            thread.start();
        }

        /**
         * -1 means out of range or already at VIEW_CREATED or beyond.
         */
        public int findChapterToLoad(int chapterIdx) {
            try {
                if (isValidIndex(chapterIdx) && getChapterStructure(chapterIdx).mParsingState.getCode() < ChapterLoadState.VIEW_CREATED.getCode()) {
                    return chapterIdx;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return -1;
        }

        /**
         * Returns INVALID for out-of-range indexes instead of throwing.
         */
        public ChapterLoadState getChapterLoadState(int chapterIdx) {
            ChapterLoadState chapterLoadStatus = ChapterLoadState.INVALID;
            try {
                if (isValidIndex(chapterIdx)) {
                    chapterLoadStatus = getChapterStructure(chapterIdx).mParsingState;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return chapterLoadStatus;
        }

        /**
         * arg1 is the chapter index and what the event code; in this class 0 is sent when a book
         * opens, 1 when a chapter view is created, 2 when pagination finishes and 3 for the
         * portrait cover.
         */
        void sendChapterMessage(int wParam, int lParam, BookMark bookMark) {
            Message msg = new Message();
            msg.arg1 = wParam;
            msg.what = lParam;
            if (bookMark != null) {
                msg.obj = bookMark;
            }
            handler.sendMessage(msg);
        }

        /**
         * Emits a centred tappable image whose click passes the next counter value to expandTable,
         * which is the index the following table start tag receives. Example: counter 5 gives a
         * div named and identified 5_nb whose click targets 6_nb; the counter becomes 6 and the
         * table then gets id and name 6_nb.
         */
        public String buildTableExpandTag() {
            String tableExpandDivHtmlText = "<div align=\"center\" name=\"" + nbTagCounter
                    + "_nb\"style=\"margin-bottom:10px;margin-top:10px;\" id=\"" + nbTagCounter
                    + "_nb\" onclick=\"expandTable('" + (nbTagCounter + 1)
                    + "_nb')\"><img  style=\" text-align:center\";\" src=\"file:///android_asset/tableexpand.png\" width=\"60%\" height=\"30px\"></img></div>";
            nbTagCounter++;
            return tableExpandDivHtmlText;
        }

        // build chapter html and table of content.
        public String buildChapterHtml(byte[] contents, int chapterIndex) {
            // Rewrites the chapter tag by tag. Each kept start tag gets name N_nb from
            // nbTagCounter, which restarts at 0 per chapter and also numbers the z word spans, so
            // indexes are unique within a chapter and are what pages, bookmarks and TOC items
            // refer to. The first closing head gets the style and script in front, body opens the
            // RalnoFenClass div, text after head is wrapped in spans, and the TOC items are saved
            // through writeTocItems. Returns null and sends empty message 11 if the outer step
            // fails.
            String htmlText = null;
            try {
                nbTagCounter = 0;
                String strContent = new String(contents);
                // The parser turns &amp; back into &, so an entity written as &nbsp; comes out of
                // getText as the same six characters and is appended unchanged.
                strContent = strContent.replaceAll("&", "&amp;");
                contents = strContent.getBytes();
                // Only when the font face equals this ralnofen style exactly is the whole text
                // passed through FontUtils.convertFont first.
                if (bookFontFace.equals("<style>@font-face {font-family: 'eternofont';src: url('file:///android_asset/fonts/ralnofen-regular.ttf');font-style: normal; }body {font-family: 'eternofont';}</style>")) {
                    String unicodeStr = new String(contents);
                    strContent = FontUtils.convertFont(unicodeStr);
                    contents = strContent.getBytes();
                }
                System.gc();
                // Reserves the original length plus 27/5 of it for the added attributes and spans;
                // a 1000-byte chapter reserves 1000 + 5400 = 6400 characters.
                StringBuilder build = new StringBuilder(contents.length
                        + (contents.length * 27)
                        / 5);
                ChapterStructure chapterStructure = getChapterStructure(chapterIndex);
                ArrayList<TocBmItem> itemList = chapterStructure
                        .getTocItemArray();
                boolean isTagHeadIndexed = false;
                ByteArrayInputStream byteStream = null;
                try {
                    byteStream = new ByteArrayInputStream(contents);
                    // parse the chapter markup and rebuild it with indexed tags
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();
                    try {
                        // Asks the parser to process the DOCTYPE; a parser that lacks the feature
                        // throws, which is logged and parsing goes on without it.
                        xpp.setFeature("http://xmlpull.org/v1/doc/features.html#process-docdecl", true);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                    xpp.setInput(byteStream, encoding);
                    int eventType = xpp.getEventType();
                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        try {
                            // Both start as the element name; startTagName grows into the
                            // rewritten tag while endTagName stays the bare name for comparisons.
                            String startTagName = xpp.getName();
                            String endTagName = xpp.getName();
                            if (eventType == XmlPullParser.START_TAG) {
                                String htmlTblExpand = "";
                                boolean isLogoAllowed = true;
                                // The expand tag is built before the zoomenabled check, so for a
                                // table with zoomenabled false the counter has still advanced and
                                // one index goes unused.
                                if (endTagName.equals("table")) {
                                    htmlTblExpand = buildTableExpandTag();
                                }
                                // Attributes are rebuilt as name="value" from the parser's local
                                // names and decoded values.
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                    startTagName += " "
                                            + xpp.getAttributeName(i) + "="
                                            + "\""
                                            + xpp.getAttributeValue(i)
                                            + "\"";
                                }
                                if (startTagName.contains("zoomenabled=\"false\"")) {
                                    htmlTblExpand = "";
                                    isLogoAllowed = false;
                                }
                                // Zoomable images get an id equal to their name index and a click
                                // handler passing that id to expandImage.
                                if (endTagName.equals("img") && isLogoAllowed) {
                                    startTagName += " id=\"" + nbTagCounter
                                            + "_nb\" onclick=\"expandImage(this.id)\"";
                                }
                                if (endTagName.equals("table") && isLogoAllowed) {
                                    startTagName += " id=\"" + nbTagCounter
                                            + "_nb\"";
                                }
                                if (!startTagName.equals("\n")) {
                                    // br is written self-closing and its end tag is dropped below,
                                    // so it yields a single indexed element.
                                    if (startTagName.startsWith("br")) {
                                        String brCss = "<" + startTagName
                                                + " name=\"" + (nbTagCounter) + "_nb\" />";
                                        startTagName = brCss;
                                    } else if (startTagName.startsWith("body")) {
                                        startTagName = "<" + startTagName + " name=\"" + (nbTagCounter)
                                                + "_nb\" >\n<div class = \"RalnoFenClass\">";
                                    } else {
                                        startTagName = "<" + startTagName + " name=\"" + (nbTagCounter)
                                                + "_nb\" >";
                                    }
                                    if (!CommonUtils.isNullOrBlank(htmlTblExpand)) {
                                        startTagName = htmlTblExpand + startTagName;
                                    }
                                    // TOC matching runs only while some TOC item of the chapter
                                    // lacks an nb index; the matched indexes are what
                                    // attachTocToPage later compares with page ranges.
                                    if (!chapterStructure.mIsAllTocMappedToNbIndex) {
                                        //find toc item in this chapter and match it with corresponding nb index.
                                        if (null != itemList && itemList.size() > 0) {
                                            mapTocToNbTag(itemList, startTagName,
                                                    nbTagCounter);
                                        }
                                    }
                                    nbTagCounter++;
                                    build.append(startTagName);
                                }
                            } else if (eventType == XmlPullParser.END_TAG) {
                                if (endTagName.equals("\n")) {
                                } else if (endTagName.startsWith("br")) {
                                } else {
                                    // the page css and script go in front of the first closing head tag
                                    if (!isTagHeadIndexed && endTagName.contains("head")) {
                                        // The flag limits the insertion to the first end tag whose
                                        // name contains head, a substring test.
                                        isTagHeadIndexed = true;
                                        build.append(buildPageHtml(endTagName, chapterIndex));
                                    }
                                    // Closes the RalnoFenClass div opened with body before the
                                    // body itself closes.
                                    if (endTagName.trim().equalsIgnoreCase("body")) {
                                        build.append("</div>\n");
                                    }
                                    endTagName = "</" + endTagName + ">";
                                    build.append(endTagName);
                                }
                            } else if (eventType == XmlPullParser.TEXT) {
                                String text = xpp.getText();
                                // Text is wrapped only after the head has closed, so title and
                                // style text in the head stays plain.
                                boolean needToWrapItInSpan = isTagHeadIndexed;
                                if (CommonUtils.isNullOrEmpty(text)) {
                                    build.append(text);
                                } else {
                                    if (needToWrapItInSpan) {
                                        appendWrappedText(text, build);
                                    } else {
                                        build.append(text);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Logger.logException(ex);
                        }
                        // If next() rejects the current position, nextToken() is tried to move
                        // past it; if that also throws, the outer catch ends the loop and the HTML
                        // built so far is still returned.
                        try {
                            eventType = xpp.next();
                        } catch (Exception e) {
                            eventType = xpp.nextToken();
                        }
                    }
                    byteStream.close();
                    // Persists the chapter's TOC items with the nb indexes filled in during this
                    // pass.
                    TestPrepReader.bookmarkStore.writeTocItems(context, itemList, chapterStructure.mBookId);
                } catch (Exception e) {
                    Logger.logException(e);
                } finally {
                    try {
                        byteStream.close();
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
                System.gc();
                htmlText = new String(build.toString());
            } catch (Exception e1) {
                Logger.logException(e1);
                handler.sendEmptyMessage(11);
            }
            return htmlText;
        }

        /**
         * Gives the tag index to the first item, in list order, whose fragment id appears anywhere
         * in the rebuilt tag text, attribute values included; items with blank fragment ids are
         * skipped.
         */
        private void mapTocToNbTag(ArrayList<TocBmItem> itemList, String startTagName,
                                   int nbTagIndex) {
            for (int i = 0; i < itemList.size(); i++) {
                TocBmItem bItem = itemList.get(i);
                if (!CommonUtils.isNullOrBlank(bItem.mFragmentId) && startTagName.contains(bItem.mFragmentId)) {
                    bItem.mNbTagIndex = nbTagIndex;
                    break;
                }
            }
        }

        /**
         * Reads the TestPrepScriptEn.js asset once into scriptTemplate; a read failure is only
         * logged.
         */
        private void loadScript() {
            try {
                // read javascript
                InputStream in = context.getAssets()
                        .open("TestPrepScriptEn.js");
                byte[] buff = FileUtil.readAllBytes(in);
                scriptTemplate = new String(buff);
            } catch (IOException e) {
                Logger.logException(e);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // fill the reader script template.
        private String formatScript(int chapterIndex) {
            // String.format fills the template in this order: chapter index, content width minus
            // 5, pageHeight, the book id in single quotes, then version 1.4 when getBookTypeCode
            // returns 0 and 1.3 otherwise. The template's specifiers must match these five
            // arguments, and any literal percent sign in the script must be written as %%.
            String version = "1.3";
            if (BookMarkUtils.getBookTypeCode(bookStructure.language) == 0) {
                version = "1.4";
            }
            int scriptMaxWidth = computeContentWidth() - 5;
            //String.format parses the format string.
            return String.format(scriptTemplate, chapterIndex, scriptMaxWidth,
                    (pageHeight), "'" + bookStructure.bookId + "'", version);
        }

        /**
         * Single-word text is appended as is. Longer text is grouped into z spans of wordsPerTag
         * words, each span taking the next counter index, with a space after a closed span when
         * more words follow or the text ended in a space, and a leading space written before the
         * first span. With wordsPerTag 1 and the counter at 7, "one two " becomes <z
         * name="7_nb">one</z> <z name="8_nb">two</z> followed by a space.
         */
        private void appendWrappedText(String text, StringBuilder build) {
            boolean endSpaceExist = false;
            if (text.length() > 0) {
                endSpaceExist = text.charAt(text.length() - 1) == ' ';
            }

            String[] words = splitWords(text);
            if (words.length > 1) {
                if (text.charAt(0) == ' ') {
                    build.append(' ');
                }
                int i;
                // build Z tags.
                for (i = 0; i < words.length; i++) {
                    if (i % wordsPerTag == 0) {
                        build.append("<z name=\"" + nbTagCounter + "_nb\">");
                        nbTagCounter++;
                    }
                    build.append(words[i]);
                    if ((i + 1) % wordsPerTag == 0) {
                        build.append("</z>");
                        if (endSpaceExist || i < words.length - 1) {
                            build.append(" ");
                        }
                    }
                }

                // Closes the last span when the word count is not a multiple of wordsPerTag.
                if (i % wordsPerTag != 0) {
                    build.append("</z>");
                    if (endSpaceExist) {
                        build.append(" ");
                    }
                }
            } else {
                build.append(text);
            }
        }

        /**
         * Joins the override style, the book font face unless it is the EMBEDDED marker, and the
         * formatted script; the result is inserted before the first closing head tag.
         */
        String buildPageHtml(String replace, int chapterIndex) {
            String css = buildCssHeader();
            if (!bookFontFace.equals("EMBEDDED")) {
                css += bookFontFace;
            }
            return css+formatScript(chapterIndex);
        }

        /**
         * page structures of a chapter, or null for an invalid index.
         *
         * @param chapterIndex
         * @return
         */
        public ArrayList<PageStructure> getPageStructureList(
                int chapterIndex) {
            if (isValidIndex(chapterIndex)) {
                return bookStructure.mChapterStructures
                        .get(chapterIndex).mPageStructures;
            }
            return null;
        }

        public ChapterLoadState getParsingState(int chapterIndex) {
            return bookStructure.mChapterStructures.get(chapterIndex).mParsingState;
        }

        /**
         * Resets every chapter, including TEST chapters that began as PAGINATION_COMPLETED, to
         * NOT_STARTED and empties their page lists, so page and progress lookups have no data
         * until layout callbacks refill them; then loads the given chapter directly.
         */
        public void reloadBook(int chapterIndex) {
            try {
                for (ChapterStructure chapterStructure : bookStructure.mChapterStructures) {
                    chapterStructure.mParsingState = ChapterLoadState.NOT_STARTED;
                    if (null != chapterStructure.contentView) {
                        chapterStructure.contentView.clearView();
                    }
                    clearPageStructures(chapterStructure.mChapterIndex);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            currentChapterIndex = chapterIndex;
            preloadStep = 0;
            loadChapter(chapterIndex);
        }

        public void clearPageStructures(int chapterIndex) {
            try {
                getChapterStructure(chapterIndex).mPageStructures
                        .clear();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        /**
         * read bookmarks.
         */
        private void loadBookmarks(String bookId) throws Exception {
            // Sorts stored items by type: 16 goes to the chapter's TOC list and everything else to
            // its bookmark list, both indexed by the bookmark's chapter, so the chapter structures
            // must already exist. Each chapter's all-mapped flag is then recomputed.
            ArrayList<BookMark> bookMarks = TestPrepReader.bookmarkStore.queryBookmarks(
                    context, bookId, userId);
            for (int i = 0; i < bookMarks.size(); i++) {
                BookMark bookmark = bookMarks.get(i);
                TocBmItem item = BookMarkUtils.toTocItem(bookmark);
                if (16 != item.mType) {
                    bookStructure.mChapterStructures
                            .get(bookmark.mChapterIndex).getBmItemArray()
                            .add(item);
                } else {
                    bookStructure.mChapterStructures
                            .get(bookmark.mChapterIndex).getTocItemArray()
                            .add(item);
                }
            }
            updateTocMappedFlags();
        }

        /**
         * A chapter counts as fully mapped when none of its TOC items has nb index -1; a chapter
         * with no TOC items is also fully mapped, so buildChapterHtml skips fragment matching for
         * it.
         */
        void updateTocMappedFlags() {
            for (ChapterStructure chapterStructure : bookStructure.mChapterStructures) {
                int mappedTocCount = 0;
                ArrayList<TocBmItem> tocItemArray = chapterStructure.getTocItemArray();
                for (TocBmItem tocBmItem : tocItemArray) {
                    if (tocBmItem.mNbTagIndex != -1) {
                        mappedTocCount++;
                    }
                }
                chapterStructure.mIsAllTocMappedToNbIndex = (mappedTocCount == tocItemArray.size());
            }
        }

        /**
         * Builds the table of contents when none is stored for the book.
         *
         * @param bookId
         * @param book
         */
        void buildTocIfNeeded(String bookId, com.privovan.epubreader.epublib.domain.Book book) {
            // Parses the TOC only when the TocPreference value stored under this book id for the
            // user is blank.
            if (isTocMissing(bookId)) {
                //parse toc and map with nbTag
                parseToc(bookId, book);
            }
        }

        private boolean isTocMissing(String bookId) {
            return CommonUtils.isNullOrBlank(getTocValue(bookId, context, userId));
        }

        /**
         * parse table of contents.
         */
        void parseToc(String bookId, com.privovan.epubreader.epublib.domain.Book book) {
            // Walks the TOC depth first, giving top-level entries level 0 and every nested entry
            // level 1 whatever its depth, then persists the chapter structures through
            // writeTocBookmarks along with parsedState.
            HashMap<String, Integer> index = buildHrefIndex(book);
            List<TOCReference> refs = book.getTableOfContents().getTocReferences();
            if (null != refs) {
                for (TOCReference tocReference : refs) {
                    addTocItem(true, tocReference, index, bookId);
                    List<TOCReference> children = tocReference.getChildren();
                    if (children != null && children.size() > 0) {
                        parseTocList(children, bookId, index);
                    }
                }
            }
            TestPrepReader.bookmarkStore.writeTocBookmarks(context, bookStructure, bookId,
                    parsedState, CommonUtils.getApplication().
                            getApplicationContext(), userId);
        }

        void parseTocList(List<TOCReference> refs, String bookId,
                          HashMap<String, Integer> index) {
            for (TOCReference tocRef : refs) {
                addTocItem(false, tocRef, index, bookId);
                List<TOCReference> children = tocRef.getChildren();
                if (children != null && children.size() > 0) {
                    parseTocList(children, bookId, index);
                }
            }
        }

        /**
         * build href index.
         *
         * @param book
         * @return
         */
        HashMap<String, Integer> buildHrefIndex(
                com.privovan.epubreader.epublib.domain.Book book) {
            // Maps each spine href to its position; if two entries share an href the later
            // position wins.
            int totalResources = book.getSpine().size() - 1;
            HashMap<String, Integer> index = new HashMap<String, Integer>();
            for (int i = 0; i <= totalResources; i++) {
                Resource lastResource = book.getSpine().getResource(i);
                String chapterHref = lastResource.getHref();
                index.put(chapterHref, i);
            }
            return index;
        }

        /**
         * add and update toc item.
         *
         * @param isTocLevelZero
         * @param tocRef
         * @param index
         */
        @SuppressWarnings("deprecation")
        void addTocItem(boolean isTocLevelZero, TOCReference tocRef,
                        HashMap<String, Integer> index, String bookId) {
            // Example: href Text/ch2.xhtml#sec3 with fragment sec3 is cut to Text/ch2.xhtml,
            // looked up in the href index, say position 2, and stored on chapter 2 with fragment
            // id sec3, its tag index found when that chapter is built. An entry without a fragment
            // points at tag index 0. An href missing from the index is dropped, and a failure
            // reading href or fragment files the item under chapter 0 with a blank title.
            String fullPath = "";
            String fragment = "";
            String[] chunks = null;
            boolean isError = false;
            int chapterId = 0;
            try {
                fullPath = tocRef.getFullHref();
                fragment = tocRef.getFragmentId();
            } catch (Exception e) {
                isError = true;
            }
            if (isError) {
                chapterId = 0;
            } else {
                String fragmentId = fragment;
                if (fragmentId != null) {
                    fragmentId = fragmentId.trim();
                }
                if (!CommonUtils.isNullOrBlank(fragmentId)) {
                    chunks = fullPath.split("#");
                    fullPath = chunks[0];
                }
                if (!index.containsKey(fullPath)) {
                    chapterId = -1;
                    return;
                } else {
                    chapterId = index.get(fullPath);
                }
            }
            ChapterStructure chapterStructure = bookStructure.mChapterStructures
                    .get(chapterId);
            TocBmItem item = new TocBmItem();
            item.mType = 16;
            if (isError) {
                item.mDisplayName = "";
            } else {
                item.mDisplayName = tocRef.getTitle();
            }
            item.data_type = tocRef.getResource().getDataType();
            item.data_test_modes = tocRef.getResource().getDataMode();
            item.data_test_type = tocRef.getResource().getTestType();
            item.data_type_id = tocRef.getResource().getTestId();
            item.mChapterIndex = chapterId;
            item.mPlayOrder = tocRef.getPlayOrder();
            // A null data type throws here and ends the rest of the TOC walk, which is caught in
            // loadBookAsync; non-TEST items add to the static studyTocItemCount.
            if (!item.data_type.equalsIgnoreCase("TEST")) {
                ReaderBase.studyTocItemCount++;
            } else if (item.data_type.equalsIgnoreCase("TEST")) {
            }
            boolean hasFragment = chunks != null;
            if (hasFragment) {
                item.mFragmentId = chunks[1];
            } else {
                item.mNbTagIndex = 0;
            }
            if (!isTocLevelZero) {
                item.mLevelNo = 1;
            } else {
                item.mLevelNo = 0;
            }
            // A new TOC item clears the chapter's all-mapped flag so the next build of that
            // chapter maps fragments again; the chapter also takes the item's data type.
            chapterStructure.mIsAllTocMappedToNbIndex = false;
            chapterStructure.dataType = item.data_type;
            chapterStructure.getTocItemArray().add(item);
        }

        /**
         * add bookmark to page if present.
         *
         * @param pageStructure
         * @param chapterIndex
         * @return
         */
        @SuppressWarnings("deprecation")
        private boolean attachBookmarksToPage(PageStructure pageStructure,
                                              int chapterIndex) {
            // Every bookmark item whose tag index falls in the page's inclusive range gets that
            // page index, so a page spanning tags 10 to 25 takes items at 10 and at 25; type 0
            // items also flag the page as bookmarked.
            boolean result = false;
            ArrayList<TocBmItem> array = getBookmarkItems(chapterIndex);
            for (TocBmItem bmItem : array) {
                if (pageStructure.mStartTagIndex <= bmItem.mNbTagIndex
                        && pageStructure.mEndTagIndex >= bmItem.mNbTagIndex) {
                    bmItem.mPageIndex = pageStructure.mPageIndex;
                    if (0 == bmItem.mType) {
                        pageStructure.mIsBookMarkedPage = true;
                    }
                    result = true;
                }
            }
            return result;
        }

        /**
         * add toc to page if present.
         *
         * @param pageStructure
         * @param chapterIndex
         * @return
         */
        @SuppressWarnings("deprecation")
        private boolean attachTocToPage(PageStructure pageStructure,
                                        int chapterIndex) {
            // Unlike bookmarks, only the first TOC item in range receives the page index; later
            // ones on the same page keep their previous value.
            boolean result = false;
            ArrayList<TocBmItem> array = getTocItems(chapterIndex);
            for (TocBmItem tocBmItem : array) {
                if (pageStructure.mStartTagIndex <= tocBmItem.mNbTagIndex
                        && pageStructure.mEndTagIndex >= tocBmItem.mNbTagIndex) {
                    tocBmItem.mPageIndex = pageStructure.mPageIndex;
                    result = true;
                    break;
                }
            }
            return result;
        }

        /**
         * get page index of new bookmark.
         *
         * @param bookMarkItem
         * @return
         */
        public int findPageIndexOf(TocBmItem bookMarkItem) {
            // Type 16 searches the TOC list, anything else the bookmark list, of the item's
            // chapter. Bookmarks and mapped TOC items match by tag index; a TOC item whose index
            // is still -1 matches by fragment id, ignoring case. The page index returned is
            // whatever the attach methods last assigned.
            try {
                boolean containsTocItems = (16 == bookMarkItem.mType);
                ArrayList<TocBmItem> array = null;
                if (containsTocItems) {
                    array = getTocItems(bookMarkItem.mChapterIndex);
                } else {
                    array = getBookmarkItems(bookMarkItem.mChapterIndex);
                }
                for (TocBmItem tocBmItem : array) {
                    if (!containsTocItems) {
                        if (tocBmItem.mNbTagIndex == bookMarkItem.mNbTagIndex) {
                            return tocBmItem.mPageIndex;
                        }
                    } else {
                        boolean isTocBeforeSpineParsing = (bookMarkItem.mNbTagIndex == -1);
                        if (!isTocBeforeSpineParsing) {
                            if (tocBmItem.mNbTagIndex == bookMarkItem.mNbTagIndex) {
                                return tocBmItem.mPageIndex;
                            }
                        } else {
                            if (tocBmItem.mFragmentId != null && tocBmItem.mFragmentId
                                    .equalsIgnoreCase(bookMarkItem.mFragmentId)) {
                                return tocBmItem.mPageIndex;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return -1;
        }

        /**
         * the below method is called after bookmark or highlighted selection.
         *
         * @param bookMark
         * @param pageIndex
         */
        public void addBookmarkItem(BookMark bookMark, int pageIndex) {
            // The bookmark name is parsed as a number and rounded into mPercentage, so 42.6 gives
            // 43; a non-numeric name is logged and the percentage left as toTocItem set it. An
            // item with the same tag index and type already in the list is not added twice.
            ArrayList<TocBmItem> chapterBmItems = getBookmarkItems(bookMark.mChapterIndex);
            TocBmItem bookmarkItem = BookMarkUtils.toTocItem(bookMark);
            bookmarkItem.mPageIndex = pageIndex;
            try {
                bookmarkItem.mPercentage =  (int)Math.round(Double.valueOf(Double.parseDouble(bookMark.mBookMarkName)).doubleValue());
            }catch (Exception e){
                Logger.logException(e);
            }
            boolean exist = false;
            for (int i = 0; i < chapterBmItems.size(); i++) {
                TocBmItem existingItem = chapterBmItems.get(i);
                if (existingItem.mNbTagIndex == bookmarkItem.mNbTagIndex
                        && bookmarkItem.mType == existingItem.mType) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                chapterBmItems.add(bookmarkItem);
            }
        }

        /**
         * remove item for this page.
         *
         * @param bookMark
         * @param pageIndex
         */
        public void removeBookmarkItem(BookMark bookMark, int pageIndex) {
            // Removes at most one item, the first with the same tag index and type.
            ArrayList<TocBmItem> chapterBmItems = getBookmarkItems(bookMark.mChapterIndex);
            TocBmItem bookmarkItem = BookMarkUtils.toTocItem(bookMark);
            for (int i = 0; i < chapterBmItems.size(); i++) {
                TocBmItem existingItem = chapterBmItems.get(i);
                if (existingItem.mNbTagIndex == bookmarkItem.mNbTagIndex
                        && bookmarkItem.mType == existingItem.mType) {
                    chapterBmItems.remove(i);
                    break;
                }
            }
        }

        /**
         * remove highlight for chapter.
         *
         * @param chapterIndex
         */
        public void removeHighlightsOfChapter(int chapterIndex) {
            // Removes every type 1 item from the chapter's in-memory bookmark list; the bookmark
            // store is not touched here.
            ArrayList<TocBmItem> chapterBmItems = getBookmarkItems(chapterIndex);
            for (int i = 0; i < chapterBmItems.size(); i++) {
                TocBmItem existingItem = chapterBmItems.get(i);
                if (1 == existingItem.mType) {
                    chapterBmItems.remove(i);
                    // the next item moved into this slot
                    i--;
                }
            }
        }

        /**
         * No range check; an invalid chapter index throws.
         */
        ArrayList<TocBmItem> getTocItems(int chapterIndex) {
            return bookStructure.mChapterStructures.get(chapterIndex).getTocItemArray();
        }

        ArrayList<TocBmItem> getBookmarkItems(int chapterIndex) {
            return bookStructure.mChapterStructures.get(chapterIndex).getBmItemArray();
        }

        /**
         * collect the toc items of all chapters.
         *
         * @param bookmarkItems
         */
        public void collectAllItems(ArrayList<TocBmItem> bookmarkItems) {
            // Appends the TOC lists, not the bookmark lists, of all chapters in chapter order.
            for (ChapterStructure cStructure : bookStructure.mChapterStructures) {
                ArrayList<TocBmItem> bmArray = cStructure.getTocItemArray();
                for (TocBmItem bmItem : bmArray) {
                    bookmarkItems.add(bmItem);
                }
            }
        }

        public void collectBookmarkItems(ArrayList<TocBmItem> noteItems) {
            for (ChapterStructure cStructure : bookStructure.mChapterStructures) {
                ArrayList<TocBmItem> bmArray = cStructure.getBmItemArray();
                for (TocBmItem bmItem : bmArray) {
                    if (bmItem.mType == 0) {
                        noteItems.add(bmItem);
                    }
                }
            }

        }

        /**
         * set bookmark name update is in app.
         *
         * @param chapterIndex
         * @param nbTag
         * @param bookMarkName
         */
        public void setBookmarkName(int chapterIndex, int nbTag,
                                    String bookMarkName) {
            // Renames only the first type 0 item at the tag index; other types at the same index
            // are passed over.
            ArrayList<TocBmItem> cStructure = getBookmarkItems(chapterIndex);
            for (TocBmItem bmItem : cStructure) {
                if (bmItem.mNbTagIndex == nbTag) {
                    if (0 == bmItem.mType) {
                        bmItem.mDisplayName = bookMarkName;
                        break;
                    }
                }
            }
        }

        /**
         * Size is the byte length of the resource data; for the cover the method returns 0 and
         * leaves totalSizeOfChapter unset.
         */
        public long computeChapterSize(ChapterStructure chapterStructure) {
            long chapterSize = 0;
            Resource lastResource = book.getSpine().getResource(chapterStructure.mChapterIndex);
            if (lastResource != null) {
                try {
                    // the cover page is not counted
                    if (!book.getCoverPage().getHref()
                            .equalsIgnoreCase(lastResource.getHref())) {
                        chapterSize = lastResource.getData().length;
                        chapterStructure.totalSizeOfChapter = chapterSize;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            return chapterSize;
        }

        /**
         * Shares are taken over non-TEST chapters with a data type: sizes of 200 and 300 bytes
         * give 40 and 60. TEST and untyped chapters keep whatever percentage they had. If every
         * counted size is 0, float division yields NaN rather than an exception.
         */
        public void computeChapterPercentages() {
            int chapterCount = bookStructure.mChapterStructures.size();
            if (chapterCount > 0) {
                int countOfChapters = bookStructure.mChapterStructures.size();
                float totalChapterBookSize = 0.0F;
                for (int i = 0; i < countOfChapters; i++) {
                    ChapterStructure chapterStructure = bookStructure.mChapterStructures.get(i);
                    try {
                        if (!CommonUtils.isNullOrBlank(chapterStructure.dataType) && !chapterStructure.dataType.equalsIgnoreCase("TEST")) {
                            totalChapterBookSize += chapterStructure.totalSizeOfChapter;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }//find out chapter book size

                for (int i = 0; i < countOfChapters; i++) {
                    ChapterStructure chapterStructure = bookStructure.mChapterStructures.get(i);
                    try {
                        if (!CommonUtils.isNullOrBlank(chapterStructure.dataType) && !chapterStructure.dataType.equalsIgnoreCase("TEST")) {
                            float percentage = chapterStructure.totalSizeOfChapter / totalChapterBookSize * 100.0F;
                            chapterStructure.percentageContributionToBook = percentage;
                        }
                    }  catch (Exception e) {
                        Logger.logException(e);
                    }
                }//find out contribution percentage of chapter to whole book
            }
        }

        /**
         * Adds the shares of all earlier non-TEST chapters, then the current chapter's share
         * scaled by page index over page count. Example: chapter 1 at 40 and chapter 2 at 60, page
         * 5 of 10 in chapter 2, gives 40 + 60 × 0.5 = 70. A TEST or untyped current chapter
         * returns 0, and a chapter with no pages yet divides by zero in float, giving infinity or
         * NaN.
         */
        public float computeProgress(int viewPagerCurrentItem, int currentChapterPageIndex) {
            float totalPercentage = 0.0F;
            try {
                // getting previous chapter's total percentage contribution
                float currentChunkPercentage = 0.0F;
                for (int i = 0; i < viewPagerCurrentItem; i++) {
                    try {
                        //read from structure for current chapter
                        if (!CommonUtils.isNullOrBlank(bookStructure.mChapterStructures.get(i).dataType) && !bookStructure.mChapterStructures.get(i).dataType.equalsIgnoreCase("TEST")) {
                            currentChunkPercentage = bookStructure.mChapterStructures
                                    .get(i).percentageContributionToBook + currentChunkPercentage;
                        }
                    } catch (Exception e) {
                        Logger.logException(e);
                        // A failure on one earlier chapter discards the running sum gathered so
                        // far.
                        currentChunkPercentage = 0.0F;
                    }
                }
                //getting total percentage contribute now
                if (!CommonUtils.isNullOrBlank(bookStructure.mChapterStructures.get(viewPagerCurrentItem).dataType) && !bookStructure.mChapterStructures.get(viewPagerCurrentItem).dataType.equalsIgnoreCase("TEST")) {
                    //find out how much part of current chunk contributes to percentage
                    float factor = ((float) currentChapterPageIndex / bookStructure.mChapterStructures
                            .get(viewPagerCurrentItem).mPageStructures.size());
                    //finally weighting current chunk fraction by previous+now one
                    totalPercentage = ((bookStructure.mChapterStructures
                            .get(viewPagerCurrentItem).percentageContributionToBook * factor) + currentChunkPercentage);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
            return totalPercentage;
        }

        /**
         * Walks non-TEST chapters from index 1, adding shares until the running total reaches the
         * target, then counts back from that chapter's last page. Example: shares 40 and 60, 10
         * pages in chapter 2, target 70: the total reaches 100, each page is worth 6, 30/6 is 5,
         * so page 9 − 5 = 4. The reply goes to the given handler as what 6 with a TocBmItem in
         * obj; arg1 is -1 when a page was found and the truncated target when the chapter had no
         * pages.
         */
        public void seekToProgress(float progressValue, Handler hand) {
            float totalPercentage = 0.0F;
            Message msg = new Message();
            int totalChapters = bookStructure.mChapterStructures.size();
            try {
                int idx = -1, pageID = -1;
                ChapterStructure cStructure = null;
                for (int i = 1; i < totalChapters; i++) {
                    if (!CommonUtils.isNullOrBlank(bookStructure.mChapterStructures.get(i).dataType) && !bookStructure.mChapterStructures.get(i).dataType.equalsIgnoreCase("TEST")) {
                        cStructure = getChapterStructure(i);
                        totalPercentage = cStructure.percentageContributionToBook + totalPercentage;
                        if (totalPercentage >= progressValue) {
                            //dividing a percentage in current index chunk
                            float factor = cStructure.percentageContributionToBook / cStructure.mPageStructures.size();
                            //retrieve pageindex based on percentage
                            if (cStructure.mPageStructures.size() == 0) {
                                pageID = -1;
                            } else {
                                pageID = cStructure.mPageStructures.size() - 1
                                        - (int) ((totalPercentage - progressValue) / factor);
                            }
                            // Setting default page. User may know the book end page.
                            if (pageID > cStructure.mPageStructures.size()) {
                                pageID = cStructure.mPageStructures.size() - 1;
                                idx = i;
                                break;
                            }
                            idx = i;
                            break;
                        }
                    }

                }
                //sending page and chapter info back to calling activity
                if (!CommonUtils.isNullOrBlank(bookStructure.mChapterStructures.get(idx).dataType) && (cStructure != null) && !cStructure.dataType.equalsIgnoreCase("TEST")) {
                    TocBmItem bItem = new TocBmItem();
                    bItem.mChapterIndex = idx;
                    bItem.mPageIndex = pageID;
                    bItem.data_type = cStructure.dataType;
                    msg.obj = bItem;
                    if (-1 == pageID) {
                        msg.arg1 = (int) progressValue;
                    } else {
                        msg.arg1 = -1;
                    }
                    msg.what = 6;
                    hand.sendMessage(msg);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }

        }

        /**
         * Same search as seekToProgress but returns only the page index. Returns -1 when no
         * chapter reaches the target, when a chapter without a data type throws, and when the
         * chosen chapter has no pages, because the per-page value is then infinite or NaN and the
         * offset truncates to 0.
         */
        public int findPageAtProgress(float progressValue) {
            int totalChapters = bookStructure.mChapterStructures.size();
            float totalPercentage = 0.0F;
            for (int i = 1; i < totalChapters; i++) {
                try {
                    ChapterStructure cStructure = getChapterStructure(i);
                    if (!cStructure.dataType.equalsIgnoreCase("TEST")) {
                        totalPercentage = totalPercentage
                                + cStructure.percentageContributionToBook;
                        if (totalPercentage >= progressValue) {
                            float factor = cStructure.percentageContributionToBook
                                    / cStructure.mPageStructures
                                    .size();
                            int pageID = cStructure.mPageStructures.size() - 1
                                    - (int) ((totalPercentage - progressValue) / factor);
                            // Setting default page. User may know the book end page.
                            if (pageID > cStructure.mPageStructures.size()) {
                                pageID = cStructure.mPageStructures.size() - 1;
                            }
                            return pageID;
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                    break;
                }
            }
            return -1;
        }

        private int getLastChapterId() {
            // Reads the chapter index stored on the last structure rather than assuming it equals
            // the list position.
            int listSize = bookStructure.mChapterStructures.size() - 1;
            return bookStructure.mChapterStructures.get(listSize).mChapterIndex;
        }

        private int getLastPageIndex(int viewPagerCurrentItem) {
            return getPageStructureList(
                    viewPagerCurrentItem).size() - 1;
        }

        /**
         * True only on the last page of the last structure; while that chapter has no pages its
         * last index is -1, so no page index matches.
         */
        public boolean isLastPageOfBook(int viewPagerCurrentItem, int currentChapterPageIndex) {
            return viewPagerCurrentItem == getLastChapterId()
                    && currentChapterPageIndex == getLastPageIndex(viewPagerCurrentItem);
        }

        public int getFontSize() {
            return fontSize;
        }

        public String getTextColor() {
            return textColorHex;
        }

        public String getBackgroundColor() {
            return backgroundColorHex;
        }

        public int getBgColorValue() {
            return backgroundColorValue;
        }

        /**
         * Each mode sets a text and background hex pair, with anything outside 1 to 3 falling to
         * the default. backgroundColorValue is the same background in packed ARGB form, for
         * example -16777216 is 0xFF000000 and -1 is 0xFFFFFFFF. Both hex strings are then saved to
         * preferences.
         */
        public void applyTheme(int index) {
            switch (index) {
                case 1: {
                    textColorHex = "#f2f2f2";
                    backgroundColorHex = "#000000";
                    backgroundColorValue = -16777216;
                    opaqueBackgroundColor = context.getResources().getColor(
                            R.color.reader_opaque_background_night);
                }
                break;
                case 2: {
                    textColorHex = "#5f4b32";
                    backgroundColorHex = "#fbf0d9";
                    backgroundColorValue = -266023;
                    opaqueBackgroundColor = context.getResources().getColor(
                            R.color.reader_opaque_background_day);
                }
                break;
                case 3: {
                    textColorHex = "#222222";
                    backgroundColorHex = "#e7f3ff";
                    backgroundColorValue = -1575937;
                    opaqueBackgroundColor = context.getResources().getColor(
                            R.color.reader_opaque_background_day);
                }
                break;
                default: {
                    textColorHex = "#000000";
                    backgroundColorHex = "#ffffff";
                    backgroundColorValue = -1;
                    opaqueBackgroundColor = context.getResources().getColor(
                            R.color.reader_opaque_background_day);
                }
                break;
            }
            PreferenceHelper.putString(context,
                    "book_reader_bg_color", backgroundColorHex);
            PreferenceHelper.putString(context,
                    "book_reader_txt_color", textColorHex);
        }

        /**
         * Scales baseFontSize in integer math: 100, 120 and 150 percent for modes 1 to 3, 85
         * percent otherwise, then by 1.2 for embedded-font books, truncated. With a base of 16
         * that is 16, 19, 24 and 13, and 22 for an embedded book in mode 2.
         */
        public void applyFontSize(int index) {
            switch (index) {
                case 1: {
                    fontSize = baseFontSize;
                    break;
                }
                case 2: {
                    fontSize = baseFontSize * 120
                            / 100;
                    break;
                }
                case 3: {
                    fontSize = baseFontSize * 150
                            / 100;
                    break;
                }
                default: {
                    fontSize = baseFontSize * 85
                            / 100;
                    break;
                }
            }
            if (readerEntity != null && readerEntity.isEmbeddedFontBook()) {
                fontSize = (int) (fontSize * 1.2);
            }
        }

        /**
         * Applies then persists the mode in DeviceInfo and preferences; views already rendered
         * keep their size until applyStyleToView runs on them.
         */
        public void setTextSizeMode(int textSizeMode) {
            applyFontSize(textSizeMode);
            DeviceInfo.textSizeMode = textSizeMode;
            PreferenceHelper.putInt(context, "book_reader_txt_size_mode",
                    DeviceInfo.textSizeMode);
        }

        /**
         * Calls the page's changeStyle function through a javascript: URL, for example
         * changeStyle(16,"#000000","#ffffff").
         */
        public void applyStyleToView(WebView contentView) {
            contentView.loadUrl("javascript:"
                    + "changeStyle(" + getFontSize() + ",\""
                    + getTextColor() + "\",\""
                    + getBackgroundColor() + "\")");
        }

        /**
         * Deletes every bookmark whose tag index lies in the page's inclusive range, from the
         * store and from memory; the result reflects only the last store deletion and is false
         * when nothing was in range.
         */
        public boolean removeBookmarksOnPage(PageStructure pageStructure, int chapterIndex) {
            ArrayList<TocBmItem> array = getBookmarkItems(chapterIndex);
            boolean deleted = false;
            for (int i = 0; i < array.size(); i++) {
                TocBmItem bmItem = array.get(i);
                if (pageStructure.mStartTagIndex <= bmItem.mNbTagIndex
                        && pageStructure.mEndTagIndex >= bmItem.mNbTagIndex) {
                    BookMark bm = BookMarkUtils.createBookMarkFromToc(context, bmItem, pageStructure.mBookId);
                    deleted = TestPrepReader.bookmarkStore.removeBookmark(context, bm);
                    array.remove(i);
                    // the next item moved into this slot
                    i--;
                }
            }
            return deleted;
        }

        /**
         * Page calculation Callback
         *
         * @param pageYAxis
         * @param pageIndex
         * @param chapterIndex
         * @param endPara
         * @param firstWordIdOfPage
         * @param bookId
         * @throws Exception
         */
        public synchronized void onPageLaidOut(String pageYAxis,
                                               String pageIndex,
                                               String chapterIndex,
                                               String endPara,
                                               String firstWordIdOfPage,
                                               String bookId) throws Exception {
            // Pages must arrive per chapter in order from 0: page 0 empties the list and sets
            // PAGINATION_START, and page n closes page n−1 by setting its end tag from
            // firstWordIdOfPage and attaching bookmarks and TOC items. A page's start tag comes
            // from endPara and its y offset from the dp value converted to pixels. Calls for
            // another book id or a NOT_STARTED chapter are ignored, and parse failures are only
            // logged.
            try {
                int chapter_index = Integer.valueOf(chapterIndex);
                int index_value = Integer.valueOf(pageIndex);
                boolean validChapter = bookStructure.bookId
                        .equalsIgnoreCase(bookId);
                if (validChapter && ChapterLoadState.NOT_STARTED != bookStructure.mChapterStructures
                        .get(chapter_index).mParsingState) {
                    if (index_value == 0) {
                        bookStructure.mChapterStructures.get(chapter_index).mPageStructures.clear();
                        bookStructure.mChapterStructures.get(chapter_index).mParsingState =
                                ChapterLoadState.PAGINATION_START;
                    }
                    // A relayout reuses existing entries; only an index past the end creates a
                    // page, which is appended after its predecessor has been closed.
                    boolean createdNewPage = false;
                    PageStructure pageStructure = null;
                    if (index_value >= bookStructure.mChapterStructures.get(chapter_index).mPageStructures
                            .size()) {
                        pageStructure = new PageStructure();
                        createdNewPage = true;
                    } else {
                        pageStructure = bookStructure.mChapterStructures
                                .get(chapter_index).mPageStructures.get(index_value);
                    }

                    pageStructure.mStartOffsetY = CommonUtils.dpToPx((int) Float
                            .parseFloat(pageYAxis), context);
                    pageStructure.mPageIndex = index_value;
                    pageStructure.mChapterIndex = chapter_index;
                    pageStructure.mStartTagIndex = BookMarkUtils.parseIndexPrefix(endPara);
                    pageStructure.mBookId = bookStructure.bookId;
                    if (index_value != 0) {
                        // Setting end tag value on previous page.
                        PageStructure pageStructure1 = bookStructure.mChapterStructures
                                .get(chapter_index).mPageStructures
                                .get(index_value - 1);
                        pageStructure1.mEndTagIndex = BookMarkUtils
                                .parseIndexPrefix(firstWordIdOfPage);
                        attachItemsToPage(pageStructure1, chapter_index);
                    }
                    if (createdNewPage) {
                        bookStructure.mChapterStructures.get(chapter_index).mPageStructures
                                .add(pageStructure);
                    }
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        void attachItemsToPage(PageStructure pageStructure1, int chapterIndex) {
            attachBookmarksToPage(pageStructure1, chapterIndex);
            attachTocToPage(pageStructure1, chapterIndex);
        }

        /**
         * Parsing happens before the try, so non-numeric arguments throw NumberFormatException to
         * the caller. When the store has a bookmark at that chapter and tag, its text is updated
         * in the store and the in-memory type 0 item is renamed to the same text.
         */
        public void updateBookmarkText(String pageIdx, String mBookMarkText, String chapterIdx, String mBookId) {
            int chapterNo = Integer.parseInt(chapterIdx);
            int tagIndex = Integer.parseInt(pageIdx);
            BookMark bookMark = null;
            try {
                bookMark = TestPrepReader.bookmarkStore.findChapterBookmark(context, mBookId, chapterNo, tagIndex, userId);
            } catch (Exception e) {
                Logger.logException(e);
            }
            if (bookMark != null) {
                bookMark.mBookMarkText = mBookMarkText;
                setBookmarkName(chapterNo, tagIndex, mBookMarkText);
                TestPrepReader.bookmarkStore.updateBookmark(context, bookMark);
            }
        }

        /**
         * Closes the last page with the tag index from lastParaName, attaches items to it, stores
         * the total content height in pixels and marks the chapter PAGINATION_COMPLETED before
         * sending what 2. It reads the last page, so at least one onPageLaidOut call must have
         * arrived; with none, get(-1) throws and only a log entry results.
         */
        public void onChapterFinished(String chapterId,
                                      String sumOfchapterHeight,
                                      boolean onceYouAreDoneFlag,
                                      String sumOfChapterSpace,
                                      String lastParaName,
                                      String bookId) {
            try {
                int mIdx = Integer.parseInt(chapterId);
                boolean validChapter = bookStructure.bookId
                        .equalsIgnoreCase(bookId);
                if (validChapter && ChapterLoadState.NOT_STARTED != bookStructure.mChapterStructures
                        .get(mIdx).mParsingState) {
                    ChapterStructure contents = bookStructure.mChapterStructures
                            .get(mIdx);
                    int length = bookStructure.mChapterStructures.get(mIdx).mPageStructures
                            .size() - 1;
                    // Retrieving the last page of the chapter,
                    // because this event triggers only once at the end.
                    PageStructure pageStructure = contents.mPageStructures
                            .get(length);
                    pageStructure.mEndTagIndex = BookMarkUtils.parseIndexPrefix(lastParaName);
                    attachItemsToPage(pageStructure, mIdx);
                    contents.mTotalHeightOfChapterContent = CommonUtils.dpToPx((int) Float
                            .parseFloat(sumOfchapterHeight), context);
                    contents.mParsingState = ChapterLoadState.PAGINATION_COMPLETED;
                    sendChapterMessage(mIdx,
                            2, null);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        public void setFixedLayout(boolean fixedLayout) {
            isFixedLayout = fixedLayout;
        }

        /**
         * Finds the first chapter whose testId equals the given id, ignoring case, and reports its
         * index as order and its dataMode as href; with no match only the name is set. Sent as
         * what 13 with arg1 0, and a null testId throws NullPointerException.
         */
        public void notifyTestSelected(String testId) {
            ResourceMetadata resMetadata = new ResourceMetadata();
            resMetadata.setName(testId);
            for (int i = 0; i < bookStructure.mChapterStructures.size(); i++) {
                if (testId.equalsIgnoreCase(bookStructure.mChapterStructures.get(i).testId)) {
                    resMetadata.setOrder(i);
                    resMetadata.setHref(bookStructure.mChapterStructures.get(i).dataMode);
                    break;
                }
            }
            sendMessage(0, 13, resMetadata);
        }
    }
}
