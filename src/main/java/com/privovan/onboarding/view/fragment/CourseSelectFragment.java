/*
 * Lets the user pick full courses, crash courses or both, and enables the host activity's proceed
 * toggle only while at least one type is picked. A tap on a card does not change this fragment's
 * flags directly; it asks UserSelectionManager to select or deselect that course type. The
 * fragment is a registered SelectionListener from bindViews until onDestroyView, and it learns of
 * each change through onCourseTypeChanged, which stores the flag and calls updateSelection to
 * redraw both selector icons and reset the toggle. The other links, "customize" and back, go
 * through prefCallback.showPage to move to another onboarding page.
 */
package com.privovan.onboarding.view.fragment;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.common.view.customviews.TPCardView;
import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.analytics.OnBoardEventReferrer;
import com.privovan.onboarding.helper.SelectionListener;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.helper.preference.OnBoardPreferenceType;
import com.privovan.onboarding.model.entity.PrefPageType;
import com.privovan.onboarding.model.entity.category.CourseType;
import com.privovan.onboarding.view.activity.OnBoardPrefActivity;
import com.privovan.onboarding.view.listener.PrefNavigationListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class CourseSelectFragment extends BaseFragment implements SelectionListener {

    private final String tag = CourseSelectFragment.class.getSimpleName();

    private ImageView backButton;

    private TPCardView fullContainer;
    private NHTextView fullTitle;
    private NHTextView fullDesc;
    private ImageView fullSelector;
    /**
     * These flags mirror what the manager reports through onCourseTypeChanged; both start true, so
     * the first updateSelection draws both types as selected.
     */
    private boolean fullSelected = true;

    private TPCardView crashContainer;
    private NHTextView crashTitle;
    private NHTextView crashDesc;
    private ImageView crashSelector;
    private boolean crashSelected = true;
    private NHTextView customizeText;

    private PrefNavigationListener prefCallback;

    public static CourseSelectFragment newInstance(Bundle bundle) {
        CourseSelectFragment fragment = new CourseSelectFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            prefCallback = (OnBoardPrefActivity) activity;
            // onAttach runs before onCreateView, so the toggle starts off with the "at least one"
            // message until setupContent and updateSelection set it again from the flags.
            prefCallback.onToggleChanged(false, getResources().getString(R.string.pref_course_atleast_proceed));
            OnBoardAnalyticsHelper.trackCourseSelectionView(true);
            OnBoardAnalyticsHelper.trackReferrer(OnBoardEventReferrer.COURSE_SELECT_SCREEN);
        } catch (Exception e) {
            Logger.debug(tag, "The Activity must implement the Call Back interface");
            Logger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_select, container, false);
        bindViews(rootView);
        setupContent();
        // This runs after bindViews has registered the listener, so any change the manager reports
        // for CRASH reaches onCourseTypeChanged and updates crashSelected and the icons.
        UserSelectionManager.getInstance().deselectCoursesOfType(CourseType.CRASH);
        return rootView;
    }

    private void bindViews(View view) {
        backButton = (ImageView) view.findViewById(R.id.course_select_back);

        fullContainer = (TPCardView) view.findViewById(R.id.course_full_selection_container);
        fullTitle = (NHTextView) view.findViewById(R.id.course_full_title);
        fullDesc = (NHTextView) view.findViewById(R.id.course_full_desc);
        fullSelector = (ImageView) view.findViewById(R.id.course_full_selector);

        crashContainer = (TPCardView) view.findViewById(R.id.course_crash_selection_container);
        crashTitle = (NHTextView) view.findViewById(R.id.course_crash_title);
        crashDesc = (NHTextView) view.findViewById(R.id.course_crash_desc);
        crashSelector = (ImageView) view.findViewById(R.id.course_crash_selector);

        customizeText = (NHTextView) view.findViewById(R.id.course_customize_text);
        // OR-ing the flag adds the underline while keeping the paint flags already set on the
        // view.
        customizeText.setPaintFlags(customizeText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        FontUtils.applyFont(fullTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(crashTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(fullDesc, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(crashDesc, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(customizeText, FontType.RALNOFEN_BOLD);

        // Pairs with removeListener in onDestroyView(). Until that runs, selection changes keep calling back
        // into this fragment.
        UserSelectionManager.getInstance().addListener(this);
    }


    // Stops listening for selection changes.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UserSelectionManager.getInstance().removeListener(this);
    }

    private void setupContent() {
        prefCallback.onToggleChanged(true, getResources().getString(R.string.pref_course_proceed));

        // The course descriptions come from the data store as HTML and are shown as spannable
        // text.
        fullDesc.setText(Html.fromHtml(OnBoardDataStore.getInstance().getCourseInfo(CourseType.FULL).getVal()), TextView.BufferType.SPANNABLE);
        crashDesc.setText(Html.fromHtml(OnBoardDataStore.getInstance().getCourseInfo(CourseType.CRASH).getVal()), TextView.BufferType.SPANNABLE);

        fullContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice to select or deselect is based on the local flag, which is updated
                // only when the manager calls onCourseTypeChanged back.
                if (!fullSelected) {
                    UserSelectionManager.getInstance().selectCoursesOfType(CourseType.FULL);
                } else {
                    UserSelectionManager.getInstance().deselectCoursesOfType(CourseType.FULL);
                }
            }
        });

        crashContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!crashSelected) {
                    UserSelectionManager.getInstance().selectCoursesOfType(CourseType.CRASH);
                } else {
                    UserSelectionManager.getInstance().deselectCoursesOfType(CourseType.CRASH);
                }
            }
        });

        customizeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnBoardAnalyticsHelper.trackCourseCustomizeClick();
                // The preference records that the user opened customization before the custom
                // course page is shown.
                PreferenceStore.putPreference(OnBoardPreferenceType.IS_USER_CUSTOMISE_CLICKED, true);
                prefCallback.showPage(PrefPageType.CUSTOM_COURSE_SELECT, null);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prefCallback.showPage(PrefPageType.CATEGORY_SELECT, null);
            }
        });
        updateSelection();
    }

    @Override
    public void onCourseTypeChanged(CourseType type, boolean selected) {
        // A CourseType other than CRASH or FULL leaves both flags unchanged, but the view is still
        // redrawn.
        switch (type) {
            case CRASH:
                this.crashSelected = selected;
                break;
            case FULL:
                this.fullSelected = selected;
                break;
        }
        updateSelection();

    }

    /**
     * Left empty because this screen reacts only to course type changes, not to single course or
     * category positions.
     */
    @Override
    public void onCourseChanged(int position) {

    }

    @Override
    public void onCategoryChanged(int position) {

    }

    /**
     * For example, crashSelected false and fullSelected true gives the full card the
     * course_selected icon and the crash card course_select, and the toggle stays on with
     * pref_course_proceed; with both false the toggle turns off with pref_course_atleast_proceed.
     */
    private void updateSelection() {

        if (crashSelected) {
            crashSelector
                    .setImageResource(R.drawable.course_selected);
        } else {
            crashSelector
                    .setImageResource(R.drawable.course_select);
        }

        if (fullSelected) {
            fullSelector
                    .setImageResource(R.drawable.course_selected);
        } else {
            fullSelector
                    .setImageResource(R.drawable.course_select);
        }

        if (crashSelected || fullSelected) {
            prefCallback.onToggleChanged(true, getResources()
                    .getString(
                            R.string.pref_course_proceed));
        } else {
            prefCallback.onToggleChanged(false, getResources()
                    .getString(
                            R.string.pref_course_atleast_proceed));
        }
    }
}
