/*
 * Feeds an ExpandableListView from the section answer sheets passed in, with one extra header
 * group ahead of them, so each group index past 0 is shifted down by one to reach its section.
 * Group views show attempted, marked and not-attempted counts, and the header sums them over all
 * sections. Child views build a grid of labelled question numbers from the section's answers. Both
 * kinds of view are inflated fresh on each call without reusing convertView, and the lists are
 * read live each time. A grid tap passes the section index and the 1-based question number to the
 * fragment.
 */
package com.privovan.epubexam.view.answerdetail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;

import com.privovan.epubexam.R;
import com.privovan.epubexam.model.entity.exam.Answer;
import com.privovan.epubexam.model.entity.exam.SectionAnswerSheet;
import com.privovan.epubexam.view.customview.ExpandableHeightGridView;
import com.privovan.epubexam.view.fragment.ReviewAnswerFragment;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Review drawer list. Group 0 is the header with the counts of the whole test; group i (from 1)
 * is section i - 1 with its counts, and its one child is a grid of the section's question
 * numbers. Tapping a number opens that question through ReviewAnswerFragment.onQuestionSelected.
 */
public class ReviewExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Context used to inflate layouts and read string resources.
     */
    private final Activity activity;
    private final ArrayList<SectionAnswerSheet> sections;
    /**
     * Read only by getChild, at the same shifted index as sections, so it must line up with
     * sections entry for entry.
     */
    private final ArrayList<Object> sectionAnswers;
    private final ReviewAnswerFragment fragment;

    public ReviewExpandableAdapter(Activity activity, ArrayList<SectionAnswerSheet> sections,
                                   ArrayList<Object> sectionAnswers, boolean practiceMode,
                                   ReviewAnswerFragment fragment) {
        this.activity = activity;
        this.sections = sections;
        this.sectionAnswers = sectionAnswers;
        this.fragment = fragment;
    }

    @Override
    public int getGroupCount() {
        // One more than the sections, for the header group at position 0.
        return sections.size() + 1;
    }

    /**
     * The header has no child; each section has its question grid.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groupPosition == 0 ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Null for the header; otherwise the section at groupPosition - 1, so group 3 gives
        // section 2.
        return groupPosition == 0 ? null : sections.get(groupPosition - 1);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only reached for groups from 1, because getChildrenCount gives the header no children;
        // the shift matches getGroup.
        return sectionAnswers.get(groupPosition - 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change if sections are added or removed.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.review_section_item, parent, false);
        NHTextView name = (NHTextView) view.findViewById(R.id.review_section_name);
        NHTextView counts = (NHTextView) view.findViewById(R.id.review_section_counts);
        // Counters start at zero so that the header loop can add into them.
        int attempted = 0;
        int marked = 0;
        int notAttempted = 0;
        if (groupPosition == 0) {
            name.setText(activity.getString(R.string.review_all_sections));
            for (SectionAnswerSheet section : sections) {
                attempted += section.getAttemptedQuestionCount();
                marked += section.getMarkedForReview();
                // Not attempted is the section's answer count minus its attempted count. For
                // example, a section of 10 questions with 7 attempted and 2 marked, plus a section
                // of 5 with 5 attempted and 0 marked, gives the header 12 attempted, 2 marked and
                // 3 not attempted.
                notAttempted += section.getAnswers().size() - section.getAttemptedQuestionCount();
            }
        } else {
            SectionAnswerSheet section = sections.get(groupPosition - 1);
            name.setText(section.getSectionName());
            attempted = section.getAttemptedQuestionCount();
            marked = section.getMarkedForReview();
            notAttempted = section.getAnswers().size() - attempted;
        }
        // The format string receives attempted, marked and not attempted, in that order.
        counts.setText(activity.getString(R.string.review_counts, attempted, marked, notAttempted));
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.review_question_grid, parent, false);
        ExpandableHeightGridView grid = (ExpandableHeightGridView) view.findViewById(R.id.review_question_grid);
        grid.setExpanded(true);
        final List<Answer> answers = sections.get(groupPosition - 1).getAnswers();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            // Labels are numbered from 1 in answer order, so grid position p shows question p + 1.
            numbers.add(questionLabel(i + 1, answers.get(i)));
        }
        grid.setAdapter(new ArrayAdapter<>(activity, R.layout.review_question_number, numbers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Question numbers are 1-based; the fragment makes them 0-based.
                fragment.onQuestionSelected(groupPosition - 1, position + 1);
            }
        });
        return view;
    }

    /**
     * The number, with "*" when marked for review and "✓" when answered.
     */
    private String questionLabel(int number, Answer answer) {
        String label = String.valueOf(number);
        if (answer.isAttempted()) {
            // The tick is added before the star, so an answered and marked question 4 reads "4✓*".
            label += "\u2713";
        }
        if (answer.isMarkedForRevisit()) {
            label += "*";
        }
        return label;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets taps reach the grid row under each section.
        return true;
    }
}
