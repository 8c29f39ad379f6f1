/*
 * Shows the home timeline for one selected course: a header with its name, description and
 * progress bar, a CourseTimelineFragment filling the content area, a drop-down popup for switching
 * course and a floating button that opens a filter popup. onCreate picks the starting course from
 * CourseNavState when launched from a notification, or from UserCourseManager otherwise.
 * showCourse then fills the header, stores courseId and swaps in a new fragment. Course switches
 * come back through onCourseInfoLoaded, filter lists through onFiltersLoaded, and filter picks
 * through onCourseFilterSelected, which hands the choice to the current fragment. Both popups dim
 * contentLayout through its foreground; the course popup's dismiss listener,
 * onCourseFilterSelected and onRetry clear it again.
 */
package com.privovan.home.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.analytics.rate.RateUsReferrer;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.helper.AutoStartHelper;
import com.privovan.common.helper.apprate.RateUsPrompts;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.common.view.customviews.BottomTabView;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.customview.CourseFilterPopup;
import com.privovan.home.helper.CourseNavState;
import com.privovan.home.helper.util.PatchSyncExecutor;
import com.privovan.home.helper.util.Refreshable;
import com.privovan.home.helper.util.UnitSortHelper;
import com.privovan.home.helper.steps.SyncPoller;
import com.privovan.home.model.entity.course.mem.CourseFilterMem;
import com.privovan.home.model.manager.ArchiveStepManager;
import com.privovan.home.model.manager.CourseCommCardManager;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.PatchSyncManager;
import com.privovan.home.model.manager.SyncProgressManager;
import com.privovan.home.model.manager.SyncValidManager;
import com.privovan.home.view.adapter.UserCourseInfoAdapter;
import com.privovan.home.view.callback.CourseFilterListListener;
import com.privovan.home.view.callback.CourseFilterListener;
import com.privovan.home.view.callback.CourseInfoListener;
import com.privovan.home.view.fragment.CourseTimelineFragment;
import com.privovan.onboarding.helper.OnBoardNavigator;
import com.privovan.onboarding.helper.preference.UserCoursePreferenceType;
import com.privovan.onboarding.helper.usercourse.UserCourseManager;
import com.privovan.onboarding.model.entity.usercategory.UserCourseInfo;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.RuntimeFlags;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.model.entity.AppExitEvent;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Activity to show the new Course Time line view
 */
public class CourseTimeLineActivity extends UpgradeCheckActivity implements Refreshable, CourseFilterListener, CourseFilterListListener, CourseInfoListener {
    private final String TAG = CourseTimeLineActivity.class.getSimpleName();

    private BottomTabView bottomTabBar;
    /**
     * The fragment most recently installed by showCourse; a new instance replaces it on every
     * course change, so filter selections always go to the current one.
     */
    private CourseTimelineFragment timelineFragment;

    private NHTextView itemTitle;
    private NHTextView itemDate;
    private ProgressBar progressBar;
    private FloatingActionButton addMoreButton;
    private NHTextView addEditButton;
    private UserCourseInfoAdapter courseAdapter;
    private ListView courseListView;
    private LinearLayout courseTopContainer;

