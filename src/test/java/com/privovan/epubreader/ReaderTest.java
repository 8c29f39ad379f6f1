/*
 * Robolectric tests that drive the epub reader activity over a four-item epub, which each test
 * writes into the app's files directory. setUp writes the book, starts TestPrepReader with a Unit
 * entity pointing at it, and pumps until chapter 1 is paginated. Each test then swipes, taps or
 * calls the script bridge, and checks started intents, dialogs, preferences or WebView contents.
 * pump drives everything: it idles the main looper, reports each new chapter WebView as loaded
 * once, and feeds two page reports and a completion call for every study chapter. Reader state is
 * read through the static TestPrepReader.getBookController(), so a check holds only after pump has
 * run following the action it tests.
 */
package com.privovan.epubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovan.epubreader.core.BookReader;
import com.privovan.epubreader.epublib.reader.EpubReader;
import com.privovan.epubreader.helper.AppConstants;
import com.privovan.epubreader.helper.BookFileStore;
import com.privovan.epubreader.model.database.DatabaseHelper;
import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.epubreader.model.entity.ReaderEntity;
import com.privovan.epubreader.model.entity.TocBmItem;
import com.privovan.epubreader.model.preference.PreferenceHelper;
import com.privovan.epubreader.view.activity.ImageFullScreenView;
import com.privovan.epubreader.view.activity.TableExpandView;
import com.privovan.epubreader.view.activity.TestPrepMarkView;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.privovan.epubreader.view.activity.UnitFeedBackActivity;
import com.privovan.epubreader.epublib.domain.Book;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.crypto.AesDecryptor;
import com.ralnofen.download.model.entity.DownloadState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The reader's jobs on a small epub made here (a cover, two chapters, one TEST chapter), without
 * a licence: the reading begins behind BookFileStore's licence check, with what the app runs
 * once the check has passed (EpubReader.readBook). Robolectric runs no page script and reports
 * no page load, so the test reports the load and calls the "BookView" bridge as the reader's
 * script would while it paginates (pages start at tags 0 and 5).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ReaderTest.CheckPassed.class,
        instrumentedPackages = "com.privovan.epubreader.helper")
public class ReaderTest {

    /** The licence check has passed: what loadBook runs next. */
    @Implements(BookFileStore.class)
    public static class CheckPassed {
        @Implementation
        public Book loadBook(String fileName, String hashedKey, boolean shouldEncrypt,
                             boolean isFromNetwork, String assetsPath) throws Exception {
            // hashedKey, shouldEncrypt, isFromNetwork and assetsPath are not used here; the book
            // is read straight from fileName with a fresh AesDecryptor.
            return new EpubReader().readBook(fileName, new AesDecryptor());
        }
    }

