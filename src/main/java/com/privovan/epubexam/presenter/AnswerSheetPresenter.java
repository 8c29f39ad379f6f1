/*
 * Wraps one TestResultSubmitter, built once in the constructor with this presenter as its listener
 * and reused by every load call. load turns on the view's loading state and runs the submitter.
 * The listener callbacks turn loading off and hand the outcome to the PercentileView, and on
 * success the branch taken depends on the test type in TestMetaData.
 */
package com.privovan.epubexam.presenter;

import com.privovan.anim.preference.AvatarPreferences;
import com.privovan.epubexam.download.QuizAnalytics;
import com.privovan.epubexam.model.entity.QuizRefreshEvent;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.product.TestMetaData;
import com.privovan.epubexam.model.internal.remote.TestResultSubmitter;
import com.privovan.epubexam.view.result.PercentileView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.sdk.network.NetworkSdk;

/**
 * Submits a test's result and shows its percentile, updating quiz state and the user's streak
 * on success.
 */
public class AnswerSheetPresenter extends BasePresenter implements TestResultSubmitter.TestResultListener {

  private final AnswerSheetSummaryPayload payload;
  private PercentileView view;
  private TestResultSubmitter responseLoader;
  private TestMetaData testMeta;
  private int requestId;

  public AnswerSheetPresenter(PercentileView view, AnswerSheetSummaryPayload payload, TestMetaData testMeta, int requestId) {
    this.view = view;
    this.testMeta = testMeta;
    this.requestId = requestId;
    this.payload = payload;
    responseLoader = new TestResultSubmitter(this, payload, testMeta);
  }

  public void load() {
    view.setLoading(true);
    // requestId is passed as the token that comes back in onSuccess and onError; neither callback
    // reads it here.
    responseLoader.execute(requestId);
  }
  public void cancel() {
    view.setLoading(false);
    // Cancels network calls registered under this presenter's tag and clears the loading state at
    // once.
    NetworkSdk.cancel(getTag());

  }

  @Override
  public void onSuccess(AnswerSheetResponse answerSheetResponse, int token) {
    view.setLoading(false);
    switch (testMeta.getTestType()) {
      case QUIZ:
        // Quiz info may be null. In that case no analytics or refresh event is sent, but the view
        // is still told to show no percentile.
        if(answerSheetResponse.getQuizInfo() != null) {
          QuizAnalytics.trackQuizCompleted(answerSheetResponse.getQuizInfo().getSkuId(),
              answerSheetResponse.getQuizInfo().getUserScore());
          // The parent id must be a decimal integer string, or Integer.parseInt throws
          // NumberFormatException. For example, "42" gives position 42.
          BusProvider.getLocalBus().post(new QuizRefreshEvent(Integer.parseInt(testMeta.getParentId()),answerSheetResponse.getQuizInfo())) ;
        }
        // The cast selects the showPercentile overload that takes a Percentile, so quizzes show
        // none.
        view.showPercentile((Percentile) null);
        break;
      default:
        view.showPercentile(answerSheetResponse.getPercentile());
        break;
    }
    // -1 means the response carries no streak. Any other value is stored and flagged for display.
    if(answerSheetResponse.getUserStreak() != -1) {
      PreferenceStore.putPreference(AvatarPreferences.STREAK_CUR_NUMBER, answerSheetResponse.getUserStreak());
      PreferenceStore.putPreference(AvatarPreferences.STREAK_UPDATE_SHOW, true);
    }
  }

  @Override
  public void onError(Status status, int token) {
    view.setLoading(false);
    view.showError(status);
  }

}