    private View topAnchor;
    /**
     * Stays null until onFiltersLoaded runs; toggleFilterPopup does nothing while it is null or
     * empty.
     */
    private List<CourseFilterMem> filters;
    private FrameLayout contentLayout;
    /**
     * Set only in showCourse, and read by onResume and the analytics calls.
     */
    private String courseId;
    /**
     * Rebuilt by setUpCoursePopup each time the popup is shown, and null until setUpCoursePopup
     * first runs.
     */
    private PopupWindow coursePopup;
    private CourseFilterPopup filterPopup;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press on the task
     * root only shows the exit toast.
     */
    private long lastBackPressTime;
    private final int EXIT_DELAY_MS = 3000;
    private final int initialMode = 1;
    private final String courseLogTag = CourseTimeLineActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_timeline);
        // Views must be bound before either branch below, because showCourse writes to itemTitle,
        // itemDate and progressBar.
        initViews();

        CourseNavState.getInstance().loadFromBundle(getIntent().getExtras());
        if (CourseNavState.getInstance().isFromNotification()) {
            UserCourseInfo info = CourseNavState.getInstance().findCourseInfo();
            onCourseInfoLoaded(info);
            // The reset comes after onCourseInfoLoaded because showCourse reads isFromNotification
            // to decide whether to put the notification's filter key and name into the fragment
            // bundle.
            CourseNavState.getInstance().setFromNotification(false); // This is to reset the value so that next time it need not happen from here
        } else {
            UserCourseInfo info = UserCourseManager.getInstance().getCurrentCourse();
            // showCourse reads fields of info directly, so this path expects getCurrentCourse to
            // return a course.
            showCourse(info);
        }
        // This runs after the course is shown, which is why dismissCoursePopup null-checks
        // coursePopup when onCourseInfoLoaded is reached from the notification branch above.
        setUpCoursePopup();

        PatchSyncExecutor.getInstance().resetExecutor();
        SyncPoller.getInstance().start();
        PatchSyncManager.getInstance().initPatchSync();
        SyncProgressManager.getInstance().loadSyncProgress();
        SyncValidManager.getInstance().loadFromDatabase();
        ArchiveStepManager.getInstance().loadArchivedSteps();

        RateUsPrompts.showRateDialog(this, RateUsReferrer.HOME_TAB);
        AutoStartHelper.showAutoStartDialog(this);
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.home_content_layout);
        bottomTabBar = (BottomTabView) findViewById(R.id.bottom_tab_bar);
        itemTitle = (NHTextView) findViewById(R.id.course_timeline_item_title);
        itemDate = (NHTextView) findViewById(R.id.course_timeline_item_date);

        topAnchor = findViewById(R.id.course_timeline_topAnchor);
        courseTopContainer = (LinearLayout) findViewById(R.id.course_timeline_topContainer);
        progressBar = (ProgressBar) findViewById(R.id.course_progress_bar);

        FontUtils.applyFont(itemTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(itemDate, FontType.RALNOFEN_REGULAR);

        itemTitle.setTextColor(getResources().getColor(R.color.blue_color_4b72cb));
        itemDate.setTextColor(getResources().getColor(R.color.blue_color_4b72cb));

        bottomTabBar.setTabViewSelection(BottomTabView.TabViewType.HOME_VIEW);

        addMoreButton = (FloatingActionButton) findViewById(R.id.course_add_more_tab);
        addMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPopup();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppNavigationHelper.setSelectedSection(this, AppSection.HOME);

        updateProgress(UserCourseManager.getInstance().getCourseStatus(courseId));

        // Posting queues the streak popups on the view's message queue, so they run after onResume
        // returns instead of inside it.
        contentLayout.post(new Runnable() {
            @Override
            public void run() {
                AvatarUtils.showStreakPopups(contentLayout);
            }
        });

        com.privovan.common.util.CommonUtils.showDiscussUpgradePopup( this );
    }

    @Override
    protected void onPause() {
        super.onPause();
        AvatarAnimator.getInstance().dismissAvatar();
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getLocalBus().post(new AppExitEvent());
    }

    /**
     * To handle back press natural
     */
    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            // Two presses count as an exit only when they fall within 3000 ms. For example, a
            // press at 10000 ms stores 10000; a second press at 12500 ms gives 13000 > 12500 and
            // exits. A second press at 13500 ms instead shows the toast again and restarts the
            // window.
            if (lastBackPressTime + EXIT_DELAY_MS > System.currentTimeMillis()) {
                RuntimeFlags.setTestMode(true);
                super.onBackPressed();
            } else {
                FontUtils.showToast(this, getResources().getString(R.string.back_to_exit_app), Toast.LENGTH_SHORT);
            }
            // The timestamp is updated on every root-level press, including the one that exits.
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Logger.debug(TAG, "Not task root , simply kill this");
            super.onBackPressed();
        }
    }

    /**
     * Inflates the course selection list and wraps it in a focusable, outside-touchable
     * PopupWindow. The adapter and list height come from UserCourseManager's course list at call
     * time, so each call reflects the current courses. The same method also wires the add/edit
     * button and the header click that opens the popup.
     */
    private void setUpCoursePopup() {
        View popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.list_popup_course_selection, null);
        addEditButton = (NHTextView) popupView.findViewById(R.id.course_selector_add_edit);
        courseListView = (ListView) popupView.findViewById(R.id.course_selector_list);

        FontUtils.applyFont(addEditButton, FontType.RALNOFEN_BOLD);
        courseAdapter = new UserCourseInfoAdapter(this, R.layout.list_course_timeline_item, UserCourseManager.getInstance().getCourses(), this);
        courseListView.setAdapter(courseAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UnitSortHelper.computeListHeight(UserCourseManager.getInstance().getCourses().size()));
        courseListView.setLayoutParams(params);

        coursePopup = new PopupWindow(this);
        coursePopup.setContentView(popupView);
        coursePopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        coursePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        coursePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coursePopup.setOutsideTouchable(true);
        coursePopup.setFocusable(true);

        coursePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dim applied in showCoursePopup, however the popup was dismissed
                // (outside touch, back, or dismissCoursePopup).
                contentLayout.setForeground(null);
            }
        });

        addEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first so the course chooser screen opens without it still
                // showing.
                dismissCoursePopup();
                openCourseChooser();
            }
        });

        courseTopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens, and the coach mark preference is stored, only when
                // CommonUtils.isClickAllowed() returns true.
                if (com.privovan.common.util.CommonUtils.isClickAllowed()) {
                    showCoursePopup();
                    PreferenceStore.putPreference( CoachPreferences.HOME_EXAM_SWITCH, true);
                }
            }
        });
    }

    private void showCoursePopup() {
        // The popup is rebuilt before each showing, so courses added since the last time appear in
        // the list.
        setUpCoursePopup();
        contentLayout.setForeground(getResources().getDrawable(R.color.grey_dim_background));
        coursePopup.showAsDropDown(topAnchor);
        HomeAnalyticsHelper.trackExamSwitchClick(courseId);
    }

    private void dismissCoursePopup(){
        if (coursePopup != null && coursePopup.isShowing()) {
            coursePopup.dismiss();
        }
    }

    private void toggleFilterPopup() {
        // With no filters loaded yet, or an empty list, the button press is ignored.
        if(filters == null || filters.size() == 0)
            return;

        // The button works as a toggle. An open popup is dismissed and the icon goes back to
        // open_filter; otherwise a new popup is created, the screen is dimmed, the progress bar is
        // hidden and the HOME_FILTER coach preference is stored.
        if(filterPopup != null && filterPopup.isShowing()) {
            addMoreButton.setImageResource(R.drawable.open_filter);
            filterPopup.dismiss();
        } else {
            HomeAnalyticsHelper.trackFilterClick();

            addMoreButton.setImageResource(R.drawable.close_filter);
            filterPopup = new CourseFilterPopup(this, filters, this);
            filterPopup.setAnchorView(addMoreButton);
            filterPopup.show();

            contentLayout.setForeground(getResources().getDrawable(R.color.grey_dim_background));
            courseTopContainer.setBackgroundResource(R.color.grey_dim_background);
            progressBar.setVisibility(View.INVISIBLE);

            PreferenceStore.putPreference(CoachPreferences.HOME_FILTER, true);
        }
    }

    @Override
    public void onCourseFilterSelected(CourseFilterMem filterMem) {
        contentLayout.setForeground(null);
        courseTopContainer.setBackgroundResource(R.color.transparent_background_color);
        progressBar.setVisibility(View.VISIBLE);

        // This expects filterPopup to have been created by toggleFilterPopup, which is where
        // selections come from.
        filterPopup.dismiss();

        // timelineFragment is null only before showCourse has run, for example when the
        // notification branch had no course info.
        if (timelineFragment != null) {
            timelineFragment.applyFilter(filterMem);
        }

        HomeAnalyticsHelper.trackFilterApplied(filterMem.getFilterName());
    }

    @Override
    public void onRetry() {
        addMoreButton.setImageResource(R.drawable.open_filter);
        contentLayout.setForeground(null);
        courseTopContainer.setBackgroundResource(R.color.transparent_background_color);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFiltersLoaded(List<CourseFilterMem> filterList) {
        // A null list is replaced with an empty one, so toggleFilterPopup and the visibility check
        // below handle both cases the same way.
        if(filterList == null) {
            filterList = new ArrayList<>();
        }

        this.filters = filterList;

        if(filterList.size() == 0) {
            addMoreButton.setVisibility(View.GONE);
        } else {
            addMoreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCourseInfoLoaded(UserCourseInfo info) {
        //Clear the comm card once the course exam has been changed
        CourseCommCardManager.getInstance().setCommCard(null);

        if (info == null) {
            // With null info nothing is stored or shown, and any previous course stays on screen.
            Logger.debug(courseLogTag, "User selected course is null");
        } else {
            // The chosen id is saved under CURRENT_COURSE_ID before the popup closes and the
            // timeline is rebuilt.
            PreferenceStore.putPreference(UserCoursePreferenceType.CURRENT_COURSE_ID, info.getCourseId());
            dismissCoursePopup();
            showCourse(info);
            HomeAnalyticsHelper.trackExamSwitchComplete(info.getCourseId());
        }
    }

    public void openCourseChooser() {
        OnBoardNavigator.openPrefScreen(this, false);
    }

    private void showCourse(UserCourseInfo info) {
        this.courseId = info.getCourseId();

        itemTitle.setText(info.getCourseName());
        // On staging builds the course id is put in front of the date line. For example, id "c12"
        // with description "Batch A" shows "c12 - Batch A"; a blank description shows "c12 - "
        // followed by the tba string.
        boolean isStaging = PrivoVanBaseUrlContainer.BuildType.STAGE == PrivoVanBaseUrlContainer.getBuildType();
        if (!CommonUtils.isNullOrBlank(info.getCourseDesc())) {
            String courseDate = info.getCourseDesc();
            itemDate.setText(isStaging ? courseId + " - " + courseDate : courseDate);
        } else {
            String dateLabel = isStaging ? courseId + " - " + getString(R.string.tba) : getString(R.string.tba);
            itemDate.setText(dateLabel);
        }
        updateProgress( info.getCourseProgress() );

        Bundle bundle = new Bundle();
        bundle.putString( "course_id", this.courseId );
        if (CourseNavState.getInstance().isFromNotification()){
            bundle.putString("courseFilterKey", CourseNavState.getInstance().getCourseFilterKey());
            bundle.putString("courseFilterName", CourseNavState.getInstance().getCourseFilterName());
        }
        timelineFragment = CourseTimelineFragment.newInstance(bundle);
        // replace discards whatever fragment was in home_content_layout, so only one timeline is
        // attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content_layout,
                timelineFragment).commit();
    }

    private void updateProgress( int progress ) {
        // A progress of 0 is drawn as 1; any other value, such as 45, is passed to the bar
        // unchanged.
        if ( progress == 0 ){
            progressBar.setProgress(1);
        } else{
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void refresh() {
        // Refresh updates only the progress bar, using CourseManager's value rather than the
        // per-course status that onResume reads.
        updateProgress(CourseManager.getInstance().getCourseProgress());
    }
}
