/*
 * Shows a titleless dialog explaining the full and crash course types. After the views are bound
 * and given fonts, loadCourseInfo reads both CourseInfo entries from OnBoardDataStore and renders
 * each value as HTML in its description view. If neither entry exists, the dialog closes itself.
 */
package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.model.entity.category.CourseInfo;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * This fragment is used to show the information of the course which contains more
 * details of full and crash course
 */

public class CourseInfoDialog extends DialogFragment {

    /**
     * Only the two description views get text from code. The three title views keep the text from
     * the layout and only have their fonts set.
     */
    private NHTextView titleView, fullTitleView, crashTitleView, fullDescView, crashDescView;

    private final String logTag = CourseInfoDialog.class.getSimpleName();

    public static CourseInfoDialog newInstance(Bundle bundle) {
        CourseInfoDialog frag = new CourseInfoDialog();
        if (bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_info_dialog, container, false);

        bindViews(view);

        // Show data
        loadCourseInfo();

        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }


    private void bindViews(View view) {

        titleView = (NHTextView) view.findViewById(R.id.pref_course_info_title);

        fullTitleView = (NHTextView) view.findViewById(R.id.pref_course_info_full_title);

        crashTitleView = (NHTextView) view.findViewById(R.id.pref_course_info_crash_title);

        fullDescView = (NHTextView) view.findViewById(R.id.pref_course_info_full_desc);

        crashDescView = (NHTextView) view.findViewById(R.id.pref_course_info_crash_desc);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(fullTitleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(crashTitleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(fullDescView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(crashDescView, FontType.RALNOFEN_REGULAR);
    }

    /**
     * Only calls super; this dialog keeps no reference to the host and sends nothing back.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.COURSE_INFO_SCREEN);
    }


    /**
     * The lookups are independent. With FULL present and CRASH missing, only fullDescView is
     * filled and crashDescView keeps its layout text. With both missing, dismiss is called from
     * inside onCreateView.
     */
    private void loadCourseInfo() {
        CourseInfo fullInfo = OnBoardDataStore.getInstance().getCourseInfo(CourseType.FULL);
        CourseInfo crashInfo = OnBoardDataStore.getInstance().getCourseInfo(CourseType.CRASH);

        if (fullInfo == null && crashInfo == null) {
            Logger.debug(logTag, "Group info is null , nothing can be done");

            dismiss();
        } else {
            if (fullInfo != null) {
                // The stored value is treated as HTML markup, and Html.fromHtml turns its tags
                // into styled spans.
                fullDescView.setText(Html.fromHtml(fullInfo.getVal()));
            }
            if (crashInfo != null) {
                crashDescView.setText(Html.fromHtml(crashInfo.getVal()));
            }
        }

    }

}