    /**
     * The same id is returned by Unit.getId and passed as the last argument of every bridge call
     * in pump, so the page reports name the book the reader opened.
     */
    private static final String BOOK_ID = "unit-7";
    /**
     * Holds the chapter WebViews already reported loaded; Set.add returns false for a view seen
     * before, so pump fires the load event and page reports only once per view.
     */
    private final Set<WebView> loaded = new HashSet<>();
    private Application app;
    private TestPrepReader reader;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // the database helper is a process-wide singleton: each test's app gets its own database
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
        // The path reaches the reader through Unit.getDownloadFilePath, and the shadowed loadBook
        // reads it.
        File epub = new File(app.getFilesDir(), "unit7.epub");
        writeEpub(epub);
        Intent intent = new Intent(app, TestPrepReader.class);
        // The same entity is read back from the feedback intent in
        // unitFeedbackRecordsLikeAndMovesToNextUnit.
        intent.putExtra(AppConstants.USER_CLICKED_KEY, new Unit(epub.getAbsolutePath()));
        // setup() takes the activity through create, start and resume before any test step runs.
        reader = Robolectric.buildActivity(TestPrepReader.class, intent).setup().get();
        // the reader opens on its contents while chapter 1 loads behind them
        pumpUntil(() -> paginated(1));
    }

    @Test
    public void opensFirstChapterAndPagesToNext() throws Exception {
        // Tags are stripped in shownChapterHtml, so this matches the heading and paragraph text of
        // motion.xhtml.
        assertTrue(shownChapterHtml().contains("Motion"));
        // In these tests direction 3 moves forward; chapter 1 has two pages, so the second swipe
        // leaves its last page and opens chapter 2.
        reader.onSwipe(3, 0, 0);
        reader.onSwipe(3, 0, 0);
        // Chapter ids follow the spine: cover 0, Motion 1, Energy 2, Quiz 3.
        pumpUntil(() -> paginated(2) && shownChapter().getId() == 2);
        assertTrue(shownChapterHtml().contains("Energy"));
    }

    @Test
    public void bookmarkIsListedAndReopensPage() throws Exception {
        // One forward swipe puts the reader on page index 1, where the bookmark is taken.
        reader.onSwipe(3, 0, 0);
        reader.findViewById(R.id.iv_reader_bookmark).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_share_facebook_custom)).setText("Newton");
        dialog.findViewById(R.id.btn_add_bm_add).performClick();
        pump();
        // Direction 4 goes back to page 0, so reopening the bookmark must move the reader forward
        // to pass the check at the end.
        reader.onSwipe(4, 0, 0);
        assertEquals(0, reader.pageIndex);

        TestPrepMarkView marks = openMarkView();
        // Pager position 2 holds the bookmark list and position 1 the contents, as listOf is
        // called.
        marks.findViewById(R.id.lv_toc_bm_bookmark_tab).performClick();
        LinearLayout list = listOf(marks, 2);
        TextView row = (TextView) list.getChildAt(0).findViewById(R.id.bookmarkText);
        assertEquals("Newton", row.getText().toString());
        // Tapping the row ends the contents screen with a result that names the bookmarked page.
        list.getChildAt(0).performClick();
        returnToReader(marks);
        assertEquals(1, reader.pageIndex);
    }

    @Test
    public void tocListsChaptersAndOpensOne() throws Exception {
        TestPrepMarkView marks = openMarkView();
        LinearLayout list = listOf(marks, 1);
        // one row a study chapter (the names are shown in the app's 16-bit font)
        assertEquals(2, list.getChildCount());
        // Row 1 is Energy; the tap finishes the contents screen with a result that returnToReader
        // hands to the reader.
        list.getChildAt(1).findViewById(R.id.bookmarkText).performClick();
        returnToReader(marks);
        pumpUntil(() -> paginated(2) && shownChapter().getId() == 2);
        assertTrue(shownChapterHtml().contains("Energy"));
    }

    @Test
    public void contentsStayOpenWhenTheirScreenIsRecreated() throws Exception {
        // The controller is kept, not just the activity, so the screen can be recreated.
        ActivityController<TestPrepMarkView> marks = markView();

        // recreate() destroys the activity and builds a new one from its saved state.
        marks.recreate();
        pump();
        assertFalse(marks.get().isFinishing());
        // the restored contents fill their list from a timer, 50 ms after their view is made
        pumpUntil(() -> listOf(marks.get(), 1).getChildCount() == 2);
    }

    @Test
    public void testChapterTappedStartsExam() throws Exception {
        // The id matches the data-test-id of the manifest's TEST item.
        TestPrepReader.getBookController().getJsBridge().oT("T-1");
        pump();
        Intent exam = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals("EPExamScreenOpen", exam.getAction());
        // Position 3 is the TEST chapter's spine index.
        assertEquals(3, exam.getIntExtra("position", -1));
        assertTrue(exam.getBooleanExtra("competeMode", false));
    }

    @Test
    public void fontSettingChangesAndIsKept() throws Exception {
        // The handler is called directly with a null view instead of through a click.
        reader.readerSettingsOnFontClicked(null);
        pump();
        Fragment sheet = reader.getSupportFragmentManager().findFragmentByTag("ReaderFont");
        sheet.getView().findViewById(R.id.font_frame_large).performClick();
        pump();
        // The large size is stored as mode 3; 1 is only the default when the key is missing.
        assertEquals(3, PreferenceHelper.getInt(app, "book_reader_txt_size_mode", 1));
        // Integer arithmetic: 19 * 150 = 2850, and 2850 / 100 = 28, the fraction dropped.
        assertEquals(19 * 150 / 100, TestPrepReader.getBookController().getFontSize());
    }

    @Test
    public void imageAndTableOpenFullScreen() throws Exception {
        BookReader book = TestPrepReader.getBookController();
        // The image path must reach the full-screen view's loaded HTML unchanged for the check
        // below to pass.
        book.getJsBridge().iE("images/figure.png", "1");
        Intent image = shadowOf(reader).getNextStartedActivity();
        ImageFullScreenView imageView = Robolectric.buildActivity(ImageFullScreenView.class, image).setup().get();
        assertTrue(shadowOf((WebView) imageView.findViewById(R.id.imgFullScreenView))
                .getLastLoadDataWithBaseURL().data.contains("images/figure.png"));

        // The row markup given to the bridge must appear in the table view's HTML.
        book.getJsBridge().tE("<tr><td>Force</td></tr>", "font-size:12px;", "1", "border=\"1\"");
        Intent table = shadowOf(reader).getNextStartedActivity();
        TableExpandView tableView = Robolectric.buildActivity(TableExpandView.class, table).setup().get();
        assertTrue(shadowOf((WebView) tableView.findViewById(R.id.tableFullScreenView))
                .getLastLoadDataWithBaseURL().data.contains("<td>Force</td>"));
    }

    @Test
    public void unitFeedbackRecordsLikeAndMovesToNextUnit() throws Exception {
        reader.onSwipe(3, 0, 0);
        reader.onSwipe(3, 0, 0);
        pumpUntil(() -> paginated(2) && shownChapter().getId() == 2);
        // This swipe reaches chapter 2's second page.
        reader.onSwipe(3, 0, 0);
        // past the last study page (the TEST chapter is skipped) the unit is done
        reader.onSwipe(3, 0, 0);
        Intent feedback = shadowOf(reader).getNextStartedActivity();
        assertEquals("EPUnitFeedBackOpen", feedback.getAction());

        UnitFeedBackActivity screen = Robolectric.buildActivity(UnitFeedBackActivity.class, feedback).setup().get();
        // Dislike is tapped before like; the LIKED check shows the later tap replaces the earlier
        // status.
        screen.findViewById(R.id.unit_fb_dislike).performClick();
        screen.findViewById(R.id.unit_fb_like).performClick();
        // The check reads the entity from the feedback intent, so it holds only if the screen's
        // tap writes to that same object.
        Unit unit = (Unit) feedback.getSerializableExtra("myTestPrepProductEntity");
        assertEquals(LikeStatus.LIKED, unit.likeStatus);
        // Unit.hasNextUnitAvailable returns true, so next leads to the step screen with the
        // next-unit flag set.
        screen.findViewById(R.id.unit_fb_next).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("EPStepDetailOpen", next.getAction());
        assertTrue(next.getBooleanExtra("navigateToNextUnit", false));
    }

    // ---- the reader on screen ----

    private WebView shownChapter() {
        // Returns null while the holder is empty, so paginated can poll before any chapter view is
        // attached.
        ViewGroup holder = (ViewGroup) reader.findViewById(R.id.lv_reader_content_holder);
        return holder.getChildCount() == 0 ? null : (WebView) holder.getChildAt(0);
    }

    private String shownChapterHtml() {
        // Tags are removed with a regex so checks match text that crosses markup.
        return shadowOf(shownChapter()).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", "");
    }

    private boolean paginated(int chapter) {
        BookReader book = TestPrepReader.getBookController();
        // For paginated(2) the book needs at least three chapter structures and exactly two page
        // structures for chapter 2, the two pump reports.
        return book != null && book.bookStructure != null && book.bookStructure.mChapterStructures.size() > chapter
                && book.getPageStructures(chapter).size() == 2 && shownChapter() != null;
    }

    private TestPrepMarkView openMarkView() throws Exception {
        return markView().get();
    }

    /** Opens the contents from the reader's settings and lets its lists fill. */
    private ActivityController<TestPrepMarkView> markView() throws Exception {
        // taps on the contents button within a second of the last one are dropped
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        reader.readerSettingsOnTocClicked(null);
        // Every queued for-result intent is drained and the last kept, so an older one is never
        // mistaken for the contents screen.
        ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
        while (shadowOf(reader).peekNextStartedActivityForResult() != null) {
            started = shadowOf(reader).getNextStartedActivityForResult();
        }
        ActivityController<TestPrepMarkView> marks = Robolectric.buildActivity(TestPrepMarkView.class, started.intent).setup();
        // The looper is advanced 300 ms for posted work, then the thread sleeps 150 ms of real
        // time for delays the shadow clock does not drive, before pump runs what they posted.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Thread.sleep(150);
        pump();
        return marks;
    }

    private LinearLayout listOf(TestPrepMarkView marks, int page) throws Exception {
        Fragment fragment = marks.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_bmToc_holder + ":" + page);
        // Each child of this layout is one row, with its text in bookmarkText.
        return (LinearLayout) fragment.getView().findViewById(R.id.toc_bm_bookmarkList);
    }

    private void returnToReader(Activity marks) throws Exception {
        ShadowActivity shadow = shadowOf(marks);
        // The screen must already have finished from a row tap before its result is delivered.
        assertTrue(marks.isFinishing());
        // receiveResult hands the reader the finished screen's result code and data as its
        // activity result.
        shadowOf(reader).receiveResult(new Intent(reader, TestPrepMarkView.class), shadow.getResultCode(),
                shadow.getResultIntent());
        pump();
    }

    /**
     * Runs the main looper; each chapter view that finishes loading is reported loaded, and the
     * study chapters are paginated through the bridge (two pages each).
     */
    private void pump() throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs every task already due on the main looper.
        looper.idle();
        BookReader book = TestPrepReader.getBookController();
        WebView view = book == null ? null : book.webView;
        // Acts only when the current view has a chrome client and has not been reported before.
        if (view != null && shadowOf(view).getWebChromeClient() != null && loaded.add(view)) {
            // Reporting 100% progress stands in for the page load the reader waits on.
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
            looper.idle();
            // The view's id is its chapter index.
            int chapter = view.getId();
            // The cover (id 0) and TEST chapters get no page reports, so they never count as
            // paginated.
            if (chapter > 0 && !"TEST".equals(book.getChapterStructure(chapter).dataType)) {
                String c = String.valueOf(chapter);
                // The two page reports carry tags 0_nb and 5_nb, then pC closes the chapter;
                // paginated counts on exactly these two pages.
                book.getJsBridge().rP("0", "0", c, "0_nb", "0_nb", BOOK_ID);
                book.getJsBridge().rP("600", "1", c, "5_nb", "5_nb", BOOK_ID);
                book.getJsBridge().pC(c, "1200", false, "0", "9_nb", BOOK_ID);
            }
            looper.idle();
        }
    }

    private void pumpUntil(Callable<Boolean> done) throws Exception {
        // Ten seconds of real time; the loop asserts it has not passed before each pump.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pump();
            // The short sleep lets work on other threads move on between pumps.
            Thread.sleep(5);
        }
    }

    // ---- the book ----

    private static void writeEpub(File file) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The mimetype entry is written first, as epub readers look for it there.
        put(zip, "mimetype", "application/epub+zip");
        // The container names OEBPS/content.opf as the package file.
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        // Spine order cover, c1, c2, t1 gives chapter ids 0 to 3; only t1 carries data-type TEST
        // and the test id T-1.
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\"><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"cover\" href=\"cover.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c1\" href=\"motion.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"c2\" href=\"energy.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"t1\" href=\"quiz.xhtml\" media-type=\"application/xhtml+xml\" data-type=\"TEST\" "
                + "data-test-id=\"T-1\" data-mode=\"MOCK\" data-test-type=\"CHAPTER\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"cover\"/><itemref idref=\"c1\"/>"
                + "<itemref idref=\"c2\"/><itemref idref=\"t1\"/></spine>"
                + "<guide><reference type=\"cover\" href=\"cover.xhtml\"/></guide></package>");
        // The navMap lists Motion, Energy and Quiz; the cover has no entry.
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                + "version=\"2005-1\"><navMap>"
                + nav(1, "Motion", "motion.xhtml") + nav(2, "Energy", "energy.xhtml") + nav(3, "Quiz", "quiz.xhtml")
                + "</navMap></ncx>");
        put(zip, "OEBPS/cover.xhtml", page("Cover", "Physics, unit seven"));
        put(zip, "OEBPS/motion.xhtml", page("Motion", "Motion is a change of place. Newton wrote its laws."));
        put(zip, "OEBPS/energy.xhtml", page("Energy", "Energy is the ability to do work."));
        put(zip, "OEBPS/quiz.xhtml", page("Quiz", "Question one."));
        zip.close();
    }

    /**
     * nav(2, "Energy", "energy.xhtml") gives id n2 and playOrder 2, pointing at energy.xhtml.
     */
    private static String nav(int order, String title, String src) {
        return "<navPoint id=\"n" + order + "\" playOrder=\"" + order + "\"><navLabel><text>" + title
                + "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
    }

    /**
     * The title goes in both title and h1, so it shows in the page text after tags are stripped.
     */
    private static String page(String title, String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Each entry is written as UTF-8 bytes, matching the encoding the pages declare.
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }

    /** A downloaded unit as the reader sees it; only what the reader reads is filled in. */
    static class Unit implements ReaderEntity {
        private final String path;
        /**
         * Stored so the reader's set and get of reading progress round-trip.
         */
        private float percentage;
        /**
         * Starts at NO_ACTION; the feedback test checks that it becomes LIKED.
         */
        private LikeStatus likeStatus = LikeStatus.NO_ACTION;

        Unit(String path) {
            this.path = path;
        }

        public String getLanguage() { return "en"; }
        public boolean isUnicode() { return false; }
        public boolean isEmbeddedFontBook() { return false; }
        public boolean isPreferredInLandScapeMode() { return false; }
        public float getReadingPercentage() { return percentage; }
        public void setReadingPercentage(float readingPercentage) { percentage = readingPercentage; }
        /**
         * Points at unit7.lic beside the epub, a file setUp never writes; the shadowed loadBook
         * reads only the epub.
         */
        public String getDownloadLicensePath() { return new File(path).getParent() + "/unit7.lic"; }
        public Type getType() { return Type.BOOK; }
        public void setUnitProgress(int progress) { }
        public LikeStatus getUnitLikeStatus() { return likeStatus; }
        public void setUnitLikeStatus(LikeStatus likeStatus) { this.likeStatus = likeStatus; }
        public boolean hasNextUnitAvailable() { return true; }
        public String getId() { return BOOK_ID; }
        public String getParentId() { return "step-2"; }
        public String getDownloadUrl() { return null; }
        public String getImageUrl() { return null; }
        public String getDownloadFilePath() { return path; }
        public String getCoverImage() { return null; }
        public String getPromoId() { return null; }
        public String getStoreType() { return null; }
        public String getTitle() { return "Physics 7"; }
        public String getTitleUnicode() { return "Physics 7"; }
        /**
         * Always reports the download as finished; the setters below keep nothing.
         */
        public DownloadState getDownloadState() { return DownloadState.COMPLETED; }
        public void setDownloadState(DownloadState downloadState) { }
        public void setDownloadReference(long downloadId) { }
        public void setDownloadFilePath(String downloadFilePath) { }
        public long getDownloadReference() { return 0; }
        public void setDownloadingPercentage(float downloadingPercentage) { }
        public void updateInDB() { }
        public void setDownloadFailureReason(int reason) { }
        public void setDownloadLicensePath(String licenseFilePath) { }
        public void setDownloadStartTime(long downloadStartedTime) { }
        public void setLastModifiedTime(long lastModifiedTime) { }
        public String getLicenseUrl() { return null; }
        /**
         * Every pair of entities compares equal.
         */
        public int compareTo(Object o) { return 0; }
    }
}
