/*
 * Shows a course's steps as a timeline in a RecyclerView. CourseSyncPresenter, started in
 * onCreateView, drives the screen through LoadingListener callbacks: setLoading toggles the
 * progress GIF, onStatusError shows the error layout and sends null filters to the activity, and
 * setRetryVisible reloads the steps from CourseManager. Each reload copies the client steps into
 * allSteps and visibleSteps, inserts a comment card at the sync position and promotion cards
 * offset from it, rebuilds the adapter, hands the filters to the activity and refreshes the host.
 * Filtering rebuilds visibleSteps from allSteps by search key and inserts the cards again. Step
 * clicks, archiving and share requests come back through CourseTimelineListener, which this
 * fragment implements and gives to the adapter.
 */
package com.privovan.home.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privovan.anim.AvatarAnimator;
import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.helper.share.ShareAppDialog;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.analytics.HomeReferrer;
import com.privovan.home.helper.CourseNavState;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.helper.util.CourseErrorView;
import com.privovan.home.helper.util.Refreshable;
import com.privovan.home.helper.util.UnitSortHelper;
import com.privovan.home.model.entity.ArchiveStepMem;
import com.privovan.home.model.entity.course.CourseStepType;
import com.privovan.home.model.entity.course.mem.CourseFilterMem;
import com.privovan.home.model.entity.course.mem.CoursePromotionCardMem;
import com.privovan.home.model.entity.course.mem.CourseTimeLineMem;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.manager.ArchiveStepManager;
import com.privovan.home.model.manager.CourseCommCardManager;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.SyncProgressManager;
import com.privovan.home.model.manager.SyncValidManager;
import com.privovan.home.presenter.CourseSyncPresenter;
import com.privovan.home.view.adapter.CourseStepAdapter;
import com.privovan.home.view.callback.CourseFilterListListener;
import com.privovan.home.view.callback.CourseTimelineListener;
import com.privovan.home.view.callback2.LoadingListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.share.ShareContent;
import com.ralnofen.common.helper.share.ShareIntentFactory;
import com.ralnofen.common.helper.share.ShareListener;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Timeline data
 */
