/*
 * Shows the description of a MOCK or PRACTICE unit that is not finished, as HTML shortened to a
 * set number of lines with a "read more" label. UnitDetailItemFragment adds it only when the
 * description has text and the progress is not 100. onCreate keeps the description of the unit
 * named by step_unit_id, and bindViews applies fonts and then fills the text.
 */
package com.privovan.home.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privovan.common.helper.CompletionListener;
import com.privovan.home.R;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.manager.StepUnitManager;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.fragment.CompatFragment;

public class UnitUnattemptedDescriptionFragment extends CompatFragment {

    private TextView headerView;
    private TextView descriptionView;

    private String description;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String stepUnitId = getArguments().getString("step_unit_id");
        StepUnitMem unitMem = StepUnitManager.getInstance().getUnitInfo(stepUnitId);
        // When the unit is missing, finish() is called and description stays null, which makes
        // showDescription a no-op.
        if(unitMem == null) {
            getActivity().finish();
        } else {
            description = unitMem.getDesc();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_unit_detail_unattempted,
                container,
                false);

        bindViews(view);

        return view;
    }

    private void bindViews(View rootView) {
        descriptionView = (TextView) rootView.findViewById(R.id.unit_description);
        headerView = (TextView) rootView.findViewById(R.id.unit_description_header);

        FontUtils.applyFont(headerView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(descriptionView, FontType.RALNOFEN_REGULAR);

        showDescription();
    }

    private void showDescription() {
        // The text is shown only when the description has content. Otherwise the view keeps its
        // layout visibility.
        if (!CommonUtils.isNullOrBlank(description)) {
            descriptionView.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
            descriptionView.setVisibility(View.VISIBLE);

            // Cuts the text to unit_desc_max_lines lines with the read_more label. Nothing happens
            // when the callback completes.
            com.privovan.common.util.CommonUtils.ellipsizeText(descriptionView,
                    getResources().getInteger(R.integer.unit_desc_max_lines),
                    getString(R.string.read_more),
                    new CompletionListener() {
                        @Override
                        public void onComplete() {

                        }
                    });


        }
    }
}
