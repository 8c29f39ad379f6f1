/*
 * Offers a bottom sheet where the user picks one of four article font sizes, kept as indices 0 to
 * 3 in the NEWS_PREF_FONT preference. newInstance stores the listener in a static field, then
 * onCreateView inflates the layout, wires the four frames to onClick and marks the saved index as
 * selected. A tap maps its frame to an index, which setFontSize saves, reports to a listener and
 * then closes the sheet. The same index order is used by updateSelection and onClick, so both must
 * change together.
 */
package com.privovan.news.view.customview;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privovan.news.R;
import com.privovan.news.helper.font.FontSizeListener;
import com.privovan.news.helper.preference.NewsPreferenceType;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class FontSizeFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Static, so every instance shares it and the latest newInstance call decides which listener
     * all of them notify.
     */
    private static FontSizeListener fontSizeManager;
    private NHTextView titleView;
    private FrameLayout tinyFrame;
    private FrameLayout smallFrame;
    private FrameLayout mediumFrame;
    private FrameLayout largeFrame;
    private ImageView tinyIcon;
    private ImageView smallIcon;
    private ImageView mediumIcon;
    private ImageView largeIcon;
    /**
     * Holds the index read from the preference when the view is created.
     */
    private int fontSize = 0;

    /**
     * The listener is kept in the static field rather than in fragment arguments, so nothing is
     * saved in the fragment's state.
     */
    public static FontSizeFragment newInstance(FontSizeListener fontSizeListener) {
        fontSizeManager = fontSizeListener;
        return new FontSizeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_item_font, container, false);
        bindViews(view);
        // With no stored value the default 0 applies, so the tiny option is marked on first use.
        fontSize = PreferenceStore.getPreference(NewsPreferenceType.NEWS_PREF_FONT, 0);
        updateSelection(fontSize);
        return view;
    }

    /**
     * The frames are the tap targets, while the icons inside them only show which size is
     * selected.
     */
    private void bindViews(View view) {
        titleView = (NHTextView) view.findViewById(R.id.news_font_title);
        tinyFrame = (FrameLayout) view.findViewById(R.id.font_frame_tiny);
        smallFrame = (FrameLayout) view.findViewById(R.id.font_frame_small);
        mediumFrame = (FrameLayout) view.findViewById(R.id.font_frame_medium);
        largeFrame = (FrameLayout) view.findViewById(R.id.font_frame_large);
        tinyIcon = (ImageView) view.findViewById(R.id.font_iv_tiny);
        smallIcon = (ImageView) view.findViewById(R.id.font_iv_small);
        mediumIcon = (ImageView) view.findViewById(R.id.font_iv_medium);
        largeIcon = (ImageView) view.findViewById(R.id.font_iv_large);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_BOLD);
        titleView.setText(FontUtils.convertFont(getResources().getString(R.string.font_title)));
        tinyFrame.setOnClickListener(this);
        smallFrame.setOnClickListener(this);
        mediumFrame.setOnClickListener(this);
        largeFrame.setOnClickListener(this);
    }

    /**
     * Exactly one of the four icons gets font_selected for 0 to 3, for example 2 marks medium; any
     * other value leaves the icons as the layout set them.
     */
    private void updateSelection(int fontSize) {
        switch (fontSize) {
            case 0:
                tinyIcon.setImageResource(R.drawable.font_selected);
                smallIcon.setImageResource(R.drawable.font_deselected);
                mediumIcon.setImageResource(R.drawable.font_deselected);
                largeIcon.setImageResource(R.drawable.font_deselected);
                break;
            case 1:
                tinyIcon.setImageResource(R.drawable.font_deselected);
                smallIcon.setImageResource(R.drawable.font_selected);
                mediumIcon.setImageResource(R.drawable.font_deselected);
                largeIcon.setImageResource(R.drawable.font_deselected);
                break;
            case 2:
                tinyIcon.setImageResource(R.drawable.font_deselected);
                smallIcon.setImageResource(R.drawable.font_deselected);
                mediumIcon.setImageResource(R.drawable.font_selected);
                largeIcon.setImageResource(R.drawable.font_deselected);
                break;
            case 3:
                tinyIcon.setImageResource(R.drawable.font_deselected);
                smallIcon.setImageResource(R.drawable.font_deselected);
                mediumIcon.setImageResource(R.drawable.font_deselected);
                largeIcon.setImageResource(R.drawable.font_selected);
                break;
        }
    }

    /**
     * Persists the size before notifying the listener. When newInstance has not set
     * fontSizeManager, as after the system restores this fragment, the host activity is told.
     */
    private void setFontSize(int fontSize) {
        // A listener that reads NEWS_PREF_FONT inside onSizeChanged therefore sees the new index.
        PreferenceStore.putPreference(NewsPreferenceType.NEWS_PREF_FONT, fontSize);
        // The static listener wins over the activity; if neither is present the size is still
        // saved but nobody is told.
        FontSizeListener listener = fontSizeManager != null ? fontSizeManager
                : getActivity() instanceof FontSizeListener ? (FontSizeListener) getActivity() : null;
        if (listener != null) {
            listener.onSizeChanged(fontSize);
        }
        // The listener is resolved before dismiss, while getActivity can still return the host.
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Frames map to tiny 0, small 1, medium 2 and large 3; taps on any other view are ignored,
        // and the sheet closes instead of redrawing the selection.
        if (v.getId() == R.id.font_frame_tiny) {
            setFontSize(0);
        } else if (v.getId() == R.id.font_frame_small) {
            setFontSize(1);
        } else if (v.getId() == R.id.font_frame_medium) {
            setFontSize(2);
        } else if (v.getId() == R.id.font_frame_large) {
            setFontSize(3);
        }
    }
}
