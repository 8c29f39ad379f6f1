/*
 * Runs a full-screen reader activity that shows a test-prep book one chapter at a time in a
 * WebView and blocks screenshots. It pages by resizing and scrolling that WebView to page offsets
 * computed for each chapter. The static BookReader controller opens, loads and paginates chapters
 * and reports back through messageHandler, whose numbered messages switch chapters, finish
 * pagination, open tests, jump to bookmarks and save bookmarks. The handler drops every message
 * that arrives while the activity is not resumed. Swipes and edge taps from GestureHandler move
 * pageIndex within the chapter's PageStructure list or call loadChapter, and chapters whose data
 * type is TEST are skipped. A mark view and an exam screen are started for results, and when the
 * activity finishes, onPause saves the current page as a bookmark, writes usage analytics and
 * releases the controller and views.
 */
package com.privovan.epubreader.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.epubreader.R;
import com.privovan.epubreader.analytics.EpubReaderAnalyticsHelper;
import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.core.ReaderBase;
import com.privovan.epubreader.helper.AppConstants;
import com.privovan.epubreader.helper.BookMarkUtils;
import com.privovan.epubreader.helper.DeviceInfo;
import com.privovan.epubreader.helper.OtherProcessCallbackService;
import com.privovan.epubreader.helper.StorageConstants;
import com.privovan.epubreader.model.database.BookUsageLog;
import com.privovan.epubreader.model.database.BookmarkDao;
import com.privovan.epubreader.model.entity.BookMark;
import com.privovan.epubreader.model.entity.BookTocWriteState;
import com.privovan.epubreader.model.entity.ChapterLoadState;
import com.privovan.epubreader.model.entity.PageStructure;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.privovan.epubreader.model.entity.TocBmItem;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.privovan.epubreader.view.gesture.GestureHandler;
import com.privovan.epubreader.view.gesture.PageCallback;
import com.privovan.epubreader.view.dialog.FontSettingsDialog;
import com.privovan.epubreader.view.reader.ReaderViewState;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.info.AppContextHolder;
import com.ralnofen.common.view.customview.BaseActivity;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.sso.SSOModels;

import java.io.IOException;
import java.util.ArrayList;

public class TestPrepReader extends BaseActivity implements GestureHandler.GestureCallback {

    /**
     * Static store created in onCreate and shared by every instance; each bookmark save or toggle
     * in this activity goes through it.
     */
    public static BookmarkDao bookmarkStore = null;
    /**
     * Fragment tag used when showing FontSettingsDialog.
     */
    private final String fontDialogTag = "ReaderFont";
    private final String groupIdKey = "group_id";
    FrameLayout optionsLayout = null;
    SeekBar pageSeekBar = null;
    TextView pageNumberText = null;
    TextView chapterTitleText = null;
    TextView totalPagesText = null;
    LinearLayout titleLayout;
    ImageView bookmarkIcon = null;
    LinearLayout readerLayout = null;
    TextView bookNameText = null;
    WebView webView = null;
    LinearLayout waitingLayout = null;
    ReaderEntity readerEntity;
    GestureHandler touchHelper = null;
    /**
     * Milliseconds of reading time, summed in onPause from resumeTimeMillis;
     * finishSessionAndRelease converts it to seconds before reporting.
     */
    long totalReadTime;
    long resumeTimeMillis;
    /**
     * Chapter currently shown. Handler messages compare their arg1 against it, so a message from a
     * chapter the reader has already left is ignored.
     */
    int chapterIndex = 0;
    private TextView loadingText;
    LinearLayout rootLayout = null;
    LinearLayout contentHolder;
    /**
     * Receives messages from the BookReader controller and from this activity itself (4 from
     * onActivityResult, 5 from case 2, 9 from the bookmark dialog). Cases 8, 11 and 12 and any
     * other codes fall through with no effect.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while paused are consumed and discarded, not queued for later,
            // so no view is touched after onPause and releaseResources.
            if (resumed) {
                // Each message handled while resumed clears this flag, and openMarkView sets it
                // again. onPause therefore sees it only when the mark view was the last thing this
                // handler launched.
                markViewOpened = false;
                switch (msg.what) {
                    // Chapter arg1 has been opened. When ReaderBase.studyChapterCount is 1, the BookMark
                    // in obj, if any, is jumped to; otherwise the mark view opens. Touch gestures
                    // are enabled only from this message on.
                    case 0: {
                        chapterIndex = msg.arg1;
                        if (ReaderBase.studyChapterCount == 1) {
                            showLoading();
                            if (msg.obj != null
                                    && msg.obj instanceof BookMark) {
                                jumpToBookmark((BookMark) msg.obj);
                            }
                        } else {
                            openMarkView();
                        }
                        loadingText.setText("");
                        // Setting chapterSwitching here lets case 3 show the chapter once and
                        // blocks swipes until pagination clears the flag.
                        chapterSwitching = true;
                        chapterReady = true;
                        dispatchTouchEnabled = true;
                        break;
                    }
                    // Chapter arg1 is loaded: executeJavaScript runs the pagination script inside
                    // that chapter's own WebView.
                    case 1: {
                        int cIndex = msg.arg1;
                        executeJavaScript(cIndex);
                        break;
                    }
                    // Pagination of chapter arg1 has finished. It is applied only if that chapter
                    // is still current. A pending bookmark jump wins; otherwise the old position
                    // is mapped onto the new page list and message 5 scrolls there.
                    case 2: {
                        int cIndex = msg.arg1;
                        if (chapterIndex == cIndex) {
                            setChapterWebView(cIndex, false, true);
                            chapterSwitching = false;
                            if (BookReadState.STATE_JUMP_TO_BOOKMARK == readState) {
                                pageFlipAllowed = false;
                                readState = BookReadState.STATE_CHAPTER_LOADED;
                                if (pendingBookmark != null) {
                                    scrollToTocItem(pendingBookmark, false, true);
                                }
                            } else {
                                if (currentPage != null) {
                                    // The old page is located by tag index because a new
                                    // pagination (for example after a text size change) can split
                                    // pages differently. If it ended on the same tag as the new
                                    // last page, the reader stays on the last page.
                                    int tagIndex = currentPage.mEndTagIndex;
                                    PageStructure last = pages.get(pages.size() - 1);
                                    if (last.mEndTagIndex == tagIndex) {
                                        pageIndex = pages.size() - 1;
                                    } else {
                                        // Example: the old page covered tags 40–55 and the new
                                        // pages are [0–30] and [31–60]; findPageIndexForTag(40)
                                        // gives 1. If that differs from pageIndex and a pending
                                        // bookmark exists, the bookmark's tag decides instead and
                                        // is then consumed.
                                        int lastPageIndex = findPageIndexForTag(currentPage.mStartTagIndex);
                                        if (lastPageIndex != pageIndex && pendingBookmark != null) {
                                            lastPageIndex = findPageIndexForTag(pendingBookmark.mNbTagIndex);
                                            pendingBookmark = null;
                                        }
                                        pageIndex = lastPageIndex;
                                    }
                                }
                                // Set when a backward move entered a chapter before it was
                                // paginated, so the reader lands on its last page, e.g. index 11
                                // of 12 pages.
                                if (jumpToLastPage) {
                                    pageIndex = pages.size() - 1;
                                    jumpToLastPage = false;
                                }
                                messageHandler.sendEmptyMessage(5);
                            }
                            updatePageProgress();
                            showReaderContent();
                        }
                        break;
                    }
                    // Chapter arg1 can be shown before its pagination is reported: the page list
                    // is fetched and the view attached without starting pagination. Because
                    // chapterSwitching is cleared, this runs at most once per switch.
                    case 3: {
                        int cIndex = msg.arg1;
                        if (chapterIndex == cIndex &&
                                chapterSwitching) {
                            pages = TestPrepReader.bookController
                                    .getPageStructures(chapterIndex);
                            clearWebViewContent();
                            setChapterWebView(cIndex, false, false);
                            showReaderContent();
                            chapterSwitching = false;
                        }
                        break;
                    }
                    // A table-of-contents or bookmark item chosen in the mark view. TEST items
                    // open the exam screen; any other item is navigated to without the progress
                    // fallback of scrollToTocItem.
                    case 4: {
                        TocBmItem item = (TocBmItem) msg.obj;
                        try {
                            if (!item.data_type.equalsIgnoreCase("TEST")) {
                                gotoBookmark(item, false);
                            } else {
                                waitingLayout.setVisibility(View.VISIBLE);
                                openTestFromItem(item);
                            }
                        } catch (IOException e) {
                            Logger.logException(e);
                        }
                        break;
                    }
                    // Focus is moved to the holder and then to the WebView before scrolling so the
                    // new chapter view receives key and touch focus.
                    case 5: {
                        contentHolder.requestFocus();
                        webView.requestFocus();
                        scrollToPage(pageIndex, true, true);
                        updatePageProgress();
                        showReaderContent();
                        break;

                    }
                    // Seek to a progress value. arg1 is held in pendingTocPageIndex so
                    // scrollToTocItem can turn it into a page with getPageForProgress when the
                    // item carries no page index.
                    case 6:
                        showLoading();
                        TocBmItem mb = (TocBmItem) msg.obj;
                        pendingTocPageIndex = msg.arg1;
                        gotoBookmark(mb, true);
                        break;
                    case 7:
                        jumpToBookmark((BookMark) msg.obj);
                        break;
                    // Sent by the add-bookmark dialog with the typed text. Code 10 saves with
                    // empty text, which lets saveBookmarkWithText ask the page for text when the
                    // book has no embedded fonts.
                    case 9:
                        dismissBookmarkDialog();
                        saveBookmarkWithText((String) msg.obj);
                        break;
                    case 10:
                        dismissBookmarkDialog();
                        saveBookmarkWithText("");
                        break;
                    // Resource metadata with order -1 reopens the mark view; any other order opens
                    // the exam screen at that position.
                    case 13:
                        if (null != msg.obj && msg.obj instanceof com.privovan.epubreader.epublib.domain.ResourceMetadata) {
                            com.privovan.epubreader.epublib.domain.ResourceMetadata resourceMetadata =
                                    (com.privovan.epubreader.epublib.domain.ResourceMetadata) msg.obj;
                            if (resourceMetadata.getOrder() == -1) {
                                openMarkView();
                            } else {
                                openExamScreen(resourceMetadata);
                            }
                        }
                        break;
                }
            }
        }
    };
    /**
     * True while a chapter is loading or paginating. onSwipe ignores gestures while it is set, and
     * a single tap then hides the options panel instead of toggling it.
     */
    public boolean chapterSwitching = false;
    public int pageIndex = 0;
    /**
     * Page list of the current chapter, taken from the controller. Each entry holds a start offset
     * in the WebView and the tag range it covers, which scrollToPage and findPageIndexForTag rely
     * on.
     */
    public ArrayList<PageStructure> pages = null;
    public boolean pageFlipAllowed = true;
    /**
     * Kept as a string but parsed with Float.parseFloat in onPause, finishSessionAndRelease and
     * saveReadingPercentage, so it must always hold a number. It is filled from the entity and
     * from the seek bar.
     */
    public String readingPercentage = "0";
    String lastReadingPercentage;
    Dialog bookmarkDialog;
    public PageStructure currentPage = null;
    BookUsageLog readerAnalytics;
    float scaleFactor = 0.0F;
    /**
     * Seek progress waiting to be resolved into a page; -1 means none is pending.
     */
    int pendingTocPageIndex = -1;
    /**
     * Chooses the tap zones in onSingleTap and is passed to the BookReader constructor.
     */
    boolean landscapeMode = false;
    boolean jumpToLastPage = false;
    private String bookId;
    private String parentBookId;
    private RelativeLayout buyBookLayout;
    private boolean openedFromToc;
    /**
     * Target of a bookmark or table-of-contents jump that must wait for pagination; case 2 applies
     * it. Any swipe clears it.
     */
    private TocBmItem pendingBookmark = null;
    private boolean fromLibrary = false;
    private boolean startInTestMode = false;
    /**
     * Stays false until the first chapter is opened (message 0), so touches before then never
     * reach GestureHandler.
     */
    private boolean dispatchTouchEnabled = false;
    private boolean chapterReady = false;
    /**
     * Time of the last accepted tap, for isTapDebounced.
     */
    private long lastTapTime = 0;
    /**
     * STATE_JUMP_TO_BOOKMARK tells message 2 to scroll to pendingBookmark instead of restoring the
     * old page.
     */
    private BookReadState readState = BookReadState.STATE_INVALID;
    /**
     * Set with the forced landscape orientation; it also exempts the activity from onPause's rule
     * of finishing while no WebView is attached.
     */
    private boolean landscapeLocked = false;
    /**
     * While set, onPause does not finish the activity even though no chapter WebView exists yet.
     */
    private boolean markViewOpened = false;
    protected EditText bookmarkNameInput;
    /**
     * Static so the handler, TestPrepMarkView (through setBook) and the static getter share one
     * controller. Creating a new reader replaces it, and releaseResources sets it to null.
     */
    public static BookReader bookController;

