/*
 * Runs a timed exam screen: the test HTML is parsed on a background task, a saved answer sheet and
 * navigator are restored or new ones are created, and then either an info page or the question
 * pages are shown with a countdown in the top bar. Question and review fragments are swapped into
 * two containers and read the shared parser, test, answer sheet and navigator back through the
 * holder interfaces this activity implements. The call order is onCreate, an optional wait for the
 * math download, initViews, TestLoadTask, startTest, loadAnswerSheet, and then onStartTest, which
 * starts the timer and shows both fragments. Flags such as timerSuspended, dialogShowing,
 * drawerOpen and needsSave let the lifecycle callbacks and the dialogs stop, restart and save the
 * countdown without clashing. On submit, every answer is scored into a summary payload, progress
 * is written to the local store, and a submit dialog reports back through showResult or
 * showMetaData.
 */
package com.privovan.epubexam.view.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.view.customviews.FontedButton;
import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.R;
import com.privovan.epubexam.parser.HtmlTestParser;
import com.privovan.epubexam.download.AnswerSheetCache;
import com.privovan.epubexam.download.MathJaxManager;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.download.TimeFormatUtils;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.exam.Answer;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.AnswerSheetSummary;
import com.privovan.epubexam.model.entity.exam.SectionAnswerSheet;
import com.privovan.epubexam.model.entity.exam.SectionAnswerSummarySheet;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examModel.PersistenceException;
import com.privovan.epubexam.model.entity.examModel.PersistenceManager;
import com.privovan.epubexam.model.entity.examModel.TestNavigator;
import com.privovan.epubexam.model.entity.examresult.AnswerPayload;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.epubexam.model.entity.examresult.SectionAnswerSheetPayload;
import com.privovan.epubexam.model.entity.examresult.SectionAnswerSummarySheetPayload;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.entity.product.TestType;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.view.callback.ExamContentHolder;
import com.privovan.epubexam.view.callback.MessageListener;
import com.privovan.epubexam.view.callback.PageNavigationListener;
import com.privovan.epubexam.view.callback.Refreshable;
import com.privovan.epubexam.view.callback.TestResultView;
import com.privovan.epubexam.view.callback.TestScreen;
import com.privovan.epubexam.view.fragment.QuestionFragment;
import com.privovan.epubexam.view.fragment.ReviewAnswerFragment;
import com.privovan.epubexam.view.fragment.SubmitTestDialogFragment;
import com.privovan.epubexam.view.fragment.TestInfoFragment;
import com.privovan.epubreader.model.database.SqliteTestPrepStore;
import com.privovan.epubreader.view.activity.TestPrepReader;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Main activity - hosting test fragments supporting answering and navigating a test.
 * Provides a navigation drawer for quick access to individual questions and section summaries.
 * Supports resume of tests and submits the created result.
 */
