/*
 * Feeds an ExpandableListView from one answer sheet summary, with one group per section in the
 * payload's order and exactly one child per group. Group views show the section name and its
 * correct, attempted and total counts. Child views fill a grid with numbers from 1 up to the count
 * of the section's user answers. Every view is inflated fresh from the payload on each call. A
 * grid tap opens a dialog built from the payload's sku and test ids, the group position and the
 * 0-based grid position, together with the whole payload and the product entity.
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
import com.privovan.epubexam.model.entity.ResultNavType;
import com.privovan.epubexam.model.entity.examresult.AnswerPayload;
import com.privovan.epubexam.model.entity.examresult.AnswerSheetSummaryPayload;
import com.privovan.epubexam.model.entity.examresult.SectionAnswerSummarySheetPayload;
import com.privovan.epubexam.myproduct.MyTestPrepProductEntity;
import com.privovan.epubexam.view.customview.ExpandableHeightGridView;
import com.privovan.epubexam.view.fragment.OpenProductDialog;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-section results of the result screen. Each group is a section with its correct, attempted
 * and total counts; its one child is a grid of the section's question numbers. Tapping a number
 * opens that question's answer detail through OpenProductDialog.newResultInstance.
 */
public class SectionSummaryAdapter extends BaseExpandableListAdapter {

    /**
     * Tag under which the result dialog is shown in the fragment manager.
     */
    private static final String TAG = SectionSummaryAdapter.class.getSimpleName();
    private final Activity activity;
    /**
     * Source of every group, child and count; it is read again on each view call.
     */
    private final AnswerSheetSummaryPayload payload;
    /**
     * Handed unchanged to the result dialog on each tap.
     */
    private final MyTestPrepProductEntity productEntity;

    public SectionSummaryAdapter(Activity activity, AnswerSheetSummaryPayload payload,
                                 ResultNavType navType, MyTestPrepProductEntity productEntity) {
        this.activity = activity;
        this.payload = payload;
        this.productEntity = productEntity;
    }

    @Override
    public int getGroupCount() {
        // A payload with no sections gives an empty list.
        return payload.getSectionAnswerSheets().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return payload.getSectionAnswerSheets().get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The section's full answer sheet, whose user answers the child grid numbers.
        return payload.getSectionAnswerSheets().get(groupPosition).getSectionAnswerSheet();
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
        // Ids are positions within the payload's section list.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.review_section_item, parent, false);
        // The counts format string receives correct, attempted and total, in that order.
        SectionAnswerSummarySheetPayload section = payload.getSectionAnswerSheets().get(groupPosition);
        ((NHTextView) view.findViewById(R.id.review_section_name)).setText(section.getSectionName());
        ((NHTextView) view.findViewById(R.id.review_section_counts)).setText(activity.getString(
                R.string.section_result_counts, section.getCorrectQuestionCount(),
                section.getAttemptedQuestionCount(), section.getTotalNumberOfQuestions()));
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.review_question_grid, parent, false);
        ExpandableHeightGridView grid = (ExpandableHeightGridView) view.findViewById(R.id.review_question_grid);
        grid.setExpanded(true);
        List<AnswerPayload> answers = payload.getSectionAnswerSheets().get(groupPosition)
                .getSectionAnswerSheet().getUserAnswers();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < answers.size(); i++) {
            // Labels only: a question's number is its list position plus one, so position 0 shows
            // 1.
            numbers.add(String.valueOf(i + 1));
        }
        grid.setAdapter(new ArrayAdapter<>(activity, R.layout.review_question_number, numbers));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed 0-based here. For example, the third number of the second
                // section sends section 1 and question 2.
                OpenProductDialog.newResultInstance(String.valueOf(payload.getSkuId()), payload.getTestId(),
                        groupPosition, position, payload, productEntity)
                        .show(activity.getFragmentManager(), TAG);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Lets taps reach the grid row under each section.
        return true;
    }
}