    public static BookReader getBookController() {
        return bookController;
    }

    /**
     * FROM_NETWORK_CHECK_KEY is always true here, and readIntentExtras stores it in
     * startInTestMode. The client and user ids are copied into DeviceInfo by readIntentExtras.
     */
    public static void startReader(Context context, ReaderEntity entity, String userId) {
        Intent intent = new Intent(context, TestPrepReader.class);
        intent.putExtra(AppConstants.USER_CLICKED_KEY, entity);
        intent.putExtra(AppConstants.FROM_NETWORK_CHECK_KEY, true);
        intent.putExtra(AppConstants.USER_ID_KEY, userId);
        intent.putExtra(DeviceInfo.clientIdKey, AppContextHolder.getClientId());
        context.startActivity(intent);
    }


    /**
     * Zeroes the shared chapter counters before leaving so a later reader instance starts from
     * zero counts.
     */
    private void resetReaderModes() {
        ReaderBase.studyChapterCount = 0;
        ReaderBase.testChapterCount = 0;
        closeReader();
    }

    /**
     * When this is the only activity in its task, finishing would leave nothing behind, so the
     * home screen is opened instead.
     */
    private void closeReader() {
        if (isTaskRoot()) {
            openEpHome();
        } else {
            finish();
        }
    }

    /**
     * The clear-task and new-task flags make the home screen the only activity of a fresh task,
     * after which this reader finishes.
     */
    private void openEpHome() {
        Intent intent = new Intent();
        intent.setAction("EPHomeOpen");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab_id", 3);
        this.startActivity(intent);
        finish();
    }

    /**
     * MOCK or COMPETE (case-insensitive) turns compete mode on. The result comes back under
     * request code 203, and onActivityResult reopens the mark view for any result that is not OK.
     */
    public void openExamScreen(com.privovan.epubreader.epublib.domain.ResourceMetadata resourceMetadata) {
        waitingLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.setAction("EPExamScreenOpen");

        if (resourceMetadata.getHref().equalsIgnoreCase("MOCK") ||
                resourceMetadata.getHref().equalsIgnoreCase("COMPETE")) {
            intent.putExtra("competeMode", true);
        } else {
            intent.putExtra("competeMode", false);
        }
        intent.putExtra("user-id-key", SSOModels.getUserId());
        intent.putExtra("myTestPrepProductEntity", readerEntity);
        intent.putExtra("SKUNAME", readerEntity.getTitle());
        intent.putExtra("SKUID", readerEntity.getId());
        intent.putExtra("position", resourceMetadata.getOrder());
        startActivityForResult(intent, 203);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The counters are reset before openBook runs, so the controller fills them for this book
        // only.
        ReaderBase.studyChapterCount = 0;
        ReaderBase.testChapterCount = 0;
        bookmarkStore = new BookmarkDao(this);

        totalReadTime = 0;

        setContentView(R.layout.activity_bookreader);
        // The entity must be read before the orientation check and before the controller is built,
        // since both depend on it.
        readIntentExtras();
        DeviceInfo.loadDeviceInfo(this);

        // A book preferred in landscape is locked to landscape, and landscapeMode is also passed
        // to BookReader below.
        if (readerEntity != null && readerEntity.isPreferredInLandScapeMode()) {
            landscapeMode = true;
            landscapeLocked = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            landscapeMode = false;
            landscapeLocked = false;
        }

        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSupportActionBar().hide();

        if (readerEntity != null) {
            if (StorageConstants.fileExists(readerEntity.getDownloadFilePath())) {
                // The controller must exist before initViews, which calls setFixedLayout and
                // applyBackgroundColor on it. setupTitle goes last because openBook starts the
                // load whose messages touch the views.
                bookController = new BookReader(this, messageHandler, landscapeMode);
                BookmarkDao.setTocBookId(readerEntity.getId());
                // Runs before initViews, while the view fields are still null, which is why
                // showLoading checks each one.
                showLoading();
                BookMarkUtils.isRateShown = true;

                DeviceInfo.flag = true;
                initViews();
                loadDisplaySettings();

                measureScreen();

                setupTitle();

                initAnalytics();
            } else {
                // A missing file or missing entity finishes the activity, but onCreate still goes
                // on to the notification check below.
                Toast.makeText(
                        this,
                        "Book not exist , please cleanup some memory and re-download",
                        Toast.LENGTH_LONG).show();

                finish();
            }
        } else {
            Toast.makeText(this, "Sorry unable to open book , retry",
                    Toast.LENGTH_LONG).show();
            finish();
        }

        Intent intent = getIntent();
        // When the reader was opened from a notification, that notification is marked read by its
        // unique id.
        if (intent != null && intent.hasExtra("activityReferrer")) {
            PageReferrer activityReferrer = (PageReferrer) intent.getSerializableExtra("activityReferrer");
            if (activityReferrer != null && activityReferrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                TestPrepNavModel testPrepNavModel = (TestPrepNavModel) intent.getSerializableExtra("notification_data");
                if (null != testPrepNavModel && null != testPrepNavModel.getBaseInfo()) {
                    NotificationStore.getInstance().markAsRead(String.valueOf(testPrepNavModel.getBaseInfo().getUniqueId()));
                }
            }
        }
    }

