/*
 * Lays out one unit page as a description area above a unit card, both created in code inside the
 * inflated root RelativeLayout. On each onResume the page re-reads the unit's progress and
 * replaces both areas with fragments chosen by unit type and progress, passing on the unit id,
 * step id and card colour. setUserVisibleHint stores whether the page is visible and shows or
 * hides the description area. When the area is shown, setDescriptionVisibility plays the pop-down
 * animation.
 */
package com.privovan.home.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.privovan.home.R;
import com.privovan.home.helper.HomeUtil;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.view.fragment.CompatFragment;

public class UnitDetailItemFragment extends CompatFragment {
    private StepUnitMem unitMem;
    private StepUnitProgressMem progressMem;
    private String stepId;

    private RelativeLayout rootLayout;
    private FrameLayout descriptionContainer;
    private FrameLayout unitContainer;

    /**
     * Loaded once in bindViews and replayed each time the description area becomes visible.
     */
    private Animation popdownAnim;

    private String cardColor;

    /**
     * The last value passed to setUserVisibleHint. It is false until the host first reports the
     * page as visible.
     */
    private boolean visible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String stepUnitId = getArguments().getString("step_unit_id");
        unitMem = StepUnitManager.getInstance().getUnitInfo(stepUnitId);
        // The method keeps running after finish(). onResume returns early for a null unit, so no
        // child fragments are added.
        if(unitMem == null) {
            getActivity().finish();
        }
        // The colour falls back to "#EED6B8" when the argument is absent and is handed on to the
        // card fragment.
        cardColor = getArguments().getString("unit_card_color", "#EED6B8");
        stepId = getArguments().getString("step_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.view_pager_unit_detail_item, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is stored so onResume() can apply it. Before bindViews creates the container,
        // setDescriptionVisibility does nothing.
        visible = isVisibleToUser;

        if (visible) {
            setDescriptionVisibility(View.VISIBLE);
        } else {
            setDescriptionVisibility(View.GONE);
        }
    }

    private void bindViews(final View rootView) {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_step_unit);
        // Both containers are built in code instead of inflated, so they only get ids from
        // HomeUtil.nextId() below. FragmentManager.replace needs those ids to find them.
        descriptionContainer = new FrameLayout(getActivity());
        RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        descriptionContainer.setLayoutParams(descriptionParams);
        unitContainer = new FrameLayout(getActivity());
        RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        unitParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        unitContainer.setLayoutParams(unitParams);

        // The id must exist before the BELOW rule is added, since that rule refers to it and
        // places the unit card under the description.
        descriptionContainer.setId(HomeUtil.nextId());
        unitParams.addRule(RelativeLayout.BELOW, descriptionContainer.getId());
        // Starts hidden, and only setDescriptionVisibility changes it.
        descriptionContainer.setVisibility(View.GONE);

        rootLayout.addView(descriptionContainer);
        // The unit container gets its id before it is added, so addContentFragment can target it.
        unitContainer.setId(HomeUtil.nextId());

        rootLayout.addView(unitContainer);
        popdownAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.unit_desc_popdown_anim);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (unitMem == null) {
            return;
        }

        // Re-read on every onResume(), so a MOCK or PRACTICE unit finished since the last call gets its
        // result fragment.
        progressMem = StepUnitManager.getInstance().getUnitProgressInfo(unitMem.getId());

        addDescriptionFragment();
        addContentFragment();

        if(visible) {
            setDescriptionVisibility(View.VISIBLE);
        }else {
            // Not visible here means INVISIBLE, which keeps layout space. setUserVisibleHint(false)
            // uses GONE instead.
            setDescriptionVisibility(View.INVISIBLE);
        }
    }

    private void addContentFragment() {
        Fragment fragment;
        // Only VIDEO gets the video card. STUDY, PRACTICE, MOCK and any other type share
        // UnitDetailCardFragment.
        switch (unitMem.getType()) {
            case VIDEO:
                fragment = new UnitVideoCardFragment();
                break;
            case STUDY:
            case PRACTICE:
            case MOCK:
            default:
                fragment = new UnitDetailCardFragment();
                break;
        }

        // These keys are the ones UnitDetailCardFragment.onCreate reads. Without unit_card_color,
        // its parseColor call would fail.
        Bundle args = new Bundle();
        args.putString("step_unit_id", unitMem.getId());
        args.putString("step_id", stepId);
        args.putString("unit_card_color", cardColor);

        fragment.setArguments(args);

        // Runs on every onResume(), building a new fragment each time.
        getFragmentManager().beginTransaction()
                .replace(unitContainer.getId(), fragment)
                .commit();
    }

    private void addDescriptionFragment() {
        Fragment fragment ;
        // VIDEO always gets a detail fragment, and types outside the listed cases get the study
        // description with no text check. STUDY gets one only when its description has text.
        switch (unitMem.getType()) {
            case VIDEO:
                fragment = new UnitVideoDetailFragment();
                break;
            case STUDY:
                if(CommonUtils.isNullOrBlank(unitMem.getDesc())) {
                    // Returning here adds nothing, so any fragment placed in the container by an
                    // earlier onResume stays.
                    return;
                }
                fragment = new UnitStudyDescriptionFragment();
                break;
            case MOCK:
            case PRACTICE:
                // A finished MOCK or PRACTICE unit, at progress exactly 100, shows its result even
                // with a blank description. Below 100 it needs description text to show the
                // unattempted view.
                if (progressMem != null && progressMem.getProgress() == 100) {
                    fragment = new UnitResultFragment();
                } else {
                    if(CommonUtils.isNullOrBlank(unitMem.getDesc())) {
                        return;
                    }
                    fragment = new UnitUnattemptedDescriptionFragment();
                }
                break;
            default:
                fragment = new UnitStudyDescriptionFragment();
                break;
        }

        // Description fragments get no card colour, only the unit and step ids.
        Bundle args = new Bundle();
        args.putString("step_unit_id", unitMem.getId());
        args.putString("step_id", stepId);

        fragment.setArguments(args);

        getFragmentManager().beginTransaction()
                .replace(descriptionContainer.getId(), fragment)
                .commit();
    }

    private void setDescriptionVisibility(int visibility) {
        if(descriptionContainer != null) {
            descriptionContainer.setVisibility(visibility);
            // The animation restarts on every switch to VISIBLE, and any other visibility stops a
            // running one.
            if(visibility == View.VISIBLE) {
                descriptionContainer.startAnimation(popdownAnim);
            } else {
                descriptionContainer.clearAnimation();
            }
        }
    }
}
