/*
 * Runs the inbox screen: a two-tab pager with notifications and saved articles, and a contextual
 * action mode for deleting selected rows. onCreate finds the views, then builds the tabs and
 * pager, which follow each other both ways: tab taps move the pager, and swipes move the tab
 * strip. A child fragment opens selection by passing its adapter to startSelectionMode; the nested
 * callback then uses that adapter and currentFragment to delete the chosen items after a confirm
 * dialog. The actionMode field is non-null only while a mode runs, and the exit paths shown clear
 * it so that a new mode can start.
 */
package com.privovan.inbox.view.activity;

import android.app.FragmentManager;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.AutoStartDialogListener;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.BottomTabView;
import com.privovan.common.view.customviews.ConfirmDialogFragment;
import com.privovan.inbox.R;
import com.privovan.inbox.analytics.InboxAnalyticsHelper;
import com.privovan.inbox.view.fragment.NotificationFragment;
import com.privovan.inbox.view.fragment.SavedArticlesFragment;
import com.privovan.inbox.view.interfaces.InboxItemListener;
import com.privovan.inbox.view.pager.InboxNotificationAdapter;
import com.privovan.inbox.view.pager.InboxPagerAdapter;
import com.privovan.inbox.view.pager.SavedArticleAdapter;
import com.privovan.inbox.view.pager.SelectionModeListener;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.presenter.OfflineArticleManager;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.AppExitEvent;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.notification.model.entity.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Listens to tab taps so they drive the pager, and implements InboxItemListener so the tab
 * fragments can open and close the delete action mode.
 */
