/*
 * Shows one onboarding intro slide. The slide number is read from the "onBoardIndex" argument when
 * the view is created, and it picks the title, description and image for that slide. Each slide
 * index n uses the onboard_(n+1) drawable. Any index other than 1, 2 or 3 shows slide zero.
 */
package com.privovan.onboarding.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privovan.onboarding.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.BaseFragment;

public class PrivoVanIntroFragment extends BaseFragment {

    private NHTextView titleView;
    private NHTextView descView;
    private ImageView imageView;

    /**
     * Holds the slide number that bindSlide reads from the arguments, where 0 to 3 select distinct
     * content.
     */
    private int slideIndex;

    /**
     * The return type is the support Fragment; passing a null bundle leaves the arguments unset,
     * so the slide zero content is shown.
     */
    public static Fragment newInstance(Bundle bundle) {
        PrivoVanIntroFragment fragment = new PrivoVanIntroFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam_prep_intro, container, false);
        bindViews(view);
        bindSlide();
        return view;
    }

    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.ep_onboard_title);
        descView = (NHTextView) view.findViewById(R.id.ep_onboard_desc);
        imageView = (ImageView) view.findViewById(R.id.ep_onboard_image);

        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descView, FontType.RALNOFEN_REGULAR);
    }

    private void bindSlide() {
        // When getArguments() is null, slideIndex keeps its field default of 0.
        if (getArguments() != null) {
            // getInt falls back to 0 when the bundle lacks "onBoardIndex", which also gives slide
            // zero.
            slideIndex = getArguments().getInt("onBoardIndex", 0);
        }

        // For example, index 2 shows the slide_two strings with the onboard_3 image, since the
        // drawables are numbered one higher than the index.
        switch (slideIndex) {
            case 1:
                titleView.setText(getString(R.string.onboard_slide_one_title));
                descView.setText(getString(R.string.onboard_slide_one_desc));
                imageView.setImageResource(R.drawable.onboard_2);
                break;

            case 2:
                titleView.setText(getString(R.string.onboard_slide_two_title));
                descView.setText(getString(R.string.onboard_slide_two_desc));
                imageView.setImageResource(R.drawable.onboard_3);
                break;

            case 3:
                titleView.setText(getString(R.string.onboard_slide_third_title));
                descView.setText(getString(R.string.onboard_slide_third_desc));
                imageView.setImageResource(R.drawable.onboard_4);
                break;

            // Grouping case 0 with default sends negative or larger indices to the first slide's
            // content, not to an empty view.
            case 0:
            default:
                titleView.setText(getString(R.string.onboard_slide_zero_title));
                descView.setText(getString(R.string.onboard_slide_zero_desc));
                imageView.setImageResource(R.drawable.onboard_1);
                break;
        }
    }
}