    /**
     * Set by measureScreen and read by onSingleTap and the touch listener as a percentage base and
     * by scrollToPage as the WebView width. They must be nonzero before any tap is handled.
     */
    public static int screenWidth;
    public static int screenHeight;

    public void measureScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * If the entity extra is absent, readerEntity stays null and getReadingPercentage throws. The
     * catch then finishes the reader, and onCreate also finishes on the null entity. With no
     * extras at all nothing is read.
     */
    private void readIntentExtras() {
        try {
            Bundle extras = this.getIntent().getExtras();
            if (extras != null) {
                readerEntity = (ReaderEntity) extras
                        .getSerializable(AppConstants.USER_CLICKED_KEY);
                fromLibrary = extras
                        .getBoolean(AppConstants.FROM_NOTIFICATION_KEY);
                startInTestMode = extras.getBoolean(AppConstants.FROM_NETWORK_CHECK_KEY);
                DeviceInfo.nullString = extras.getString(DeviceInfo.clientIdKey);
                DeviceInfo.pendingValue = extras.getString(AppConstants.USER_ID_KEY);
                readingPercentage = readerEntity.getReadingPercentage() + "";
                readerEntity.setUnitProgress(100);
                bookId = readerEntity.getId();
                parentBookId = readerEntity.getParentId();
            }
        } catch (Exception e) {
            finishReader(false);
        }
    }

    /**
     * Copies the saved colour mode (default 0) and text size mode (default 1) into DeviceInfo,
     * where applyColorMode and the size setters compare against them.
     */
    private void loadDisplaySettings() {
        DeviceInfo.colorMode = PreferenceHelper.getInt(this,
                "book_reader_color_mode", 0);
        DeviceInfo.textSizeMode = PreferenceHelper.getInt(this,
                "book_reader_txt_size_mode", 1);
    }

