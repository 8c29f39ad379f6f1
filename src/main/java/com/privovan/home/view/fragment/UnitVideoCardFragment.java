/*
 * Shows one video unit as a card with a colored background, type label, publisher name and image,
 * cover banner, completion tick and a lock or play overlay. onCreate loads the unit by
 * "step_unit_id" and reads the card color and step id from the arguments. onCreateView binds the
 * views and fills in the unit data once. onResume then re-reads the step's lock state and the
 * unit's completion. The host activity is expected to implement StepIdListener. Taps on a locked
 * card pass the step id to it, while a tap on an unlocked cover starts the video player and
 * records progress as 100.
 */
package com.privovan.home.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.util.CommonUtils;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.helper.HomeNavigator;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.model.manager.StepUnitManager;
import com.privovan.home.view.callback.StepIdListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.download.helper.DownloadUtils;
import com.ralnofen.sdk.network.image.ImageLoader;

public class UnitVideoCardFragment extends CompatFragment {

    private String logTag = UnitVideoCardFragment.class.getSimpleName();

    private StepUnitMem unit;
    /**
     * Cached from CourseManager in onResume and read by both click paths, so it stays false until
     * the first onResume.
     */
    private boolean unlocked;

    private TextView unitType;
    private TextView sourceName;
    private ImageView sourceImage;
    private ImageView background;
    private TextView unitNo;
    private ImageView completedIcon;
    private View cardLayout;
    /**
     * Assigned in onAttach only when the activity implements StepIdListener; otherwise it stays
     * null.
     */
    private StepIdListener callback;
    /**
     * Passed to Color.parseColor, which accepts forms such as "#RRGGBB" or a named color and
     * throws IllegalArgumentException for anything else.
     */
    private String cardColor;
    private View lockLayout;
    private View playVideoLayout;
    private String stepId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String unitId = bundle.getString("step_unit_id");
        // A null unit closes the activity; bindUnitData and updateCompletion return early on null
        // because the lifecycle still runs.
        this.unit = StepUnitManager.getInstance().getUnitInfo(unitId);
        if (this.unit == null) {
            getActivity().finish();
        }
        this.cardColor = bundle.getString("unit_card_color");
        this.stepId = bundle.getString("step_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unit_video_card, container, false);
        bindViews(rootView);
        applyFonts();
        bindUnitData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.unlocked = CourseManager.getInstance().isStepUnLocked(stepId);

        // The lock and play layouts are kept mutually exclusive. Lock state is re-read on every
        // onResume() call, so a step unlocked elsewhere shows as playable.
        lockLayout.setVisibility(!unlocked ? View.VISIBLE : View.GONE);
        playVideoLayout.setVisibility(!unlocked ? View.GONE : View.VISIBLE);

        updateCompletion();
    }

    private void updateCompletion(){
        if(unit != null){
            StepUnitProgressMem progressMem = StepUnitManager.getInstance().getUnitProgressInfo(unit.getId());
            if(progressMem != null) {
                // The tick shows only when progress is exactly 100; with no progress record the
                // icon keeps its layout visibility.
                completedIcon.setVisibility((progressMem.getProgress() == 100) ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void bindViews(View rootView){
        unitType = (TextView) rootView.findViewById(R.id.unit_type);
        sourceName = (TextView) rootView.findViewById(R.id.unit_source_name);
        sourceImage = (ImageView) rootView.findViewById(R.id.unit_source_image);
        background = (ImageView) rootView.findViewById(R.id.unit_background);
        unitNo = (TextView) rootView.findViewById(R.id.unit_no);
        completedIcon = (ImageView) rootView.findViewById(R.id.unit_completed);
        cardLayout = rootView.findViewById(R.id.unit_card_lyt);
        lockLayout = rootView.findViewById(R.id.unit_lock_layout);
        lockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockedClick();
            }
        });
        playVideoLayout = rootView.findViewById(R.id.unit_play_video_lyt);
    }

    private void applyFonts() {
        FontUtils.applyFont(unitType, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(sourceName, FontType.RALNOFEN_BOLD);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast raises ClassCastException, which is caught and logged, leaving
            // callback unset.
            callback = (StepIdListener)activity;
        } catch (Exception e) {
            Logger.debug(logTag, "Implement thr interface");
        }
    }

    private void onLockedClick(){
        // Acts only while the step is locked and CommonUtils.isClickAllowed() returns true, then
        // records analytics before handing the step id to the activity.
        if(!unlocked && CommonUtils.isClickAllowed()){
            HomeAnalyticsHelper.trackUnitUnlockClick(unit);
            callback.onStepIdSelected(stepId);
        }
    }

    private void bindUnitData() {

        if (unit == null) {
            return;
        }
        // The card color comes from the "unit_card_color" argument.
        cardLayout.setBackgroundColor(Color.parseColor(cardColor));

        unitType.setText(unit.getType().toString());

        // With no publisher, both the name and the image are hidden; otherwise each one is hidden
        // separately when its value is blank.
        if (unit.getPub() != null) {
            if (!com.ralnofen.common.helper.common.CommonUtils.isNullOrBlank(unit.getPub().getName())) {
                sourceName.setText(unit.getPub().getName());
            } else {
                sourceName.setVisibility(View.GONE);
            }
            if (!com.ralnofen.common.helper.common.CommonUtils.isNullOrBlank(unit.getPub().getImg())) {
                // The publisher image path is relative and is appended to the base image URL.
                ImageLoader.load(PrivoVanBaseUrlContainer.getImageUrl() + unit.getPub()
                        .getImg())
                        .into(sourceImage, ImageView.ScaleType.CENTER_CROP);
            } else {
                sourceImage.setVisibility(View.GONE);
            }
        } else {
            sourceName.setVisibility(View.GONE);
            sourceImage.setVisibility(View.GONE);
        }


        // The cover URL joins the base image URL with the unit's cover path, and DownloadUtils
        // resolves it as a BANNER image with the flag false.
        ImageLoader.load(DownloadUtils.resolveImageUrl(CommonUtils.concatStrings(PrivoVanBaseUrlContainer.getImageUrl(), unit.getCoverImageUrl()), DownloadUtils.ImageType.BANNER, false))
                .into(background, ImageView.ScaleType.CENTER_CROP);

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics is recorded on every cover tap, before the lock check and before the
                // click-allowed check.
                HomeAnalyticsHelper.trackUnitOpened(CourseManager.getInstance().getCourseStep(stepId), unit.getId());
                if (unlocked) {
                    if (!CommonUtils.isClickAllowed()) {
                        return;
                    }
                    HomeNavigator.openVideoPlayer(getActivity(), unit.getVideoURL(), unit.getId(), stepId);
                    // Progress 100 is recorded as soon as the player is launched, so
                    // updateCompletion can show the tick on a later onResume.
                    StepUnitManager.getInstance().updateUnitProgress(unit.getId(), 100);
                } else {
                    Logger.debug(logTag, "Unit is locked.Skip Play ");
                    callback.onStepIdSelected(stepId);
                }
            }
        });

        // Only stage builds show the unit id and index label; in other builds the view keeps its
        // layout visibility.
        if (PrivoVanBaseUrlContainer.BuildType.STAGE ==PrivoVanBaseUrlContainer.getBuildType()) {
            unitNo.setVisibility(View.VISIBLE);
            unitNo.setText("Unit no - " + unit.getId() + "| Unit Index - " + unit.getIndex());
        }
    }
}
