/*
 * Shows a swipeable pager of answer explanations for the questions of a finished test, starting at
 * the section and question given in the arguments. onCreateView reads the arguments and loads the
 * cached answer sheet summary. It then flattens each section's answers into one list of (section,
 * question) pairs and turns the start position into a flat index, which setupPager uses to build
 * the adapter. The previous and next buttons and page swipes all move that same flat index. Each
 * page change refreshes the header, the index colour and the button states, and reports the shown
 * question to the host activity through MessageListener.
 */
package com.privovan.epubexam.view.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.privovan.common.view.customviews.FontedTextView;
import com.privovan.epubexam.R;
import com.privovan.epubexam.download.AnswerSheetCache;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.AnswerSheetSummary;
import com.privovan.epubexam.model.entity.examModel.AnswerSheetSectionQuestion;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.view.answerdetail.AnswerDetailPagerAdapter;
import com.privovan.epubexam.view.callback.MessageListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class AnswerDescriptionFragment extends Fragment {
    ViewPager pager;
    NHTextView questionIndexView;
    View rootView = null;
    NHTextView sectionNameView;
    // When true, the summary is not read from AnswerSheetCache.
    private boolean practiceMode;
    boolean embeddedFont;
    // Position inside a section, plus a flat index across all sections; onPageSelected keeps the
    // three in step.
    int questionPosition;
    int sectionPosition;
    int overallIndex;
    // Sum of the answer counts of every section; shown as the denominator of the header index.
    private int totalQuestions = 0;
    // One entry per question in section order, so pager page n maps to questionList.get(n).
    private ArrayList<AnswerSheetSectionQuestion> questionList = new ArrayList<AnswerSheetSectionQuestion>();
    private final static String LOG_TAG = AnswerDescriptionFragment.class.getName();
    RelativeLayout previousLayout;
    RelativeLayout nextLayout;
    FontedTextView previousText;
    FontedTextView nextText;
    AnswerSheetSummary summary;
    AnswerSheet answerSheet;
    // The host activity, set in onAttach; onAttach runs before onCreateView, so it is already
    // available there.
    MessageListener positionListener;
    // Per-question user answers, used for question ids and attempted/correct state, while
    // answerSheet supplies the section names and answer counts.
    AnswerSheetSummaryPayload payload;
    AnswerDetailPagerAdapter adapter;

    // The arguments must hold the payload, because the first question id is read from it before
    // the try block, where a failure is not caught.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.fragment_question_answer_description,
                container, false);

        pager = (ViewPager) rootView.findViewById(R.id.vpAnswerScreen);
        questionIndexView = (NHTextView) rootView.findViewById(R.id.tvQuestionIndex);
        sectionNameView = (NHTextView) rootView.findViewById(R.id.tvSectionName);
        previousLayout = (RelativeLayout) rootView.findViewById(R.id.previousLayout);
        nextLayout = (RelativeLayout) rootView.findViewById(R.id.nextLayout);
        previousText = (FontedTextView) rootView.findViewById(R.id.previousText);
        nextText = (FontedTextView) rootView.findViewById(R.id.nextText);
        FontUtils.applyFont(previousText, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(nextText, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(questionIndexView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(sectionNameView, FontType.RALNOFEN_BOLD);
        // The boolean stored under "lang" is passed to the adapter as the embedded-font flag.
        embeddedFont = this.getArguments().getBoolean("lang");
        questionPosition = this.getArguments().getInt("question_position");
        sectionPosition = this.getArguments().getInt("section_position");
        practiceMode = getArguments().getBoolean("practiceMode");
        payload = (AnswerSheetSummaryPayload) this.getArguments().getSerializable(
                "Ans_Summary_Payload");
        // Reports the starting question before the pager exists, so the host learns it even before
        // any page change.
        positionListener.onQuestionShown(payload.getSectionAnswerSheets()
                .get(sectionPosition).getSectionAnswerSheet().getUserAnswers()
                .get(questionPosition).getQuestionId());

        try {
            if (!practiceMode) {
                summary = AnswerSheetCache.getInstance().loadSummary();
            }
            if (summary != null) {
                answerSheet = summary.getAnswerSheet();
            }
            // Counts the answers and records one pair per answer; for example, sections with 3 and
            // 4 answers give totalQuestions 7 and the pairs (0,0) to (0,2), then (1,0) to (1,3).
            for (int i = 0; i < answerSheet.getSectionAnswerSheets().size(); i++) {
                totalQuestions = totalQuestions
                        + answerSheet.getSectionAnswerSheets().get(i)
                        .getAnswers().size();
                for (int j = 0; j < answerSheet.getSectionAnswerSheets()
                        .get(i).getAnswers().size(); j++) {
                    questionList.add(new AnswerSheetSectionQuestion(i, j));
                }
            }
            // The flat index is questionPosition plus the answer counts of all earlier sections;
            // with sections of 3 and 4 answers, section 1 question 2 gives 3 + 2 = 5.
            overallIndex = questionPosition;
            for (int i = 0; i < sectionPosition; i++) {
                overallIndex += answerSheet.getSectionAnswerSheets().get(i)
                        .getAnswers().size();
            }
            // Must run after questionList and overallIndex are filled, since the adapter and the
            // starting page depend on them.
            setupPager();

            previousLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bounds keep the flat index within 0 to questionList.size() - 1; the page
                    // change listener then refreshes the header and buttons.
                    if (overallIndex > 0) {
                        overallIndex = overallIndex - 1;
                        pager.setCurrentItem(overallIndex);
                    }

                }
            });
            nextLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (overallIndex < questionList.size() - 1) {
                        overallIndex = overallIndex + 1;
                        pager.setCurrentItem(overallIndex);
                    }

                }
            });
            // Tapping the section name or the question index closes the host activity.
            sectionNameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            questionIndexView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            // Any failure here is logged and the activity is closed, since the pager cannot be
            // shown.
            Logger.logException(e);
            getActivity().finish();
        }

        return rootView;
    }

    // Casts the host activity to MessageListener; a host that doesn't implement it fails here with
    // a ClassCastException.
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            positionListener = (MessageListener) getActivity();
        } catch (ClassCastException e) {
            throw e;
        }
    }

    // Enabled buttons are fully opaque and clickable; disabled ones are half transparent and not
    // clickable.
    private void enablePrevious() {
        previousLayout.setEnabled(true);
        previousLayout.setAlpha(1f);
        previousLayout.setClickable(true);
    }

    private void disablePrevious() {
        previousLayout.setEnabled(false);
        previousLayout.setAlpha(0.5f);
        previousLayout.setClickable(false);
    }

    private void enableNext() {
        nextLayout.setEnabled(true);
        nextLayout.setAlpha(1f);
        nextLayout.setClickable(true);
    }

    private void disableNext() {
        nextLayout.setEnabled(false);
        nextLayout.setAlpha(0.5f);
        nextLayout.setClickable(false);
    }

    // Sets the header and button states for the starting flat index, then attaches the adapter and
    // jumps to that page. At index 0 only next is enabled, at the last index only previous, and in
    // between both are enabled.
    private void setupPager() {
        updateHeader();
        updateIndexColor();
        if (overallIndex == 0) {
            disablePrevious();
            enableNext();
        } else if (overallIndex == questionList.size() - 1) {
            disableNext();
            enablePrevious();
        } else {
            enablePrevious();
            enableNext();
        }
        adapter = new AnswerDetailPagerAdapter(getActivity(), payload,
                answerSheet, summary, questionList, embeddedFont);
        pager.setAdapter(adapter);
        pager.setCurrentItem(overallIndex);
        // Swipes and button taps both end here. The selected page is mapped back to a section and
        // question through questionList before the header and colour are refreshed, because both
        // read those positions.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageNumber) {
                overallIndex = pageNumber;
                sectionPosition = questionList.get(pageNumber)
                        .getSectionPosition();
                questionPosition = questionList.get(pageNumber)
                        .getQuestionPosition();
                positionListener
                        .onQuestionShown(payload
                                .getSectionAnswerSheets()
                                .get(sectionPosition)
                                .getSectionAnswerSheet().getUserAnswers()
                                .get(questionPosition).getQuestionId());

                updateHeader();
                updateIndexColor();
                if (overallIndex == 0) {
                    disablePrevious();
                    enableNext();

                } else if (overallIndex == questionList.size() - 1) {
                    disableNext();
                    enablePrevious();
                } else {
                    enablePrevious();
                    enableNext();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

    }

    // Shows the section name from answerSheet, reports the position to the host, and shows the
    // 1-based flat index over the total; for example, index 5 of 7 questions shows "6/7".
    private void updateHeader() {
        sectionNameView.setText(answerSheet.getSectionAnswerSheets()
                .get(sectionPosition).getSectionName());
        positionListener.onPositionChanged(sectionPosition, questionPosition);
        questionIndexView.setText(Integer.toString(overallIndex + 1) + "/"
                + totalQuestions);
    }

    // Colours the index green for an attempted correct answer, red for an attempted wrong one and
    // grey when unattempted, using the payload entry at the current positions.
    private void updateIndexColor() {
        if (payload.getSectionAnswerSheets().get(sectionPosition)
                .getSectionAnswerSheet().getUserAnswers()
                .get(questionPosition).isAttempted()) {
            if (payload.getSectionAnswerSheets().get(sectionPosition)
                    .getSectionAnswerSheet().getUserAnswers()
                    .get(questionPosition).isCorrect()) {
                questionIndexView.setTextColor(getActivity().getResources()
                        .getColor(R.color.light_green_color));
            } else {
                questionIndexView.setTextColor(getActivity().getResources()
                        .getColor(R.color.red_color));
            }
        } else {
            questionIndexView.setTextColor(getActivity().getResources()
                    .getColor(R.color.light_grey_color_bbbbbb));
        }
    }

}
