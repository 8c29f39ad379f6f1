/*
 * Shows the details of one category, chosen by the "SubCategoryKeyId" argument, in a titleless
 * list dialog. onCreateView binds the views and then runs loadSubCategory. That method resolves
 * the id through OnBoardDataStore, sets the title and a CategoryDetailsAdapter over the category's
 * details, and closes the dialog when the id or the category is missing. The back arrow closes
 * this dialog and asks the host activity to open the category info dialog for the group that
 * contains this category.
 */
package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.model.entity.PrefDialogType;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.CategoryDetails;
import com.privovan.onboarding.model.entity.category.Group;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.adapter.CategoryDetailsAdapter;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * This fragment is used to show the information of the sub categories of the
 * user has selected
 */

public class SubCategoryInfoDialog extends DialogFragment {

    private final String logTag = SubCategoryInfoDialog.class.getSimpleName();

    private ListView subCategoryList;

    private NHTextView titleView;

    private LinearLayout backArrow;

    private PrefNavigationListener callback;

    /**
     * Kept as a field so the back-arrow listener can look up the parent group after
     * loadSubCategory returns.
     */
    private Category subCategory;

    private ArrayAdapter<CategoryDetails> adapter;


    public static SubCategoryInfoDialog newInstance(Bundle bundle) {
        SubCategoryInfoDialog frag = new SubCategoryInfoDialog();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_subcategory_info_dialog, container, false);

        // Bind views
        bindViews(view);

        // Load data based on sub category id
        loadSubCategory();

        return view;
    }

    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.pref_subcat_info_title);

        subCategoryList = (ListView) view.findViewById(R.id.pref_subcat_info_list);
        backArrow = (LinearLayout) view.findViewById(R.id.pref_subcat_info_back_arrow);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not an OnBoardPrefActivity, the exception is only logged and callback is
        // left unset.
        try {
            // Get call back of parent activity
            callback = (OnBoardPrefActivity) activity;
        } catch (Exception e) {
            Logger.debug(logTag, "The Activity must implement the Call Back interface");
            Logger.logException(e);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.EXAM_INFO_SCREEN);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    /**
     * Fetch sub category data using id , make adapter of the resulted list
     */
    private void loadSubCategory() {

        // Get the bundle argument
        Bundle bundle = getArguments();

        // If bundle null , dismiss dialog
        if (bundle == null || !bundle.containsKey("SubCategoryKeyId")) {
            Logger.debug(logTag, "Bundle is null , Nothing can be processed");
            dismiss();
        } else {
            // The key is read only after containsKey succeeds, because Bundle.getLong returns 0
            // for a missing key. Without the key, no lookup happens and subCategory stays null on
            // a fresh instance.
            long subCategoryId = bundle.getLong("SubCategoryKeyId");

            // Fetch data using category id
            subCategory = OnBoardDataStore.getInstance().getCategory(subCategoryId);
        }

        // If data is null , dismiss dialog
        if (subCategory == null) {
            Logger.debug(logTag, "Sub category is null , nothing to do");
            // Reached both when the key is absent and when the store has no category for the id.
            dismiss();
        } else {

            // Load data
            titleView.setText(subCategory.getNameUni());

            // Each CategoryDetails entry of the category becomes one row, using
            // list_subcategory_info_dialog as the row layout.
            adapter = new CategoryDetailsAdapter(getActivity(),
                    R.layout.list_subcategory_info_dialog, subCategory.getDetails());

            subCategoryList.setAdapter(adapter);

            // The listener is set only when a category was found, so the back arrow does nothing
            // on the dismiss path.
            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismiss this dialog and show category dialog
                    dismiss();

                    // Get category of this sub category
                    Group userGroup = OnBoardDataStore.getInstance().getGroupOfCategory(subCategory.getId());

                    Bundle bundle = new Bundle();
                    // "CategoryKeyId" holds the group id here, the same key
                    // CategorySelectFragment.onGroupInfoClicked passes with CATEGORY_INFO. The
                    // host therefore receives the same kind of request as a group info tap.
                    bundle.putLong("CategoryKeyId", userGroup.getId());

                    // Notify the activity
                    OnBoardAnalyticsHelper.trackExamInfoView(userGroup.getId());
                    callback.showDialog(PrefDialogType.CATEGORY_INFO, bundle);
                }
            });
        }

    }


}