public class CourseTimelineFragment extends CompatFragment implements ErrorLayoutHelper.RetryListener,
        CourseTimelineListener, LoadingListener, ShareListener {

    // constants
    private final String TAG = CourseTimelineFragment.class.getSimpleName();

    // presenter
    private CourseSyncPresenter timelinePresenter;

    // View
    private FrameLayout middleContainer;
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private ErrorLayoutHelper retryView;
    private CourseErrorView syncStateView;
    /**
     * Index in visibleSteps where the comment card sits; promotion card positions are offsets from
     * it, and reloads scroll the list to it.
     */
    private int syncPosition;

    // Filter and courseInfo
    private CourseFilterMem courseFilter;

    // listener
    private CourseFilterListListener filterListener;
    /**
     * Set to this fragment in onCreateView and passed to every adapter built in loadTimelineData.
     */
    private CourseTimelineListener stepClickListener;
    private Refreshable courseListener;

    // data
    private String courseId;
    /**
     * Holds the steps that pass the current filter plus the synthetic comment and promotion
     * entries; the adapter is built on this list, so filtering changes it in place and then
     * notifies the adapter.
     */
    private ArrayList<CourseUserStepMem> visibleSteps = new ArrayList<>();
    /**
     * Full step list from CourseManager, the source that every filter pass reads from.
     */
    private ArrayList<CourseUserStepMem> allSteps = new ArrayList<>();
    /**
     * "-1" means no step has been opened yet; onStepClicked sets it and updateStepProgress uses it
     * to refresh that step's progress on return.
     */
    private String selectedStepId = "-1";

    // adapter
    private CourseStepAdapter adapter;

    /**
     * Set when a share is requested and read in onResult after the user picks an app.
     */
    private CourseUserStepMem selectedStep; // selected step for share

    public static CourseTimelineFragment newInstance(Bundle bundle) {
        CourseTimelineFragment fragment = new CourseTimelineFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_time_line, container, false);
        if (getArguments() != null) {
            // Without arguments courseId and courseFilter stay null; filterSteps then returns
            // early and applies no filter.
            courseId = getArguments().getString("course_id", "");
            String filterKey = getArguments().getString("courseFilterKey", "");
            String filterName = getArguments().getString("courseFilterName", "");
            courseFilter = new CourseFilterMem();
            courseFilter.setFilterKey(filterKey);
            courseFilter.setFilterName(filterName);
        }

        HomeAnalyticsHelper.trackCourseHomeView(courseId);
        initViews(view);

        // Created after initViews, because the presenter's callbacks write to the views bound
        // there.
        timelinePresenter = new CourseSyncPresenter(courseId, this);
        timelinePresenter.start();
        // Must be set before the first loadTimelineData, which gives this listener to the adapter.
        stepClickListener = this;

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending badge update reloads the last opened step's progress and filters again, then
        // clears the flag; otherwise the adapter only rebinds its current items.
        if (CourseManager.getInstance().isBadgeUpdatePending()) {
            loadSteps();
            CourseManager.getInstance().setBadgeUpdatePending(false);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // show animation for profile upgrade
        middleContainer.post(new Runnable() {
            @Override
            public void run() {
                AvatarAnimator.getInstance()
                        .showAvatar(AvatarEvent.PROFILE_UPGRADE, middleContainer, CourseManager.getInstance().getBadge());
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is expected to implement both CourseFilterListListener and
            // Refreshable; a failed cast is logged and the fields stay unset.
            filterListener = (CourseFilterListListener) activity;
            courseListener = (Refreshable) activity;
        } catch (Exception e) {
            Logger.logException(e);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops the presenter started in onCreateView, so no callback reaches the views after they
        // are destroyed.
        timelinePresenter.stop();

        // remove comment card
        CourseCommCardManager.getInstance().setCommCard(null);
        CoachMarkManager.getInstance().dismissCoachMark();
    }

    /**
     * Apply Filter for steps
     *
     * @param filterSelected
     */
    public void applyFilter(CourseFilterMem filterSelected) {
        // Stored so that refreshHelpers applies the same filter again after every reload.
        this.courseFilter = filterSelected;
        filterSteps(courseFilter);
    }

    /**
     * Filter steps according to selected filter
     *
     * @param courseFilter
     */
    private void filterSteps(CourseFilterMem courseFilter) {
        // Before the first load there is no adapter, so a filter chosen early is only stored by
        // applyFilter and applied on the next reload.
        if (adapter == null) {
            Logger.debug(TAG, "There is no adapter for course");
            return;
        }

        if (allSteps == null || courseFilter == null) {
            Logger.debug(TAG, "List of steps in course is null || CourseFilter is null");
            return;
        }
        visibleSteps.clear();
        // A blank key or "-1" means no filter: every step is shown, and the cards are inserted
        // again because visibleSteps was just cleared.
        if (CommonUtils.isNullOrBlank(courseFilter.getFilterKey()) || courseFilter.getFilterKey().equalsIgnoreCase("-1")) {
            visibleSteps.addAll(allSteps);
            insertCommentCard();
            insertPromotionCards();
            adapter.notifyDataSetChanged();
            return;
        }

        // Steps with null search keys never match and are left out. For example, with filter key
        // "a", steps keyed ["a","b"] and ["b"] leave only the first step visible.
        for (CourseUserStepMem stepMem : allSteps) {
            List<String> keys = stepMem.getSearchKeys();
            if (keys == null) {
                continue;
            }

            // Stop at the first match, so a step whose keys repeat the filter key is added only
            // once.
            for (String key : keys) {
                if (key.equals(courseFilter.getFilterKey())) {
                    visibleSteps.add(stepMem);
                    break;
                }
            }
        }

        // syncPosition is computed again against the filtered list, so the comment card follows
        // the stored sync step if it is still visible and otherwise goes to the top.
        insertCommentCard();
        insertPromotionCards();

        adapter.notifyDataSetChanged();
    }

    public void loadSteps() {
        // Nothing has been loaded yet, so there is nothing to update or filter.
        if (allSteps.size() == 0) {
            Logger.debug(TAG, "List of steps is empty");
            return;
        }

        // Progress is written into the shared step objects before filtering, so the rebuilt
        // visible list shows the new value.
        updateStepProgress();
        filterSteps(courseFilter);
    }

    private void updateStepProgress() {
        for (int i = 0; i < allSteps.size(); i++) {
            // Every step whose id equals the last opened step gets its progress refreshed from
            // CourseManager.
            if (selectedStepId.equals(allSteps.get(i).getId())) {
                allSteps.get(i).setStepProgress(CourseManager.getInstance().getStepProgress(selectedStepId));
                // Reaching 100 on the step just opened triggers the filter coach mark.
                if (allSteps.get(i).getStepProgress() == 100) {
                    showFilterCoach();
                }
            }
        }
    }

    /**
     * Initializes all views
     *
     * @param view
     */
    private void initViews(View view) {
        middleContainer = (FrameLayout) view.findViewById(R.id.course_timeline_middleContainer);
        recyclerView = (RecyclerView) view.findViewById(R.id.course_timeline_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorLayout = (LinearLayout) view.findViewById(R.id.course_timeline_error_layout);
        // retryView and syncStateView both draw into errorLayout; retryView calls back
        // onRetryClicked on this fragment.
        retryView = new ErrorLayoutHelper(errorLayout, getActivity(), this);
        syncStateView = new CourseErrorView(errorLayout, getActivity());
        progressView = (GifImageView) view.findViewById(R.id.course_progress);
    }

    @Override
    public void onRetryClicked(View view) {
        // Hides the error views, tells the presenter a sync is being attempted, then starts it
        // again.
        ErrorUtils.setGroupVisible(errorLayout, false);
        timelinePresenter.onSyncAttempt();
        timelinePresenter.start();
    }

    @Override
    public void onStepClicked(String stepId, View sharedView) {
        // Remembered so that updateStepProgress can refresh this step when the user comes back.
        selectedStepId = stepId;

        ActivityOptionsCompat sceneOptions = null;
        // A shared-element transition is built only when the adapter supplies a view; otherwise
        // the step detail opens with null options.
        if (sharedView != null) {
            sceneOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedView,
                    getString(R.string.step_detail));
        }
        HomeNavigator.openStepDetail(getActivity(), stepId, sceneOptions);
    }

    /**
     * Shows or hides the progress view
     */
    @Override
    public void setLoading(final boolean visible) {
        // Presenter callbacks may arrive after the fragment is detached, so they return when there
        // is no activity, and they switch to the UI thread before touching views.
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null .. :(");
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onStatusError(final Status status) {
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null .. :(");
            return;
        }

        // Logs the timeline referrer for analytics before showing the error on the UI thread.
        HomeAnalyticsHelper.trackReferrer(HomeReferrer.HOME_COURSE_TIMELINE);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ErrorUtils.showStatusError(getActivity(), retryView, status);
                ErrorUtils.setGroupVisible(errorLayout, true);
                syncStateView.showErrorState(SyncValidManager.getInstance().getSyncableState(courseId));

                // send null payload to show it is failed
                filterListener.onFiltersLoaded(null);
            }
        });
    }

    /**
     * Reloads the time line if data is available, else refreshes it only when it changed
     *
     * @param visible
     */
    @Override
    public void setRetryVisible(final boolean visible) {
        if (getActivity() == null) {
            Logger.debug(TAG, "Activity is null .. :(");
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // true rebuilds the timeline unconditionally; false rebuilds it only when
                // CourseManager reports allocated data, through refreshIfChanged.
                if (visible) {
                    loadTimelineData();
                    recyclerView.scrollToPosition(syncPosition);
                } else {
                    refreshIfChanged();
                }

                // The sync state view is updated on both paths, whether or not the list was
                // rebuilt.
                syncStateView.showErrorState(SyncValidManager.getInstance().getSyncableState(courseId));
            }
        });
    }

    private void loadTimelineData() {

        // Both lists are cleared and filled from the same CourseManager step data, so allSteps
        // never holds the synthetic card entries.
        visibleSteps.clear();
        allSteps.clear();
        allSteps.addAll(CourseManager.getInstance().getClientStepsData());
        visibleSteps.addAll(CourseManager.getInstance().getClientStepsData());


        // The comment card goes in first because it sets syncPosition, which insertPromotionCards
        // uses as its base.
        insertCommentCard();

        insertPromotionCards();

        showStepCoach();

        showExamSwitchCoach();

        // A new adapter is built on every reload and bound to visibleSteps.
        adapter = new CourseStepAdapter(getActivity(), visibleSteps, stepClickListener, courseId);
        recyclerView.setAdapter(adapter);

        // update filter list
        filterListener.onFiltersLoaded(CourseManager.getInstance().getCourseTimeLineData().getFilters());

        // refresh listener
        courseListener.refresh();

        // update all helpers
        refreshHelpers();

        HomeAnalyticsHelper.trackReferrer(HomeReferrer.HOME_COURSE_TIMELINE);
    }

    /**
     * Some utility classes have to be updated once course is refreshed so they can update their view
     */
    private void refreshHelpers() {
        // filter again
        if (courseFilter != null) {
            // filterSteps clears visibleSteps and inserts the cards again, so the cards added in
            // loadTimelineData are replaced, not doubled.
            filterSteps(courseFilter);
        }

        // check for navigation
        CourseNavState.getInstance().openStepIfFound(getActivity(), visibleSteps);
        // Navigation state is checked after filtering, so openStepIfFound only sees the steps that
        // are visible.
        CourseNavState.getInstance().openStepIds(getActivity());
    }

    /**
     * Check if there any promotion cards we can insert them
     */
    private void insertPromotionCards() {
        CourseTimeLineMem timeLineMem = CourseManager.getInstance().getCourseTimeLineData();
        if (timeLineMem == null) {
            return;
        }
        List<CoursePromotionCardMem> promoCards = timeLineMem.getPromoCards();
        if (promoCards == null) {
            return;
        }

        for (CoursePromotionCardMem promo : promoCards) {
            // Position is syncPosition plus the card's index, capped at the list size. For
            // example, syncPosition 3 and index 2 with 4 items gives 5, which is capped to 4, so
            // the card is appended; each insert grows the list for the next card.
            int position = syncPosition + promo.getIndex();
            if (position > visibleSteps.size()) {
                position = visibleSteps.size();
            }
            CourseUserStepMem stepMem = new CourseUserStepMem(promo.getId(), CourseStepType.PROMOTION);
            visibleSteps.add(position, stepMem);
        }
    }

    /**
     * Found the position for sync line  position
     */
    private void insertCommentCard() {
        // Reset to 0, so the card goes to the top when no visible step has the stored sync index.
        // For example, visible steps with indices 5, 6 and 7 and a stored index of 7 give
        // syncPosition 2.
        syncPosition = 0;
        int lastStoredIndex = SyncProgressManager.getInstance().getSyncProgressIndex(courseId);
        for (int i = 0; i < visibleSteps.size(); i++) {
            if (lastStoredIndex == visibleSteps.get(i).getIndex()) {

                syncPosition = i;
                break;
            }
        }

        // Check if there are enough steps to insert estimate
        if (visibleSteps.size() > syncPosition) {
            // Add comment card
            CourseUserStepMem commStep = new CourseUserStepMem(null, CourseStepType.COMM_CARD);
            visibleSteps.add(syncPosition, commStep);
        }
    }

    private void refreshIfChanged() {
        // Without allocated data the current list stays on screen untouched.
        if (!CourseManager.getInstance().isAllocated()) {
            Logger.debug(TAG, "There is no update in data . NO UI indication required");
        } else {
            loadTimelineData();
            recyclerView.scrollToPosition(syncPosition);
        }
    }

    @Override
    public void onStepDetailRequested(String iconUrl, String stepId) {
        Bundle detailBundle = new Bundle();
        detailBundle.putString("step_id", stepId);

        // The image URL is derived from the step's icon URL and passed to the purchase dialog along
        // with the step id.
        String imageUrl = UnitSortHelper.buildBaseUrl(iconUrl);
        detailBundle.putString("step_img_url", imageUrl);

        // The purchase dialog gets the step id and the derived image URL; the view is then logged
        // with the step looked up from CourseManager.
        StepPurchaseDialog.newInstance(detailBundle).show(getFragmentManager(), TAG);

        CourseUserStepMem step = CourseManager.getInstance().getCourseStep(stepId);
        HomeAnalyticsHelper.trackStepDetailView(courseId, step);

    }

    @Override
    public void onStepArchived(int position, String stepId) {
        Logger.debug(TAG, "Step Archived : " + stepId);
        // Only the archive record is saved and the item at the position rebound; the step stays in
        // both lists.
        ArchiveStepMem step = new ArchiveStepMem(stepId);
        step.setArchived(true);
        ArchiveStepManager.getInstance().archiveStep(step);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onStepShareRequested(CourseUserStepMem selectedStep) {
        this.selectedStep = selectedStep;
        ShareAppDialog dialog = new ShareAppDialog();
        dialog.setShareListener(this);
        dialog.show(getFragmentManager(), ShareAppDialog.class.getName());
    }

    /**
     * Builds a plain-text ACTION_SEND intent and passes it, with the chosen package and content,
     * to ShareIntentFactory; null content stops before anything is shared.
     */
    protected void shareContent(ShareContent content, String packageToShare) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        if (content == null) {
            Logger.debug(TAG, "Share content is null");
            return;
        }
        ShareIntentFactory.createShare(packageToShare, getActivity(), content, intent).share();
    }

    @Override
    public void onResult(String packageToShare) {

        ShareContent content = new ShareContent();

        String rawContent;
        // A step at 100 percent uses the completed text and any other progress uses the incomplete
        // one; both are formatted with the step name and the course name.
        if (selectedStep.getStepProgress() == 100) {
            rawContent = getString(R.string.step_complete_share_content,
                    new Object[]{selectedStep.getName(), CourseManager.getInstance().getCourseTimeLineData().getName()});
        } else {
            rawContent = getString(R.string.step_incomplete_share_content,
                    new Object[]{selectedStep.getName(), CourseManager.getInstance().getCourseTimeLineData().getName()});
        }
        // The same text serves as both title and body; only the subject comes from a separate
        // string.
        content.setTitle(rawContent);
        content.setContent(rawContent);
        content.setSubject(getString(R.string.step_share_title));

        content.setLangTitles("en");

        content.setShareUrl(selectedStep.getShareUrl());

        shareContent(content, packageToShare);
        HomeAnalyticsHelper.trackStepShared(selectedStep.getId(), packageToShare);
    }

    /**
     * Shows the coach mark for the filter if the course has filters
     */
    private void showFilterCoach() {
        // The coach mark appears only when the course has a filter list; its point is measured
        // from the bottom-right corner, as screen width minus a right offset and screen height
        // minus a bottom offset.
        if (CourseManager.getInstance().getCourseTimeLineData().getFilters() == null) {
            Logger.debug(TAG, "Filters are null return");
            return;
        }

            int _x,_y;
            _x = CommonUtils.getScreenWidth() - CommonUtils.getDimensionPixelSize(R.dimen.home_filter_x_right);
            _y = CommonUtils.getScreenHeight() - CommonUtils.getDimensionPixelSize(R.dimen.home_filter_y_bottom);

            Point point = new Point(_x, _y);
            CoachMarkManager.getInstance().showCoachMark(getActivity(), CoachPreferences.HOME_FILTER, point);

    }

    /**
     * Shows the coach mark for step info
     */
    private void showStepCoach() {
        // The step info coach mark uses fixed offsets from the top-left corner.
        int _x, _y;
            _x = CommonUtils.getDimensionPixelSize(R.dimen.home_step_info_x);
            _y = CommonUtils.getDimensionPixelSize(R.dimen.home_step_info_y);

        Point point = new Point(_x,_y);
        CoachMarkManager.getInstance().showCoachMark(getActivity(), CoachPreferences.HOME_STEP, point);
    }

    /**
     * Shows the coach mark for exam switch
     */
    private void showExamSwitchCoach() {
        int _x, _y;
            // x is measured from the right screen edge, while y is a fixed offset from the top.
            _x = CommonUtils.getScreenWidth() - CommonUtils.getDimensionPixelSize(R.dimen.home_examSwitch_x_right);
        _y = CommonUtils.getDimensionPixelSize(R.dimen.home_examSwitch_y);

        Point point = new Point(_x,_y);
        CoachMarkManager.getInstance().showCoachMark(getActivity(), CoachPreferences.HOME_EXAM_SWITCH, point);
    }

    /**
     * Bound in initViews and shown or hidden by setLoading.
     */
    private GifImageView progressView;

}
