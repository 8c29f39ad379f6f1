/*
 * Shows the stored notifications as a list or, when there are none, an info panel whose text and
 * button lead the user to turn notifications on or to a help page. onCreateView builds the views,
 * creates an InboxPresenter with this fragment as its view, attaches an adapter and starts the
 * presenter; onDestroyView stops it. As an InboxDataView, this fragment takes lists through
 * showList, navigation targets through showNavigation, and clicks through showItem, which it
 * forwards to the presenter. Delete selection runs in the host activity: clearSelection hands it
 * this adapter, and after a delete the host calls showEmptyState and getLoader.
 */
package com.privovan.inbox.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.helper.AutoStartHelper;
import com.privovan.common.helper.NotificationPermissionHelper;
import com.privovan.common.view.customviews.NHBrowser;
import com.privovan.inbox.R;
import com.privovan.inbox.analytics.InboxAnalyticsHelper;
import com.privovan.inbox.analytics.InboxReferrer;
import com.privovan.inbox.helper.InboxNotificationManager;
import com.privovan.inbox.helper.TestPrepIntentHelper;
import com.privovan.inbox.presenter.InboxPresenter;
import com.privovan.inbox.view.interfaces.InboxDataView;
import com.privovan.inbox.view.interfaces.InboxItemListener;
import com.privovan.inbox.view.interfaces.SelectionModeListener;
import com.privovan.inbox.view.pager.InboxNotificationAdapter;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.fontview.NHButton;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.notification.model.entity.NavigationType;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;
import com.ralnofen.notification.model.internal.registration.NotificationRegistrar;
import com.ralnofen.notification.registration.GcmRegistrationRetrier;

import java.util.ArrayList;

