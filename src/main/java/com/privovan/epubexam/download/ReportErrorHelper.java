package com.privovan.epubexam.download;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.privovan.epubexam.R;
import com.privovan.epubexam.model.entity.ContentErrorReport;
import com.privovan.epubexam.model.internal.remote.ContentErrorReporter;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

/**
 * Helper Object to report errors to the exam prep backend.
 */
public class ReportErrorHelper {

  private Context context;
  /**
   * One report object is reused, so a resend after login submits the same fields as the first
   * attempt.
   */
  private ContentErrorReport report;
  private ReportStatusListener listener;
  /** The handler registered on the bus while a login runs, or null. */
  private ReportResultHandler loginWaiter;

  /**
   * The activity must implement ReportStatusListener or this cast throws ClassCastException; it is
   * also kept as the context and later cast back to Activity for login.
   */
  public ReportErrorHelper(Activity activity) {
    report = new ContentErrorReport();
    context = activity;
    listener = (ReportStatusListener) activity;
  }

  /**
   * Submit the report error to back-end with the question details user has entered
   * @param skuId - exam product Id
   * @param testId - test Id
   * @param questionId - question to be reported
   * @param email - user provided email for further communication about the question
   * @param number - user provided phone number
   * @param userMessage - free text for user to enter information about question issue
   */
  public void submitReport(String skuId, String testId, String questionId, String email,
                           String number, String userMessage) {
    report.setSkuId(skuId);
    report.setTestId(testId);
    report.setQuestionId(questionId);
    report.setEmail(email);
    report.setNumber(number);
    report.setUserMessage(userMessage);
    sendReport(report);
  }

  /** Drops a login wait still on the bus; the activity calls this when it is destroyed. */
  public void release() {
    if (loginWaiter != null) {
      BusProvider.getLocalBus().unregister(loginWaiter);
      loginWaiter = null;
    }
  }

  private void sendReport(ContentErrorReport reportObj) {
    ReportResultHandler reportHandler = new ReportResultHandler();
    ContentErrorReporter reporter = new ContentErrorReporter(reportHandler, reportObj);
    reporter.execute(83038);
  }

  /**
   * Listener for exam prep back end api result
   */
  private class ReportResultHandler implements ContentErrorReporter.ContentErrorListener {

    /**
     * The local bus delivers the login result back to this handler.
     */
    private Bus bus = BusProvider.getLocalBus();

    @Override
    public void onSuccess(int requestId) {
      listener.onReportSubmitted();
      FontUtils.showToast(
          context, context.getResources().getString(R.string.testprep_report_error_success_msg),
          Toast.LENGTH_LONG);
    }

    @Override
    public void onError(Status error, int requestId) {
      listener.onReportFailed();
      // onReportFailed has already been called at this point, so on an auth code the UI first
      // hears failure and may later hear success after login and resend.
      if ("AUTH02".equals(error.getCode()) || "401".equals(error.getCode())) {
        // Not authorized: log in first and resend the report once login succeeds
        bus.register(this);
        loginWaiter = this;
        SSOModels.getInstance().login((Activity) context, LoginMode.NORMAL,
            SSOLoginSourceType.TESTPREP_FEEDBACK);
      } else {
        FontUtils.showToast(context,
            context.getResources().getString(R.string.testprep_report_error_failure_msg),
            Toast.LENGTH_LONG);
      }
    }

    /**
     * Successful logins from other sources are ignored and the handler stays registered; any
     * failed login unregisters it and reports failure again.
     */
    @Subscribe
    public void ssoLoginResult(LoginResult loginResult) {
      if (loginResult.getResult().equals(SSOResult.SUCCESS)) {
        if (loginResult.getLoginSourceTypes().contains(SSOLoginSourceType.TESTPREP_FEEDBACK)) {
          bus.unregister(this);
          loginWaiter = null;
          sendReport(report);
        }
      } else {
        bus.unregister(this);
        loginWaiter = null;
        listener.onReportFailed();
      }
    }
  }

  /**
   * Report Listener to inform the UI whether the report submit success or failed
   */
  public interface ReportStatusListener {
    void onReportSubmitted();
    void onReportFailed();
  }

}
