/*
 * Lists the categories the user has already chosen and lets them select or deselect single courses
 * inside each one. When the view is created, the selected category ids from UserSelectionManager
 * are resolved to Category objects through OnBoardDataStore and passed to a CategoryAdapter.
 * Course taps come back through onItemSelected and are forwarded to the selection manager. When a
 * course change is reported in onCourseChanged, the row is redrawn and the proceed button is
 * recomputed. The fragment registers with the manager when its view is created and unregisters
 * when the view is destroyed. The back and info buttons ask the host activity to show the category
 * page or the course info dialog.
 */
package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.helper.SelectionListener;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.model.entity.PrefDialogType;
import com.privovan.onboarding.model.entity.PrefPageType;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.adapter.CategoryAdapter;
import com.privovan.onboarding.view.listener.CourseItemListener;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.view.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * This fragment is used to show the selected course of user by group,
 * and user can select/deselect single course
 */

public class CourseCustomiseFragment extends BaseFragment implements SelectionListener, CourseItemListener {

    private final String logTag = CourseCustomiseFragment.class.getSimpleName();

    private PrefNavigationListener callback;

    /**
     * Rebuilt in bindViews from the current selection. It holds Category objects, not ids.
     */
    private ArrayList<Category> selectedCategories = new ArrayList<Category>();


    private ImageView backButton, infoButton;
    private RecyclerView courseList;

    private CategoryAdapter adapter;


    /**
     * The bundle is attached only when it is non-null. This fragment never reads its arguments.
     */
    public static CourseCustomiseFragment newInstance(Bundle bundle) {
        CourseCustomiseFragment frag = new CourseCustomiseFragment();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate layout
        View view = inflater.inflate(R.layout.fragment_course_customise, container, false);

        // Bind view
        bindViews(view);

        // Register to selection manager
        UserSelectionManager.getInstance().addListener(this);

        return view;
    }

    /**
     * Unregistering here pairs with addListener in onCreateView, so selection events stop reaching
     * a view that no longer exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregister from selection manager
        UserSelectionManager.getInstance().removeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The two analytics calls follow the cast in the same try block, so they are recorded only
        // when the host is an OnBoardPrefActivity.
        try {
            // Initialize the listener
            callback = (OnBoardPrefActivity) activity;

            OnBoardAnalyticsHelper.trackCourseSelectionView(false);

            OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.COURSE_CUSTOMISE_SCREEN);
        } catch (Exception e) {
            Logger.debug(logTag, "The Activity must implement the Call Back interface");
            Logger.logException(e);
        }
    }


    /**
     * Bind views from layout
     *
     * @param view View
     */
    private void bindViews(View view) {


        backButton = (ImageView) view.findViewById(R.id.customise_select_back);

        // Back returns to the category selection page through the host, with no arguments.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Change to category select layout
                callback.showPage(PrefPageType.CATEGORY_SELECT, null);
            }
        });

        infoButton = (ImageView) view.findViewById(R.id.customise_info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show dialog containing course info
                callback.showDialog(PrefDialogType.COURSE_INFO, null);
            }
        });

        // Clearing first means a recreated view does not append duplicates. Ids that the store
        // cannot resolve are skipped; for example, selected ids {3, 7} where only 3 is known give
        // a one-row list.
        selectedCategories.clear();
        for (long categoryId : UserSelectionManager.getInstance().getSelectedCategoryIds()) {
            Category mCategory = OnBoardDataStore.getInstance().getCategory(categoryId);
            if (mCategory != null) {
                selectedCategories.add(mCategory);
            }
        }

        courseList = (RecyclerView) view.findViewById(R.id.customise_list_view);

        // The adapter gets this fragment as its CourseItemListener, so course taps arrive in
        // onItemSelected.
        adapter = new CategoryAdapter(selectedCategories, this);

        // set recycler to have linear layout
        courseList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // set category adapter holding the selected categories
        courseList.setAdapter(adapter);

        // Sets the initial button state. callback is already assigned here because onAttach runs
        // before onCreateView.
        updateProceedButton();
    }

    /**
     * Inherited API from course item listener to toggle the related course
     *
     * @param id -- Id of course which has been selected/deselected
     */
    @Override
    public void onItemSelected(long id, int position) {
        // No UI is refreshed here; the row and button update only when the manager reports the
        // change through onCourseChanged.
        Log.d(logTag, "course Id  : " + id);
        UserSelectionManager.getInstance().toggleCourse(id, position);
    }

    @Override
    public void onCategoryChanged(int pos) {

    }

    @Override
    public void onCourseChanged(int pos) {
        // Redraws only the affected row, then recounts the selected courses for the button.
        adapter.notifyItemChanged(pos);
        updateProceedButton();
    }

    @Override
    public void onCourseTypeChanged(CourseType type, boolean fullCourseSelected) {

    }

    /**
     * The button is enabled when at least one course id is selected. For example, 0 selected
     * disables it with pref_course_atleast_proceed, and 2 selected enables it with
     * pref_course_proceed. The count itself is not shown.
     */
    private void updateProceedButton() {
        Resources res = getResources();
        String message;
        if (UserSelectionManager.getInstance().getSelectedCourseIds().size() > 0) {
            message = res.getString(R.string.pref_course_proceed);
            // Enable the button
            callback.onToggleChanged(true, message);
        } else {
            message = res.getString(R.string.pref_course_atleast_proceed);
            callback.onToggleChanged(false, message);
        }
    }
}
