/*
 * Shows the result of a test. The test id, sku id, product and navigation type come from the
 * intent, and an ExamResultPresenter drives the screen through the view callbacks: loading state,
 * errors, answer sheet, summary and content reset. The stored answer-sheet response and summary
 * payload feed getResultInfo, getAnswerSummary and the share text built in onResult. An auth error
 * cancels the load and starts a login; the activity then listens on the local bus and reloads once
 * that login succeeds. The flags loading, reloadOnStart and loginPending tie loading and login to
 * the lifecycle: a load cut short in onStop restarts in onStart, and a pending bus registration is
 * undone in onDestroy.
 */
package com.privovan.epubexam.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.share.ShareAppDialog;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.epubexam.R;
import com.privovan.epubexam.download.QuizNavigator;
import com.privovan.epubexam.download.TimeFormatUtils;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.result.ExtraDataInfo;
import com.privovan.epubexam.model.entity.result.ExtraDataType;
import com.privovan.epubexam.model.entity.result.TestResultInfo;
import com.privovan.epubexam.model.entity.result.TestResultScore;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.presenter.ExamResultPresenter;
import com.privovan.epubexam.view.fragment.ResultSummaryFragment;
import com.privovan.epubexam.view.result.AnswerSheetView;
import com.privovan.epubexam.view.result.ResultProvider;
import com.privovan.epubreader.helper.ReaderIntents;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareIntentFactory;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class ResultActivity extends UpgradeCheckActivity implements ErrorLayoutHelper.RetryListener,
        ResultProvider, AnswerSheetView, ShareListener {


    /**
     * One local bus for the whole class, used only to receive LoginResult while a login started
     * here is pending.
     */
    private static final Bus eventBus = BusProvider.getLocalBus();

    private String testId;
    private String skuId;
    private NHTextView titleView;
    private ErrorLayoutHelper networkErrorHandler;
    private ImageView backButton;
    private  NHTextView nextUnitView;
    private MyTestPrepProductEntity productEntity;
    private ResultNavType navType;
    private GifImageView progressView;
    private LinearLayout networkErrorView;
    private ExamResultPresenter resultPresenter;
    private Toolbar toolbar;
    private AnswerSheetResponse answerSheetResponse;
    private AnswerSheetSummaryPayload summaryPayload;
    /**
     * Serves as both the log tag and the fragment tag of the share dialog.
     */
    private final String logTag = ResultActivity.class.getSimpleName();
    /**
     * Mirrors the last value passed to setLoading, so onStop knows whether a load was still
     * running.
     */
    private boolean loading;
    /**
     * Set in onStop and consumed in onStart to restart a load that was cancelled mid-flight.
     */
    private boolean reloadOnStart;
    /**
     * True from the bus registration in showError until a login result is handled or the activity
     * is destroyed. It keeps unregister calls paired with a registration.
     */
    private boolean loginPending;

    /**
     * Leaving the screen cancels any load in flight. In this class, loading restarts through
     * retry, after a successful login, or on return if a load was cancelled here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (resultPresenter != null) {
            // Records whether a load was still running, so a load that had already finished is not
            // repeated on return. If no presenter exists yet, the flag is left as it was.
            reloadOnStart = loading;
            resultPresenter.cancel();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (reloadOnStart) {
            // Cleared before reloading, so one stop/start pair triggers at most one reload.
            reloadOnStart = false;
            loadResult();
        }
    }

    @Override
    protected void onDestroy() {
        if (loginPending) {
            loginPending = false;
            eventBus.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the first-launch check takes over, the activity finishes before any view or field
        // is set up.
        if (LaunchHelper.handleFirstLaunch(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_result_summary);

        // navType must be present and match a ResultNavType name, because Enum.valueOf throws on
        // null or unknown names.
        testId = getIntent().getStringExtra("testID");
        skuId = getIntent().getStringExtra("sku-id-key");
        productEntity = (MyTestPrepProductEntity) getIntent().getSerializableExtra("myTestPrepProductEntity");
        navType = ResultNavType.valueOf(getIntent().getStringExtra("test-result-navType"));
        // initViews branches on navType and productEntity, so both must be read first, and
        // setSupportActionBar needs the toolbar that initViews assigns.
        initViews();

        setSupportActionBar(toolbar);

        loadResult();
    }

    /**
     * Initialize all the views.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.result_tool_bar);
        titleView = (NHTextView) findViewById(R.id.actionbar_title);
        nextUnitView = (NHTextView) findViewById(R.id.next_unit);
        backButton = (ImageView) findViewById(R.id.actionbar_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progressView = (GifImageView) findViewById(R.id.result_progress);
        networkErrorView = (LinearLayout) findViewById(R.id.result_network_error);
        networkErrorHandler = new ErrorLayoutHelper(networkErrorView, this, this);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);

        titleView.setText(getString(R.string.Result));

        // For TEST_SUBMIT the label has three outcomes: "next unit" if one is available, hidden if
        // the product has no metadata or a blank home URL, otherwise "home". For other nav types
        // the label is left as the layout defines it. In the TEST_SUBMIT case productEntity must
        // not be null.
        if (navType == ResultNavType.TEST_SUBMIT){
            if (productEntity.hasNextUnitAvailable()){
                nextUnitView.setText(getString(R.string.next_unit));
                nextUnitView.setVisibility(View.VISIBLE);
                nextUnitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReaderIntents.launchStepDetail(ResultActivity.this);
                    }
                });
            }else if (productEntity.getTestMetaData() == null ||
                    CommonUtils.isNullOrBlank(productEntity.getTestMetaData().getHomeUrl())){
                nextUnitView.setVisibility(View.GONE);
            }else{
                nextUnitView.setText(getString(R.string.next_home));
                nextUnitView.setVisibility(View.VISIBLE);
                nextUnitView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReaderIntents.launchHome(ResultActivity.this);
                    }
                });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so the streak popups are shown on a later pass of the UI thread, not during
        // onResume itself.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                AvatarUtils.showStreakPopups(toolbar);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any avatar on screen is dismissed whenever the activity leaves the foreground.
        AvatarAnimator.getInstance().dismissAvatar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_reportError) {
            // The whole-test report passes an empty question id, unlike the per-question report
            // from the answer detail screen.
            QuizNavigator.openReportError(this, skuId, testId, "");
        } else if (item.getItemId() == R.id.action_share) {
            new ShareAppDialog().show(getSupportFragmentManager(), logTag);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLoading(boolean loading) {
        // Stored so onStop can decide whether to reload on return.
        this.loading = loading;
        if (loading) {
            progressView.setVisibility(View.VISIBLE);
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(Status networkStatus) {
        // The codes "AUTH02" and "401", compared case-insensitively, count as an expired login.
        // The load is cancelled, the activity registers for LoginResult and marks the login as
        // pending, then starts the login. Any other code shows the error layout, whose retry
        // button leads to onRetryClicked.
        if ("AUTH02".equalsIgnoreCase(networkStatus.getCode()) || "401".equalsIgnoreCase(networkStatus.getCode())) {
            if (resultPresenter != null) {
                resultPresenter.cancel();
            }
            eventBus.register(this);
            loginPending = true;
            SSOModels.getController().login(this, LoginMode.NORMAL, SSOLoginSourceType.TESTPREP_ANSWER_TEST);
        } else {
            ErrorUtils.showStatusError(this, networkErrorHandler, networkStatus);
            ErrorUtils.setGroupVisible(networkErrorView, true);
        }
    }

    @Override
    public void showAnswerSheet(AnswerSheetResponse sheet) {
        this.answerSheetResponse = sheet;
    }

    @Override
    public void showAnswerSummary(AnswerSheetSummaryPayload summary) {
        this.summaryPayload = summary;
    }

    /**
     * Swaps in a fresh ResultSummaryFragment built from navType and the product. A commit after
     * the state is saved throws, so the exception is logged instead of crashing.
     */
    @Override
    public void clearContent() {
        // The fragment is built only from navType and productEntity; the result data is reached
        // later through ResultProvider.
        Bundle b = new Bundle();
        b.putString("test-result-navType", navType.name());
        b.putSerializable("myTestPrepProductEntity", productEntity);
        ResultSummaryFragment fragment = ResultSummaryFragment.newInstance(b);
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.result_content,
                            fragment).commit();
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    /**
     * Load the results.
     */
    private void loadResult() {
        // Every load builds a new presenter with a freshly generated unique id, replacing the
        // field. onStop cancels only the presenter held here.
        resultPresenter = new ExamResultPresenter(this, testId, skuId, UniqueIdHelper.getInstance().generateUniqueId(), navType);
        resultPresenter.load();
    }


    /**
     * If Network error Retry to load result.
     */
    @Override
    public void onRetryClicked(View view) {
        // The error layout is hidden before the new load starts.
        ErrorUtils.setGroupVisible(networkErrorView, false);
        loadResult();
    }

    @Subscribe
    public void onLoginResult(LoginResult result) {
        // Any non-success result ends the wait and shows a toast. A success is acted on only if it
        // lists this screen's source type, so a login from elsewhere leaves the activity
        // registered and still waiting.
        if (!result.getResult().equals(SSOResult.SUCCESS)) {
            eventBus.unregister(this);
            loginPending = false;
            FontUtils.showToast(this, getString(R.string.content_fetch_failed_tp), Toast.LENGTH_LONG);
        } else if (result.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_ANSWER_TEST)) {
            eventBus.unregister(this);
            loginPending = false;
            loadResult();
        }
    }

    @Override
    public void onResult(String packageName) {
        ShareContent content = new ShareContent();
        String score = "";
        String total_marks = "";
        String testName = "" ;
        if(summaryPayload != null) {
            score = String.format("%.02f", summaryPayload.getEvaluatedTotalMarks());
            total_marks = Integer.toString((int) summaryPayload.getAllotedTotalMarks());
            testName =(summaryPayload.getTestName() == null ? "" : summaryPayload.getTestName()) + "(" + summaryPayload.getSkuName() + ")";
        }
        if (answerSheetResponse != null) {
            String shareURL = answerSheetResponse.getShareUrl();
            String percentile  = String.valueOf(Math.round(answerSheetResponse.getPercentile().getPercentile()));
            String title =  String.format(getResources().getString(R.string.testprep_title_score), score + "/" + total_marks, testName);
            String percentileTitle =  String.format(getResources().getString(R.string.testprep_score_percentile), percentile);
            String subject = getResources().getString(R.string.testprep_subject_share);
            String shareText = title + " <br/>" + percentileTitle + "<br/>" + getResources().getString(R.string.testprep_share_url_prefix);
            content.setTitle(shareText);
            content.setContent(shareText);
            content.setSubject(subject);
            content.setLangTitles("en");
            content.setShareUrl(shareURL);
            shareViaIntent(content, packageName);
        }
    }

    /**
     * The share goes through ShareIntentFactory only when the content has a non-blank share URL;
     * otherwise it is only logged at debug level.
     */
    protected void shareViaIntent(ShareContent content, String packageName) {
        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (content != null && !CommonUtils.isNullOrBlank(content.getShareUrl())) {
            (ShareIntentFactory.createShare(
                    packageName, this, content, intent)).share();
        } else {
            Logger.debug(logTag, "Share content / Url is null");
        }
    }

    @Override
    public TestResultInfo getResultInfo() {
        // Both summaryPayload and answerSheetResponse must be set before this is called, since
        // both are dereferenced. Wrong answers are attempted minus correct, and unanswered ones
        // are total minus attempted. With 50 questions, 40 attempted and 30 correct, that gives 30
        // right, 10 wrong and 10 not answered. Rank appears as "rank/testTakers", for example
        // "12/340". The time is multiplied by 1000L so the product is computed as a long.
        TestResultInfo testResultInfo = new TestResultInfo();
        testResultInfo.setExamName(summaryPayload.getTestName());
        if (answerSheetResponse.getScoreComparison() != null){
            testResultInfo.setExamScoreCompareText(answerSheetResponse.getScoreComparison().getDisplayText()
                    .concat("<b>" + answerSheetResponse.getScoreComparison().getDisplayPrefix() + "</b>"));
        }
        ArrayList<ExtraDataInfo> extraDataInfos = new ArrayList<>();
        int percentile = Math.round(answerSheetResponse.getPercentile().getPercentile());
        extraDataInfos.add(new ExtraDataInfo(String.valueOf(percentile), ExtraDataType.PERCENTILE));
        int rank = Math.round(answerSheetResponse.getPercentile().getRank());
        int total = Math.round(answerSheetResponse.getPercentile().getTestTakers());
        extraDataInfos.add(new ExtraDataInfo(rank + "/" + total, ExtraDataType.RANK));
        String timeTaken = TimeFormatUtils.formatDuration(summaryPayload.getTotalTimeTaken() * 1000L);
        extraDataInfos.add(new ExtraDataInfo(timeTaken, ExtraDataType.TIME));
        testResultInfo.setExtraInfoList(extraDataInfos);
        float totalScore = summaryPayload.getEvaluatedTotalMarks();
        float totalMarks = summaryPayload.getAllotedTotalMarks();
        TestResultScore testResultScore = new TestResultScore(totalScore, totalMarks);
        testResultScore.setRight_Q(summaryPayload.getCorrectQuestionCount());
        testResultScore.setWrong_Q(summaryPayload.getAttemptedQuestionCount() - summaryPayload.getCorrectQuestionCount());
        testResultScore.setNotAns_Q(summaryPayload.getTotalQuestions() - summaryPayload.getAttemptedQuestionCount());
        testResultScore.setTimeTaken(timeTaken);
        testResultInfo.setTestScore(testResultScore);
        return testResultInfo;
    }

    @Override
    public AnswerSheetSummaryPayload getAnswerSummary() {
        return summaryPayload;
    }
}
