/*
 * Builds a fresh HashMap keyed by EpubAnalyticsEventParam for each call and passes it with the
 * matching EpubAnalyticsEvent to AnalyticsClient.log; the CLICK action is set immediately before
 * every log call.
 */
package com.privovan.epubexam.download;

import com.privovan.epubexam.analytics.EpubAnalyticsEvent;
import com.privovan.epubexam.analytics.EpubAnalyticsEventParam;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.analytics.entity.NhAnalyticsAppState;
import com.ralnofen.analytics.entity.NhAnalyticsEventParam;
import com.ralnofen.analytics.entity.NhAnalyticsEventSection;
import com.ralnofen.analytics.entity.NhAnalyticsUserAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs quiz events under the PRIVOVAN section; each call first marks the shared app state's user
 * action as CLICK.
 */
public class QuizAnalytics {

  public static void trackQuizOpened(String quizId) {
    Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
    params.put(EpubAnalyticsEventParam.ITEM_ID, quizId);
    NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
    AnalyticsClient.log(EpubAnalyticsEvent.QUIZ_OPEN, NhAnalyticsEventSection.PRIVOVAN, params);
  }

  public static void trackQuizCompleted(String mcqTestId, float score) {
    Map<NhAnalyticsEventParam, Object> params = new HashMap<>();
    params.put(EpubAnalyticsEventParam.ITEM_ID, mcqTestId);
    // The float score is autoboxed to Float to fit the Object-valued map, alongside the test id
    // under ITEM_ID.
    params.put(EpubAnalyticsEventParam.SCORE, score);
    NhAnalyticsAppState.getInstance().setAction(NhAnalyticsUserAction.CLICK);
    AnalyticsClient.log(EpubAnalyticsEvent.QUIZ_COMPLETED, NhAnalyticsEventSection.PRIVOVAN,
        params);
  }

}
