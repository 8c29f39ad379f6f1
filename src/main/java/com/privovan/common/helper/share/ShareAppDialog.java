/*
 * Bottom sheet that lists installed apps able to receive plain-text ACTION_SEND intents and
 * reports the chosen app's package name. onCreateView builds the grid and styles the title.
 * onAttach takes the hosting activity as the ShareListener when it implements that interface.
 * onActivityCreated, which runs after onCreateView so recyclerView already exists, loads the apps
 * and sets a ShareAppAdapter. Taps come back through onShareAppSelected, which passes the package
 * to listener.onResult and dismisses the sheet.
 */
package com.privovan.common.helper.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.share.ShareAppDetails;
import com.ralnofen.common.helper.share.ShareListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareAppDialog extends android.support.design.widget.BottomSheetDialogFragment implements ShareAppListener {
    /**
     * With the HORIZONTAL orientation set below, this counts rows, and the items scroll sideways.
     */
    private final int spanCount = 2;
    private RecyclerView recyclerView = null;
    private ShareListener listener = null;
    private List<ShareAppDetails> shareApps = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), spanCount, GridLayoutManager.HORIZONTAL, false));

        TextView textView = (TextView) view.findViewById(R.id.share);
        FontUtils.applyFont(textView, FontType.RALNOFEN_BOLD);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host is not a ShareListener, the cast failure is only logged. listener then
            // keeps its earlier value, which is null unless setShareListener already ran.
            listener = (ShareListener) activity;
        } catch (ClassCastException e) {
            Logger.logException(e);
        }
    }

    /**
     * Called after onAttach, this replaces the activity taken there. Called before, onAttach
     * overwrites it whenever the activity is a ShareListener.
     */
    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here rather than in onCreateView, once getActivity can supply the package
        // manager.
        shareApps = loadShareApps();
        ShareAppAdapter adapter = new ShareAppAdapter(shareApps, this);
        recyclerView.setAdapter(adapter);
    }

    private List<ShareAppDetails> loadShareApps() {
        List<ShareAppDetails> apps = new ArrayList<ShareAppDetails>();

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");

        PackageManager packageManager = getActivity().getApplicationContext().getPackageManager();
        List<ResolveInfo> activityList = packageManager.queryIntentActivities(intent, 0);

        // One app may offer several activities for ACTION_SEND, and the set keeps one entry per
        // package. For example, three matching activities from two apps give two grid items.
        // HashSet iteration order decides the grid order.
        Set<String> packageSet = new HashSet<String>();

        for (ResolveInfo resolveInfo : activityList) {
            packageSet.add(resolveInfo.activityInfo.applicationInfo.packageName);
        }

        ShareAppDetails shareApp;

        for (String packageName : packageSet) {
            try {
                ComponentName comp = new ComponentName(packageName, "");
                shareApp = new ShareAppDetails();
                shareApp.setAppPackage(packageName);

                // Concatenating with an empty string turns the CharSequence label into a String.
                String appName = ""
                        + packageManager.getApplicationLabel(packageManager.getApplicationInfo(comp.getPackageName(), 0));
                shareApp.setAppName(appName);

                Drawable appIcon = getActivity().getPackageManager().getApplicationIcon(packageName);
                shareApp.setAppIcon(appIcon);
                apps.add(shareApp);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logException(e);
            }
        }

        return apps;
    }

    @Override
    public void onShareAppSelected(ShareAppDetails shareAppDetails) {
        // Reports only the package name, not which of its activities matched the intent. The sheet
        // then closes.
        listener.onResult(shareAppDetails.getAppPackage());
        dismiss();
    }
}
