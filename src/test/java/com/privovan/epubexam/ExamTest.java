/*
 * Robolectric tests for the exam screens. Before each test, setUp logs in in the background, syncs
 * the user's product list from the test server, writes a small EPUB with one chapter and a
 * three-question timed test, and points the first product at it. The tests then drive the
 * activities as a user would. One shadow makes BookFileStore.loadBook read the file directly with
 * EpubReader, and another records every URL loaded into a WebView. Since no page script runs,
 * selectAnswer calls the "Android" JavaScript interface by reflection, and answerShown fires
 * onPageFinished itself and reads the showAnswer call from the recorded URLs. Local bus events
 * collect in the events list, and setUp waits on them.
 */
package com.privovan.epubexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.config.AppConfigBuilder;
import com.privovan.common.model.entity.commonupgrade.CommonUpgHelper;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.epubexam.model.entity.result.TestResultInfo;
import com.privovan.epubexam.myproduct.MyTestPrepManager;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.myproduct.MyTestPrepProductEvent;
import com.privovan.epubexam.view.activity.AnswerDetailActivity;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubexam.view.activity.ReportErrorActivity;
import com.privovan.epubexam.view.activity.ResultActivity;
import com.privovan.epubexam.view.fragment.OpenProductDialog;
import com.privovan.epubreader.epublib.domain.Book;
import com.privovan.epubreader.epublib.reader.EpubReader;
import com.privovan.epubreader.helper.BookFileStore;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.common.helper.crypto.AesDecryptor;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.squareup.otto.Subscribe;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stub.ExamRoutes;
import stub.StubServer;

