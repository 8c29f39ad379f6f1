/*
 * Shows the "add more" card for one step unit. onCreateView binds the views, reads the step and
 * unit ids from the arguments and fills the message with the unit's HTML highlight from
 * StepUnitManager. onResume asks CourseManager whether the step is unlocked and shows either the
 * add-more button or the lock overlay. Tapping the lock overlay while the step is locked passes
 * the step id to the host activity through StepIdListener. Tapping the add-more area opens the
 * more-units screen and logs the click.
 */
package com.privovan.home.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.view.callback.StepIdListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.CompatFragment;

public class AddMoreUnitsFragment extends CompatFragment implements View.OnClickListener {

    // constants
    private final String TAG = AddMoreUnitsFragment.class.getSimpleName();
    private NHTextView addMoreTitle;
    private NHTextView addMoreMessage;
    private ImageView addMoreButton;
    private StepIdListener callback;
    private View lockLayout;
    /**
     * Refreshed in every onResume and read by onLockClicked to decide whether a lock tap does
     * anything.
     */
    private boolean unlocked;
    private StepUnitMem stepUnit;
    /**
     * Both ids default to empty strings, which are used as-is when the fragment has no arguments.
     */
    private String stepId = "";
    private String stepUnitId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_more_units, container, false);
        // The whole add-more area uses this fragment's onClick, which opens more units without
        // checking the lock state.
        view.findViewById(R.id.lyt_add_more).setOnClickListener(this);
        addMoreTitle = (NHTextView) view.findViewById(R.id.unit_add_more);
        addMoreMessage = (NHTextView) view.findViewById(R.id.unit_add_more_message);
        addMoreButton = (ImageView) view.findViewById(R.id.unit_add_more_btn);
        lockLayout = view.findViewById(R.id.unit_lock_layout);
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockClicked();
            }
        });

        FontUtils.applyFont(addMoreTitle, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(addMoreMessage, FontType.RALNOFEN_BOLD);
        if (getArguments() != null) {
            stepId = getArguments().getString("step_id", "");
            stepUnitId = getArguments().getString("step_unit_id", "");
        }
        // Must run after the arguments are read, because the lookup uses stepUnitId.
        loadUnitInfo();
        return view;
    }

    private void loadUnitInfo() {
        stepUnit = StepUnitManager.getInstance().getUnitInfo(stepUnitId);
        // When the unit is missing or its highlight is blank, the message keeps the text from the
        // layout.
        if(stepUnit != null && !CommonUtils.isNullOrBlank(stepUnit.getHl())) {
            addMoreMessage.setText(Html.fromHtml(stepUnit.getHl()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a step unlocked on another screen shows the button when the
        // user comes back.
        unlocked = CourseManager.getInstance().isStepUnLocked(stepId);
        addMoreButton.setVisibility(unlocked ? View.VISIBLE : View.GONE);
        lockLayout.setVisibility(unlocked ? View.GONE : View.VISIBLE);
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity is expected to implement StepIdListener; a failed cast is only
            // logged.
            callback = (StepIdListener) activity;
        } catch (Exception e) {
            Logger.debug(TAG, "Implement thr interface");
        }

    }

    private void onLockClicked() {
        // The callback and the unlock analytics run only while the step is locked and
        // CommonUtils.isClickAllowed also returns true.
        if (!unlocked && com.privovan.common.util.CommonUtils.isClickAllowed()) {
            callback.onStepIdSelected(stepId);
            HomeAnalyticsHelper.trackUnitUnlockClick(stepUnit);
        }
    }

    @Override
    public void onClick(View v) {
        HomeNavigator.openMoreUnits(getActivity(), stepId, stepUnitId);
        trackStepDetailMoreClick();
    }

    private void trackStepDetailMoreClick() {
        // The course id and the step are looked up from CourseManager at click time, not cached.
        HomeAnalyticsHelper.trackStepDetailMoreClick(CourseManager.getInstance().getCourseId(),
                CourseManager.getInstance().getCourseStep(stepId));
    }

}