@SuppressLint("SimpleDateFormat")
@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class ExamModuleWrapperActivity extends Activity implements ExamContentHolder,
        Refreshable,
        PageNavigationListener,
        MessageListener,
        TestResultView, TestScreen {


    /**
     * Static, so it holds the value set by the most recently created instance: a file URL prefix
     * built in onCreate from the chapter's base path.
     */
    public static String baseFileUrl;
    private static final String TAG = ExamModuleWrapperActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    FrameLayout reviewContainer;
    FrameLayout fragmentContainer;
    GifImageView progressBar;
    /**
     * Filled by prepareResultPayload. Entry i lines up with section i of the test, and the scoring
     * loops rely on that.
     */
    private ArrayList<SectionAnswerSummarySheet> sectionSummaries;
    /**
     * Each tick is one second, so remainingTime and the timer label change once per second.
     */
    private final long tickInterval = 1000;
    /**
     * True from onCreate until a question or review fragment is shown, and set again by
     * showLoadingFragment. While it is true, onResume and onPause leave the countdown alone,
     * because none is running yet.
     */
    boolean timerSuspended = false;
    /**
     * The initial true is always replaced in onCreate by the intent extra, which defaults to
     * false. practiceMode is always its negation.
     */
    boolean competeMode = true;

    /**
     * Milliseconds left as of the last tick. Every restart after a cancel builds a new timer from
     * this value, because a cancelled CountDownTimer cannot continue.
     */
    long remainingTime;
    /**
     * Becomes true once a question fragment has been shown, so onPause persists only after the
     * test has really started. The retest path clears it after deleting the saved state.
     */
    boolean needsSave = false;
    HtmlTestParser testData;
    Button reviewButton;
    Button timerView;
    /**
     * Chapter index taken from the intent. It selects the test content and is sent again when the
     * test is relaunched for a retest.
     */
    int position;
    /**
     * Kept in step by the drawer toggle callbacks and by the handlers here. It decides whether
     * back closes the drawer or opens the submit dialog, and whether onFinish saves question
     * state.
     */
    boolean drawerOpen;
    /**
     * True while the time-up dialog is on screen. onPause and onResume then skip the timer, so a
     * countdown stopped by time-up is not restarted.
     */
    boolean dialogShowing = false;
    long startTime;
    long endTime;
    /**
     * Milliseconds the countdown starts from. It is the full allotted time for a fresh test, or
     * the restored remaining time for a resumed one.
     */
    private long initialTimeMillis = 0L;
    private boolean practiceMode = false;
    private boolean mathSupportNeeded = false;
    AnswerSheetSummary answerSummary;
    int summaryId;
    private TestCountdownTimer timer;
    private boolean resumeTimerPending;
    /**
     * True only while this activity is registered on the local bus awaiting the math download. The
     * event handler and onDestroy unregister it once and clear the flag.
     */
    private boolean waitingForMathJax;

    // UI Elements common to all questions
    LinearLayout backLayout;
    LinearLayout moreLayout;

    QuestionFragment testFragment;
    TestInfoFragment testInfoFragment;
    ReviewAnswerFragment reviewFragment;

    private Context context;
    /**
     * Created in initViews. recordScore writes test status and percentage through it.
     */
    SqliteTestPrepStore progressTracker;
    Test test;
    FragmentManager fragmentManager;

    /**
     * Created empty in onCreate and filled by prepareResultPayload. It is then handed to the
     * submit dialog, and showResult reads the marks back from it.
     */
    AnswerSheetSummaryPayload summaryPayload;
    AnswerSheet answerSheet;
    /**
     * Holds the current section and question index. It is saved and restored together with the
     * answer sheet.
     */
    TestNavigator navigator;
    PersistenceManager persistence;
    String testPath;
    String skuId;
    String skuName;
    String userId;

    /**
     * The back layout becomes visible only once the test has started. Before that, back leaves the
     * screen through onCloseTest.
     */
    @Override
    public void onBackPressed() {
        // handleBackOrExit either closes an open review drawer or stops the timer and asks whether
        // to submit.
        if (backLayout != null && backLayout.getVisibility() == View.VISIBLE) {
            handleBackOrExit();
        } else {
            onCloseTest();
        }
    }

    /**
     * A cancelled CountDownTimer cannot be resumed, so a new one starts from the last tick value.
     * This is skipped while the exit dialog is up, since the test is stopped then, and before the
     * test starts, when there is no countdown to resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!dialogShowing && !timerSuspended) {
            // remainingTime is the last tick value, so the resumed countdown continues where the
            // paused one stopped.
            timer = new TestCountdownTimer(remainingTime, tickInterval);
            timer.start();
            if (testFragment != null) {
                testFragment.restartTimer();
            }
        }
    }

    /**
     * Set by loadAnswerSheet. True only when both the answer sheet and the navigator were
     * restored, and it decides where the start time and countdown come from.
     */
    private boolean hasSavedState;

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // initViews has usually started a load already, and executeOnExecutor runs
            // onPreExecute synchronously, which sets loading; so this starts a load only when none
            // is running and none has finished, as after onStop cancelled an unfinished one.
            if (!loadComplete && !loading) {
                loadTask = new TestLoadTask(this);
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{testPath});
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    protected void onPause() {
        // Nothing happens when the activity is finishing or the time-up dialog is up. Otherwise
        // the running timer is cancelled here and rebuilt from remainingTime in onResume.
        if (!isFinishing() && !dialogShowing) {
            if (!timerSuspended) {
                timer.cancel();
                if (testFragment != null) {
                    testFragment.saveStateOnLeave();
                }
            }
            // The sheet carries the restored time written on every tick, so persisting here saves
            // the exact remaining time.
            if (needsSave)
                persistAnswerSheet();
        }
        super.onPause();
    }

    private boolean loadComplete = false;
    private boolean loading = false;
    MyTestPrepProductEntity productEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // onResume runs right after onCreate. Marking the timer suspended stops it from starting a
        // countdown before a test exists.
        timerSuspended = true;
        fragmentManager = getFragmentManager();
        setContentView(R.layout.fragmentactivity_layout);
        // Retrieve from intent if necessary
        userId = getIntent().getStringExtra("user-id-key");
        // Without a book controller there is no chapter to load, so the screen closes at once.
        if (TestPrepReader.getBookController() != null) {
            competeMode = getIntent().getBooleanExtra("competeMode", false);
            practiceMode = !competeMode;
            try {
                skuId = getIntent().getStringExtra("SKUID");
                skuName = getIntent().getStringExtra("SKUNAME");
                // If reading these extras fails, the exception is only logged, and productEntity
                // stays as it was.
                productEntity = (MyTestPrepProductEntity) getIntent().getSerializableExtra("myTestPrepProductEntity");
            } catch (Exception e) {
                Logger.logException(e);
            }
            position = getIntent().getIntExtra("position", 0);
            summaryPayload = new AnswerSheetSummaryPayload();
            mathSupportNeeded = productEntity.getMathSupportNeeded();
            testPath = TestPrepReader.getBookController().getChapterContent(position);
            // The test content and its base path both come from the book controller for the chosen
            // chapter position.
            baseFileUrl = "file://" + TestPrepReader.getBookController().getChapterBasePath(position);
            if (mathSupportNeeded) {
                if (!MathJaxManager.getInstance().isMathJaxInstalled()) {
                    // The activity registers on the bus before the download starts, so the
                    // completion event cannot arrive unheard. initViews is then deferred until
                    // that event.
                    BusProvider.getLocalBus().register(this);
                    waitingForMathJax = true;
                    MathJaxManager.getInstance().startDownload(this);
                } else {
                    initViews();
                }
            } else {
                initViews();
            }
        } else {
            onCloseTest();
        }
    }

    @Subscribe
    public void onMathJaxDownloadSuccessEvent(MathJaxManager.MathJaxEvent event) {
        // The flag guards against unregistering twice, since onDestroy also unregisters while it
        // is set.
        if (waitingForMathJax) {
            BusProvider.getLocalBus().unregister(this);
            waitingForMathJax = false;
        }
        // A code of zero continues to initViews and the test load. Any other code closes the
        // screen and shows the event's message.
        if (event.getCode() == 0) {
            initViews();
        } else {
            onCloseTest();
            FontUtils.showToast(getApplicationContext(), event.getMessage(), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Test has been parsed - if test data has been obtained display splash page
     */
    private void startTest() {
        // Both the built HTML and the parsed test must be non-null; otherwise the parse error
        // toast is shown and the activity finishes.
        if (testData.buildHtml() != null) {
            if (testData.getTest() != null) {
                loadAnswerSheet();
                // A non-blank description shows the info page first. Otherwise the test starts at
                // once through onStartTest.
                if (!CommonUtils.isNullOrBlank(testData.getTest().getTestDescriptor().getDescriptorHtml())) {
                    // Show the test info page before the test starts
                    testInfoFragment = new TestInfoFragment();
                    // The restored-state flag is passed on so the info page knows whether saved
                    // progress exists.
                    showLoadingFragment(hasSavedState);
                } else {
                    onStartTest();
                }
            } else {
                showParseError();
            }
        } else {
            showParseError();
        }
    }

    /**
     * Load previous progress or construct a new AnswerSheet / Navigator.
     */
    private void loadAnswerSheet() {
        persistence = PersistenceManager.getInstance();
        test = testData.getTest();
        // hasSavedState becomes true only after both restore calls return. An exception from
        // either one falls back to a new sheet and navigator for the test.
        hasSavedState = false;
        try {
            answerSheet = persistence.restoreAnswerSheet(getApplicationContext(), userId, test);
            navigator = persistence.restoreTestNavigator(getApplicationContext(), userId, test);
            hasSavedState = true;
        } catch (Exception e) {
            answerSheet = new AnswerSheet(test);
            navigator = new TestNavigator(test);
        }
    }

    /**
     * Sets initial time, starts the countdown and attaches the top bar listeners
     */
    private void startTimerAndListeners() {
        if (!hasSavedState) {
            // The allotted time is in seconds and is scaled to milliseconds; for example, 1800
            // becomes 1,800,000 ms.
            initialTimeMillis = test.getAllotedTotalTime();
            initialTimeMillis = initialTimeMillis * 1000;
            startTime = System.currentTimeMillis();
            answerSheet.setStartTime(startTime);
        } else {
            // The restored time is the remaining milliseconds that onTick last wrote into the
            // sheet, together with the original start time.
            initialTimeMillis = answerSheet.getRestoredTime();
            startTime = answerSheet.getStartTime();
        }
        // Mock tests count down from the initial time, or go straight to time-up when it is zero.
        // Practice tests count down from a large fixed value that acts as a stopwatch, or from the
        // restored value when resuming.
        if (!practiceMode || hasSavedState) {
            if (!practiceMode && initialTimeMillis == 0) {
                onTimeUp();
            } else {
                timer = new TestCountdownTimer(initialTimeMillis, tickInterval);
                timer.start();
            }
        } else {
            // In practice mode the label shows 999999999 minus the remaining time; for example,
            // after 5 seconds the remaining time is 999994999 and the label shows 5000 ms as
            // elapsed.
            timer = new TestCountdownTimer(999999999, tickInterval);
            timer.start();
        }
        // The top bar listeners are attached only once the test starts, so before that the bar's
        // buttons do nothing.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackOrExit();
            }
        });
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerOpen = true;
                drawerLayout.openDrawer(reviewContainer);

            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error report names the question currently held by the navigator.
                QuizNavigator.openReportError(ExamModuleWrapperActivity.this, skuId, test.getTestId(), navigator.getCurrentQuestionId());
            }
        });

        // Clearing the task reference means later onStop and onDestroy calls do not cancel
        // anything. loadComplete stays true, so onStart never reloads.
        loadTask = null;
    }


    NHTextView loadingText;

    /**
     * Display the loading fragment and set flags to ensure navigation does not cause errors
     *
     * @param testPersist Indicates if a saved state of the test was restored
     */
    private void showLoadingFragment(boolean testPersist) {
        // The top bar is hidden and the timer marked suspended while the info page is up.
        // onStartTest reverses both.
        hideTopLayout();
        timerSuspended = true;
        loadingText.setVisibility(View.GONE);
        Bundle args = new Bundle();
        // buildHtml is called again here and gives the info page its HTML. "lang" carries the
        // product's embedded-font flag.
        args.putString("test-info", testData.buildHtml());

        args.putBoolean("lang", (productEntity.isEmbeddedFontBook()));

        args.putString("test-name", testData.getTestName());
        args.putBoolean("is-math-support-needed", mathSupportNeeded);
        args.putBoolean("test-persist", testPersist);

        testInfoFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place, testInfoFragment);
        // A state-loss commit lets this run from the load task's callback even after the activity
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Indicates the test should actually start.
     * Navigation moves on to the test-taking stage
     */
    @Override
    public void onStartTest() {
        // The timer and listeners come first, so the back and review controls work as soon as they
        // become visible. The drawer, locked since initViews, is then unlocked.
        startTimerAndListeners();
        backLayout.setVisibility(View.VISIBLE);
        showTopLayout();
        loadingText.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        showTestFragment();
        showReviewFragment();
    }

    /**
     * Finishes with a result, opening the home screen if this activity is the task root
     */
    @Override
    public void onCloseTest() {
        // The result code 203 is the same one saveAndFinish sets. When nothing sits below this
        // activity in its task, the home screen is opened before finishing.
        setResult(203, new Intent());
        if (isTaskRoot()) {
            AppNavigationHelper.openHomeScreen(this, null, true);
        }
        finish();
    }

    private void showTopLayout() {
        findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
    }

    private void hideTopLayout() {
        findViewById(R.id.top_layout).setVisibility(View.GONE);
    }


    @Override
    public void onPositionChanged(int sectionNumber, int questionNumber) {
        // Picking a question in the review drawer moves the navigator, rebuilds the question
        // fragment and closes the drawer.
        navigator.setCurrentSectionIndex(sectionNumber);
        navigator.setCurrentQuestionIndex(questionNumber);
        navigated = true;
        // resumeTimerPending is consumed once: the countdown restarts from remainingTime and the
        // flag is cleared.
        if (resumeTimerPending) {
            resumeTimerPending = false;
            timer = new TestCountdownTimer(remainingTime, tickInterval);
            timer.start();
        }
        showTestFragment();
        drawerLayout.closeDrawer(reviewContainer);
    }

    boolean navigated;

    private void showReviewFragment() {
        // Showing the review list clears the suspended flag and re-reads drawerOpen from the real
        // drawer state.
        timerSuspended = false;
        drawerOpen = drawerLayout.isDrawerOpen(reviewContainer);
        showTopLayout();
        Bundle args = new Bundle();
        args.putBoolean("isPracticMode", practiceMode);
        reviewFragment = null;
        // A new review fragment is made on each call, so it is built from the answer sheet as it
        // is now.
        reviewFragment = new ReviewAnswerFragment();
        reviewFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place_review, reviewFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onQuestionShown(String questionId) {

    }

    /**
     * The fragments reach this activity's own answer sheet, test and navigator objects through
     * these accessors.
     */
    @Override
    public AnswerSheet getAnswerSheet() {
        return answerSheet;
    }

    @Override
    public Test getTest() {
        return test;
    }

    @Override
    public TestNavigator getTestNavigator() {
        return navigator;
    }

    /**
     * This is the save-and-exit path. It stores the elapsed time, records partial progress and
     * persists the sheet, then finishes without scoring or a result screen.
     */
    public void submitAndExit() {
        updateElapsedTime();
        saveAndFinish();
        finish();
    }

    @Override
    public void onTestSubmitted() {
        submitTest();
    }

    public void onTimeUp() {
        try {
            // Time-up acts only in mock mode. The sheet and partial progress are saved first, then
            // a non-cancelable dialog offers a retest or a submit.
            if (!practiceMode) {
                timerView.setText(getString(R.string.Times_up));
                persistAnswerSheet();
                recordScore(false);
                showExitDialog(getString(R.string.Times_up), getString(R.string.timeexpired), getString(R.string.submit_string), getString(R.string.retest));
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onAnswerRecorded() {
        // The review list is rebuilt so it shows the answer just recorded.
        showReviewFragment();

    }

    @Override
    public PersistenceManager getPersistenceManager() {
        return persistence;
    }

    @Override
    public void refresh() {
        // The review list is rebuilt and the drawer opened, with drawerOpen set so back closes it.
        showReviewFragment();
        drawerOpen = true;
        drawerLayout.openDrawer(reviewContainer);

    }

    protected void showExitDialog(String title, String desc, String actionButton, String cancelButton) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.custom_testprep_dialog_layout, null);
        final FontedTextView dialogHeader = (FontedTextView) view.findViewById(R.id.dialog_title);
        final FontedTextView descText = (FontedTextView) view.findViewById(R.id.dialog_description);
        final FontedButton actionButtonView = (FontedButton) view.findViewById(R.id.dialog_option1);
        final FontedButton actionCancelButton = (FontedButton) view.findViewById(R.id.dialog_option2);
        FontUtils.applyFont(dialogHeader, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(actionButtonView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(actionCancelButton, FontType.RALNOFEN_REGULAR);
        dialogHeader.setText(title);
        descText.setText(desc);
        // The labels are crossed over: the first button shows the cancel text and restarts the
        // test, and the second shows the action text and submits. onTimeUp passes submit as the
        // action and retest as the cancel.
        actionButtonView.setText(cancelButton);
        actionCancelButton.setText(actionButton);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Back cannot dismiss this dialog, so the user must pick one of the two options.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(null);
        actionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogShowing = false;
                if (persistence != null) {
                    // The saved progress is deleted so that the relaunch starts from a fresh
                    // sheet. needsSave is cleared so the deleted state is not written again by
                    // this instance.
                    persistence.deleteState(getApplicationContext(), userId, test.getTestId());
                }
                needsSave = false;
                // The test is relaunched through the screen's intent action with the same extras
                // it was opened with, and this instance finishes first.
                Intent intent = new Intent();
                intent.setAction("EPExamScreenOpen");
                intent.putExtra("position", position);
                intent.putExtra("competeMode", competeMode);
                intent.putExtra("SKUNAME", skuName);
                intent.putExtra("SKUID", skuId);
                intent.putExtra("myTestPrepProductEntity", productEntity);
                intent.putExtra("user-id-key", userId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                finish();
                startActivity(intent);
            }
        });
        actionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialogShowing = false;
                submitTest();
            }
        });
        // The flag is set before show, so lifecycle callbacks that run while the dialog is up
        // leave the stopped timer alone.
        dialogShowing = true;
        dialog.show();

    }


    public void submitTest() {
        // The elapsed time must be set before saveAndFinish persists the sheet.
        // prepareResultPayload then scores the answers, and showResultDialog records full
        // completion and opens the submit dialog.
        updateElapsedTime();
        saveAndFinish();
        progressBar.setVisibility(View.VISIBLE);
        prepareResultPayload();
        showResultDialog();
    }

    public void saveAndFinish() {
        // Save immediately so that progress is available right away
        recordScore(false);
        persistAnswerSheet();
        setResult(203, new Intent());
    }

    protected void showSubmitDialog(String title, String desc, String actionButton, String cancelButton, final TestMetaData testData) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.custom_testprep_dialog_layout, null);
        final FontedTextView dialogHeader = (FontedTextView) view.findViewById(R.id.dialog_title);
        final FontedTextView descText = (FontedTextView) view.findViewById(R.id.dialog_description);
        final FontedButton actionButtonView = (FontedButton) view.findViewById(R.id.dialog_option1);
        final FontedButton actionCancelButton = (FontedButton) view.findViewById(R.id.dialog_option2);
        FontUtils.applyFont(dialogHeader, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(actionButtonView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(actionCancelButton, FontType.RALNOFEN_REGULAR);
        dialogHeader.setText(title);
        descText.setText(desc);
        actionButtonView.setText(cancelButton);
        actionCancelButton.setText(actionButton);

        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // This dialog can be cancelled. Its cancel listener restarts the countdown that
        // handleBackOrExit stopped.
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(null);

        // Quizzes hide the save-and-exit button, which leaves only submit.
        if (testData.getTestType() == TestType.QUIZ) {
            actionButtonView.setVisibility(View.GONE);
        }

        actionButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first button carries the save-and-exit text and the second the submit text,
                // matching the crossed labels above.
                submitAndExit();
                dialog.dismiss();
            }
        });
        actionCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateElapsedTime();
                dialog.dismiss();
                submitTest();
            }
        });

        dialog.show();
        // dismiss does not fire the cancel listener, so only a back or outside-touch cancel
        // restarts the timer. A new timer is built from remainingTime because a cancelled one
        // cannot continue.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                timer.cancel();
                timer = new TestCountdownTimer(remainingTime, tickInterval);
                timer.start();

            }
        });


    }

    public void persistAnswerSheet() {
        // Quizzes are never persisted, so they are never resumed. For other tests, the sheet and
        // navigator are saved under the user and test id, and failures are only logged.
        if (productEntity.getTestMetaData().getTestType() == TestType.QUIZ) {
            Logger.debug(TAG, "IT is Quiz , So don't persist");
        } else {
            try {
                persistence.saveState(getApplicationContext(), userId, test.getTestId(), answerSheet, navigator);
            } catch (PersistenceException persistenceException) {
                Logger.logException(persistenceException);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    public void updateElapsedTime() {
        endTime = System.currentTimeMillis();
        answerSheet.setEndTime(endTime);
        long timeTaken;
        if (!practiceMode) {
            // Time taken is the allotted milliseconds minus the remaining milliseconds; for
            // example, 1,800,000 minus 600,000 gives 1,200,000 ms.
            timeTaken = test.getAllotedTotalTime() * 1000 - answerSheet.getRestoredTime();
        } else {
            // Practice mode measures against the stopwatch base instead, so elapsed time is that
            // base minus what remains.
            timeTaken = 999999999 - answerSheet.getRestoredTime();
        }
        // Float division rounds to the nearest second; for example, 1,200,400 ms becomes 1200 s.
        answerSheet.setTotalTimeTakenInSeconds(Math.round((float) timeTaken / (float) 1000));

    }

    private void showParseError() {
        FontUtils.showToast(context, getResources().getString(R.string.test_html_parsing_error), Toast.LENGTH_LONG);
        finish();
    }

    private void handleBackOrExit() {

        // The timer is cancelled first in both branches. With the drawer open, a new countdown
        // from remainingTime resumes the test as the drawer closes; otherwise the timer stays
        // stopped while the submit dialog is shown.
        timer.cancel();
        if (drawerOpen) {
            drawerOpen = false;
            timer = new TestCountdownTimer(remainingTime, tickInterval);
            timer.start();
            drawerLayout.closeDrawer(reviewContainer);
        } else {
            timer.cancel();
            showSubmitDialog(getString(R.string.end_test_string), getString(R.string.submit_answers_string), getString(R.string.submit_string), getString(R.string.save_and_exit_string), productEntity.getTestMetaData());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // An unfinished load is cancelled and loading is cleared, so onStart starts it again
            // because loadComplete is still false.
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
                loading = false;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }


    protected void showResultDialog() {
        // Submitting records the test as complete at 100 percent before the dialog opens. The
        // dialog receives the payload and this activity as the view for showResult or
        // showMetaData.
        recordScore(true);
        progressBar.setVisibility(View.GONE);
        if (drawerOpen) {
            drawerLayout.closeDrawer(reviewContainer);
        }
        SubmitTestDialogFragment msourceMessageDialog = SubmitTestDialogFragment.newInstance(summaryPayload, this, productEntity.getTestMetaData());
        msourceMessageDialog.show(getFragmentManager(), TAG);
    }

    private void recordScore(boolean completedTest) {
        float percentage;
        if (completedTest) {
            percentage = 100;
        } else {
            // The arithmetic is integer before the float store; for example, 7 of 30 gives 700 /
            // 30 = 23, stored as 23.0.
            percentage = ((answerSheet.getTotalQuestionCount() * 100) / test.getTotalNumberofQuestions());
        }
        try {
            progressTracker.saveTestStatusDetails(userId, skuId, skuName, test.getTestId(), test.getTestName(), test.getTotalNumberofQuestions(), answerSheet.getTotalQuestionCount(), completedTest, percentage);
            // Besides the local store, the product entity gets the same percentage and is written
            // back to its database.
            if (productEntity != null) {
                productEntity.setTestPercentage(percentage, true);
                productEntity.updateInDB();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public HtmlTestParser getExamContent() {
        return testData;
    }

    /**
     * Displays the question page fragment
     */
    private void showTestFragment() {
        // From here on, onPause persists progress. The suspended flag is cleared and drawerOpen
        // reset because the question page is in front.
        needsSave = true;
        drawerOpen = false;
        timerSuspended = false;
        showTopLayout();
        testFragment = null;
        // A new question fragment is made on each call. It gets the mode, the embedded-font flag,
        // the test metadata and the user id.
        testFragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putBoolean("competeMode", competeMode);
        args.putBoolean("lang", (productEntity.isEmbeddedFontBook()));
        args.putSerializable("testType", productEntity.getTestMetaData());
        args.putString("user-id-key", userId);
        testFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_place, testFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void showResult(TestMetaData testMetaData, Percentile percentile) {
        Logger.debug(TAG, "Submit of Test is done . Hurray .. ");
        // Only when a percentile comes back are the score, the maximum score and full unit
        // progress stored. The maximum is the test's question count.
        if (percentile != null) {
            ScoreInfo scoreInfo = new ScoreInfo();
            scoreInfo.setScore(summaryPayload.getEvaluatedTotalMarks());
            scoreInfo.setMaxScore(summaryPayload.getTotalQuestions());
            productEntity.setTestResultInfo(percentile, scoreInfo);
            productEntity.setUnitProgress(100);
        }
        // Quizzes show a rating prompt and, as task root, open the quiz list. Every other type
        // opens the result screen for the test id. All branches finish.
        switch (testMetaData.getTestType()) {

            case QUIZ:
                Logger.debug(TAG, "It's Quiz , No Result TO show ..");
                RateUsPrompts.showQuizSubmitRateDialog(this);
                if (isTaskRoot()) {
                    QuizNavigator.openNewsQuizzes(this);
                }
                break;
            default:
                Logger.debug(TAG, "It's Mock / Practice . Nothing to do ");
                // For Practice or Mock : open the result screen
                QuizNavigator.openResult(this, summaryPayload.getTestId(), productEntity, ResultNavType.TEST_SUBMIT);
                break;
        }
        finish();
    }

    @Override
    public void showMetaData(TestMetaData testMetaData) {

        Logger.debug(TAG, "Submit of Test is not done , Due to technical reasons");
        // Here the submit did not go through, and only a root quiz opens the home screen. The
        // activity finishes in every case.
        switch (testMetaData.getTestType()) {
            case QUIZ:
                if (isTaskRoot()) {
                    AppNavigationHelper.openHomeScreen(this, null, true);
                }
                break;
            default:
                Logger.debug(TAG, "This is default submit failure ..");
                break;
        }
        finish();
    }

    /**
     * Evaluates the answers and prepares the result payload structure
     */
    private void prepareResultPayload() {

        // Section i of the summary is scored against section i of the test, and answer j against
        // question j, so both lists must share the test's order.
        answerSummary = new AnswerSheetSummary(answerSheet);
        sectionSummaries = answerSummary.getSectionAnswerSheets();
        int correctCount = 0;
        int totalTimeTakenInSeconds = 0;
        int attemptedCount = 0;
        double marksForCorrectAnswer = 0;
        double marksForInCorrectAnswer = 0;
        double evaluatedTotalMarks = 0;
        for (int i = 0; i < sectionSummaries.size(); i++) {
            ArrayList<Answer> answers = sectionSummaries.get(i).getSectionToEvaluate().getAnswers();
            int sectionAttempted = 0;
            int sectionTimeTaken = 0;
            float totalMarksPerSection = 0;
            int sectionCorrectCount = 0;
            double marksPerSectionForCorrectAnswer = 0;
            double marksPerSectionForInCorrectAnswer = 0;
            for (int j = 0; j < answers.size(); j++) {
                try {
                    // An attempted answer counts as correct when its selection equals the correct
                    // answers, ignoring case. It adds the question's marks, or otherwise its
                    // negative marks.
                    if (answers.get(j).isAttempted()) {
                        // Check if the answer is correct.
                        if (answers.get(j).getSelectedAnswer()
                                .equalsIgnoreCase(answerSheet.getTest().getSections().get(i).getQuestions().get(j).getCorrectAnswers())) {
                            answers.get(j).setAnswerCorrect(true);
                            double questionMarks = answerSummary.getAnswerSheet().getTest().getSections().get(i).getQuestions().get(j).getAllotedMarks();
                            marksPerSectionForCorrectAnswer += questionMarks;
                            sectionCorrectCount++;
                            ++correctCount;
                            marksForCorrectAnswer = marksForCorrectAnswer + questionMarks;
                        } else {
                            answers.get(j).setAnswerCorrect(false);
                            double questionNegativeMarks = answerSheet.getTest().getSections().get(i).getQuestions().get(j).getAllotedNegativeMarks();
                            marksPerSectionForInCorrectAnswer += questionNegativeMarks;
                            marksForInCorrectAnswer = marksForInCorrectAnswer + questionNegativeMarks;
                        }
                    }
                    if (answers.get(j).isAttempted()) {
                        sectionAttempted++;
                        attemptedCount++;
                    }
                    // Time and allotted marks add up over every question, attempted or not.
                    int timeTakenForQuestion = answers.get(j).getTimeTaken();
                    sectionTimeTaken += timeTakenForQuestion;
                    totalMarksPerSection += answerSheet.getTest().getSections().get(i).getQuestions().get(j).getAllotedMarks();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
            totalTimeTakenInSeconds = totalTimeTakenInSeconds + sectionTimeTaken;
            sectionSummaries.get(i).setAttemptedQuestionCount(sectionAttempted);
            sectionSummaries.get(i).setCorrectQuestionCount(sectionCorrectCount);
            sectionSummaries.get(i).setTotalNumberOfQuestions(answers.size());
            sectionSummaries.get(i).setInCorrectQuestionCount(sectionAttempted - sectionCorrectCount);
            sectionSummaries.get(i).setNonAttemptedQuestionCount(answers.size() - sectionAttempted);
            sectionSummaries.get(i).setTotalTimeTakeninSection(sectionTimeTaken);
            sectionSummaries.get(i).setTotalMarksPerSection(totalMarksPerSection);
            sectionSummaries.get(i).setMarksForCorrectAnswer(marksPerSectionForCorrectAnswer);
            sectionSummaries.get(i).setMarksForInCorrectAnswer(marksPerSectionForInCorrectAnswer);
            sectionSummaries.get(i).setAllotedTotalMarks(test.getSections().get(i).getAllotedTotalMarks());
            // Section marks are correct marks minus negative marks; for example, 8 correct at 2
            // and 3 wrong at 0.5 gives 16 minus 1.5, which is 14.5.
            double evaluatedTotalMarksPerSection = sectionSummaries.get(i).getMarksForCorrectAnswer()
                    - sectionSummaries.get(i).getMarksForInCorrectAnswer();
            sectionSummaries.get(i).setEvaluatedTotalMarksPerSection(evaluatedTotalMarksPerSection);
            evaluatedTotalMarks += evaluatedTotalMarksPerSection;
        }
        answerSummary.setTestId(test.getTestId());
        answerSummary.setCorrectQuestionCount(correctCount);
        answerSummary.setAttemptedQuestionCount(attemptedCount);
        answerSummary.setEvaluatedTotalMarks(evaluatedTotalMarks);
        answerSummary.setInCorrectQuestionCount(attemptedCount - correctCount);
        answerSummary.setEvaluated(true);
        // The reported total time is the sheet's timer-based value from updateElapsedTime, not the
        // sum of per-question times.
        answerSummary.setTotalTimeTaken(answerSheet.getTotalTimeTakenInSeconds());
        answerSummary.setMarksForCorrectAnswer(marksForCorrectAnswer);
        answerSummary.setMarksForInCorrectAnswer(marksForInCorrectAnswer);
        // Non-attempted is the test's total question count minus every attempted answer.
        answerSummary.setNonAttemptedQuestionCount(answerSheet.getTest().getTotalNumberofQuestions() - attemptedCount);
        answerSummary.setStartTime(answerSheet.getStartTime());
        answerSummary.setEndTime(answerSheet.getEndTime());

        ArrayList<SectionAnswerSummarySheetPayload> sectionAnswerSheetPayloads = new ArrayList<SectionAnswerSummarySheetPayload>();
        // skuId must parse as a decimal long; otherwise parseLong throws and submission stops
        // here.
        summaryPayload.setSkuId(Long.parseLong(skuId));
        summaryPayload.setTestName(answerSheet.getTest().getTestName());
        summaryPayload.setSkuName(productEntity.getTitleUnicode());
        // Counts are narrowed to short for the payload.
        summaryPayload.setCorrectQuestionCount((short) answerSummary.getCorrectQuestionCount());
        summaryPayload.setAttemptedQuestionCount((short) answerSummary.getAttemptedQuestionCount());
        summaryPayload.setTestId(test.getTestId());
        summaryPayload.setEvaluatedTotalMarks((float) answerSummary.getEvaluatedTotalMarks());
        if (practiceMode) {
            summaryPayload.setType(AnswerSheetSummaryPayload.TestMode.PRACTICE);
        } else {
            summaryPayload.setType(AnswerSheetSummaryPayload.TestMode.MOCK);
        }
        summaryPayload.setEvaluated(true);
        summaryPayload.setComplete(answerSummary.isComplete());
        summaryPayload.setAttemptedQuestionCount((short) answerSummary.getAttemptedQuestionCount());
        summaryPayload.setMarksForCorrectAnswer((float) answerSummary.getMarksForCorrectAnswer());
        summaryPayload.setMarksForWrongAnswer((float) answerSummary.getMarksForInCorrectAnswer());
        summaryPayload.setStartTime(answerSummary.getStartTime());
        summaryPayload.setEndTime(answerSummary.getEndTime());
        summaryPayload.setTotalQuestions((short) answerSheet.getTest().getTotalNumberofQuestions());
        summaryPayload.setTotalTimeTaken(answerSummary.getTotalTimeTaken());
        summaryPayload.setAllotedTotalMarks(answerSheet.getTest().getAllotedTotalMarks());
        // One payload is built per section, carrying each question id, selection, attempt, revisit
        // flag, correctness and time.
        for (int i = 0; i < answerSummary.getSectionAnswerSheets().size(); i++) {
            ArrayList<AnswerPayload> answerPayloads = new ArrayList<AnswerPayload>();
            SectionAnswerSheet section = sectionSummaries.get(i).getSectionToEvaluate();
            for (int j = 0; j < section.getAnswers().size(); j++) {
                AnswerPayload answerPayload = new AnswerPayload(answerSheet.getTest().getSections().get(i).getQuestions().get(j)
                        .getQuestionId(), (section.getAnswers().get(j)).getSelectedAnswer(), (section.getAnswers().get(j))
                        .isAttempted(), (section.getAnswers().get(j)).isMarkedForRevisit(), (section.getAnswers().get(j))
                        .isAnswerCorrect(), (short) (section.getAnswers().get(j)).getTimeTaken());

                answerPayloads.add(answerPayload);
            }
            SectionAnswerSheetPayload sectionAnswerSheetPayload = new SectionAnswerSheetPayload(answerPayloads,
                    sectionSummaries.get(i).getSectionToEvaluate().getStartTime(),
                    sectionSummaries.get(i).getSectionToEvaluate().getEndTime(),
                    answerSheet.getTest().getSections().get(i).getSectionId(),
                    answerSheet.getTest().getSections().get(i).getSectionName());
            sectionAnswerSheetPayload.setUserAnswers(answerPayloads);
            SectionAnswerSummarySheetPayload sectionAnswerSummarySheetPayload = new SectionAnswerSummarySheetPayload(sectionAnswerSheetPayload,
                    answerSheet.getTest().getSections().get(i).getSectionName(),
                    answerSheet.getTest().getSections().get(i).getSectionId(),
                    sectionSummaries.get(i).getTotalTimeTakeninSection(),
                    (short) sectionSummaries.get(i).getAttemptedQuestionCount(),
                    (short) sectionSummaries.get(i).getTotalNumberOfQuestions(),
                    (float) sectionSummaries.get(i).getEvaluatedTotalMarksPerSection(),
                    (short) sectionSummaries.get(i).getCorrectQuestionCount(),
                    (float) sectionSummaries.get(i).getMarksForCorrectAnswer(),
                    (float) sectionSummaries.get(i).getMarksForInCorrectAnswer(),
                    sectionSummaries.get(i).getTotalMarksPerSection(),
                    sectionSummaries.get(i).getAllotedTotalMarks());
            sectionAnswerSheetPayloads.add(sectionAnswerSummarySheetPayload);
        }

        summaryPayload.setSectionAnswerSheets(sectionAnswerSheetPayloads);
        // The evaluated summary is stored in the shared cache, and its id is kept in summaryId.
        summaryId = AnswerSheetCache.getInstance().saveSummary(answerSummary);
    }

    /**
     * The test is parsed off the UI thread. onPreExecute runs on the caller's thread during
     * executeOnExecutor, so loading is already true when onStart checks it.
     */
    class TestLoadTask extends AsyncTask {
        Context context;

        public TestLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            loadComplete = false;
            progressBar.setVisibility(View.VISIBLE);
        }

        protected HtmlTestParser loadTest(String... testPath) {
            HtmlTestParser testData;
            try {
                // Any parse exception is logged and gives null, which onTestLoaded turns into the
                // parse error path.
                testData = new HtmlTestParser(testPath[0], mathSupportNeeded);
            } catch (Exception e) {
                Logger.logException(e);
                testData = null;
            }
            return testData;
        }

        @Override
        protected Object doInBackground(Object[] testPath) {
            return loadTest((String[]) testPath);
        }

        @Override
        protected void onPostExecute(Object o) {
            onTestLoaded((HtmlTestParser) o);
        }

        /**
         * This runs on the UI thread. It marks the load finished, stores the parser on the
         * activity, and then starts the test or shows the parse error.
         */
        protected void onTestLoaded(HtmlTestParser testData) {
            loadComplete = true;
            loading = false;
            ExamModuleWrapperActivity.this.testData = testData;
            progressBar.setVisibility(View.GONE);
            if (ExamModuleWrapperActivity.this.testData != null) {
                progressBar.setVisibility(View.GONE);
                startTest();
            } else {
                showParseError();
            }
        }
    }


    TestLoadTask loadTask;

    @Override
    protected void onDestroy() {
        // The timer is cancelled so no tick or finish callback runs after destroy. A pending bus
        // registration and an unfinished load are also released.
        if (timer != null) {
            timer.cancel();
        }
        if (waitingForMathJax) {
            BusProvider.getLocalBus().unregister(this);
            waitingForMathJax = false;
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    /**
     * Each tick writes remainingTime and the sheet's restored time, so a save at any moment stores
     * the current remaining time.
     */
    private class TestCountdownTimer extends CountDownTimer {

        public TestCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (answerSheet != null) {
                // The restored time is set to zero at the end, so a later save records no time
                // left.
                answerSheet.setRestoredTime(0);
            }
            // The time-up step runs only when the last tick left a non-zero value. Question state
            // is saved only if the question page, not the drawer, is in front, and onTimeUp itself
            // acts only in mock mode.
            if (remainingTime != 0) {
                if (!drawerOpen) {
                    testFragment.saveStateOnLeave();
                }
                onTimeUp();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingTime = millisUntilFinished;
            answerSheet.setRestoredTime(remainingTime);
            // Practice mode shows elapsed time as the stopwatch base minus what remains. Mock mode
            // shows the time remaining.
            if (practiceMode) {
                timerView.setText(TimeFormatUtils.formatDuration(999999999 - millisUntilFinished));
            } else {
                timerView.setText(TimeFormatUtils.formatDuration(millisUntilFinished));
            }
        }
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.llBackLayout);
        moreLayout = (LinearLayout) findViewById(R.id.llMoreLayout);
        reviewButton = (Button) findViewById(R.id.reviewAndSubmit);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_place);
        reviewContainer = (FrameLayout) findViewById(R.id.fragment_place_review);
        // Locked closed until onStartTest unlocks it when the test starts.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The toggle keeps drawerOpen in step when the user opens or closes the drawer by gesture.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.menu, R.string.app_drawer_opened, R.string.app_drawer_closed) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                drawerOpen = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerOpen = true;
            }
        };
        drawerLayout.setDrawerListener(drawerToggle);
        progressBar = (GifImageView) findViewById(R.id.progressbar);
        // The back control stays invisible until onStartTest shows it, and onBackPressed uses that
        // visibility to choose between submitting and closing.
        backLayout.setVisibility(View.INVISIBLE);
        timerView = (Button) findViewById(R.id.timeCount);
        loadingText = (NHTextView) findViewById(R.id.loadingTextTextView);

        FontUtils.applyFont(loadingText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(reviewButton, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(timerView, FontType.RALNOFEN_BOLD);

        // Quizzes hide the timer label but keep its space in the layout.
        if (productEntity.getTestMetaData().getTestType() == TestType.QUIZ) {
            timerView.setVisibility(View.INVISIBLE);
        } else {
            timerView.setVisibility(View.VISIBLE);
        }

        progressTracker = new SqliteTestPrepStore(this);
        try {

            // The load starts here right after the views are bound, because onPreExecute and
            // onTestLoaded use the progress bar.
            loadTask = new TestLoadTask(this);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{testPath});

        } catch (Exception e) {
            Logger.logException(e);
        }

    }

}