/**
 * The exam jobs on a book made here (one study chapter and the timed test T-1 of three
 * questions), opened behind BookFileStore's licence check, with the product that the stand-in
 * server lists for the user. The app's start runs once per process (README, Start), so the test sets
 * up what its start would. Robolectric runs no page script, so the test reports page loads and
 * calls the "Android" bridge as the question page's script would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ExamTest.CheckPassed.class, ExamTest.ScriptedPage.class},
        instrumentedPackages = "com.privovan.epubreader.helper")
public class ExamTest {

    /** The licence check has passed: what loadBook runs next. */
    @Implements(BookFileStore.class)
    public static class CheckPassed {
        /**
         * Reads the named file with a fresh AesDecryptor and does not use the key, encryption,
         * network or assets-path arguments.
         */
        @Implementation
        public Book loadBook(String fileName, String hashedKey, boolean shouldEncrypt,
                             boolean isFromNetwork, String assetsPath) throws Exception {
            return new EpubReader().readBook(fileName, new AesDecryptor());
        }
    }

    /** A page view that keeps every script URL the app loads into it, in order. */
    @Implements(WebView.class)
    public static class ScriptedPage extends ShadowWebView {
        /**
         * Kept in load order; answerShown scans it for the showAnswer script.
         */
        final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            // Calls super after recording so the base shadow still tracks the loaded URL.
            super.loadUrl(url);
        }
    }

    // Holds both login source types and product event types, hence the element type Object.
    private final List<Object> events = new ArrayList<>();
    private Application app;
    private MyTestPrepProductEntity product;
    // Set by startTest, so resumedTimedTestKeepsItsTimeLeft can pause and stop the same activity
    // it started.
    private ActivityController<ExamModuleWrapperActivity> examController;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        // Fully qualified because the imported AppConfigBuilder is the privovan one used on the
        // next line.
        com.ralnofen.common.helper.config.AppConfig.init(new com.ralnofen.common.helper.config.AppConfigBuilder()
                .setAdvertisingId(app.getPackageName()));
        new AppConfigBuilder().setApplicationUrl("http://api-testprep.example/v3/").setRatingUrl("http://api-testprep.example/v3/")
                .setImageUrl("http://img-testprep.example/images/").setBuildType("prod").build();
        NetworkSdk.init(app, CookieParser.getInstance());
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        PrivoVanBaseUrlContainer.initBaseUrl();
        // The sign-in base URL comes from CommonUpgHelper's URL entity, which is read after
        // PrivoVanBaseUrlContainer.initBaseUrl has run.
        SSOContext.init(new SSOConfigBuilder().setBaseUrl(CommonUpgHelper.getInstance().getUrlsEntity().getSsoUrl()));
        LaunchHelper.markFirstLaunchDone();
        StubServer.start();
        // Clears the submissions and error reports the server recorded, so the counts asserted
        // later cover only the current test.
        ExamRoutes.submissions().clear();
        ExamRoutes.errorReports().clear();
        // Registers this object so that onProductEvent and onLogin receive bus events.
        BusProvider.getLocalBus().register(this);

        SSOModels.getInstance().login(null, LoginMode.BACKGROUND_ONLY, SSOLoginSourceType.TESTPREP_UNITS_SYNC);
        // The login result lists its source types, and onLogin adds them to events, so this waits
        // for this particular login.
        waitFor(() -> events.contains(SSOLoginSourceType.TESTPREP_UNITS_SYNC));
        MyTestPrepManager.getInstance().init();
        // Cleared before the sync so that an earlier event cannot satisfy the next wait.
        events.clear();
        MyTestPrepManager.getInstance().startMyProductsSync(MyTestPrepProductEvent.SyncType.FIRST_SESSION);
        // Waits for both the success event and a non-empty list, because the event alone does not
        // prove the products are stored.
        waitFor(() -> events.contains(MyTestPrepProductEvent.EventType.MYPRODUCTS_SYNC_SUCCESS)
                && !MyTestPrepManager.getInstance().getProducts().isEmpty());
        product = MyTestPrepManager.getInstance().getProducts().get(0);
        File epub = new File(app.getFilesDir(), "unit4711.epub");
        writeEpub(epub);
        // Only the first product, the one with id 4711, opens the written book.
        product.setDownloadFilePath(epub.getAbsolutePath());
    }

    @Subscribe
    public void onProductEvent(MyTestPrepProductEvent event) {
        events.add(event.getEventType());
    }

    @Subscribe
    public void onLogin(LoginResult result) {
        events.addAll(result.getLoginSourceTypes());
    }

    @Test
    public void myProductsListWhatTheServerHolds() {
        List<MyTestPrepProductEntity> products = MyTestPrepManager.getInstance().getProducts();
        // The server lists two products, and the first one has one full mock test.
        assertEquals(2, products.size());
        assertEquals("4711", products.get(0).getId());
        assertEquals("Physics 7", products.get(0).getTitle());
        assertEquals(1, products.get(0).getFullMockTestCount());
        assertEquals("4713", products.get(1).getId());
    }

    @Test
    public void takenTestIsScoredByTheServer() throws Exception {
        ResultActivity result = takeTestAndSubmit();
        // One test taken gives exactly one submission.
        assertEquals(1, ExamRoutes.submissions().size());
        // Q1 right (+2), Q2 wrong (-0.5), Q3 left: 1.5, above 0.5 and 1 of the five scores
        assertEquals("1", text(result, R.id.right_answer_score));
        assertEquals("1", text(result, R.id.wrong_answer_score));
        assertEquals("1", text(result, R.id.unanswered_answer_score));
        TestResultInfo shown = result.getResultInfo();
        assertEquals(1.5f, shown.getTestScore().getUserScore(), 0.001f);
        // These two extra-info values come from the server's scoring reply and are shown in list
        // order.
        assertEquals("40", shown.getExtraInfoList().get(0).getValue());
        assertEquals("3/5", shown.getExtraInfoList().get(1).getValue());
    }

    @Test
    public void answerDetailShowsChosenAndRightAnswers() throws Exception {
        ResultActivity result = takeTestAndSubmit();
        ExpandableListView sections = (ExpandableListView) result.findViewById(R.id.result_exam_section_list);
        // Expands the first section so its grid of question numbers is laid out before it is
        // searched.
        sections.expandGroup(0);
        idle();
        GridView numbers = (GridView) findChild(sections, GridView.class);
        // Tapping the first number opens the answer detail at Q1.
        numbers.performItemClick(numbers.getChildAt(0), 0, 0);
        waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
        AnswerDetailActivity detail = Robolectric.buildActivity(AnswerDetailActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        idle();
        // Q2's call, 'A','C', shows that the first argument is the right option and the second the
        // chosen one. For Q3, left unanswered, both arguments are the right option.
        assertEquals("showAnswer('B','B')", answerShown(detail, "Q1"));
        // The next control moves the detail screen to the following question, so the three checks
        // run in question order.
        detail.findViewById(R.id.nextLayout).performClick();
        idle();
        assertEquals("showAnswer('A','C')", answerShown(detail, "Q2"));
        detail.findViewById(R.id.nextLayout).performClick();
        idle();
        assertEquals("showAnswer('C','C')", answerShown(detail, "Q3"));
    }

    @Test
    public void contentErrorReportReachesServer() throws Exception {
        ReportErrorActivity report = openReport();
        ((EditText) report.findViewById(R.id.user_email)).setText("asha@mail.example");
        ((EditText) report.findViewById(R.id.feedback_content)).setText("Option B of Q1 is misprinted");
        // With an email and some content filled in, submitting sends the report and closes the
        // screen.
        report.findViewById(R.id.btSubmit).performClick();
        waitFor(report::isFinishing);
        assertEquals(1, ExamRoutes.errorReports().size());
        assertTrue(ExamRoutes.errorReports().get(0).contains("Option B of Q1 is misprinted"));
        // The report body is JSON and names the product as skuId 4711.
        assertTrue(ExamRoutes.errorReports().get(0).contains("\"skuId\":\"4711\""));
    }

    @Test
    public void emptyContentErrorReportIsRefused() throws Exception {
        ReportErrorActivity report = openReport();
        ((EditText) report.findViewById(R.id.user_email)).setText("asha@mail.example");
        // Only the email is filled in, so the submit is rejected before any request is made.
        report.findViewById(R.id.btSubmit).performClick();
        idle();
        assertEquals(app.getString(R.string.content_error_feedback_message), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue(ExamRoutes.errorReports().isEmpty());
    }

    @Test
    public void timerRunsOutAndSubmits() throws Exception {
        ExamModuleWrapperActivity exam = startTest();
        selectAnswer(exam, "Q1", "B");
        // The test's data-time is 1 minute, so 61 seconds of looper time runs the timer past zero.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.Times_up), text(exam, R.id.timeCount));
        android.app.Dialog timeUp = ShadowDialog.getLatestDialog();
        // The second option of the time-up dialog submits the answers.
        timeUp.findViewById(R.id.dialog_option2).performClick();
        waitFor(() -> ExamRoutes.submissions().size() == 1);
        // 2.0 matches Q1's data-mark of 2, with no other question answered.
        assertTrue(ExamRoutes.submissions().get(0).contains("\"d\":2.0"));
        waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
    }

    @Test
    public void backAfterAnsweringOffersToEndTheTest() throws Exception {
        ExamModuleWrapperActivity exam = startTest();
        selectAnswer(exam, "Q1", "B");
        // Pressing back with an answer given shows a confirmation dialog instead of leaving.
        exam.onBackPressed();
        idle();
        android.app.Dialog endTest = ShadowDialog.getLatestDialog();
        assertTrue(endTest.isShowing());
        assertEquals(app.getString(R.string.end_test_string),
                ((TextView) endTest.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void resumedTimedTestKeepsItsTimeLeft() throws Exception {
        ExamModuleWrapperActivity exam = startTest();
        selectAnswer(exam, "Q1", "B");
        // Ten seconds of the one-minute limit pass before the screen is left.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // leaving the screen keeps the answer sheet with the time left
        examController.pause().stop();
        // A copy of the same intent rebuilds the exam for the same test.
        Intent again = new Intent(exam.getIntent());
        ActivityController<ExamModuleWrapperActivity> controller =
                Robolectric.buildActivity(ExamModuleWrapperActivity.class, again).setup();
        ExamModuleWrapperActivity resumed = controller.get();
        waitFor(() -> {
            View start = resumed.findViewById(R.id.startTestButton);
            return start != null && start.isEnabled();
        });
        // the app goes to the background and back while the info page is up
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        resumed.findViewById(R.id.startTestButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String left = text(resumed, R.id.timeCount);
        // After about 12 seconds of looper time, the timer must not already read as run out; that
        // would mean the time left was lost while the info page was up.
        assertFalse(left, app.getString(R.string.Times_up).equals(left));
        // No submission shows that the time limit was not reached while resuming.
        assertTrue(ExamRoutes.submissions().isEmpty());
    }

    // ---- the exam on screen ----

    /** Answers Q1 right and Q2 wrong, leaves Q3, submits from the review drawer. */
    private ResultActivity takeTestAndSubmit() throws Exception {
        ExamModuleWrapperActivity exam = startTest();
        selectAnswer(exam, "Q1", "B");
        // Moves to Q2, so the next answer goes to the second question.
        exam.findViewById(R.id.rlNextLayout).performClick();
        idle();
        selectAnswer(exam, "Q2", "C");
        exam.findViewById(R.id.tv_submit_test).performClick();
        waitFor(() -> shadowOf(exam).peekNextStartedActivity() != null);
        // Takes the started intent off the queue, so a later peek sees only newer starts.
        Intent intent = shadowOf(exam).getNextStartedActivity();
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        // The score views exist only once the result layout has loaded.
        waitFor(() -> result.findViewById(R.id.right_answer_score) != null);
        return result;
    }

    /** Opens the product as the user's books list does, then begins the test from its info page. */
    private ExamModuleWrapperActivity startTest() throws Exception {
        // A plain host activity provides the fragment manager that the dialog needs.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenProductDialog.newInstance(product).show(host.getFragmentManager(), "open");
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        examController = Robolectric.buildActivity(ExamModuleWrapperActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        ExamModuleWrapperActivity exam = examController.get();
        // The start button is present and enabled only once the book has loaded, so tapping it
        // earlier could do nothing.
        waitFor(() -> {
            View start = exam.findViewById(R.id.startTestButton);
            return start != null && start.isEnabled();
        });
        exam.findViewById(R.id.startTestButton).performClick();
        idle();
        return exam;
    }

    private ReportErrorActivity openReport() throws Exception {
        ExamModuleWrapperActivity exam = startTest();
        // Opening the report starts its activity at once, so the intent is read without waiting.
        exam.findViewById(R.id.llMoreLayout).performClick();
        return Robolectric.buildActivity(ReportErrorActivity.class, shadowOf(exam).getNextStartedActivity())
                .setup().get();
    }

    /** Calls the question page's bridge as its script does when an option is tapped. */
    private void selectAnswer(Activity exam, String questionId, String option) throws Exception {
        // Of several question pages, pageOf picks the one whose loaded HTML contains this
        // question's id.
        WebView page = pageOf(exam, R.id.wvQuestionDisplay, questionId, false);
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // The interface is reached only as an Object, so selectedAnswer(String) is found and
        // called by reflection.
        Method selected = bridge.getClass().getMethod("selectedAnswer", String.class);
        selected.invoke(bridge, option);
        // Idling lets the app handle the answer before the next step.
        idle();
    }

    /** The answer page of the question reports its load; the app then shows the answer on it. */
    private String answerShown(Activity detail, String questionId) throws Exception {
        WebView page = pageOf(detail, R.id.wvAnswerDisplay, questionId, true);
        // Reports the page load that no script makes here, and idling lets the app load its
        // showAnswer script in response.
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        idle();
        for (String url : ((ScriptedPage) Shadow.extract(page)).urls) {
            if (url.startsWith("javascript:showAnswer(")) {
                // Strips the "javascript:" prefix and the final character, leaving the call with
                // its arguments; returns null if no such URL was loaded.
                return url.substring("javascript:".length(), url.length() - 1);
            }
        }
        return null;
    }

    private WebView pageOf(Activity activity, int id, String questionId, boolean answers) {
        List<View> pages = new ArrayList<>();
        // Collects every view with the id from the whole window, because several question pages
        // can exist at once.
        collect(activity.getWindow().getDecorView(), id, pages);
        for (View view : pages) {
            WebView page = (WebView) view;
            // Matches on the data last loaded with a base URL; a page that has not loaded any data
            // is skipped.
            if (shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("id=\"" + questionId + "\"")) {
                return page;
            }
        }
        // The answers flag only changes this message, so a failure says which kind of page was
        // missing.
        throw new AssertionError("no page of " + questionId + (answers ? " answers" : ""));
    }

    // Depth-first, parent before children, adding every match.
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    // Returns the first match depth-first, the view itself included, or null.
    private static View findChild(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findChild(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void idle() {
        // Runs the tasks that are due without moving the looper clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Checks the deadline on each pass, so the test fails as soon as 15 seconds are up, not after
    // a final check.
    private void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    // ---- the book ----

    private static void writeEpub(File file) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
        // The mimetype entry comes first, as the EPUB container format expects.
        put(zip, "mimetype", "application/epub+zip");
        put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
                + "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                + "</rootfiles></container>");
        // The spine orders the chapter before the test. The test item's data attributes name test
        // T-1 and its mode and type.
        put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" "
                + "version=\"2.0\"><manifest>"
                + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                + "<item id=\"c1\" href=\"motion.xhtml\" media-type=\"application/xhtml+xml\"/>"
                + "<item id=\"t1\" href=\"test.xhtml\" media-type=\"application/xhtml+xml\" data-type=\"TEST\" "
                + "data-test-id=\"T-1\" data-mode=\"MOCK\" data-test-type=\"CHAPTER\"/>"
                + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"t1\"/></spine></package>");
        put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" "
                + "version=\"2005-1\"><navMap>" + nav(1, "Motion", "motion.xhtml") + nav(2, "Test", "test.xhtml")
                + "</navMap></ncx>");
        put(zip, "OEBPS/motion.xhtml", "<html><head><title>Motion</title></head><body><p>Motion is a change "
                + "of place.</p></body></html>");
        // Each of the three questions carries data-mark 2, so the total mark is 6. data-time="1"
        // is the one-minute limit that the timer tests run past.
        put(zip, "OEBPS/test.xhtml", "<html><head><title>Test</title></head><body>"
                + "<div data-type=\"test\" id=\"T-1\" data-name=\"Motion check\" data-minimum-mark=\"0\" "
                + "data-total-mark=\"6\" data-total-questions=\"3\" data-time=\"1\">"
                + "<div data-type=\"test-description\"><p>Three questions on motion.</p></div>"
                + "<div data-type=\"test-section\" id=\"S1\" data-name=\"Motion\" data-total-mark=\"6\">"
                + "<div data-type=\"section-description\"><p>Choose one option.</p></div>"
                + "<div data-type=\"question-set\"><div data-type=\"question-set-details\"></div>"
                + "<div data-type=\"answer-set-details\"></div>"
                + question("Q1", "What does a moving body change?") + question("Q2", "What is speed?")
                + question("Q3", "What stops a body?") + "</div>"
                + "<div data-type=\"answer-details\">" + answer("B", "Its place.") + answer("A", "Distance per time.")
                + answer("C", "A force.") + "</div></div></div></body></html>");
        // Closing the stream writes the zip's central directory; without it the archive could not
        // be read.
        zip.close();
    }

    private static String question(String id, String text) {
        // Each question is worth 2 marks and loses 0.5 for a wrong answer, with options A to C.
        // The paragraph reuses the question id, which is what pageOf matches.
        return "<div data-type=\"question\" id=\"" + id + "\" data-mark=\"2\" data-negative-marks=\"0.5\"><p id=\""
                + id + "\">" + text + "</p><ol><li>A</li><li>B</li><li>C</li></ol></div>";
    }

    private static String answer(String right, String text) {
        return "<div data-type=\"answer-detail\" data-correct-answer=\"" + right + "\"><p>" + text + "</p></div>";
    }

    private static String nav(int order, String title, String src) {
        return "<navPoint id=\"n" + order + "\" playOrder=\"" + order + "\"><navLabel><text>" + title
                + "</text></navLabel><content src=\"" + src + "\"/></navPoint>";
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        // Each entry is written as UTF-8 bytes.
        zip.write(text.getBytes("UTF-8"));
        zip.closeEntry();
    }
}
