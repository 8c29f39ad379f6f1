package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.helper.SelectionListener;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.model.entity.PrefDialogType;
import com.privovan.onboarding.model.entity.assist.OnBoardingAssist;
import com.privovan.onboarding.model.entity.category.CourseInfo;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.privovan.onboarding.model.entity.category.Group;
import com.privovan.onboarding.presenter.CategoryPresenter;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.adapter.GroupAdapter;
import com.privovan.onboarding.view.listener.CourseSelectionListener;
import com.privovan.onboarding.view.listener.OnBoardDataListener;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * This fragment acts as the window for group selection
 */
public class CategorySelectFragment extends BaseFragment implements ErrorLayoutHelper.RetryListener, SelectionListener, CourseSelectionListener, OnBoardDataListener {


    private final String logTag = CategorySelectFragment.class.getSimpleName();

    private RecyclerView recyclerView;

    private GroupAdapter categoryAdapter;

    private CategoryPresenter presenter;

    private LinearLayout errorLayout;

    private ErrorLayoutHelper errorHandler;


    private PrefNavigationListener callback;


    private LinearLayout contentLayout;

    private GifImageView progressView;

    private NHTextView titleView, descView;

    private ImageView assistButton;

    private boolean onBoardingState;

    private EditText searchInput;


    /**
     * An optional boolean "IsOnBoardingState" in the bundle decides whether the assist button can
     * appear.
     */
    public static CategorySelectFragment newInstance(Bundle bundle) {
        CategorySelectFragment frag = new CategorySelectFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }


    /**
     * Views are bound before the presenter starts because its callbacks (onLoadingChanged,
     * onDataLoaded, onStatusChanged) write into them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_category_select, container, false);

        // Bind views
        bindViews(view);

        // Register class to selection manager as listener
        UserSelectionManager.getInstance().addListener(this);

        // Initialize the presenter
        initPresenter();

        return view;
    }


    /**
     * Bind views from layout
     *
     * @param view View acts as the parent of the collection
     */