    void initViews() {
        // The fixed layout mode is chosen by whether the inflated layout contains
        // view_tab_differentiator.
        bookController.setFixedLayout(findViewById(R.id.view_tab_differentiator) != null);
        optionsLayout = (FrameLayout) this.findViewById(R.id.fv_options_layout);
        pageSeekBar = (SeekBar) this.findViewById(R.id.sb_reader_pages);
        pageNumberText = (TextView) this
                .findViewById(R.id.tv_reader_pagenumber);
        optionsLayout.setVisibility(View.VISIBLE);
        totalPagesText = (TextView) this.findViewById(R.id.tv_reader_totalpages);
        titleLayout = (LinearLayout) this
                .findViewById(R.id.reader_title_layout);
        titleLayout.setVisibility(View.GONE);
        bookmarkIcon = (ImageView) this.findViewById(R.id.iv_reader_bookmark);
        contentHolder = (LinearLayout) this
                .findViewById(R.id.lv_reader_content_holder);
        readerLayout = (LinearLayout) this.findViewById(R.id.reader_layout);
        bookNameText = (TextView) this.findViewById(R.id.book_name);

        waitingLayout = (LinearLayout) this.findViewById(R.id.waiting_layout);
        loadingText = (TextView) this
                .findViewById(R.id.tv_reader_loading_text);
        loadingText.setText(getResources().getString(R.string.tp_book_loading_text));
        rootLayout = (LinearLayout) this.findViewById(R.id.fv_reader_parent);
        // Progress runs 0–10000, that is, a percentage with two decimals. Progress 4567 shows 46%
        // and sets readingPercentage to 45.67, while releasing the thumb seeks to 4567 / 100 = 45,
        // because integer division truncates.
        pageSeekBar.setMax(10000);
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                bookController.seekToProgress(progress / 100, messageHandler);
                showLoading();
                optionsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                float percent = progress / 100.0F;
                pageNumberText.setText(Math.round(percent) + "%");
                readingPercentage = "" + percent;
            }
        });

        // GestureHandler reports swipes and taps back to this activity through the GestureCallback
        // methods.
        touchHelper = new GestureHandler(this, this);
        applyBackgroundColor();
    }

    /**
     * The back key saves and finishes. false is returned for every key without calling super, so
     * the default key handling of the activity does not run here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            finishReader(false);
        }
        return false;
    }

    /**
     * Saves the current page as a bookmark, then finishes.
     */
    public void finishReader(boolean animate) {
        saveCurrentBookmark();
        finish();
    }

    /**
     * Stores the current page as a type 1 bookmark, the same type jumpToCurrentBookmark uses.
     * Nothing happens when no page has been shown yet, and save errors are dropped so closing
     * still proceeds.
     */
    public void saveCurrentBookmark() {
        if (currentPage != null) {
            try {
                BookMark bk = BookMarkUtils.createBookMarkFromPage(this,
                        currentPage);
                bk.mBookMarkType = 1;
                bookmarkStore.saveBookmark(this, bk);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Breaks the references between the static controller, its chapter structures, its views and
     * this activity, then empties and clears this activity's own view fields. It runs from
     * finishSessionAndRelease after onPause has cleared resumed, so pending handler messages no
     * longer reach the cleared fields. An exception stops the remaining steps.
     */
    public void releaseResources() {
        try {
            BookmarkDao.setTocBookId("");

            if (bookController != null) {
                if (bookController.bookStructure != null) {
                    if (bookController.bookStructure.mChapterStructures != null) {
                        for (int i = 0; i < bookController.bookStructure.mChapterStructures
                                .size(); i++) {
                            bookController.bookStructure.mChapterStructures
                                    .get(i).mPageStructures.clear();
                            bookController.bookStructure.mChapterStructures
                                    .get(i).contentView = null;
                            bookController.bookStructure.mChapterStructures
                                    .get(i).mPageStructures = null;
                        }
                        bookController.bookStructure.mChapterStructures.clear();
                        bookController.bookStructure.mChapterStructures = null;
                    }

                    bookController.bookStructure = null;
                }

                bookController.context = null;
                bookController.handler = null;
                bookController.book = null;
                bookController.readerEntity = null;
                bookController.webView = null;
                ReaderBase.studyChapterCount = 0;
                ReaderBase.testChapterCount = 0;

            }

            bookController = null;

            if (this.optionsLayout != null) {
                this.optionsLayout.removeAllViews();
            }
            if (contentHolder != null) {
                contentHolder.removeAllViews();
            }
            if (readerLayout != null) {
                readerLayout.removeAllViews();
            }
            if (titleLayout != null) {
                titleLayout.removeAllViews();
            }
            if (pages != null) {
                pages.clear();
            }

            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }

            titleLayout = null;
            contentHolder = null;
            rootLayout = null;
            pages = null;
            readerEntity = null;
            pendingBookmark = null;

            optionsLayout = null;
            pageSeekBar = null;
            pageNumberText = null;
            totalPagesText = null;
            bookmarkIcon = null;
            readerLayout = null;
            bookNameText = null;
            webView = null;
            waitingLayout = null;
            touchHelper = null;
        } catch (Exception ex) {
        }
    }

    /**
     * The mark is held as a pending TocBmItem for message 2. The chapter is opened only if its
     * load has not started. Otherwise nothing is opened here, and message 2 applies the target
     * only if its chapter equals chapterIndex, which this path leaves unchanged.
     */
    public void jumpToBookmark(BookMark bookMark) {
        pendingBookmark = BookMarkUtils.toTocItem(bookMark);
        readState = BookReadState.STATE_JUMP_TO_BOOKMARK;
        chapterSwitching = true;
        if (bookController.getChapterState(bookMark.mChapterIndex) == ChapterLoadState.NOT_STARTED) {
            chapterIndex = bookMark.mChapterIndex;
            chapterSwitching = true;
            showLoading();
            bookController.openChapter(chapterIndex);
        }
    }

    /**
     * openBook starts the load that sends message 0 and the chapter messages back to
     * messageHandler.
     */
    private void setupTitle() {
        FontUtils.applyFont(this.bookNameText, FontType.RALNOFEN_REGULAR);
        this.bookNameText.setText(readerEntity.getTitle());
        bookController.openBook(readerEntity);
    }

    @Override
    public void onSwipe(int direction, float x, float y) {
        // Shared view state is reset on any swipe, even one ignored during a chapter switch.
        ReaderViewState.pageSwiped = true;
        ReaderViewState.selectedIndex = -1;
        if (!chapterSwitching) {
            // Dropping the pending bookmark makes a later message 2 restore the position by tag
            // range rather than jump back to an old bookmark.
            pendingBookmark = null;
            boolean pageFlip = false;
            switch (direction) {
                // towards the next page
                case 3: {
                    // Counts forward swipes only; the total is reported in addClosedBook and reset
                    // in onResume and initAnalytics.
                    ++pageFlipCount;
                    if (pageIndex >= pages.size() - 1) {
                        // At the last page, a following TEST chapter is skipped by advancing
                        // chapterIndex and recursing. Example: chapters 2 (study), 3 (TEST) and 4
                        // (study). From the last page of 2, chapterIndex becomes 3 and the
                        // recursive call loads 4. A next chapter with a blank data type does
                        // nothing.
                        if (bookController.isValidChapter(chapterIndex + 1)) {
                            if (!CommonUtils.isNullOrBlank(bookController.getChapterStructure(chapterIndex + 1).dataType)) {
                                String dt = bookController.getChapterStructure(chapterIndex + 1).dataType;
                                if (dt.equalsIgnoreCase("TEST")) {
                                    chapterIndex++;
                                    onSwipe(direction, x, y);
                                    return;
                                } else {
                                    loadChapter(chapterIndex + 1, direction);
                                }
                            }
                        } else {
                            // end of the book: open the unit feedback screen
                            if (null != readerEntity) {
                                Intent intent = new Intent("EPUnitFeedBackOpen");
                                intent.putExtra("myTestPrepProductEntity", readerEntity);
                                startActivity(intent);
                            }
                        }
                    } else {
                        // Inside a chapter, a current chapter of type TEST is stepped over in the
                        // same recursive way.
                        String dt = bookController.getChapterStructure(chapterIndex).dataType;
                        if (dt.equalsIgnoreCase("TEST")) {
                            chapterIndex++;
                            onSwipe(direction, x, y);
                        } else {
                            pageFlipAllowed = false;
                            animateSlideLeft();
                            ++pageIndex;
                            pageFlip = true;
                        }
                    }
                    break;
                }
                // towards the previous page
                case 4: {
                    // At the first page, a previous TEST chapter is stepped back over, and a study
                    // chapter is loaded with direction 4 so the reader lands on its last page.
                    if (pageIndex <= 0) {
                        if (bookController.isValidChapter(chapterIndex - 1)) {
                            if (!CommonUtils.isNullOrBlank(bookController.getChapterStructure(chapterIndex - 1).dataType)) {
                                String dt = bookController.getChapterStructure(chapterIndex - 1).dataType;
                                if (dt.equalsIgnoreCase("TEST")) {
                                    chapterIndex--;
                                    onSwipe(direction, x, y);
                                } else {
                                    loadChapter(chapterIndex - 1, direction);
                                }
                            }
                        }
                    } else {
                        // chapterIndex is capped at getChapterCount() before its structure is
                        // read.
                        if (chapterIndex > bookController.getChapterCount()) {
                            chapterIndex = bookController.getChapterCount();
                        }
                        String dt = bookController.getChapterStructure(chapterIndex).dataType;
                        if (dt.equalsIgnoreCase("TEST")) {
                            chapterIndex--;
                            onSwipe(direction, x, y);
                        } else {
                            pageFlipAllowed = true;
                            animateSlideRight();
                            --pageIndex;
                            pageFlip = true;
                        }
                    }
                    break;
                }
            }

            // Only moves within the chapter scroll here. Chapter changes scroll through
            // loadChapter or the handler.
            if (pageFlip) {
                scrollToPage(pageIndex, true, false);
            }
        }
    }

    private int pageFlipCount = 0;

    /**
     * Handles three cases by chapter state: already paginated (shown at once), view created
     * (pagination started and the result deferred) or not loaded (chapter opened and everything
     * deferred). currentPage is cleared so message 2 does not map the old chapter's tags into the
     * new one.
     */
    void loadChapter(int index, int direction) {
        chapterIndex = index;
        currentPage = null;
        if (bookController.getChapterState(index) == ChapterLoadState.VIEW_CREATED ||
                bookController.getChapterState(index) == ChapterLoadState.PAGINATION_COMPLETED) {
            jumpToLastPage = false;
            bookController.showChapter(index);
            pageIndex = 0;

            boolean paginationCompleted = false;
            if (bookController.getChapterState(chapterIndex) == ChapterLoadState.PAGINATION_COMPLETED) {
                paginationCompleted = true;
                // Backward entry lands on the last page: a chapter of 12 pages gives pageIndex 11.
                if (direction == 4) {
                    pageIndex = bookController.getPageStructures(index).size() - 1;
                }
            } else {
                // Pagination has not been reported yet, so the last-page request is left to
                // message 2 through jumpToLastPage.
                if (direction == 4) {
                    jumpToLastPage = true;

                }
                chapterSwitching = true;
            }
            pageFlipAllowed = false;
            clearWebViewContent();
            // Pagination is started only when it has not already been completed.
            setChapterWebView(chapterIndex, !paginationCompleted, true);
            if (paginationCompleted) {
                showReaderContent();
                boolean isLeft = false;
                if (direction == 4) {
                    animateSlideRight();
                    isLeft = true;
                } else if (direction == 3) {
                    animateSlideLeft();
                }
                scrollToPage(pageIndex, true, isLeft);
            } else {
                showLoading();
            }
        } else {
            if (direction == 4) {
                jumpToLastPage = true;
            } else {
                pageIndex = 0;
                jumpToLastPage = false;
            }

            bookController.openChapter(index);
            chapterSwitching = true;
            showLoading();
        }
    }

    /**
     * Example: a chapter progress of 37.456 becomes round(3745.6) / 100 = 37.46 and is then
     * truncated to 37. Outside the first chapter, 0 is raised to 1, and the last page is forced to
     * 100. The seek bar gets 37.456 × 100 = 3745 out of 10000. Errors, such as pages still null,
     * are dropped.
     */
    void updatePageProgress() {
        try {
            float pageProgress = bookController.getChapterProgress(
                    chapterIndex, pageIndex);
            float roundedProgress = (int) (Math
                    .round(pageProgress * 100.0) / 100D);
            if (0 == roundedProgress && chapterIndex != 0) {
                roundedProgress = 1;
            }
            float bookProgress = pageProgress;
            if (totalPagesText != null) {
                if (bookController.isLastPage(chapterIndex, pageIndex)) {
                    roundedProgress = 100;
                }
                totalPagesText.setText(" / " + pages.size() + " of chapter "
                        + chapterIndex + "   (" + roundedProgress + "%)");
                totalPagesText.setText("");
            }

            if (pageNumberText != null) {
                pageNumberText.setText(Math.round(pageProgress) + "%");
            }
            if (roundedProgress != 100) {
                pageSeekBar.setProgress((int) (bookProgress * 100));
            } else {
                pageSeekBar.setProgress((int) (roundedProgress * 100));
            }

            // The bookmark icon shows whether the page at pageIndex carries a bookmark.
            PageStructure oPage = pages.get(pageIndex);
            if (oPage.mIsBookMarkedPage) {
                bookmarkIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.bookmark_selected));
            } else {
                bookmarkIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.bookmark_default));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The WebView is resized to exactly one page so only that page is visible. The height is the
     * next page's start minus this page's start, or the chapter's total height minus this start
     * for the last page. With offsets 0, 900 and 1750 and a total of 2400, page 1 is 850 px high
     * and page 2 is 650 px high.
     */
    private void scrollToPage(int index, boolean pageFlip, boolean isLeft) {
        try {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            // With pageFlip false, currentPage keeps its value; jumpToCurrentBookmark relies on
            // this when it scrolls to page 0.
            if (pageFlip) {
                currentPage = pages.get(index);
            }

            int startOffsetY = pages.get(index).mStartOffsetY;

            int lastPos = bookController.pageHeight;
            int mPageHeight;
            if (index + 1 <= pages.size() - 1) {
                int nextPosition = pages.get(index + 1).mStartOffsetY;
                mPageHeight = nextPosition - startOffsetY;
            } else {
                mPageHeight = bookController.getChapterStructure(chapterIndex).mTotalHeightOfChapterContent - startOffsetY;
            }

            updatePageProgress();

            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            LinearLayout.LayoutParams scrollLayoutParams = new LinearLayout.LayoutParams(TestPrepReader.screenWidth, mPageHeight);
            webView.setLayoutParams(scrollLayoutParams);
            ReaderViewState.scrollOffsetY = startOffsetY;

            // On versions before KitKat, a backward move also calls the page's scrollJs with the
            // offset in dp, in addition to scrolling the view in pixels.
            if (isLeft) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    scrollWebView(0, CommonUtils.pxToDp(startOffsetY, this));
                }
                webView.scrollTo(0, startOffsetY);
            } else {
                webView.scrollTo(0, startOffsetY);
            }

            contentHolder.invalidate();
        } catch (Exception ex) {
        }
    }

    /**
     * Calls scrollJs in the loaded chapter page. KitKat and later use evaluateJavascript, and
     * earlier versions load a javascript: URL.
     */
    void scrollWebView(int x, int y) {
        webView.getSettings().setJavaScriptEnabled(true);
        String javascript = "scrollJs(" + x + "," + y + ")";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + javascript);
        } else {
            webView.evaluateJavascript(javascript, null);
        }
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Tap positions are taken as percentages of the screen. In portrait on a screen 1080 px wide,
     * a tap at x = 300 is 27%, below 35, so it turns back a page. Taps in the top 20% never turn
     * pages, and no tap turns pages while the options panel is open.
     */
    @Override
    public void onSingleTap(MotionEvent e) {
        if (optionsLayout.getVisibility() != View.VISIBLE) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            int xPos = (x * 100) / screenWidth;
            int yPos = (y * 100) / screenHeight;
            // taps near the left or right edge turn the page
            if (landscapeMode) {
                if (yPos > 20) {
                    if (xPos < 10) {
                        onSwipe(4, 0, 0);
                        return;
                    } else if (xPos > 90) {
                        onSwipe(3, 0, 0);
                        return;
                    }
                }
            } else {
                if (yPos > 20) {
                    if (xPos < 35) {
                        onSwipe(4, 0, 0);
                        return;
                    } else if (xPos > 65) {
                        onSwipe(3, 0, 0);
                        return;
                    }
                }
            }
        }

        // Any tap that did not turn a page toggles the options panel, except during a chapter
        // switch, when the panel is forced hidden.
        if (chapterSwitching) {
            optionsLayout.setVisibility(View.GONE);
        } else {
            toggleOptions(optionsLayout);
        }
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onFlingStarted() {

    }

    /**
     * The bookmark icon is hidden while the panel is open. The buy button is refreshed each time
     * the panel opens.
     */
    void toggleOptions(View view) {
        if (view != null) {
            if (view.getVisibility() == View.VISIBLE) {
                view.setVisibility(View.GONE);
                bookmarkIcon.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                bookmarkIcon.setVisibility(View.INVISIBLE);
                showBuyBookButton();
            }
        }
    }

    /**
     * Swaps the loading view for the reader content.
     */
    void showReaderContent() {
        readerLayout.setVisibility(View.VISIBLE);
        contentHolder.setVisibility(View.VISIBLE);
        waitingLayout.setVisibility(View.GONE);
    }

    /**
     * Each field is null-checked because onCreate calls this before initViews has found the views.
     */
    void showLoading() {
        if (readerLayout != null) {
            readerLayout.setVisibility(View.GONE);
        }
        if (contentHolder != null) {
            contentHolder.setVisibility(View.GONE);
        }
        if (waitingLayout != null) {
            waitingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The exam screen receives the item's chapter index as its position. MOCK or COMPETE test
     * modes turn compete mode on.
     */
    protected void openTestFromItem(TocBmItem mTocItem) throws IOException {
        waitingLayout.setVisibility(View.VISIBLE);
        Intent intent = new Intent();
        intent.setAction("EPExamScreenOpen");

        if (mTocItem.data_test_modes.equalsIgnoreCase("MOCK") ||
                mTocItem.data_test_modes.equalsIgnoreCase("COMPETE")) {
            intent.putExtra("competeMode", true);
        } else {
            intent.putExtra("competeMode", false);
        }

        intent.putExtra("myTestPrepProductEntity", readerEntity);
        intent.putExtra("user-id-key", SSOModels.getUserId());
        intent.putExtra("SKUNAME", readerEntity.getTitle());
        intent.putExtra("SKUID", readerEntity.getId());
        intent.putExtra("position", mTocItem.mChapterIndex);
        startActivityForResult(intent, 203);
    }

    /**
     * The controller is handed over through a static setter rather than the intent. markViewOpened
     * keeps onPause from finishing this activity while the mark view covers it.
     */
    private void openMarkView() {
        if (titleLayout != null) {
            titleLayout.setVisibility(View.GONE);
        }
        markViewOpened = true;
        TestPrepMarkView.setBook(bookController);
        Intent intent = new Intent(this, TestPrepMarkView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(AppConstants.STUDY_COUNT_KEY, ReaderBase.studyChapterCount);
        intent.putExtra(AppConstants.TEST_COUNT_KEY, ReaderBase.testChapterCount);
        intent.putExtra(AppConstants.BOOK_ID_KEY, readerEntity.getId());
        intent.putExtra(AppConstants.BOOK_NAME_KEY, readerEntity.getTitleUnicode());
        intent.putExtra(AppConstants.IS_UNICODE_KEY, readerEntity.isUnicode());
        startActivityForResult(intent, AppConstants.REQUEST_CODE);
    }

    /**
     * The waiting view is hidden first for every result. A result that is not OK only reopens the
     * mark view after an exam screen (request 203). A null data intent throws, and the catch
     * resets and closes the reader.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (waitingLayout != null) {
                waitingLayout.setVisibility(View.GONE);
            }
            if (resultCode == RESULT_OK && requestCode == AppConstants.REQUEST_CODE) {
                if (data.hasExtra(AppConstants.BOOKMARK_KEY)) {
                    TocBmItem tItem = (TocBmItem) data
                            .getSerializableExtra(AppConstants.BOOKMARK_KEY);
                    // An item whose type matches the test title string opens the exam screen
                    // directly. Any other item is passed to handler message 4.
                    if (tItem.data_type.equalsIgnoreCase(this.getResources()
                            .getString(R.string.test_toc_title))) {
                        try {
                            openTestFromItem(tItem);
                        } catch (Exception e) {
                        }
                    } else {
                        if (titleLayout != null) {
                            titleLayout.setVisibility(View.VISIBLE);
                        }
                        Message msg = new Message();
                        msg.obj = tItem;
                        msg.what = 4;
                        messageHandler.sendMessage(msg);
                    }
                } else if (data.hasExtra(AppConstants.BOOKMARK_CLOSED_KEY)) {
                    if (titleLayout != null) {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                    if (!openedFromToc) {
                        resetReaderModes();
                    }
                }
            } else {
                if (requestCode == 203) {
                    openMarkView();
                }
                return;
            }
        } catch (Exception e) {
            resetReaderModes();
        }
    }

    /**
     * Registers the controller's bridge as BookView in chapter i's WebView so page script can call
     * back, then runs paginateChapter with the controller's font size and colours. Errors, such as
     * a missing view, are dropped.
     */
    @JavascriptInterface
    public void executeJavaScript(int i) {
        try {
            WebView mWebView = bookController.getChapterView(i);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.addJavascriptInterface(bookController.getJsBridge(), "BookView");
            final String javascript = "paginateChapter(" + false + "," + bookController.getFontSize() + ",\"" + bookController.getTextColor() + "\",\"" + bookController.getBackgroundColor() + "\")";

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mWebView.loadUrl("javascript:" + javascript);
            } else {
                mWebView.evaluateJavascript(javascript, null);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Replaces the holder's child with chapter i's WebView. The page list, however, comes from
     * chapterIndex, so callers pass chapterIndex as i. When startPagination is set, the pagination
     * script is run on the new view.
     */
    @JavascriptInterface
    public void setChapterWebView(int i, boolean startPagination,
                                  boolean afterScrollAnimation) {
        clearWebViewContent();
        contentHolder.invalidate();
        pages = bookController.getPageStructures(chapterIndex);
        webView = bookController.getChapterView(i);
        // Long clicks are consumed so the WebView shows no selection menu, and link loads are
        // overridden so the chapter page never navigates away.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });

        webView.setHapticFeedbackEnabled(false);
        // Moves and long swipes are consumed so the WebView never scrolls itself. A down followed
        // by an up with fewer than 5 moves and under 20% horizontal travel (216 px on a screen
        // 1080 px wide) passes through as a tap. The activity's dispatchTouchEvent still feeds
        // every event to GestureHandler first, so swipes still turn pages.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consumed = false;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchMoveCount = 0;
                    touchDownX = 0;
                    lastTouchAction = event.getAction();
                    touchDownX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && (lastTouchAction == MotionEvent.ACTION_DOWN || touchMoveCount < 5)) {
                    float touchUpX = event.getX();

                    // short horizontal movement counts as a tap and is passed on
                    if (Math.abs(touchDownX - touchUpX) < screenWidth * 20 / 100) {
                        touchDownX = 0;
                        touchMoveCount = 0;
                        lastTouchAction = event.getAction();
                    } else {
                        consumed = true;
                    }
                } else {
                    lastTouchAction = event.getAction();
                    if (lastTouchAction == MotionEvent.ACTION_MOVE) {
                        touchMoveCount++;
                    }
                    consumed = true;
                }
                return consumed;
            }
        });
        // A freshly attached chapter view starts at the top, so the shared scroll state is reset.
        ReaderViewState.scrollOffsetY = 0;
        ReaderViewState.pageSwiped = false;
        contentHolder.addView(webView);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.addJavascriptInterface(bookController.getJsBridge(), "BookView");
        // Re-applying the current colour mode pushes the style script into the new view and saves
        // the mode again.
        applyColorMode(DeviceInfo.colorMode);
        webView.setVisibility(View.VISIBLE);
        contentHolder.refreshDrawableState();

        if (startPagination) {
            reloadWebView();
        }
    }

    /**
     * Runs the same pagination script as executeJavaScript, but on the attached view.
     */
    void reloadWebView() {
        webView.invalidate();
        final String javascript = "paginateChapter(" + false + "," + bookController.getFontSize() + ",\"" + bookController.getTextColor() + "\",\"" + bookController.getBackgroundColor() + "\")";
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + javascript);
        } else {
            webView.evaluateJavascript(javascript, null);
        }
    }

    /**
     * Plays the push-left-in animation on the current WebView for forward moves; backward moves
     * use animateSlideRight.
     */
    void animateSlideLeft() {
        AnimationUtils.loadAnimation(this,
                R.anim.flipper_push_left_out);
        Animation tweenAnimin = AnimationUtils.loadAnimation(
                this, R.anim.flipper_push_left_in);
        webView.startAnimation(tweenAnimin);
    }

    void animateSlideRight() {
        AnimationUtils.loadAnimation(this,
                R.anim.flipper_push_right_out);
        Animation tweenAnimin = AnimationUtils.loadAnimation(
                this, R.anim.flipper_push_right_in);
        webView.startAnimation(tweenAnimin);
    }

    /**
     * Touch state for the WebView listener. The fields are static, so they are shared by every
     * reader instance.
     */
    public static int touchMoveCount = 0;
    public static int lastTouchAction = -1;
    public static float touchDownX = 0;

    /**
     * Every touch outside the settings buttons and the slider also goes to GestureHandler, which
     * is recreated here if it was released. super is always called, so views still receive the
     * event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchEnabled) {
            final View myLibraryView = findViewById(R.id.rv_reader_settings);
            final View seekBarView = findViewById(R.id.lv_reader_slider);
            boolean touchInButtons = CommonUtils.isTouchInView(myLibraryView,
                    ev);
            boolean touchInSlider = CommonUtils.isTouchInView(seekBarView, ev);

            boolean waitForTap = (touchInButtons || touchInSlider);

            if (!waitForTap) {
                if (touchHelper == null) {
                    touchHelper = new GestureHandler(this, this);
                }
                touchHelper.handleTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Re-anchors the reader after a text size change. A type 1 bookmark is built from currentPage
     * before the page list is cleared, replaces the chapter's bookmarks and is saved. The jump
     * state then makes message 2 scroll to that mark when the chapter reports pagination again.
     */
    void jumpToCurrentBookmark() {
        if (currentPage != null) {
            chapterSwitching = true;
            scrollToPage(0, false, true);
            contentHolder.measure(0, 0);
            showLoading();
            BookMark bk = BookMarkUtils
                    .createBookMarkFromPage(this, currentPage);
            pageFlipAllowed = false;
            bk.mBookMarkType = 1;
            pendingBookmark = BookMarkUtils.toTocItem(bk);
            bookController.clearBookmarksOfChapter(bk.mChapterIndex);
            bookController.addBookmark(bk, bk.mChapterIndex);
            bookmarkStore.saveBookmark(this, bk);
            bookController.refreshChapters(chapterIndex);
            pages.clear();
            readState = BookReadState.STATE_JUMP_TO_BOOKMARK;
        }
    }

    /**
     * Returns true only when the mode differs from DeviceInfo.colorMode; for example stored 0 and
     * requested 1 gives true. The theme, saved preference, changeStyle script and root background
     * are applied even when the mode is unchanged.
     */
    public boolean applyColorMode(int mode) {
        boolean toggled = false;
        if (DeviceInfo.colorMode != mode) {
            toggled = true;
        } else {
            toggled = false;
        }
        bookController.setTheme(mode);
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        final String javascript = "changeStyle(" + bookController.getFontSize() + ",\"" + bookController.getTextColor() + "\",\"" + bookController.getBackgroundColor() + "\")";
        if (toggled) {
            DeviceInfo.colorMode = mode;
        }
        PreferenceHelper.putInt(this,
                "book_reader_color_mode", DeviceInfo.colorMode);
        if (webView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl("javascript:" + javascript);
            } else {
                webView.evaluateJavascript(javascript, null);
            }
        }
        applyBackgroundColor();
        return toggled;
    }

    /**
     * The root layout takes the controller's background colour so the margins around the page
     * match the theme.
     */
    private void applyBackgroundColor() {
        rootLayout.setBackgroundColor(bookController.getBgColorValue());
    }


    /**
     * Each size setter does nothing when DeviceInfo.textSizeMode already equals its size.
     * Otherwise it sets the controller's size and re-anchors the reader through
     * jumpToCurrentBookmark.
     */
    public void setTextSizeSmallest() {
        if (DeviceInfo.textSizeMode != 0) {
            bookController.setTextSize(0);
            jumpToCurrentBookmark();
        }
    }

    public void setTextSizeSmall() {
        if (DeviceInfo.textSizeMode != 1) {
            bookController.setTextSize(1);
            jumpToCurrentBookmark();
        }
    }

    public void setTextSizeLarge() {
        if (DeviceInfo.textSizeMode != 2) {
            bookController.setTextSize(2);
            jumpToCurrentBookmark();
        }
    }

    public void setTextSizeLargest() {
        if (DeviceInfo.textSizeMode != 3) {
            bookController.setTextSize(3);
            jumpToCurrentBookmark();
        }
    }

    /**
     * Saves the position before leaving for the home screen.
     */
    public void readerSettingsOnMyLibraryClicked(View view) {
        saveCurrentBookmark();
        openEpHome();

    }

    /**
     * Taps within one second of the last accepted one are ignored. openedFromToc keeps the reader
     * open when the mark view is then closed without a choice.
     */
    public void readerSettingsOnTocClicked(View view) {
        if (!isTapDebounced()) {
            bookmarkIcon.setVisibility(View.VISIBLE);
            openedFromToc = true;
            openMarkView();
        }
    }

    public void readerSettingsOnFontClicked(View view) {
        FontSettingsDialog.newInstance(createFontSizeListener()).show(getSupportFragmentManager(), fontDialogTag);
    }

    /**
     * Positions 0–3 map to the four text sizes, and other positions are ignored. The colour choice
     * is forwarded to onColorModeToggled.
     */
    private PageCallback createFontSizeListener() {
        return new PageCallback() {
            @Override
            public void onFontSizeSelected(int position) {
                switch (position) {
                    case 0:
                        setTextSizeSmallest();
                        break;
                    case 1:
                        setTextSizeSmall();
                        break;
                    case 2:
                        setTextSizeLarge();
                        break;
                    case 3:
                        setTextSizeLargest();
                        break;
                }
            }

            @Override
            public void onColorModeSelected(boolean dayMode) {
                onColorModeToggled(dayMode);
            }
        };
    }

    /**
     * The local currentPage is the page at pageIndex, not the field. A marked page is unmarked
     * only as far as the controller reports a removal, and an unmarked page opens the add dialog.
     * Errors are dropped, and the progress refresh then updates the icon.
     */
    public void onBookmarkClicked(View button) {
        try {
            PageStructure currentPage = pages.get(pageIndex);
            if (currentPage.mIsBookMarkedPage) {
                boolean pageRemoved = bookController.removeBookmarksOnPage(currentPage, chapterIndex);
                currentPage.mIsBookMarkedPage = !pageRemoved;
            } else {
                showAddBookmarkDialog();
            }

        } catch (Exception e) {

        }
        updatePageProgress();
    }

    /**
     * Four cases. Target in the current, paginated chapter with pages: scroll there. Another
     * paginated chapter: switch to it at once, sliding left or right by whether it lies ahead or
     * behind. View created only: start pagination and defer. Not loaded: open it and defer. Both
     * deferred cases finish in message 2 through STATE_JUMP_TO_BOOKMARK.
     */
    public void gotoBookmark(TocBmItem item, boolean loadProgress) {
        try {
            if (item != null) {
                pageFlipAllowed = false;
                if (item.mChapterIndex == chapterIndex &&
                        bookController.getChapterState(item.mChapterIndex)
                                == ChapterLoadState.PAGINATION_COMPLETED &&
                        pages != null && pages.size() > 0) {

                    showReaderContent();
                    scrollToTocItem(item, loadProgress, false);
                } else {
                    if (bookController.getChapterState(item.mChapterIndex)
                            == ChapterLoadState.PAGINATION_COMPLETED) {
                        chapterSwitching = false;
                        int direction;
                        if (chapterIndex < item.mChapterIndex) {
                            direction = 3;
                        } else {
                            direction = 4;
                        }
                        chapterIndex = item.mChapterIndex;

                        pages = bookController.getPageStructures(chapterIndex);
                        clearWebViewContent();
                        setChapterWebView(chapterIndex, false, true);
                        showReaderContent();
                        scrollToTocItem(item, loadProgress, true);
                        if (direction == 4) {
                            animateSlideRight();
                        } else if (direction == 3) {
                            animateSlideLeft();
                        }
                    } else {
                        if (bookController.getChapterState(item.mChapterIndex)
                                == ChapterLoadState.VIEW_CREATED) {
                            chapterIndex = item.mChapterIndex;
                            readState = BookReadState.STATE_JUMP_TO_BOOKMARK;
                            pendingBookmark = item;
                            chapterSwitching = true;
                            clearWebViewContent();
                            setChapterWebView(chapterIndex, true, true);
                            showLoading();
                        } else {
                            chapterIndex = item.mChapterIndex;
                            readState = BookReadState.STATE_JUMP_TO_BOOKMARK;
                            pendingBookmark = item;
                            chapterSwitching = true;
                            showLoading();
                            bookController.openChapter(chapterIndex);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Scripts are disabled and loading stopped on the outgoing WebView before it is detached.
     * Nothing happens while the holder is empty.
     */
    public void clearWebViewContent() {
        if (contentHolder != null &&
                contentHolder.getChildCount() > 0) {
            if (webView != null) {
                webView.getSettings().setJavaScriptEnabled(false);
                webView.stopLoading();
            }
            contentHolder.removeAllViews();
            contentHolder.destroyDrawingCache();
            contentHolder.clearDisappearingChildren();
            contentHolder.invalidate();
            contentHolder.requestLayout();
            contentHolder.onFinishTemporaryDetach();
        }
    }

    /**
     * The page is resolved in this order: the controller's match for the item; then the item's own
     * page index, only when loadProgress is set; then, when the item has no page index, the
     * pending seek progress. If all give -1 nothing scrolls, and pendingTocPageIndex stays set for
     * a later try.
     */
    void scrollToTocItem(TocBmItem item, boolean loadProgress, boolean smoothScroll) {
        int gotoBookmarkPageIndex = bookController.findPageIndex(item);
        if ((-1 == gotoBookmarkPageIndex) && loadProgress && (-1 != item.mPageIndex)) {
            gotoBookmarkPageIndex = item.mPageIndex;
        } else if ((-1 == gotoBookmarkPageIndex) && (-1 == item.mPageIndex) && (-1 != pendingTocPageIndex)) {
            gotoBookmarkPageIndex = bookController.getPageForProgress(pendingTocPageIndex);
        }
        Logger.debug("TOUCHSEEK", "gotoBookmarkPageIndex " + loadProgress + " PageIndex " + gotoBookmarkPageIndex + " tocIndex " + item.mPageIndex);
        if (gotoBookmarkPageIndex != -1) {
            pageIndex = gotoBookmarkPageIndex;
            scrollToPage(pageIndex, true, smoothScroll);
            pendingTocPageIndex = -1;
        }
    }

    /**
     * Returns the last page whose tag range contains tagIndex, or 0 when none does. With pages
     * [0–10] and [10–20], tag 10 gives 1, because the loop keeps overwriting the match.
     */
    public int findPageIndexForTag(int tagIndex) {
        int retIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            PageStructure page = pages.get(i);
            if (page.mStartTagIndex <= tagIndex && page.mEndTagIndex >= tagIndex) {
                retIndex = i;
            }
        }
        return retIndex;
    }

    /**
     * The first page of a chapter uses a separate script function. Both functions receive the book
     * id, chapter index and tag index.
     */
    void loadBookmarkText(int tagIndex, int chapterIndex, String bookId, int pageIndex) {
        String script = null;
        webView.getSettings().setJavaScriptEnabled(true);
        if (pageIndex == 0) {
            script = "getFirstPageBookMarkText(\"" + bookId + "\"," + chapterIndex + "," + tagIndex + ",10)";
        } else {
            script = "getBookMarkText(\"" + bookId + "\"," + chapterIndex + "," + tagIndex + ",10)";
        }
        Logger.debug("BOOKMARKTEXT", "1 : getBookMarkTextScript :: " + script);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl("javascript:" + script);
        } else {
            webView.evaluateJavascript(script, null);
        }
    }

    /**
     * An IllegalArgumentException raised while detaching from the window is caught and ignored.
     */
    @Override
    public void onDetachedFromWindow() {
        try {
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {

        }
    }

    /**
     * Saves only when the activity is not finishing, because the finishing path saves in onPause.
     */
    @Override
    protected void onStop() {
        if (!isFinishing()) {
            saveBookmarkOnStop();
        }
        super.onStop();
    }

    /**
     * Release runs here only when the activity is destroyed without finishing, because onPause
     * already released everything in the finishing case.
     */
    @Override
    protected void onDestroy() {
        EpubReaderAnalyticsHelper.trackUnitClosed(bookId, parentBookId);
        if (!isFinishing()) {
            finishSessionAndRelease();
        }
        super.onDestroy();
    }

    /**
     * Any open dialog is dismissed first so only one exists. Add posts message 9 with the typed
     * text, and cancel only dismisses the dialog.
     */
    protected void showAddBookmarkDialog() {
        try {
            dismissBookmarkDialog();
            bookmarkDialog = new Dialog(this, R.style.applicationDialog);
            bookmarkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bookmarkDialog.getWindow().setBackgroundDrawable(null);

            bookmarkDialog.setTitle(null);
            bookmarkDialog.setCanceledOnTouchOutside(true);
            LayoutInflater inflater = LayoutInflater.from(this);

            LinearLayout bookmarkDialogLayout = (LinearLayout) inflater.inflate(R.layout.tp_dialog_add_bookmark, null);
            TextView titleView = (TextView) bookmarkDialogLayout.findViewById(R.id.tv_add_bookmark_title);
            FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
            titleView.setText(getString(R.string.tp_add_bookmark_title));

            TextView addBookmark = (TextView) bookmarkDialogLayout.findViewById(R.id.btn_add_bm_add);
            FontUtils.applyFont(addBookmark, FontType.RALNOFEN_BOLD);
            addBookmark.setText(getString(R.string.add));
            addBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.obj = bookmarkNameInput.getText().toString();
                    msg.what = 9;
                    messageHandler.sendMessage(msg);
                }
            });

            TextView cancelBookmark = (TextView) bookmarkDialogLayout.findViewById(R.id.btn_add_bm_skip);
            FontUtils.applyFont(cancelBookmark, FontType.RALNOFEN_REGULAR);
            cancelBookmark.setText(getString(R.string.cancel_bookmark));
            cancelBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissBookmarkDialog();
                }
            });

            bookmarkNameInput = (EditText) bookmarkDialogLayout.findViewById(R.id.et_share_facebook_custom);
            FontUtils.applyFont(bookmarkNameInput, FontType.RALNOFEN_REGULAR);
            bookmarkNameInput.setHint(FontUtils.convertFont(getString(R.string.tp_add_bookmark_hint)));

            bookmarkDialog.setContentView(bookmarkDialogLayout);
            bookmarkDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            bookmarkDialog.getWindow().setGravity(Gravity.CENTER);
            bookmarkDialog.show();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    void dismissBookmarkDialog() {
        if (bookmarkDialog != null && bookmarkDialog.isShowing()) {
            bookmarkDialog.dismiss();
        }
    }

    /**
     * The bookmark is named after the seek position: progress 4567 gives the name 45.67. Blank
     * text on a book without embedded fonts asks the page script for text from the mark's tag.
     * currentPage must be set.
     */
    void saveBookmarkWithText(String mBookMarkText) {
        int pnint = pageSeekBar.getProgress();
        float bmName = pnint / 100f;
        BookMark bkm = BookMarkUtils.createBookMarkFromPage(this, currentPage);
        bkm.mBookMarkName = "" + bmName;
        boolean needsWebViewCallback = false;
        if (CommonUtils.isNullOrBlank(mBookMarkText)) {
            if (!readerEntity.isEmbeddedFontBook()) {
                needsWebViewCallback = true;
            }
        } else {
            bkm.mBookMarkText = mBookMarkText;
        }

        // toggleBookmark's result drives the page flag. -1 unmarks the page and removes the
        // bookmark from the controller, and 1 marks the page and adds it. Any other value leaves
        // the page unchanged.
        int result = bookmarkStore.toggleBookmark(this, bkm);
        if (needsWebViewCallback) {
            loadBookmarkText(bkm.mNbTagIndex, bkm.mChapterIndex, bkm.mBookId,
                    pageIndex);
        }
        if (result == -1) {
            currentPage.mIsBookMarkedPage = false;
            bookController.removeBookmark(bkm, pageIndex);
        } else if (result == 1) {
            currentPage.mIsBookMarkedPage = true;
            bookController.addBookmark(bkm, pageIndex);
            saveReadingPercentage();
        }
        updatePageProgress();
    }

    /**
     * Resets the flip count and records the book as opened; failures are ignored.
     */
    private void initAnalytics() {
        try {
            pageFlipCount = 0;
            readerAnalytics = BookUsageLog.instance.forUser(this, AppConstants.USER_ID_KEY);
            readerAnalytics.addOpenedBook(this, readerEntity.getId());
        } catch (Exception ex) {
        }
    }

    private void saveBookmarkOnStop() {
        saveCurrentBookmark();
    }

    /**
     * Converts the read time to seconds. A completed-book entry is written only when
     * readingPercentage parses to exactly 100, and a closed-book entry is always written. Then the
     * controller and views are released and the usage logs are reported.
     */
    private void finishSessionAndRelease() {
        totalReadTime = totalReadTime / 1000;
        if (readerAnalytics != null) {
            try {
                if (Float.parseFloat(readingPercentage) == 100) {
                    readerAnalytics.addCompletedBook(this, readerEntity.getId(), totalReadTime, lastReadingPercentage);
                }
                readerAnalytics.addClosedBook(this, readerEntity.getId(), pageFlipCount, readingPercentage, totalReadTime, lastReadingPercentage);
            } catch (Exception ex) {

            }
        }
        releaseResources();
        DeviceInfo.flag = false;
        OtherProcessCallbackService.reportBookUsageLogs();
    }

    /**
     * Acts only for a notification intent about a different book than the open one. If a
     * table-of-contents write is in progress, a force stop is requested first, and the empty
     * synchronized block waits for the writer. The reader then restarts with the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initAnalytics();
        Bundle bd = intent.getExtras();
        boolean hasNotification = false;
        ReaderEntity entity = null;
        if (bd != null) {
            hasNotification = bd.getBoolean(AppConstants.FROM_NOTIFICATION_KEY);
            entity = (ReaderEntity) bd.getSerializable(AppConstants.USER_CLICKED_KEY);
        }
        boolean openReader = (hasNotification
                && entity != null
                && this.readerEntity != null && !entity.getId().equalsIgnoreCase(this.readerEntity.getId()));
        if (openReader) {
            if (BookTocWriteState.WRITE_IN_PROGRESS == BookmarkDao.getTocWriteState()) {
                BookmarkDao.setTocWriteState(BookTocWriteState.WRITE_FORCE_STOP);
                // waits until the TOC writer releases the lock
                synchronized (BookmarkDao.lock) {
                }
                finish();
                startActivity(intent);
            } else {
                finish();
                startActivity(intent);
            }
            BookmarkDao.setTocBookId("");
        }
    }

    /**
     * Gate for messageHandler: true between onResume and onPause.
     */
    boolean resumed = false;

    /**
     * Adds the time since onResume and stores the current percentage on the entity. If no chapter
     * view has been attached and neither the landscape lock nor the mark view applies, the reader
     * finishes. A finishing reader saves, reports and releases here.
     */
    @Override
    protected void onPause() {
        totalReadTime = totalReadTime + (System.currentTimeMillis() - resumeTimeMillis);
        readerEntity.setReadingPercentage(Float.parseFloat(readingPercentage));
        resumed = false;
        if (optionsLayout != null) {
            optionsLayout.setVisibility(View.GONE);
        }
        super.onPause();
        if (webView == null && !landscapeLocked && !markViewOpened) {
            finish();
        }
        if (this.isFinishing()) {
            try {
                saveBookmarkOnStop();
                finishSessionAndRelease();
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * Takes a snapshot of the entity's percentage, reported in analytics as the starting value.
     * Re-creates the gesture helper if it was released.
     */
    @Override
    protected void onResume() {
        resumeTimeMillis = System.currentTimeMillis();
        if (CommonUtils.isNullOrBlank("" + readerEntity
                .getReadingPercentage())) {
            lastReadingPercentage = "0";
        } else {
            lastReadingPercentage = "" + readerEntity
                    .getReadingPercentage();
        }

        resumed = true;
        pageFlipCount = 0;

        if (touchHelper == null) {
            touchHelper = new GestureHandler(this, this);
        }

        super.onResume();
    }

    /**
     * Returns true within 1000 ms of the last accepted tap. Refused taps do not move the
     * timestamp: accepted at 0 s, refused at 0.6 s, accepted at 1.2 s.
     */
    private boolean isTapDebounced() {
        if (SystemClock.elapsedRealtime() - lastTapTime < 1000) {
            return true;
        } else {
            lastTapTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    /**
     * The menu key toggles the options panel. Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        toggleOptions(optionsLayout);
        return false;
    }

    /**
     * Day mode maps to colour mode 0 and night mode to 1.
     */
    public void onColorModeToggled(boolean dayMode) {
        if (!dayMode) {
            applyColorMode(1);
        } else {
            applyColorMode(0);
        }
    }

    /**
     * Only chapter and sample entities show the buy layout, with text and price chosen by type.
     * The button is wired to onBuyBookClicked, and errors are dropped.
     */
    private void showBuyBookButton() {
        try {
            if (readerEntity.getType().equals(ReaderEntity.Type.CHAPTER) ||
                    readerEntity.getType().equals(ReaderEntity.Type.SAMPLE)) {
                buyBookLayout = (RelativeLayout) findViewById(R.id.buy_book_layout);
                TextView tvBuyText = (TextView) findViewById(R.id.purchase_full_book_text_view);

                String amount;
                if (readerEntity.getType().equals(ReaderEntity.Type.CHAPTER)) {
                    tvBuyText.setText(getResources().getString(R.string.tp_buy_next_chapter));
                    amount = "10;";
                } else {
                    tvBuyText.setText(getResources().getString(R.string.tp_purchase_full_book));
                    amount = "76";
                }

                buyBookLayout.setVisibility(View.VISIBLE);
                Button btnBuy = (Button) findViewById(R.id.btn_buy_book);
                btnBuy.setText(getString(R.string.tp_rs) + " " + amount);
                FontUtils.applyFont(tvBuyText, FontType.RALNOFEN_BOLD);
                FontUtils.applyFont(btnBuy, FontType.RALNOFEN_BOLD);
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBuyBookClicked();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    private void onBuyBookClicked() {

    }

    /**
     * Rounds to a whole percentage, with zero or negative stored as 0; for example 45.67 is stored
     * as 46. A blank value leaves the entity unchanged.
     */
    private void saveReadingPercentage() {
        if (!CommonUtils.isNullOrBlank(readingPercentage)) {
            float percentage = Math.round(Float.parseFloat(readingPercentage));
            if (percentage > 0) {
                readerEntity.setReadingPercentage(percentage);
            } else {
                readerEntity.setReadingPercentage(0);
            }
        }
    }

    /**
     * The state starts as STATE_INVALID. STATE_JUMP_TO_BOOKMARK is set by bookmark jumps and is
     * turned into STATE_CHAPTER_LOADED by message 2 once it has scrolled to the pending item.
     */
    enum BookReadState {
        STATE_JUMP_TO_BOOKMARK,
        STATE_CHAPTER_LOADED,
        STATE_WAITING_FOR_CHAPTER,
        STATE_INVALID;
    }
}
