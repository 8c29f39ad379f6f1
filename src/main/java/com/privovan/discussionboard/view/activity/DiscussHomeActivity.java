/*
 * Home screen of the discussion board, with two tabs, ALL and MY, shown in a ViewPager. The
 * pager's adapter is built from the tab list and the intent extras. onCreate reads the intent,
 * binds views, builds tabs and the pager, then starts the action and metadata managers.
 * onNewIntent reuses the activity, reads the new intent and rebuilds tabs and pager. Back first
 * clears an active tag filter. When no filter is set and this is the task root, a second back
 * press within three seconds exits; otherwise a toast is shown.
 */
package com.privovan.discussionboard.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.helper.preference.EPAppUpgradePreference;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.BottomTabView;
import com.privovan.discussionboard.R;
import com.privovan.discussionboard.analytics.DiscussAnalyticsHelper;
import com.privovan.discussionboard.model.ActionManager;
import com.privovan.discussionboard.model.MetaDataManager;
import com.privovan.discussionboard.model.TagManager;
import com.privovan.discussionboard.model.entity.client.DiscussType;
import com.privovan.discussionboard.util.DiscussIntents;
import com.privovan.discussionboard.view.adapter.TabPagerAdapter;
import com.privovan.discussionboard.view.listeners.RetryListener;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.AppExitEvent;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.ArrayList;

public class DiscussHomeActivity extends UpgradeCheckActivity implements RetryListener {

    private final String logTag = DiscussHomeActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private BottomTabView bottomTabBar;
    private FloatingActionButton addPostButton;
    /**
     * Starts at 0, so the first back press is always outside the exit window and shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Width of the exit window in milliseconds for the double back press.
     */
    private final int exitDelayMs = 3000;
    /**
     * List order sets tab positions: 0 is ALL and 1 is MY. onTabSelected depends on position 0
     * meaning ALL.
     */
    private ArrayList<DiscussType> tabTypes;
    private TabPagerAdapter tabAdapter;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private AppBarLayout appBarLayout;
    private Bundle extras;
    private PageReferrer referrer;
    private TestPrepNavModel navModel;
    /**
     * Page index from "discussTabId"; getInt gives 0 when the key is missing. It is set only when
     * the intent has extras, so a later intent without extras keeps the old value.
     */
    private int tabId;
    private Context context;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(logTag, "On Create");
        setContentView(R.layout.activity_discussboard);
        context = this;


        readIntent();
        setupViews();
        setupTabs();
        RateUsPrompts.showRateDialog(this, RateUsReferrer.DISCUSS_TAB);
        LaunchHelper.markFirstLaunchDone();
        // Both managers are started here, so any screen opened from home can use them.
        ActionManager.getInstance().init();
        MetaDataManager.getInstance().init();


        // Records that the discuss upgrade has been shown.
        PreferenceStore.putPreference(EPAppUpgradePreference.SHOWN_DISCUSS_UPGRADE, true);
        DiscussAnalyticsHelper.trackHomeView(DiscussType.ALL);
    }

    private void readIntent() {
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (getIntent().getExtras() != null) {
            tabId = extras.getInt("discussTabId");
            referrer = (PageReferrer) extras.getSerializable("activityReferrer");
            navModel = (TestPrepNavModel) extras.getSerializable("notification_data");
        }

        if (referrer != null && referrer.getReferrer() != null
                && (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION || referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)) {
            if ((navModel != null && navModel.getBaseInfo() != null && referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) || (referrer.getReferrer() == NhGenericReferrer.DEEP_LINK)) {
                //Mark notification as read
                NotificationStore.getInstance().markAsRead(String.valueOf(navModel.getBaseInfo().getNotificationId()));
                AppAnalyticsHelper.trackNotificationClick(navModel);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(logTag, "On New Intent");
        // The pager is rebuilt with the new intent's extras and tabId.
        setIntent(intent);
        // setIntent comes first so that readIntent reads the new extras and not the launch intent.
        readIntent();
        setupTabs();
    }

    private void setupViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.discuss_app_bar_view);
        bottomTabBar = (BottomTabView) findViewById(R.id.bottom_tab_bar);
        tabLayout = (TabLayout) findViewById(R.id.discuss_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.discuss_view_pager);

        addPostButton = (FloatingActionButton) findViewById(R.id.bottom_add_post);

        tabTypes = new ArrayList<>();
        tabTypes.add(DiscussType.ALL);
        tabTypes.add(DiscussType.MY);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
        addPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DiscussIntents.openCompose(context, new Bundle());
            }
        });
    }

    private void setupTabs() {
        // Existing tabs are removed first, so rebuilding from onNewIntent does not duplicate them.
        tabLayout.removeAllTabs();

        bottomTabBar.setTabViewSelection(BottomTabView.TabViewType.DISCUSS_VIEW);

        for (DiscussType type : tabTypes) {
            tabLayout.addTab(tabLayout.newTab().setText(type.getName()));
        }

        // setOnTabSelectedListener replaces any earlier listener rather than adding another one.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                DiscussAnalyticsHelper.trackHomeView(tab.getPosition() == 0 ? DiscussType.ALL : DiscussType.MY);
                // Switching tabs also expands the app bar, through onRetry.
                onRetry();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        setupPager(extras);
    }

    private void setupPager(final Bundle bundle) {
        // A new adapter is built on each call with the bundle given, so the pages are recreated
        // with that bundle's arguments.
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTypes, bundle);
        viewPager.setAdapter(tabAdapter);
        // The old page-change listener is removed first, so repeated rebuilds leave exactly one
        // listener keeping the tab strip and the pager in step.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // setupPager(new Bundle()) from onBackPressed also reuses the stored tabId, so clearing
        // tags keeps the current page.
        viewPager.setCurrentItem(tabId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppNavigationHelper.setSelectedSection(this, AppSection.DISCUSS_BOARD);
        // Posting defers the streak popups until the tab layout has been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                AvatarUtils.showStreakPopups(tabLayout);
            }
        });
    }

    @Override
    protected void  onPause() {
        super.onPause();
        AvatarAnimator.getInstance().dismissAvatar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tells local bus subscribers that the app is exiting when this screen is destroyed.
        BusProvider.getLocalBus().post(new AppExitEvent());
    }

    @Override
    public void onBackPressed() {
        // When a tag filter is active, back clears the tags and rebuilds the pager with empty
        // arguments instead of leaving.
        if (!CommonUtils.isCollectionEmpty(TagManager.getInstance().getTags())) {
            Logger.debug(logTag, "Tag list is not empty");
            TagManager.getInstance().clearTags();
            setupPager(new Bundle());
        } else if (isTaskRoot()) {
            // A second back press within the delay exits the app
            if (lastBackPressTime + exitDelayMs > System.currentTimeMillis()) {
                RuntimeFlags.setTestMode(true);
                super.onBackPressed();
            } else {
                FontUtils.showToast(this, getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
            }
            // The time is stored on every press, so the window always counts from the most recent
            // press.
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.debug(logTag, "Not task root , simply kill this");
            super.onBackPressed();
        }
    }

    @Override
    public void onRetry() {
        // Null check kept because onRetry can also be called from outside the activity through
        // RetryListener.
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true, true);
        }
    }
}
