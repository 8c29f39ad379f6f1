/*
 * Static entry points that open news screens and external views from a Context. openNewsDetails
 * hands the story list over through the NewsMemManager singleton and sends only ids, flags and
 * strings as intent extras. openQuiz shows a loading dialog fragment, while openUrl starts a view
 * intent and openInBrowser starts the NHBrowser activity.
 */
package com.privovan.news.helper;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.privovan.common.view.customviews.NHBrowser;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.mem.NewsMemManager;
import com.privovan.news.view.activity.NewsDetailsActivity;
import com.privovan.news.view.fragments.QuizLoadingDialogFragment;
import com.ralnofen.common.helper.common.Logger;

import java.util.List;

public class NewsNavigator {

    public static void openNewsDetails(@NonNull Context context, @NonNull String id, @NonNull List<BaseContentAsset> newsList, boolean isSaved, String nextPageUrl, String sectionName) {
        // The list is stored before startActivity so that NewsDetailsActivity can find it once it
        // is created; the extra keys below must match what that activity reads.
        NewsMemManager.getInstance().setStoryList(newsList);
        Intent intent = new Intent(context, NewsDetailsActivity.class);
        intent.putExtra("newsStoryId", id);
        intent.putExtra("isSavedSection", isSaved);
        // NEW_TASK lets the activity be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("newsNextPageUrl", nextPageUrl);
        intent.putExtra("newsTabName",sectionName);


        context.startActivity(intent);
    }

    public static void openQuiz(@NonNull Context context, @NonNull BaseContentAsset quiz, int position) {
        try {
            DialogFragment newFragment = QuizLoadingDialogFragment.newInstance(quiz, position);
            // The cast needs an Activity context; any other context throws ClassCastException,
            // which is logged, and no dialog is shown.
            newFragment.show(((Activity) context).getFragmentManager(), "OpenQuiz");
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    public static void openUrl(Context context, String url) {
        try {
            Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            // If no app can handle the URI, the exception is logged rather than thrown.
            context.startActivity(browserIntent);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Unlike openUrl, this catches nothing, so a failure to start the activity reaches the caller.
     */
    public static void openInBrowser(Context context, String url) {

        Intent i = new Intent(context, NHBrowser.class);
        i.putExtra("url", url);
        context.startActivity(i);

    }
}