    private void bindViews(View view) {

        // Fetch onboarding state
        if (getArguments() != null && getArguments().containsKey("IsOnBoardingState")) {
            // Defaults to false when missing, which keeps the assist button hidden.
            onBoardingState = getArguments().getBoolean("IsOnBoardingState", false);
        }

        contentLayout = (LinearLayout) view.findViewById(R.id.pref_category_content);

        progressView = (GifImageView) view.findViewById(R.id.pref_category_progress);

        assistButton = (ImageView) view.findViewById(R.id.pref_category_assist);

        recyclerView = (RecyclerView) view.findViewById(R.id.pref_category_recycler);

        assistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle passed is null, which AssistDialog accepts.
                OnBoardAnalyticsHelper.trackNotSureView();

                // Notify the listener
                callback.showDialog(PrefDialogType.ASSIST_COURSE, null);
            }
        });

        titleView = (NHTextView) view.findViewById(R.id.pref_category_top_title);

        descView = (NHTextView) view.findViewById(R.id.pref_category_top_desc);

        // bound search input with adapter filter
        searchInput = (EditText) view.findViewById(R.id.pref_category_search);
        FontUtils.applyFont(searchInput, FontType.RALNOFEN_REGULAR);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // categoryAdapter stays null until onDataLoaded, so text typed before that is not
                // passed to any filter.
                if (categoryAdapter != null) {
                    categoryAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        errorLayout = (LinearLayout) view.findViewById(R.id.pref_error_layout);

        // Retry clicks in the error layout come back to onRetryClicked through this.
        errorHandler = new ErrorLayoutHelper(errorLayout,
                getActivity(), this);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);

        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        OnBoardAnalyticsHelper.trackExamPreferenceSelectionView();

        OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.PREF_SCREEN);

    }

    @Override
    public void onDestroyView() {
        // cancelLoading runs before unregistering, while this fragment is still a listener of the
        // selection manager.
        if(presenter!=null) {
            presenter.cancelLoading();
        }

        // Unregister from selection manager
        UserSelectionManager.getInstance().removeListener(this);

        // Unregistering keeps the singleton manager from calling into this fragment after its
        // views are gone.
        super.onDestroyView();
    }

    /**
     * Make a new presenter and start loading
     */
    private void initPresenter() {

        // A new presenter is made on each call, so a retry replaces the earlier one. showLoading
        // comes before fetchCategories so the progress view appears first.
        presenter = new CategoryPresenter(getActivity(), this);
        presenter.showLoading();

        // Fetch data regarding groups.
        presenter.fetchCategories();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is not OnBoardPrefActivity; the exception is logged and
        // callback stays null. On success, proceed stays disabled with a loading message until
        // onDataLoaded calls updateProceedButton.
        try {
            // Get the parent activity
            callback = (OnBoardPrefActivity) activity;

            // Disable the proceed action while data loads
            callback.onToggleChanged(false, getResources().getString(R.string.pref_select_loading));

        } catch (Exception e) {
            Logger.debug(logTag, "The Activity must implement the Call Back interface");
            Logger.logException(e);
        }
    }

    /**
     * Function inherited for group click action
     *
     * @param groupId -- Id of the group on which select/deselect action is occurred
     */
    @Override
    public void onGroupToggled(long groupId, int position) {

        // The manager is toggled first so that updateProceedButton counts the new selection.
        Log.d(logTag, "category Id : " + groupId);

        // Notify User selection manager about category select action
        UserSelectionManager.getInstance().toggleGroup(groupId, position);

        updateProceedButton();

    }

    /**
     * Inherited function to show course info popup -- this may be category info popup
     *
     * @param id This id is either group or category id
     */
    @Override
    public void onGroupInfoClicked(long id) {
        Log.d(logTag, "category info click : " + id);

        Bundle bundle = new Bundle();
        bundle.putLong("CategoryKeyId", id);
        callback.showDialog(PrefDialogType.CATEGORY_INFO, bundle);
    }

    /**
     * Inherited function for category removal
     *
     * @param catId    -- id of the category on which action ha been performed
     * @param groupPos -- position of the corresponding category
     */

    @Override
    public void onCategoryToggled(long catId, int groupPos) {
        Log.d(logTag, "cat id : " + catId + "pos : " + groupPos);
        // Same order as onGroupToggled: update the manager, then recount for the button.
        UserSelectionManager.getInstance().toggleCategory(catId, groupPos);

        updateProceedButton();
    }

    @Override
    public void onPageChanged(int position) {
        // Offset 0 places the item at the top edge of the list.
        if (recyclerView != null) {
            LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            llm.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onCategoryChanged(int pos) {
        Logger.debug(logTag, "on category changed");
        // Notifications that arrive before data loads are ignored, because the adapter does not
        // exist yet.
        if (categoryAdapter != null) {
            categoryAdapter.notifyItemChanged(pos);
        }
    }

    /**
     * Left empty; this screen refreshes only on category changes.
     */
    @Override
    public void onCourseChanged(int pos) {

    }

    /**
     * Left empty; course types are not shown on this screen.
     */
    @Override
    public void onCourseTypeChanged(CourseType type, boolean fullCourseSelected) {

    }


    /**
     * Notify the listener that data is loaded
     *
     * @param groups      loaded groups
     * @param assist      assist data
     * @param courseInfos course type information
     */
    @Override
    public void onDataLoaded(ArrayList<Group> groups, OnBoardingAssist assist, ArrayList<CourseInfo> courseInfos) {
        // Callbacks can arrive after the fragment is detached, when getActivity() would be null;
        // such results are dropped.
        if (!isAdded()) {
            Logger.debug(logTag, "Activity is not added ..");
            return;
        }
        ErrorUtils.setGroupVisible(errorLayout, false);
        // Stored first, so the getAssist() check below and the dialogs that read the store see
        // this load's data.
        OnBoardDataStore.getInstance().setData(groups, assist, courseInfos);

        categoryAdapter = new GroupAdapter(getActivity(), groups, this);

        // create and set linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // set pref adapter for recycler view
        recyclerView.setAdapter(categoryAdapter);

        // Content is shown only after a successful load; onStatusChanged hides it again.
        contentLayout.setVisibility(View.VISIBLE);

        // Show assist button only when assist is supported during onboarding
        if (OnBoardDataStore.getInstance().getAssist() != null && OnBoardDataStore.getInstance().getAssist().getSupport() && onBoardingState) {
            // Requires assist data, its support flag and the onboarding state all together.
            assistButton.setVisibility(View.VISIBLE);
        }

        // Add courses of the already selected categories
        UserSelectionManager.getInstance().addCoursesOfSelectedCategories();

        // Runs last, after the courses are added, so the button reflects the selections restored
        // during loading.
        updateProceedButton();

    }


    /**
     * Show error layout
     *
     * @param status -- status of the failed fetch
     */
    @Override
    public void onStatusChanged(Status status) {
        // Same detached guard as onDataLoaded.
        if (!isAdded()) {
            Logger.debug(logTag, "Activity is not added ..");
            return;
        }
        Log.d(logTag, "Fetch failed : " + status.toString());

        contentLayout.setVisibility(View.GONE);

        ErrorUtils.setGroupVisible(errorLayout, true);

        ErrorUtils.showStatusError(getActivity(), errorHandler, status);

    }

    /**
     * Adjust progress layout visibility using progress value
     *
     * @param loading : enabled or disabled progress layout
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        // Same detached guard; progressView belongs to the current view.
        if (!isAdded()) {
            Logger.debug(logTag, "Activity is not added ..");
            return;
        }

        // Progress layout is visible or hidden based on progress value
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /**
     * Update button disable or enabled based on number of categories
     * chosen
     */
    private void updateProceedButton() {
        // Example: 1 selected uses the singular string formatted with 1; 3 selected uses the
        // plural string with 3; 0 disables proceed.
        Resources res = getResources();
        String message;
        int count = UserSelectionManager.getInstance().getSelectedCategoryIds().size();
        // A single selection has its own string, which keeps the singular and plural texts
        // separate.
        if (count == 1) {
            // Show selected no in text
            message = String.format(res.getString(R.string.pref_select_proceed_one), count);
            // Enable the button
            callback.onToggleChanged(true, message);
        } else if (count > 1) {
            message = String.format(res.getString(R.string.pref_select_proceed_multiple), count);
            // Enable the button
            callback.onToggleChanged(true, message);
        } else {
            message = res.getString(R.string.pref_select_atleast_proceed);
            callback.onToggleChanged(false, message);
        }
    }

    /**
     * Get triggered when retry button is clicked
     */
    @Override
    public void onRetryClicked(View view) {
        // Hide error layout
        ErrorUtils.setGroupVisible(errorLayout, false);
        // Fetch data regarding groups again.
        initPresenter();
    }


}
