/*
 * Lists a running test's answers for review in an expandable list, and gives each section counts
 * of attempted, unattempted and marked-for-revisit questions. A submit button hands control back
 * to the host. The host activity must implement both MessageListener and TestScreen. onCreateView
 * reads the practice-mode flag and binds the views. onActivityCreated, which runs after it, then
 * pulls the test, answer sheet and navigator from the host, fills in the counts, attaches the
 * adapter and expands the current section. The adapter receives this fragment and reports question
 * taps through onQuestionSelected, which forwards them to the MessageListener.
 */
package com.privovan.epubexam.view.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.privovan.epubexam.R;
import com.privovan.epubexam.model.entity.exam.AnswerSheet;
import com.privovan.epubexam.model.entity.exam.SectionAnswerSheet;
import com.privovan.epubexam.model.entity.exam.Test;
import com.privovan.epubexam.model.entity.examModel.TestNavigator;
import com.privovan.epubexam.view.answerdetail.ReviewExpandableAdapter;
import com.privovan.epubexam.view.callback.MessageListener;
import com.privovan.epubexam.view.callback.TestScreen;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ReviewAnswerFragment extends Fragment
{
    private static final String TAG = ReviewAnswerFragment.class.getName();

    MessageListener reviewListener;

    ExpandableListView answerList;

    TestScreen reviewHost;

    Test test;

    AnswerSheet answerSheet;

    TestNavigator navigator;

    /**
     * Holds one entry per section, each that section's answer list, in the same order as sections;
     * the adapter receives both lists together.
     */
    ArrayList<Object> sectionAnswers;

    private ArrayList<SectionAnswerSheet> sections;

    private ReviewExpandableAdapter adapter;

    View rootView = null;

    boolean practiceMode = false;

    NHTextView submitButton;

    /**
     * Position of the one group the expand listener allows open; -1 means none recorded yet.
     */
    private int expandedGroup = -1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        try
        {
            // A host that implements neither interface only gets a logged exception here. The null
            // reviewHost then fails inside the next try block, whose catch logs it, and the list
            // is left without an adapter.
            reviewListener = (MessageListener) getActivity();
            reviewHost = (TestScreen) getActivity();
        }
        catch (ClassCastException ex)
        {
            Logger.logException(ex);
        }
        try
        {
            test = reviewHost.getTest();
            answerSheet = reviewHost.getAnswerSheet();
            navigator = reviewHost.getTestNavigator();

            // Counts must be written into the sections before the adapter is built from them.
            computeSectionCounts(answerSheet);
            adapter = new ReviewExpandableAdapter(getActivity(), sections, sectionAnswers, practiceMode, this);
            answerList.setAdapter(adapter);
            // The loop treats list positions 1 to the section count as sections and never touches
            // position 0. With three sections and a current index of 1, groupNavigate is 2, so
            // group 2 is expanded and recorded, and groups 1 and 3 are collapsed.
            int groupNavigate = navigator.getCurrentSectionIndex() + 1;
            for (int i = 1; i <= test.getSections().size(); i++)
            {
                if (i == groupNavigate)
                {
                    answerList.expandGroup(i);
                    expandedGroup = i;
                }
                else
                    answerList.collapseGroup(i);
            }
            // This listener is set after the initial expansion, so expandedGroup is recorded by
            // hand in the loop above. From here on, expanding a group collapses the previously
            // open one, so at most one group stays open.
            answerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                @Override
                public void onGroupExpand(int groupPosition) {
                    if (expandedGroup != -1 && (groupPosition != expandedGroup)) {
                        answerList.collapseGroup(expandedGroup);
                    }
                    expandedGroup = groupPosition;
                }
            });
            answerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
            {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id)
                {
                    if (groupPosition == 0)
                        return true; // This way the expander cannot be collapsed
                    return false;
                }
            });

            answerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
            {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id)
                {
                    // Not consumed, so any click handling inside the adapter's child views still
                    // applies.
                    return false;
                }
            });

        }
        catch (Exception ex)
        {
            Logger.logException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A missing "isPracticMode" key reads as false. The flag is read here, before
        // onActivityCreated passes it to the adapter.
        practiceMode = getArguments().getBoolean("isPracticMode");
        rootView = inflater.inflate(R.layout.reviewanswerscreen, container, false);
        answerList = (ExpandableListView) rootView.findViewById(R.id.elvList);
        submitButton = (NHTextView) rootView.findViewById(R.id.tv_submit_test);
        FontUtils.applyFont(submitButton, FontType.RALNOFEN_BOLD);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before calling the host, so a second tap cannot trigger onTestSubmitted
                // again while this view exists.
                submitButton.setEnabled(false);
                reviewHost.onTestSubmitted();
            }
        });

        return rootView;
    }


    /**
     * Prepares the answer data for the review expandable list.
     */
    private void computeSectionCounts(AnswerSheet answerSheet)
    {
        // Writes the counts back into the answer sheet's own section objects. Attempted and
        // not-attempted counts always add up to the section's answer count, while marked is
        // counted separately, so one answer can count as both attempted and marked. Answers that
        // are attempted and marked, not attempted, and attempted give replied 2, notAttempted 1
        // and marked 1.
        sections = answerSheet.getSectionAnswerSheets();
        sectionAnswers = new ArrayList<Object>();
        for (int i = 0; i < sections.size(); i++)
        {
            int marked = 0;
            int notAttempted = 0;
            int replied = 0;
            for (int j = 0; j < sections.get(i).getAnswers().size(); j++)
            {
                if (sections.get(i).getAnswers().get(j).isAttempted())
                    replied = replied + 1;
                else
                    notAttempted = notAttempted + 1;

                if (sections.get(i).getAnswers().get(j).isMarkedForRevisit())
                    marked = marked + 1;
            }
            sections.get(i).setAttemptedQuestionCount(replied);
            sections.get(i).setMarkedForReview(marked);
            sections.get(i).setNotAttemptedQuestionCount(notAttempted);
            sectionAnswers.add(sections.get(i).getAnswers());

        }
    }

    /**
     * The listener receives questionIndex minus one, so an incoming 3 becomes position 2;
     * sectionIndex is passed on unchanged.
     */
    public void onQuestionSelected(int sectionIndex, int questionIndex)
    {
        reviewListener.onPositionChanged(sectionIndex, questionIndex - 1);
    }

}
