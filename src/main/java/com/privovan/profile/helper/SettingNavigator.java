/*
 * Starts settings screens. openSettings targets SettingActivity directly, while openMyUnits sends
 * an intent that carries only a custom action, so whichever activity declares that action opens.
 */
package com.privovan.profile.helper;

import android.content.Context;
import android.content.Intent;

import com.privovan.profile.view.activity.SettingActivity;

public class SettingNavigator {

    public static void openSettings(Context context){
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void openMyUnits(Context context){
        Intent intent = new Intent();
        intent.setAction("OpenMyUnitsScreen");
        context.startActivity(intent);
    }
}
