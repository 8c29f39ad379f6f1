/*
 * Hosts the news section: it reads the launch extras, asks a NewsGroupsPresenter for the news
 * groups, and turns them into tabs over a ViewPager backed by NewsPagerAdapter. The activity is
 * also the presenter's GroupsView, so setLoading, showGroups and showError switch between the
 * progress GIF, the tabs with their pages, and an error layout whose retry button reloads the
 * groups. Listeners added in setupTabs keep tab taps and page swipes in step, and each page change
 * is reported to analytics. The intent must be read before the groups load, because tab setup uses
 * both initialTabId and extras.
 */
package com.privovan.news.view.activity;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.AutoStartHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.util.CommonUtils;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.BottomTabView;
import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.helper.quiz.QuizAssetCache;
import com.privovan.news.model.entities.NewsGroups;
import com.privovan.news.presenter.NewsGroupsPresenter;
import com.privovan.news.view.adapter.NewsPagerAdapter;
import com.privovan.news.view.fragments.NewsListFragment;
import com.privovan.news.view.fragments.NewsQuizListFragment;
import com.privovan.news.view.fragments.NoticeBoardFragment;
import com.privovan.news.view.listener.GroupsView;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.AppExitEvent;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class NewsActivity extends UpgradeCheckActivity implements TabLayout.OnTabSelectedListener, ErrorLayoutHelper.RetryListener, GroupsView {

	private TabLayout tabLayout;
	private CoordinatorLayout coordinatorLayout;
	private BottomTabView bottomTabView;
	private GifImageView progressView;
	private ViewPager viewPager;
	private LinearLayout errorLayout;
	private ErrorLayoutHelper errorHelper;
	private NewsPagerAdapter pagerAdapter;
	private Fragment currentFragment;
	/**
	 * Index of the tab and page opened first. It stays 0 when the intent has no extras or no
	 * newsTabId, since Bundle.getInt defaults to 0.
	 */
	private int initialTabId;
	private PageReferrer referrer;
	private TestPrepNavModel navModel;
	/**
	 * Launch extras, handed to NewsPagerAdapter so the quiz list fragment can read its filter
	 * values; null when the intent has none.
	 */
	private Bundle extras;
	/**
	 * Time of the previous back press on the root task; because it starts at 0, the first press
	 * always shows the exit toast.
	 */
	private long lastBackPressTime;
	private final int exitIntervalMillis = 3000;
	private final String logTag = NewsActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		// Runs before initViews because setupTabs reads initialTabId and extras.
		handleIntent();
		QuizAssetCache.getInstance().clear();
		initViews();
		LaunchHelper.markFirstLaunchDone();
		RateUsPrompts.showRateDialog(this, RateUsReferrer.NEWS_TAB);
		AutoStartHelper.showAutoStartDialog(this);
	}

	private void handleIntent() {
		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			initialTabId = extras.getInt("newsTabId");
			referrer = (PageReferrer) extras.getSerializable("activityReferrer");
			navModel = (TestPrepNavModel) extras.getSerializable("notification_data");
		}

		// Only launches from a notification or from the notification inbox pass this check. An
		// inbox launch passes it but, given the inner test, neither marks anything read nor tracks
		// a click.
		if (referrer != null && referrer.getReferrer() != null &&
				(referrer.getReferrer() == NhGenericReferrer.NOTIFICATION || referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)) {
			if (navModel != null && navModel.getBaseInfo() != null) {
				if (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
					NotificationStore.getInstance().markAsRead(String.valueOf((navModel.getBaseInfo().getUniqueId())));
					AppAnalyticsHelper.trackNotificationClick(navModel);
				}
			}
		}
	}

	private void initViews() {
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.news_coordinator_layout);
		progressView = (GifImageView) findViewById(R.id.news_progress);
		bottomTabView = (BottomTabView) findViewById(R.id.bottom_tab_bar);
		viewPager = (ViewPager) findViewById(R.id.news_view_pager);
		tabLayout = (TabLayout) findViewById(R.id.news_tab_layout);
		bottomTabView.setTabViewSelection(BottomTabView.TabViewType.NEWS_VIEW);
		errorLayout = (LinearLayout) findViewById(R.id.news_error_layout);
		// The activity is passed as the retry listener, so the error layout's retry button ends in
		// onRetryClicked.
		errorHelper = new ErrorLayoutHelper(errorLayout, this, this);
		loadGroups();
	}

	private void loadGroups() {
		// A new presenter is built on every load, including each retry, with this activity handed
		// in as the GroupsView whose methods below receive the results.
		NewsGroupsPresenter presenter = new NewsGroupsPresenter(this, this);
		presenter.showLoading();
		presenter.load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppNavigationHelper.setSelectedSection(this, AppSection.NEWS);
		// Posting to the layout's queue defers the streak popups until already queued UI work,
		// such as a pending layout pass, has run.
		coordinatorLayout.post(new Runnable() {
			@Override
			public void run() {
				AvatarUtils.showStreakPopups(coordinatorLayout);
			}
		});
		CommonUtils.showDiscussUpgradePopup(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AvatarAnimator.getInstance().dismissAvatar();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getLocalBus().post(new AppExitEvent());
	}

	@Override
	public void onBackPressed() {
		//If root task, show exit toast/close app
		if (isTaskRoot()) {
			// A second press within exitIntervalMillis exits. For example, a press at 10000 ms
			// records the time; a press at 12500 ms exits because 13000 > 12500, while one at
			// 14000 ms only shows the toast again.
			if (lastBackPressTime + exitIntervalMillis > System.currentTimeMillis()) {
				RuntimeFlags.setTestMode(true);
				super.onBackPressed();
			} else {
				FontUtils.showToast(this, getResources().getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
			}
			// Updated on every root-task press, so a press that only shows the toast opens a new
			// 3000 ms window.
			lastBackPressTime = System.currentTimeMillis();
		} else {
			Logger.debug(logTag, "Not task root , simply kill this");
			// When another activity sits below this one in the task, back just finishes this one,
			// with no toast.
			super.onBackPressed();
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void showGroups(final List<NewsGroups> groups) {
		ErrorUtils.setGroupVisible(errorLayout, false);
		// Removing the old tabs first keeps a retry from adding a second set.
		tabLayout.removeAllTabs();
		tabLayout.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.VISIBLE);
		setupTabs(groups);
	}

	private void setupTabs(final List<NewsGroups> groups) {
		viewPager.setVisibility(View.VISIBLE);
		tabLayout.setVisibility(View.VISIBLE);
		for (NewsGroups entity : groups) {
			TabLayout.Tab tab = tabLayout.newTab().setText(entity.getNameUni());
			tabLayout.addTab(tab);
		}
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setBackgroundColor(getResources().getColor(R.color.white_color));
		pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager(), groups, extras);
		viewPager.setAdapter(pagerAdapter);
		// The listener is attached only after the tabs are added, so TabLayout's automatic
		// selection of the first added tab does not move the pager.
		tabLayout.setOnTabSelectedListener(this);
		viewPager.setCurrentItem(initialTabId);
		// Selecting the tab reaches onTabSelected, which sets the same pager item again.
		tabLayout.getTabAt(initialTabId).select();
		// The opening page is tracked here because the page change listener below is added
		// afterwards and does not see this first selection.
		NewsAnalyticsHelper.trackHomeView(groups.get(initialTabId).getNameUni());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The fragment comes from the adapter's weak cache. If it is absent or of another
				// type, nothing is tracked.
				currentFragment = pagerAdapter.getCachedFragment(position);
				if (currentFragment instanceof NewsQuizListFragment) {
					// Each fragment type is reported under a fixed group position: 0 for the quiz
					// list, 1 for the news list and 2 for the notice board.
					NewsAnalyticsHelper.trackHomeView(groups.get(0).getNameUni());
				} else if (currentFragment instanceof NewsListFragment) {
					NewsAnalyticsHelper.trackHomeView(groups.get(1).getNameUni());
				} else if (currentFragment instanceof NoticeBoardFragment) {
					NewsAnalyticsHelper.trackHomeView(groups.get(2).getNameUni());
				}
			}
		});
		// Feeds swipes back to the TabLayout so the selected tab follows the visible page.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
	}

	@Override
	public void showError(Status status) {
		// The status is rendered into the error layout before it is shown, and the tabs and pager
		// are hidden so only the error remains.
		ErrorUtils.showStatusError(this, errorHelper, status);
		ErrorUtils.setGroupVisible(errorLayout, true);
		tabLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
	}

	@Override
	public void setLoading(boolean loading) {
		if (loading) {
			progressView.setVisibility(View.VISIBLE);
		} else {
			progressView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRetryClicked(View view) {
		// Hides the error layout before reloading; a failed reload shows it again through
		// showError.
		ErrorUtils.setGroupVisible(errorLayout, false);
		loadGroups();
	}
}
