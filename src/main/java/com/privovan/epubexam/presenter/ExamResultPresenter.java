/*
 * Loads a result screen from two independent fetchers started together: one delivers an
 * AnswerSheetSummaryPayload and the other an AnswerSheetResponse. Each success shows its part at
 * once and sets its flag. Loading ends when both flags are true, or as soon as either side reports
 * an error or a null result. load restarts both requests and resets the flags first.
 */
package com.privovan.epubexam.presenter;

import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetResponse;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.internal.remote.AnswerSheetAnalyticsFetcher;
import com.privovan.epubexam.model.internal.remote.AnswerSheetFetcher;
import com.privovan.epubexam.view.result.AnswerSheetView;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.presenter.BasePresenter;
import com.ralnofen.sdk.network.NetworkSdk;

import java.net.HttpURLConnection;

public class ExamResultPresenter extends BasePresenter
    implements AnswerSheetAnalyticsFetcher.AnswerSheetAnalyticsListener, AnswerSheetFetcher.AnswerSheetListener {

  private final String tag = ExamResultPresenter.class.getSimpleName();
  private final AnswerSheetView view;

  private final AnswerSheetFetcher answerSheetFetcher;
  private final AnswerSheetAnalyticsFetcher analyticsFetcher;
  private final int requestId;
  /**
   * Set only by successful non-null callbacks and reset by load; checkBothLoaded reads them.
   */
  boolean isPayloadRetrieved;
  boolean isResponseRetrieved;



  public ExamResultPresenter(AnswerSheetView view, String testId, String skuId, int requestId, ResultNavType resultNavType) {
    this.view = view;
    this.requestId = requestId;
    // The answer sheet fetcher receives getTag(), the same tag that cancel passes to NetworkSdk.
    answerSheetFetcher = new AnswerSheetFetcher(this, testId, skuId, getTag(), resultNavType);
    analyticsFetcher = new AnswerSheetAnalyticsFetcher(this, testId, skuId, resultNavType);

  }

  public void load() {
    // Clearing both flags first makes a repeated load wait for two fresh results instead of
    // finishing on earlier ones.
    isPayloadRetrieved = false;
    isResponseRetrieved = false;
    view.setLoading(true);
    answerSheetFetcher.execute(requestId);
    analyticsFetcher.execute(requestId);

  }

  public void cancel() {
    view.setLoading(false);
    NetworkSdk.cancel(getTag());

  }



  @Override
  public void onSuccess(AnswerSheetSummaryPayload answerSheetSummaryPayload, int token) {
    // A null payload is shown as an error whose code is the string "200", built from
    // HttpURLConnection.HTTP_OK. Loading is switched off here and the flag stays false.
    if (answerSheetSummaryPayload == null) {
      view.setLoading(false);
      Status status = new Status();
      status.setCode("" + HttpURLConnection.HTTP_OK);
      view.showError(status);
      return;
    }
    view.showAnswerSummary(answerSheetSummaryPayload);
    isPayloadRetrieved = true;
    checkBothLoaded();

  }

  // Finishes loading only once both the summary and the answer sheet have arrived
  private void checkBothLoaded() {
    Logger.debug(tag, "Waiting :  isPayloadRetrieved : " + isPayloadRetrieved + " isResponseRetrieved : " + isResponseRetrieved);
    if (isResponseRetrieved && isPayloadRetrieved) {
      view.setLoading(false);
      view.clearContent();
    }
  }

  @Override
  public void onSuccess(AnswerSheetResponse answerSheetResponse, int token) {
    if (answerSheetResponse == null) {
      view.setLoading(false);
      Status status = new Status();
      status.setCode("" + HttpURLConnection.HTTP_OK);
      view.showError(status);
      return;
    }
    isResponseRetrieved = true;
    view.showAnswerSheet(answerSheetResponse);
    checkBothLoaded();
  }

  @Override
  public void onError(Status status, int token) {
    // Errors end loading regardless of the other request and leave both flags as they are.
    view.setLoading(false);
    view.showError(status);
  }

  @Override
  public void onAnalyticsError(Status status, int token) {
    view.setLoading(false);
    view.showError(status);
  }


}
