/*
 * Starts the exam prep screens: each method fills an Intent with string-keyed extras and starts it
 * from the given context, so every key here must match what the receiving activity reads. The
 * first three target explicit activity classes; openNewsQuizzes instead relies on whichever
 * activity handles the "EPNewsOpen" action.
 */
package com.privovan.epubexam.download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.view.activity.ExamModuleWrapperActivity;
import com.privovan.epubexam.view.activity.ReportErrorActivity;
import com.privovan.epubexam.view.activity.ResultActivity;
import com.ralnofen.common.helper.common.Logger;

/**
 * Navigation helpers for the exam prep screens.
 */
public class QuizNavigator {

  public static void openExamModule(Context context, int position, boolean competeMode, String skuName, String skuId,
      MyTestPrepProductEntity entity, String userId) {
    Intent intent = new Intent(context, ExamModuleWrapperActivity.class);
    intent.putExtra("position", position);
    intent.putExtra("competeMode", competeMode);
    intent.putExtra("SKUNAME", skuName);
    intent.putExtra("SKUID", skuId);
    intent.putExtra("myTestPrepProductEntity", entity);
    // The user id travels under the extra key "user-id-key"; the receiver must read that key.
    intent.putExtra("user-id-key", userId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // With SINGLE_TOP, an ExamModuleWrapperActivity already on top of the stack is reused and
    // receives this intent instead of a new instance being created.
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    context.startActivity(intent);
  }

  public static void openReportError(Context context, String skuId, String testId, String questionId) {
    Intent intent = new Intent(context, ReportErrorActivity.class);
    intent.putExtra("sku-id-key", skuId);
    intent.putExtra("testID", testId);
    // The question id travels under the key "question_position".
    intent.putExtra("question_position", questionId);
    intent.putExtra("showDG", false);
    context.startActivity(intent);
  }

  public static void openResult(Context context, String testId, MyTestPrepProductEntity entity, ResultNavType resultNavType) {
    Intent intent = new Intent(context, ResultActivity.class);
    // The sku id is read from the entity, so entity must be non-null here.
    intent.putExtra("sku-id-key", entity.getId());
    intent.putExtra("testID", testId);
    // The nav type is sent as its enum name string, so the receiver can rebuild it with
    // ResultNavType.valueOf.
    intent.putExtra("test-result-navType", resultNavType.name());
    intent.putExtra("myTestPrepProductEntity", entity);
    context.startActivity(intent);
  }


  public static void openNewsQuizzes(Context context) {
    Intent intent = new Intent();
    // NEW_TASK lets this start from a non-activity context; CLEAR_TOP brings an existing matching
    // activity forward and removes those above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setAction("EPNewsOpen");
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("newsTabId", 0);
    intent.putExtra("newsTabName", "News");
    intent.putExtra("newsFilterKey", "quiz");
    intent.putExtra("newsFilterDisplay", "Quizzes");
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      Logger.logException(e);
    }
  }
}
