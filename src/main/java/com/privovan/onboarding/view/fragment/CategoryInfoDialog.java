/*
 * Shows one group's subcategories in a title-less dialog, looking the group up in OnBoardDataStore
 * by the long stored under "CategoryKeyId" in the fragment arguments. onCreateView inflates the
 * layout, binds the views and fills the list, and it dismisses the dialog when there is no id or
 * no group for it. Tapping a row records an analytics event, asks the host activity through
 * callback to open the SUB_CATEGORY_INFO dialog with that row's id, and then dismisses this
 * dialog. The group field is filled during onCreateView and read again on each row click, and
 * callback is set in onAttach, before any row can be tapped.
 */
package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.model.entity.PrefDialogType;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.Group;
import com.privovan.onboarding.view.adapter.CategoryArrayAdapter;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class CategoryInfoDialog extends DialogFragment {

    private final String tag = CategoryInfoDialog.class.getSimpleName();

    private NHTextView titleView;
    private ListView courseList;

    private PrefNavigationListener callback;

    private Group group;

    private ArrayAdapter<Category> adapter;

    /**
     * When bundle is null no arguments are set, so populateList finds no "CategoryKeyId" and
     * dismisses the dialog.
     */
    public static CategoryInfoDialog newInstance(Bundle bundle) {
        CategoryInfoDialog dialog = new CategoryInfoDialog();
        if (bundle != null) {
            dialog.setArguments(bundle);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_info_dialog, container, false);
        bindViews(rootView);
        populateList();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform title bar is turned off because titleView in the layout shows the group
        // name.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.pref_cat_info_title);
        courseList = (ListView) view.findViewById(R.id.pref_cat_info_list);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast targets the OnBoardPrefActivity class itself, so a host of any other type
            // throws ClassCastException here, which is logged, and callback stays null.
            callback = (OnBoardPrefActivity) activity;
        } catch (Exception e) {
            Logger.debug(tag, "The Activity must implement the Call Back interface");
            Logger.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.EXAM_CAT_INFO_SCREEN);
    }

    private void populateList() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("CategoryKeyId")) {
            long id = bundle.getLong("CategoryKeyId");
            group = OnBoardDataStore.getInstance().getGroup(id);
        } else {
            Logger.debug(tag, "Bundle is null , Nothing can be processed");
            dismiss();
        }

        // This branch covers both a missing id, where group keeps its null default, and an id the
        // data store has no group for; the inflated view is still returned.
        if (group == null) {
            Logger.debug(tag, "Group info is null , nothing can be done");
            dismiss();
        } else {
            titleView.setText(group.getNameUni());
            // The adapter and selectSubCategory both read group.getSubCtgs(), so a row position
            // always indexes the same Category that the row shows.
            adapter = new CategoryArrayAdapter(getActivity(), R.layout.list_category_info_dialog, group.getSubCtgs());
            courseList.setAdapter(adapter);

            courseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    selectSubCategory(i);
                }
            });
        }
    }

    /**
     * For example, tapping the third row gives position 2, so the id of getSubCtgs().get(2) is
     * tracked and passed under "SubCategoryKeyId", and this dialog dismisses itself once the
     * activity has been asked to open the next one.
     */
    private void selectSubCategory(int position) {
        long id = group.getSubCtgs().get(position).getId();
        OnBoardAnalyticsHelper.trackExamInfoView(id);

        Bundle bundle = new Bundle();
        bundle.putLong("SubCategoryKeyId", id);
        callback.showDialog(PrefDialogType.SUB_CATEGORY_INFO, bundle);
        dismiss();
    }
}