public class InboxActivity extends UpgradeCheckActivity implements TabLayout.OnTabSelectedListener, InboxItemListener {
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private BottomTabView bottomTabBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    /**
     * Read again from the app bar's layout params on each collapseAppBar call.
     */
    private AppBarLayout.Behavior appBarBehavior;
    /**
     * Holds the framework FragmentManager, not the support one. It is assigned only when the
     * delete item is clicked.
     */
    private FragmentManager fragmentManager;
    /**
     * Set by onPageSelected, so it stays null until the first page change; onCreateActionMode
     * fills it from the pager's current item in that case.
     */
    private Fragment currentFragment;
    private InboxPagerAdapter pagerAdapter;
    private final String tag = InboxActivity.class.getSimpleName();
    /**
     * Time in milliseconds of the back press that last showed the exit toast. It starts at 0, so
     * the first press can never fall inside the window.
     */
    private long lastBackPressTime;
    /**
     * The adapter that started the current selection; the action mode callback casts it to the
     * concrete adapter for the current tab.
     */
    private SelectionModeListener selectableAdapter;
    private ActionMode actionMode;
    /**
     * Length in milliseconds of the window in which a second back press exits.
     */
    private final int backPressDelay = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inbox_activity);
        // The views must be found before setupTabs, which adds tabs to tabLayout and attaches the
        // adapter to viewPager.
        initViews();
        setupTabs();

        RateUsPrompts.showRateDialog(this, RateUsReferrer.INBOX_TAB);
    }

    private void initViews() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.inbox_coordinator_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        bottomTabBar = (BottomTabView) findViewById(R.id.bottom_tab_bar);
        viewPager = (ViewPager) findViewById(R.id.inbox_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.inbox_tab_layout);
        bottomTabBar.setTabViewSelection(BottomTabView.TabViewType.INBOX_VIEW);
    }

    private void setupTabs() {
        // The titles label the tabs and feed the pager adapter, and the page listener below reuses
        // them as analytics names: index 0 is notifications, index 1 is saved articles.
        final ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.inbox_notification_tab));
        titles.add(getString(R.string.inbox_savedarticle_tab));

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white_color));


        // The adapter gets the same titles list, so page order matches tab order.
        pagerAdapter = new InboxPagerAdapter(getSupportFragmentManager(), titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(this);

        // The page listener is added only after setAdapter, so the first page's view is tracked
        // here directly.
        InboxAnalyticsHelper.trackHomeView(getString(R.string.inbox_notification_tab));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any running delete mode is finished on a page change, so a selection made on one
                // tab never carries over to the other.
                currentFragment = pagerAdapter.getExistingFragment(position);
                if (actionMode != null)
                    actionMode.finish();
                collapseAppBar();

                // If the pager has not created the fragment yet, neither type check matches and no
                // view is tracked.
                if (currentFragment instanceof NotificationFragment)
                    InboxAnalyticsHelper.trackHomeView(titles.get(0));
                else if (currentFragment instanceof SavedArticlesFragment)
                    InboxAnalyticsHelper.trackHomeView(titles.get(1));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setOnTabSelectedListener(this);
        // Makes the tab indicator follow swipes; together with onTabSelected this keeps tabs and
        // pages in step in both directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppNavigationHelper.setSelectedSection(this, AppSection.INBOX);
        showCoachMarks();
        // Posting to the view's queue defers the streak popups until after the current resume work
        // has finished.
        coordinatorLayout.post(new Runnable() {
            @Override
            public void run() {
                AvatarUtils.showStreakPopups(coordinatorLayout);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        AvatarAnimator.getInstance().dismissAvatar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The exit event is posted whenever this activity is destroyed, not only after a
        // back-press exit.
        BusProvider.getLocalBus().post(new AppExitEvent());
    }

    @Override
    public void onBackPressed() {
        // As task root, a second back press within the delay exits the app
        if (isTaskRoot()) {
            // For example, a press at t=10000 with the field at 0 shows the toast and records
            // 10000. A press at t=11200 exits, since 13000 > 11200. A press at t=13500 instead
            // shows the toast again and restarts the window.
            if (lastBackPressTime + backPressDelay > System.currentTimeMillis()) {
                RuntimeFlags.setTestMode(true);
                super.onBackPressed();
            } else {
                FontUtils.showToast(this, getResources().getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            Logger.debug(tag, "Not task root , simply kill this");
            // When other activities sit below this one in the task, one press is enough.
            super.onBackPressed();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moving the pager also fires onPageSelected, which updates currentFragment and tracks the
        // view.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void startSelectionMode(SelectionModeListener adapter) {
        // A second request while a mode is open is ignored, so the adapter that opened the mode
        // stays in use.
        if (actionMode == null) {
            this.selectableAdapter = adapter;
            actionMode = startSupportActionMode(new ActionModeCallback());
        }
    }

    @Override
    public void finishSelectionMode() {
        if (actionMode != null)
            actionMode.finish();
        actionMode = null;
    }


    private void showCoachMarks() {
        // The bottom bar is split into five equal slots. With a 1080 px screen, dx is 216, and x =
        // 108 + 648 = 756, the centre of the fourth slot. dx / 2 is integer division.
        int dx = (CommonUtils.getScreenWidth() / 5);
        //since the inbox tab is the 4th tab
        float x = (dx / 2) + (3 * dx);
        // y sits a quarter of the bar's height below the bar's top edge; with a 1920 px screen and
        // a 168 px bar, y = 1920 − 126 = 1794.
        float y = CommonUtils.getScreenHeight() - ((0.75f) * CommonUtils.getDimensionPixelSize(R.dimen.app_bottom_bar_height));
        Point p = new Point((int) x, (int) y);
        CoachMarkManager.getInstance().showCoachMark(InboxActivity.this, CoachPreferences.INBOX, p);
    }


    /**
     * Drives the delete selection. It relies on selectableAdapter being set by
     * startSelectionMode, and on currentFragment, which may still be null on first use.
     */
    class ActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            mode.getMenuInflater().inflate(R.menu.menu_delete_item, menu);
            if (currentFragment == null) {
                int currentItem = viewPager.getCurrentItem();
                currentFragment = pagerAdapter.getExistingFragment(currentItem);
            }

            // Puts the adapter into selection mode as the mode opens; onDestroyActionMode turns it
            // off again.
            selectableAdapter.setSelectionMode(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // A new title view is inflated on each prepare, and its text names the tab that is
            // showing. Returning false tells the framework that the menu was not changed.
            NHTextView selectionText = (NHTextView) LayoutInflater.from(getBaseContext()).inflate(R.layout.custom_notification_text, null);
            mode.setCustomView(selectionText);

            if (currentFragment instanceof NotificationFragment)
                selectionText.setText(FontUtils.convertFont(CommonUtils.getString(R.string.title_activity_notification_inbox)));
            else
                selectionText.setText(FontUtils.convertFont(CommonUtils.getString(R.string.title_activity_saved_article_inbox)));

            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = false;
            if (item.getItemId() == R.id.action_delete) {
                // Delete asks for confirmation first. The items are removed only in onConfirm, and
                // Cancel leaves both the selection and the mode open.
                fragmentManager = getFragmentManager();

                // Captured at click time, so the dialog variant and the confirm branch agree on
                // the tab.
                final boolean isSavedArticles = (currentFragment instanceof SavedArticlesFragment) ? true : false;

                ConfirmDialogFragment.showDeleteNotificationsDialog(fragmentManager, new AutoStartDialogListener() {

                    @Override
                    public void onConfirm() {
                        // The cast matches the tab, because a page change finishes the mode before
                        // the other tab's adapter could open one. If nothing remains after the
                        // delete, the tab switches to its empty or error panel.
                        if (!isSavedArticles) {
                            InboxNotificationAdapter adapter = (InboxNotificationAdapter) selectableAdapter;
                            deleteNotifications(adapter);
                            if (adapter.items.size() <= 0)
                                ((NotificationFragment) currentFragment).showEmptyState();
                        } else {
                            SavedArticleAdapter adapter = (SavedArticleAdapter) selectableAdapter;
                            deleteSavedArticles(adapter);
                            if (adapter.items.size() <= 0)
                                ((SavedArticlesFragment) currentFragment).showErrorState();
                        }
                        collapseAppBar();
                    }

                    @Override
                    public void onCancel() {

                    }
                }, isSavedArticles);
                // Only the delete item counts as handled; any other item returns false.
                result = true;
            }
            return result;
        }

        /**
         * For each selected id, this scans the whole list (selected × items comparisons). Each
         * match is removed from offline storage and from the list through the iterator, which
         * avoids a ConcurrentModificationException. With no selection or null ids, nothing is
         * removed and the mode stays open.
         */
        private void deleteSavedArticles(SavedArticleAdapter adapter) {
            if (adapter.getSelectedCount() > 0 && adapter.getSelectedIds() != null) {
                Iterator<Integer> it = adapter.getSelectedIds().iterator();
                while (it.hasNext()) {
                    int id = it.next();
                    Iterator<BaseContentAsset> iterator = adapter.items.iterator();
                    while (iterator.hasNext()) {
                        BaseContentAsset asset = iterator.next();
                        // Asset ids are strings parsed as integers here; a non-numeric id makes
                        // parseInt throw.
                        if (Integer.parseInt(asset.getId()) == id) {
                            OfflineArticleManager.getInstance().removeArticle(asset, 1000);
                            iterator.remove();
                        }
                    }
                }
                // The pruned list is handed back to the adapter, the mode closes, and the list
                // redraws.
                adapter.setItems(adapter.items);
                dismissActionMode();
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Matches the selected ids against each notification's unique id. The removed models are
         * gathered so the presenter can be told which items went; as with saved articles, an empty
         * selection changes nothing.
         */
        private void deleteNotifications(InboxNotificationAdapter adapter) {
            if (adapter.getSelectedCount() > 0 && adapter.getSelectedIds() != null) {
                ArrayList<BaseModel> dismissedList = new ArrayList<BaseModel>();
                Iterator<Integer> it = adapter.getSelectedIds().iterator();
                while (it.hasNext()) {
                    int id = it.next();
                    Iterator<BaseModel> iterator = adapter.items.iterator();
                    while (iterator.hasNext()) {
                        BaseModel model = iterator.next();
                        if (model.getBaseInfo().getUniqueId() == id) {
                            dismissedList.add(model);
                            iterator.remove();
                        }
                    }
                }
                adapter.setItems(adapter.items);

                ((NotificationFragment)currentFragment).getLoader().onItemsDismissed(dismissedList);

                dismissActionMode();
                adapter.notifyDataSetChanged();
            }
        }


        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (currentFragment instanceof NotificationFragment)
                selectableAdapter.setSelectionMode(false);
            else
                selectableAdapter.setSelectionMode(false);
            // Clearing actionMode lets a later startSelectionMode start a new mode.
            dismissActionMode();
        }

        private void dismissActionMode() {
            if (actionMode != null)
                actionMode.finish();
            // Nulled unconditionally so startSelectionMode can open a new mode.
            InboxActivity.this.actionMode = null;
        }
    }

    private void collapseAppBar() {
        // Each call looks up the behavior again from the app bar's current layout params.
        appBarBehavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        // Sends the behavior a nested fling with x velocity 0, y velocity −1000 and consumed set
        // to true, and leaves the animation of the bar's offset to the behavior.
        appBarBehavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -1000, true);
    }


}
