/*
 * Starts reader screens through implicit action strings: launchHome clears the existing task and
 * opens the home screen in a new task, while launchStepDetail sets the boolean extra
 * navigateToNextUnit to true for the detail screen.
 */
package com.privovan.epubreader.helper;

import android.content.Context;
import android.content.Intent;

public class ReaderIntents {

    public static void launchHome(Context appContext) {
        Intent i = new Intent();
        i.setAction("EPHomeOpen");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // CLEAR_TASK takes effect only together with NEW_TASK, which the next line adds.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(i);
    }

    public static void launchStepDetail(Context appContext) {
        Intent i = new Intent();
        i.setAction("EPStepDetailOpen");
        i.putExtra("navigateToNextUnit", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        appContext.startActivity(i);
    }
}
