/*
 * Shows a video unit's title and HTML description. onCreate looks up the unit by "step_unit_id",
 * keeps its title and description, and closes the activity if the unit is missing. onCreateView
 * inflates the layout and calls bindViews, which applies fonts and sets the title. bindViews then
 * calls setupDescription, which renders the HTML and shortens it to a line limit from resources
 * with a read-more label.
 */
package com.privovan.home.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovan.common.helper.CompletionListener;
import com.privovan.common.util.CommonUtils;
import com.privovan.home.R;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;

public class UnitVideoDetailFragment extends CompatFragment {

    private TextView descriptionView;
    private TextView titleView;
    /**
     * Raw HTML from the unit; it stays null when the unit lookup fails.
     */
    private String descriptionHtml;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String unitId = getArguments().getString("step_unit_id");
        StepUnitMem unitMem = StepUnitManager.getInstance().getUnitInfo(unitId);
        if (unitMem == null) {
            getActivity().finish();
        } else {
            descriptionHtml = unitMem.getDesc();
            title = unitMem.getTitleUni();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unit_video_detail, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        descriptionView = (TextView) view.findViewById(R.id.unit_description);
        titleView = (TextView) view.findViewById(R.id.unit_title);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(descriptionView, FontType.RALNOFEN_REGULAR);

        titleView.setText(title);
        setupDescription();
    }

    private void setupDescription() {

        // A null or blank description skips rendering, so the view keeps whatever visibility the
        // layout gives it.
        if (!com.ralnofen.common.helper.common.CommonUtils.isNullOrBlank(descriptionHtml)) {
            // Html.fromHtml turns the markup into styled spans before the text is set.
            descriptionView.setText(Html.fromHtml(descriptionHtml), TextView.BufferType.SPANNABLE);
            descriptionView.setVisibility(View.VISIBLE);
            // The maximum line count comes from the unit_desc_max_lines integer resource and the
            // label from the read_more string; the completion listener does nothing.
            CommonUtils.ellipsizeText(descriptionView, getResources().getInteger(R.integer.unit_desc_max_lines), getString(R.string.read_more), new CompletionListener() {
                @Override
                public void onComplete() {

                }
            } );
        }

    }
}
