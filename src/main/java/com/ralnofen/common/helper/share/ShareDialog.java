/*
 * Shows a full-screen dialog with no title that lists share apps in a vertical RecyclerView, and
 * serves as the IntentLauncher its ShareAppAdapter calls on a tap. A tap records the chosen
 * package in a recent-apps preference, passes that package to the ShareListener if one was given,
 * and then dismisses the dialog. The adapter uses the same apps list, so a position means the same
 * entry in both.
 */
package com.ralnofen.common.helper.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.launcher.IntentLauncher;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

import java.util.List;

public class ShareDialog extends Dialog implements IntentLauncher {

    private Context context;
    private List<ShareAppDetails> apps;
    private ShareListener listener;

    public ShareDialog(Context context, List<ShareAppDetails> apps, ShareListener listener) {
        super(context);
        this.context = context;
        this.apps = apps;
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.app_chooser);
        RecyclerView gridView = (RecyclerView) findViewById(R.id.app_chooser_view);
        gridView.setHasFixedSize(true);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context);
        gridView.setLayoutManager(layoutManager);
        ShareAppAdapter adapter = new ShareAppAdapter(context, apps, this);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
    }

    @Override
    public void launchForResult(Intent i, int position) {

        saveRecentApp(position);

        if (listener != null) {
            listener.onResult(apps.get(position).getAppPackage());
        }
        dismiss();
    }

    // Drops the oldest entry of the "|"-separated list and appends the chosen package.
    private void saveRecentApp(int position) {
        // With the empty default, split returns one empty entry, so the list has one slot; the
        // stored list never grows beyond the number of entries it was read with.
        String recent = PreferenceStore.getString(GenericAppStatePreference.SHARE_APP_OPTIONS, "");

        // This is a substring test on the whole stored text, so a package that already appears
        // anywhere in it leaves the list unchanged.
        if(recent.contains(apps.get(position).getAppPackage())) {
            return;
        }

        String[] packages = recent.split("\\|");

        // Shifts entries left within the fixed-size array: with "a|b|c" stored, choosing d gives
        // "b|c|d".
        for(int i = 0; i < packages.length - 1; i++) {
            packages[i] = packages[i + 1];
        }

        packages[packages.length - 1] = apps.get(position).getAppPackage();

        String updated = TextUtils.join("|", packages);

        PreferenceStore.putString(GenericAppStatePreference.SHARE_APP_OPTIONS, updated);

    }
}
