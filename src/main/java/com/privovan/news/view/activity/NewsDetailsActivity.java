/*
 * Shows news stories as a swipeable pager of detail pages. The stories come either from a list
 * handed over through NewsMemManager or, when a "newsDetailUrl" extra is present, from an
 * ArticlePresenter that returns one story through addStory. Selecting the last page asks a
 * ContentListPresenter for nextPageUrl, and its result arrives in showFreshStories, which appends
 * the stories and redraws through showStories. The font size dialog reports back through
 * onSizeChanged, which forwards the size to the fragment last passed to onStorySelected. Both
 * presenters are released in onDestroy so that loads still running stop with the screen.
 */
package com.privovan.news.view.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.analytics.AppAnalyticsHelper;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.helper.apprate.RateUsCounter;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.helper.NewsAssetHelper;
import com.privovan.news.helper.font.FontSizeListener;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsFilters;
import com.privovan.news.model.entities.mem.NewsMemManager;
import com.privovan.news.presenter.ArticlePresenter;
import com.privovan.news.presenter.ContentListPresenter;
import com.privovan.news.view.adapter.StoryPagerAdapter;
import com.privovan.news.view.customview.FontSizeFragment;
import com.privovan.news.view.fragments.NewsDetailFragment;
import com.privovan.news.view.listener.NewsStoriesView;
import com.privovan.news.view.listener.StorySelectionListener;
import com.ralnofen.analytics.referrer.NhGenericReferrer;
import com.ralnofen.analytics.referrer.PageReferrer;
import com.ralnofen.common.helper.analytics.CommonReferrer;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.notification.analytics.NotificationReferrer;
import com.ralnofen.notification.model.entity.TestPrepNavModel;
import com.ralnofen.notification.model.internal.database.NotificationStore;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends UpgradeCheckActivity implements ErrorLayoutHelper.RetryListener, FontSizeListener,
        StorySelectionListener, NewsStoriesView {

    private final String logTag = NewsDetailsActivity.class.getSimpleName();
    private final String fontTag = "NewsStoryFont";
    /**
     * Backs the pager adapter: showFreshStories appends to it, while addStory replaces its
     * contents with a single story.
     */
    private ArrayList<BaseContentAsset> stories = new ArrayList<>();
    private String nextPageUrl;
    private String storyId;
    /**
     * Position of storyId within stories, found in showStories; it stays 0 when no story matches.
     */
    private int currentIndex = 0;
    /**
     * True when the referrer is the notification inbox, a notification or BRANCH_IO; onBackPressed
     * uses it.
     */
    private boolean isNotificationLaunch;
    private View progressBar;
    private StoryPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * The fragment most recently reported through onStorySelected, and the only target of text
     * size changes.
     */
    private NewsDetailFragment detailFragment;
    private LinearLayout errorLayout;
    private ErrorLayoutHelper errorHelper;
    private boolean isSavedSection;
    private ContentListPresenter nextPagePresenter;
    private ArticlePresenter detailPresenter;
    private TestPrepNavModel navModel;
    private PageReferrer referrer;
    private String tabName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        // Extras must be read first, because initViews filters and displays the stories that
        // loadIntentExtras copies in.
        loadIntentExtras();
        initViews();
    }

    private void loadIntentExtras() {
        // There is no null check here, so the launching intent must carry an extras bundle.
        Bundle extras = getIntent().getExtras();
        storyId = extras.getString("newsStoryId", "");
        // The shared list is copied and then cleared, so each handed-over list is used by one
        // launch only.
        stories.addAll(NewsMemManager.getInstance().getStoryList());
        NewsMemManager.getInstance().clear();
        referrer = (PageReferrer) extras.getSerializable("activityReferrer");
        navModel = (TestPrepNavModel) extras.getSerializable("notification_data");
        isSavedSection = extras.getBoolean("isSavedSection");
        nextPageUrl = extras.getString("newsNextPageUrl");
        tabName = extras.getString("newsTabName");
        if (referrer != null && referrer.getReferrer() != null) {
            if ((referrer.getReferrer() == NotificationReferrer.NOTIFICATION_INBOX)
                    || (referrer.getReferrer() == NhGenericReferrer.NOTIFICATION)
                    || (referrer.getReferrer().equals(CommonReferrer.BRANCH_IO))) {
                isNotificationLaunch = true;
                // Of the three notification referrers, only NOTIFICATION marks the notification
                // read and tracks the click, and only when navModel has base info.
                if (navModel != null && navModel.getBaseInfo() != null && referrer.getReferrer() == NhGenericReferrer.NOTIFICATION) {
                    NotificationStore.getInstance().markAsRead(String.valueOf(navModel.getBaseInfo().getUniqueId()));
                    AppAnalyticsHelper.trackNotificationClick(navModel);
                }
            }
        }
        LaunchHelper.markFirstLaunchDone();
    }

    private void initViews() {
        Toolbar actionBar = (Toolbar) findViewById(R.id.actionbar);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.news_back_layout);
        viewPager = (ViewPager) findViewById(R.id.news_view_pager);
        progressBar = findViewById(R.id.news_progressbar);
        errorLayout = (LinearLayout) findViewById(R.id.news_errorlayout);
        // Quizzes are removed from the first list here; later pages have them removed in
        // showFreshStories.
        if (!CommonUtils.isCollectionEmpty(stories)) {
            NewsAssetHelper.removeQuizzes(stories);
        }
        actionBar.setTitle("");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(actionBar);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Page selected: count the view, load more at the last page and log analytics
            @Override
            public void onPageSelected(int position) {
                Logger.debug(logTag, "page pos : " + position + " stories size : " + stories.size());

                RateUsCounter.onStoryViewed();
                RateUsPrompts.showSwipeRateDialog(NewsDetailsActivity.this);

                // Reaching the final page triggers paging. With 10 stories, selecting position 9
                // requests the next page.
                if (position == stories.size() - 1) {
                    loadNextPage();
                }

                if (stories != null && stories.size() > 0) {
                    NewsAnalyticsHelper.trackDetailView(tabName, stories.get(position).getId(),
                            stories.get(position).getSourceNameUni(), stories.get(position).getCategoryName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        errorHelper = new ErrorLayoutHelper(errorLayout, this, this);

        loadDetailOrStories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any in-flight loads when the screen is destroyed.
        if (nextPagePresenter != null) {
            nextPagePresenter.release();
        }

        if (detailPresenter != null) {
            detailPresenter.release();
        }
    }

    /**
     * A detail URL extra takes priority over the handed-over list. Retry runs this same choice
     * again.
     */
    private void loadDetailOrStories() {
        if (getIntent().getStringExtra("newsDetailUrl") != null) {
            String detailUrl = getIntent().getStringExtra("newsDetailUrl");
            detailPresenter = new ArticlePresenter(this, detailUrl);
            detailPresenter.load();
        } else {
            showStories();
        }
    }

    private void showStories() {
        // Finds the first non-null story whose id equals storyId. Null entries are skipped, and
        // when nothing matches, currentIndex keeps its previous value.
        for (BaseContentAsset story : stories) {
            if (story == null) {
                Logger.debug(logTag, "No story to compare , continue ..");
                continue;
            }
            if (story.getId().equals(storyId)) {
                currentIndex = stories.indexOf(story);
                break;
            }
        }

        // The adapter is created once. Later calls only pass it the grown list, so setCurrentItem
        // runs only on the first show and appended pages do not move the reader.
        boolean firstShow = pagerAdapter == null;
        if (pagerAdapter == null) {
            Logger.debug(logTag, "Adapter null");

            pagerAdapter = new StoryPagerAdapter(getSupportFragmentManager(), stories, isSavedSection);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
        } else {
            Logger.debug(logTag, "Adapter update stories");
            pagerAdapter.setStories(stories);
        }

        if (isSavedSection) {
            // In the saved section, every page is kept alive off screen, because the limit grows
            // to the list size.
            viewPager.setOffscreenPageLimit(stories.size());
        }
        pagerAdapter.notifyDataSetChanged();

        // The starting story is counted and logged only when the pager is first shown, not for
        // appended pages.
        if (firstShow) {
            RateUsCounter.onStoryViewed();
            // Guards the index. An empty list with currentIndex 0 skips tracking.
            if (stories.size() > currentIndex) {
                NewsAnalyticsHelper.trackDetailView(tabName, stories.get(currentIndex).getId(),
                        stories.get(currentIndex).getSourceNameUni(), stories.get(currentIndex).getCategoryName());
            }
        }
        // The rate prompt and the coach mark are attempted on every call, including after pages
        // are appended.
        RateUsPrompts.showSwipeRateDialog(this);
        showCoachMark();
    }

    private void loadNextPage() {
        // A blank or null URL means there are no more pages. A page still loading is cancelled
        // before it is requested again.
        if (!CommonUtils.isNullOrBlank(nextPageUrl)) {
            if (nextPagePresenter != null) {
                nextPagePresenter.release();
            }
            // The result comes back through showFreshStories on success or showStatusError on
            // failure.
            nextPagePresenter = new ContentListPresenter(nextPageUrl, getTaskId(), this);
            nextPagePresenter.loadPage();
        }
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showStatusError(Status result) {
        hideProgress();
        ErrorUtils.setGroupVisible(errorLayout, true);
        ErrorUtils.showStatusError(this, errorHelper, result);
    }

    @Override
    public void showFreshStories(ArrayList<BaseContentAsset> stories, String nextPageUrl) {
        NewsAssetHelper.removeQuizzes(stories);
        this.stories.addAll(stories);
        this.nextPageUrl = nextPageUrl;
        ErrorUtils.setGroupVisible(errorLayout, false);
        hideProgress();
        showStories();
    }

    @Override
    public void appendStories(ArrayList<BaseContentAsset> stories, String nextPageUrl) {
    }

    @Override
    public void showFilters(List<NewsFilters> filters) {
    }

    @Override
    public void addStory(BaseContentAsset story) {
        if (stories == null) {
            stories = new ArrayList<>();
        } else {
            stories.clear();
        }
        stories.add(story);

        ErrorUtils.setGroupVisible(errorLayout, false);
        hideProgress();
        showStories();
    }

    @Override
    public void onStorySelected(NewsDetailFragment fragment) {
        detailFragment = fragment;
    }

    @Override
    public void onRetryClicked(View retryView) {
        ErrorUtils.setGroupVisible(errorLayout, false);
        loadDetailOrStories();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.news_detail_text_size) {
            // The activity is passed as the listener, so the chosen size returns through
            // onSizeChanged.
            FontSizeFragment.newInstance(this).show(getSupportFragmentManager(), "NewsStoryFont");
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSizeChanged(int size) {
        if (detailFragment != null) {
            detailFragment.changeTextSize(size);
        }
    }

    private void showCoachMark() {
        // The x coordinate is measured from the right edge. With a screen width of 1080 and a
        // dimension of 120, the point's x is 960.
        int x = CommonUtils.getScreenWidth() - CommonUtils.getDimensionPixelSize(R.dimen.news_coach_right_x);
        int y = CommonUtils.getDimensionPixelSize(R.dimen.news_coach_top_y);
        Point point = new Point(x, y);

        CoachMarkManager.getInstance().showCoachMark(this, CoachPreferences.SAVE_ARTICLE, point);
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot() && isNotificationLaunch) {
            AppNavigationHelper.openNewsScreen(this, null, true);
            finish();
        }
        super.onBackPressed();
    }
}
