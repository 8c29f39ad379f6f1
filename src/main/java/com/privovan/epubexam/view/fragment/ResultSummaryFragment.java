/*
 * Shows a finished test's result summary: the exam name, an optional score-comparison text,
 * percentile, rank and time blocks, a score circle with right, wrong and unanswered counts, and an
 * expandable per-section list. The score data comes from the host activity through ResultProvider,
 * which onAttach captures before onCreateView runs. The navigation type and product entity come
 * from the arguments and are only handed on to the section adapter. onCreateView must read the
 * arguments and bind the views before populateResult, because populateResult writes into those
 * views and builds the adapter from those two fields.
 */
package com.privovan.epubexam.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovan.epubexam.R;
import com.privovan.epubexam.download.ContentViewUtils;
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.result.ExtraDataInfo;
import com.privovan.epubexam.model.entity.result.ExtraDataType;
import com.privovan.epubexam.model.entity.result.TestResultInfo;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.view.answerdetail.SectionSummaryAdapter;
import com.privovan.epubexam.view.customview.ScoreCircularView;
import com.privovan.epubexam.view.result.ResultProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class ResultSummaryFragment extends BaseFragment {

    private NHTextView examNameView, scoreComparatorView;
    private LinearLayout percentileContainer;
    private LinearLayout rankContainer;
    private LinearLayout timeContainer;
    private ResultProvider resultHost;
    private ScoreCircularView scoreCircle;
    private NHTextView rightAnswerView, wrongAnswerView, unansweredView;
    private ExpandableListView sectionList;
    private ResultNavType navType;
    private MyTestPrepProductEntity productEntity;

    /**
     * The bundle should hold a "test-result-navType" string naming a ResultNavType constant and a
     * serializable "myTestPrepProductEntity"; readArguments reads both keys when the view is
     * created.
     */
    public static ResultSummaryFragment newInstance(Bundle reviewBundle) {
        ResultSummaryFragment fragment = new ResultSummaryFragment();
        fragment.setArguments(reviewBundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result_summary, container, false);
        readArguments(getArguments());
        bindViews(rootView);
        populateResult();

        return rootView;
    }

    /**
     * With null arguments both fields stay null and are passed to the adapter as null.
     * ResultNavType.valueOf throws IllegalArgumentException for a string that matches no constant,
     * and NullPointerException when the key is missing.
     */
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            this.navType = ResultNavType.valueOf(arguments.getString("test-result-navType"));
            this.productEntity = (MyTestPrepProductEntity) arguments.getSerializable("myTestPrepProductEntity");
        }
    }

    /**
     * Must run before populateResult, which only writes into views found here; the labels get the
     * regular font and the three counters the bold one.
     */
    private void bindViews(View rootView) {
        examNameView = (NHTextView) rootView.findViewById(R.id.result_exam_name);
        percentileContainer = (LinearLayout) rootView.findViewById(R.id.result_percentile_container);
        rankContainer = (LinearLayout) rootView.findViewById(R.id.result_rank_container);
        timeContainer = (LinearLayout) rootView.findViewById(R.id.result_time_container);
        scoreComparatorView = (NHTextView) rootView.findViewById(R.id.result_exam_score_comparator);
        sectionList = (ExpandableListView) rootView.findViewById(R.id.result_exam_section_list);
        scoreCircle = (ScoreCircularView) rootView.findViewById(R.id.score_circle);
        rightAnswerView = (NHTextView) rootView.findViewById(R.id.right_answer_score);
        wrongAnswerView = (NHTextView) rootView.findViewById(R.id.wrong_answer_score);
        unansweredView = (NHTextView) rootView.findViewById(R.id.unanswered_answer_score);
        FontUtils.applyFont(examNameView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(scoreComparatorView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(rightAnswerView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(wrongAnswerView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(unansweredView, FontType.RALNOFEN_BOLD);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.resultHost = (ResultProvider) activity;
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reads everything from the host at view-creation time, so a change to the host's result after
     * this only shows when the view is created again.
     */
    private void populateResult() {
        TestResultInfo resultInfo = this.resultHost.getResultInfo();
        examNameView.setText(FontUtils.convertFont(resultInfo.getExamName()));
        // A null or blank comparison text leaves the view at the visibility set in the layout.
        // Otherwise the text is font-converted first and then parsed as HTML.
        if (!CommonUtils.isNullOrBlank(resultInfo.getExamScoreCompareText())) {
            scoreComparatorView.setText(Html.fromHtml(FontUtils.convertFont(resultInfo.getExamScoreCompareText())), TextView.BufferType.SPANNABLE);
            scoreComparatorView.setVisibility(View.VISIBLE);
        }
        // Each entry appends two views to its container, so two entries of the same type show two
        // value/label pairs in that container.
        for (ExtraDataInfo extraDataInfo : resultInfo.getExtraInfoList()) {
            addExtraData(extraDataInfo);
        }
        // The circle gets the user's score, the total score and the three question counts, in that
        // order; the same three counts are then shown as plain numbers below it.
        scoreCircle.setResults(resultInfo.getTestScore().getUserScore(),
                resultInfo.getTestScore().getTotalScore(), resultInfo.getTestScore().getRight_Q(),
                resultInfo.getTestScore().getWrong_Q(), resultInfo.getTestScore().getNotAns_Q());
        rightAnswerView.setText(String.valueOf(resultInfo.getTestScore().getRight_Q()));
        wrongAnswerView.setText(String.valueOf(resultInfo.getTestScore().getWrong_Q()));
        unansweredView.setText(String.valueOf(resultInfo.getTestScore().getNotAns_Q()));
        // Without an answer summary the section list is hidden entirely, and no adapter or click
        // listener is set.
        AnswerSheetSummaryPayload answerSummary = this.resultHost.getAnswerSummary();
        if (answerSummary != null) {
            SectionSummaryAdapter adapter = new SectionSummaryAdapter(getActivity(), answerSummary, navType, productEntity);
            sectionList.setAdapter(adapter);
            // The list height is set once through ContentViewUtils right after the adapter is
            // attached, and set again on every group click using the clicked group's position.
            ContentViewUtils.setExpandableListHeight(sectionList, 0, true);
            sectionList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    ContentViewUtils.setExpandableListHeight(parent, groupPosition, false);
                    // Returning false leaves the click unconsumed, so the list still performs its
                    // own expand or collapse after the height call.
                    return false;
                }

            });
        } else {
            sectionList.setVisibility(View.GONE);
        }

    }

    /**
     * Only PERCENTILE, RANK and TIME entries produce views. Each adds a bold value view, then a
     * label view from ExtraDataType.resolveName, and makes its container visible. A percentile
     * value of "92" is shown as "92%". A rank value is shown as given after font conversion. A
     * time value is parsed as HTML and skips font conversion.
     */
    private void addExtraData(ExtraDataInfo extraDataInfo) {
        switch (extraDataInfo.getType()) {
            case PERCENTILE:
                NHTextView textView = new NHTextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black_color));
                textView.setText(FontUtils.convertFont(extraDataInfo.getValue() + "%"));
                textView.setGravity(Gravity.CENTER);
                FontUtils.applyFont(textView, FontType.RALNOFEN_BOLD);
                percentileContainer.addView(textView);
                // The same local variable is reused for the label view; the label gets no explicit
                // font, unlike the value above it.
                textView = new NHTextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black_color));
                textView.setText(ExtraDataType.resolveName(extraDataInfo.getType()));
                textView.setGravity(Gravity.CENTER);
                percentileContainer.addView(textView);
                percentileContainer.setVisibility(View.VISIBLE);
                break;
            case RANK:
                textView = new NHTextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black_color));
                textView.setText(FontUtils.convertFont(extraDataInfo.getValue()));
                textView.setGravity(Gravity.CENTER);
                FontUtils.applyFont(textView, FontType.RALNOFEN_BOLD);
                rankContainer.addView(textView);
                textView = new NHTextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black_color));
                textView.setText(ExtraDataType.resolveName(extraDataInfo.getType()));
                textView.setGravity(Gravity.CENTER);
                rankContainer.addView(textView);
                rankContainer.setVisibility(View.VISIBLE);
                break;
            case TIME:
                textView = new NHTextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black_color));
                textView.setText(Html.fromHtml(extraDataInfo.getValue()));
                textView.setGravity(Gravity.CENTER);
                FontUtils.applyFont(textView, FontType.RALNOFEN_BOLD);
                timeContainer.addView(textView);
                textView = new NHTextView(getActivity());
                textView.setTextColor(getResources().getColor(R.color.black_color));
                textView.setText(ExtraDataType.resolveName(extraDataInfo.getType()));
                textView.setGravity(Gravity.CENTER);
                timeContainer.addView(textView);
                timeContainer.setVisibility(View.VISIBLE);
                break;
            // Any other type is ignored, and its container keeps the visibility set in the layout.
            default:
                break;
        }

    }
}