public class NotificationFragment extends CompatFragment implements SelectionModeListener, InboxDataView {
    private RecyclerView recyclerView;
    private View rootView;
    public InboxNotificationAdapter adapter;
    private InboxItemListener listener;
    private Context context;
    public InboxPresenter loader;
    /**
     * Assigned only in the empty-list branch of showList, so it holds null or an empty list.
     */
    public ArrayList<BaseModel> notifications;
    private RelativeLayout infoLayout;
    private NHTextView errorSubtitleView,emptyMessageView;
    private TextView autoStartView,enableButton;
    /**
     * Cached by updateEmptyState and read by the button's click handler, so a click acts on the
     * state that the panel text was built from.
     */
    private boolean notificationsEnabled;
    private final String tag = NotificationFragment.class.getSimpleName();
    /**
     * Read from the "InboxTab_Title" argument; it stays null when no arguments were given.
     */
    private String tabTitle;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement InboxItemListener, the ClassCastException is only logged,
        // and both listener and context stay null.
        try {
            listener = (InboxItemListener) context;
            this.context = context;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notification_list_fragment, null, false);
        // initViews must run first: it reads tabTitle, which the adapter constructor takes, and it
        // finds the recycler view that the adapter is attached to.
        initViews();
        loader = new InboxPresenter(this);
        adapter = new InboxNotificationAdapter(getContext(), this,this,tabTitle);
        recyclerView.setAdapter(adapter);
        // The presenter starts only once the adapter is in place.
        loader.start();
        // Opening the page clears the tray; the stored notifications stay listed.
        InboxNotificationManager.getInstance(GcmRegistrationRetrier.getInstance(NotificationRegistrar.getInstance())).clearNotifications();
        setHasOptionsMenu(true);
        return rootView;
    }


    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.notification_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        infoLayout=(RelativeLayout)rootView.findViewById(R.id.notification_info_layout);
        emptyMessageView = (NHTextView) rootView.findViewById(R.id.no_notification);
        errorSubtitleView = (NHTextView) rootView.findViewById(R.id.notification_error_sub_title);
        autoStartView = (NHTextView) rootView.findViewById(R.id.enable_auto_start);
        enableButton=(NHButton)rootView.findViewById(R.id.notification_button);

        // The auto-start link is shown only on supported devices; otherwise the layout's own
        // visibility stays.
        if (AutoStartHelper.isAutoStartSupported())
            autoStartView.setVisibility(View.VISIBLE);

        // The flags are ORed, so underlining keeps the paint flags already set.
        autoStartView.setPaintFlags(autoStartView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        autoStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoStartHelper.openAutoStartSettings(getActivity());
            }
        });
        Bundle bundle = getArguments();
        if(bundle!=null){
            tabTitle = bundle.getString("InboxTab_Title");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onCreateView, hence the adapter check. Hiding the tab ends
        // selection in the adapter, and showing it sets the notification referrer.
        if (!isVisibleToUser && adapter != null) {
            adapter.setSelectionMode(false);
        }
        if(isVisibleToUser)
            InboxAnalyticsHelper.setReferrer(InboxReferrer.NOTIFICATION_TAB);
    }

    @Override
    public void clearSelection() {
        // Opens the host's delete action mode, with this fragment's adapter as the source of the
        // selection.
        listener.startSelectionMode(adapter);
    }

    @Override
    public void setSelectionMode(boolean isEnabled) {
        // Only turning selection off is forwarded; true needs nothing here, since the host's
        // callback already enabled it.
        if (!isEnabled) listener.finishSelectionMode();
    }

    @Override
    public Context getViewContext() {
        return context;
    }


    /**
     * The host calls this once a delete has emptied the list.
     */
    public void showEmptyState(){
        infoLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        updateEmptyState();
    }

    @Override
    public void refresh() {

    }

    public void updateEmptyState(){
        // getString needs an attached fragment, so a detached one leaves the panel unchanged.
        if(isAdded()) {
            // The app-level switch defaults to true when no value has been stored.
            notificationsEnabled = PreferenceStore.getPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
            emptyMessageView.setText(FontUtils.convertFont(getString(R.string.list_empty_message)));
            // From KitKat on, the system-level block is checked first. The panel then offers, in
            // order: system settings when the OS blocks notifications, re-enabling when the app
            // switch is off, and otherwise help. Older versions skip the system check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if(!NotificationPermissionHelper.getInstance().isNotificationEnabledInSystem()) {
                    errorSubtitleView.setText(FontUtils.convertFont(getString(R.string.android_notification_enable_sub_text)));
                    enableButton.setText(getString(R.string.android_notification_button));
                }else if (!notificationsEnabled) {
                    errorSubtitleView.setText(FontUtils.convertFont(getString(R.string.app_notification_enable_sub_text)));
                    enableButton.setText(getString(R.string.android_notification_button));
                } else {
                    errorSubtitleView.setText(FontUtils.convertFont(getString(R.string.help_notification_enable_sub_text)));
                    enableButton.setText(getString(R.string.notification_help_button));
                }
            } else if (!notificationsEnabled) {
                errorSubtitleView.setText(FontUtils.convertFont(getString(R.string.app_notification_enable_sub_text)));
                enableButton.setText(getString(R.string.android_notification_button));
            } else {
                errorSubtitleView.setText(FontUtils.convertFont(getString(R.string.help_notification_enable_sub_text)));
                enableButton.setText(getString(R.string.notification_help_button));
            }
            // The click repeats the same three-way choice. For example, with the app switch off, a
            // tap stores true and rebuilds the panel, which now shows the help text.
            enableButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (!NotificationPermissionHelper.getInstance().isNotificationEnabledInSystem()) {
                            // Opens this package's app details screen in system settings, where
                            // notifications can be allowed.
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.fromParts("package", getContext().getPackageName(), null));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }else if (!notificationsEnabled) {
                            PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
                            updateEmptyState();
                        }else{
                            // Opens the help page in the app's browser activity, passing the
                            // address in the "url" extra.
                            Intent intent=new Intent(getContext(),NHBrowser.class);
                            intent.putExtra("url","http://support.example/support/solutions/folders/4000004216");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        }
                    } else if (!notificationsEnabled) {
                        PreferenceStore.putPreference(GenericAppStatePreference.NOTIFICATION_ENABLED, true);
                        updateEmptyState();
                    } else {
                        Intent intent=new Intent(getContext(),NHBrowser.class);
                        intent.putExtra("url","http://support.example/support/solutions/folders/4000004216");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public void showList(ArrayList<BaseModel> models) {
        // Null and empty lists both show the info panel; the adapter receives the list either way,
        // null included.
        if (models == null || models.size() == 0) {
            this.notifications=models;
            recyclerView.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
            updateEmptyState();
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        }
        adapter.setItems(models);
        adapter.setItems(models);
    }

    @Override
    public void showNavigation(TestPrepNavModel model) {
        PageReferrer referrer = new PageReferrer(NotificationReferrer.NOTIFICATION_INBOX);
        Intent intent = TestPrepIntentHelper.buildIntent(getContext(), model, referrer);
        // sType is parsed as an integer index, and a non-numeric value throws. An index with no
        // matching NavigationType is only logged.
        NavigationType type = NavigationType.fromIndex(Integer.parseInt(model.getSType()));
        if (type == null) {
            Logger.debug(tag, "Type of navigation is null . Nothing can be done");
        } else if (intent == null) {
            // No intent could be built for this type. A sign-in item is deleted from the store and
            // explained with a toast; any other type is retargeted to the home screen, and the
            // intent is built again.
            switch (type) {
                case EP_SIGN_IN:
                    NotificationStore.getInstance().deleteById(model.getBaseInfo().getUniqueId());
                    FontUtils.showToast(getContext(), getString(R.string.notification_signin_toast), Toast.LENGTH_LONG);
                    break;
                default:
                    model.setSType("" + NavigationType.EP_HOME.getIndex());
                    Intent defaultIntent = TestPrepIntentHelper.buildIntent(getContext(), model, referrer);
                    startActivity(defaultIntent);
                    // The inbox activity closes once it has navigated away, both here and in the
                    // direct case below.
                    getActivity().finish();
                    return;
            }
        }else{
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter that onCreateView started stops taking updates for this view.
        loader.stop();
    }

    @Override
    public void showItem(BaseModel model, int type) {
        // The type argument is not used; only the model reaches the presenter.
        loader.onItemClicked(model);
    }

    /**
     * The host calls this after deleting notifications, to report the dismissed models.
     */
    public InboxPresenter getLoader(){
        return loader;
    }
}
