/*
 * Shows the stored test result of one unit: a formatted score, the maximum score, rank out of
 * attempts, a percentile, optional header and footer texts, and a link that opens the unit again.
 * The unit id comes from the "step_unit_id" argument. onCreate closes the host activity if no
 * progress is stored, and onCreateView inflates, binds and styles the views. onResume then reloads
 * the progress and fills the views, and bindData hides the whole layout when the progress is still
 * missing.
 */
package com.privovan.home.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovan.home.R;
import com.privovan.home.customview.UnitResultProgress;
import com.privovan.home.helper.steps.UnitOpener;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;

public class UnitResultFragment extends CompatFragment implements View.OnClickListener {

    private String unitId;

    private TextView viewDetails;
    private TextView resultMessage;
    private TextView yourResult;
    private TextView obtainedScore;
    private TextView maxScore;
    private TextView rank;
    private TextView percentile;
    private UnitResultProgress resultProgress;
    private TextView percentileHeader;
    private TextView rankHeader;
    private TextView scoreFooter;
    private StepUnitProgressMem unitProgress;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must carry "step_unit_id", since every later manager lookup and the click
        // handler are keyed by this id.
        this.unitId = bundle.getString("step_unit_id");

        // finish() only asks the activity to close and the fragment lifecycle carries on, which is
        // why bindData checks for null progress again.
        if(StepUnitManager.getInstance().getUnitProgressInfo(unitId) == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local rootView hides the field of the same name; bindViews copies it into the field
        // because bindData needs it to hide the layout.
        View rootView = inflater.inflate(R.layout.fragment_unit_detail_test_result, container, false);
        bindViews(rootView);
        applyFonts();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Progress is read again on every onResume() call, so the fields reflect the latest stored result
        // rather than a value cached in onCreate().
        unitProgress = StepUnitManager.getInstance().getUnitProgressInfo(unitId);
        bindData();
    }

    private void bindViews(View rootView) {
        viewDetails = (TextView) rootView.findViewById(R.id.unit_view_details);
        resultMessage = (TextView) rootView.findViewById(R.id.unit_result_message);
        yourResult = (TextView) rootView.findViewById(R.id.unit_your_result);
        obtainedScore = (TextView) rootView.findViewById(R.id.obtained_score);
        maxScore = (TextView) rootView.findViewById(R.id.max_score);
        rank = (TextView) rootView.findViewById(R.id.unit_rank);
        percentile = (TextView) rootView.findViewById(R.id.unit_percentile);
        percentileHeader = (TextView) rootView.findViewById(R.id.unit_percentile_header);
        rankHeader = (TextView) rootView.findViewById(R.id.unit_rank_header);
        scoreFooter = (TextView) rootView.findViewById(R.id.unit_score_footer);
        resultProgress = (UnitResultProgress) rootView.findViewById(R.id.unit_result_progress);
        this.rootView = rootView;
    }

    private void applyFonts(){
        FontUtils.applyFont(obtainedScore, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(maxScore, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(rank, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(percentile, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(yourResult, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(viewDetails, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(resultMessage, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(percentileHeader, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(rankHeader, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(scoreFooter, FontType.RALNOFEN_REGULAR);
    }

    private void bindData(){
        if(unitProgress == null) {
            // With no progress record, the entire layout is hidden instead of showing empty or
            // default values.
            rootView.setVisibility(View.GONE);
        }
        else {
            obtainedScore.setText(formatScore(unitProgress.getScore()));
            // The maximum score is shown exactly as stored; only the obtained score goes through
            // formatScore.
            maxScore.setText(unitProgress.getMaxScore());
            // Rank and attempt count are joined with a slash, so rank 3 of 40 attempts reads
            // "3/40".
            rank.setText(unitProgress.getRank() + "/" + unitProgress.getAttempts());
            // The stored percentile string gets a percent sign appended, so "85" becomes "85%".
            percentile.setText(unitProgress.getPercentile().concat("%"));

            // Each of these three labels keeps its layout text unless the progress record supplies
            // a non-blank replacement.
            if(!CommonUtils.isNullOrBlank(unitProgress.getRankTxt()))
                rankHeader.setText(unitProgress.getRankTxt());

            if(!CommonUtils.isNullOrBlank(unitProgress.getPercentileTxt()))
                percentileHeader.setText(unitProgress.getPercentileTxt());

            if(!CommonUtils.isNullOrBlank(unitProgress.getScoreTxt()))
                scoreFooter.setText(unitProgress.getScoreTxt());

            resultProgress.setUnitId(unitId);
            // The details click handler is attached only when progress exists, so a hidden layout
            // never gets one.
            viewDetails.setOnClickListener(this);
        }
    }

    // Whole scores are shown without decimals, others with two decimal places
    private String formatScore(String scoreStr) {
        // For "7" the value is 7.0, which equals its long cast, so the result is "7"; "7.5" gives
        // "7.50". A non-numeric string throws NumberFormatException, which is not caught here.
        double score = Float.parseFloat(scoreStr);
        return ((score == (long)score) ? String.format("%d", (long)score)
                                        : String.format("%.2f", score));
    }

    @Override
    public void onClick(View v) {
        // Unit info is looked up at click time and passed to UnitOpener with the flag set to true.
        StepUnitMem unitInfo = StepUnitManager.getInstance().getUnitInfo(unitId);
        UnitOpener.getInstance().openUnit(unitInfo, true);
    }
}
