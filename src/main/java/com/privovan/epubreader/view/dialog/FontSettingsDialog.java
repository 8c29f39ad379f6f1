/*
 * Bottom-sheet dialog that lets the reader pick one of four font sizes or a day or night colour
 * mode and reports the choice to a PageCallback. When it opens, it highlights the current size and
 * mode read from DeviceInfo. Any tap on a size frame or a mode button notifies the callback and
 * closes the sheet; a size choice is saved to PreferenceStore first. Size indexes run from 0 to 3,
 * tiny to large, and mode 0 is day while 1 is night.
 */
package com.privovan.epubreader.view.dialog;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privovan.epubreader.R;
import com.privovan.epubreader.helper.DeviceInfo;
import com.privovan.epubreader.view.gesture.PageCallback;
import com.ralnofen.common.helper.preference.PreferenceStore;

public class FontSettingsDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    private Button dayButton;
    private Button nightButton;
    private FrameLayout tinyFrame;
    private FrameLayout smallFrame;
    private FrameLayout mediumFrame;
    private FrameLayout largeFrame;
    private ImageView tinyIcon;
    private ImageView smallIcon;
    private ImageView mediumIcon;
    private ImageView largeIcon;
    private int selectedFontSize = 0;
    private int selectedTheme = 0;
    /**
     * Receives the size and mode choices; every call through it is guarded, so a null listener
     * just means the choice is not reported.
     */
    private PageCallback fontListener;

    /**
     * The callback is kept in a field rather than in the fragment arguments, so it is set only on
     * instances built through this factory.
     */
    public static FontSettingsDialog newInstance(PageCallback callback) {
        FontSettingsDialog dialog = new FontSettingsDialog();
        dialog.fontListener = callback;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.font_dialog, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {

        dayButton = (Button) rootView.findViewById(R.id.font_day_button);
        dayButton.setOnClickListener(this);

        nightButton = (Button) rootView.findViewById(R.id.font_night_button);
        nightButton.setOnClickListener(this);

        // Both starting selections come from DeviceInfo, so the highlights show the reader's
        // current state rather than a value passed to this dialog.
        selectedFontSize = DeviceInfo.textSizeMode;
        selectedTheme = DeviceInfo.colorMode;

        tinyFrame = (FrameLayout) rootView.findViewById(R.id.font_frame_tiny);
        smallFrame = (FrameLayout) rootView.findViewById(R.id.font_frame_small);
        mediumFrame = (FrameLayout) rootView.findViewById(R.id.font_frame_medium);
        largeFrame = (FrameLayout) rootView.findViewById(R.id.font_frame_large);

        tinyIcon = (ImageView) rootView.findViewById(R.id.font_iv_tiny);
        smallIcon = (ImageView) rootView.findViewById(R.id.font_iv_small);
        mediumIcon = (ImageView) rootView.findViewById(R.id.font_iv_medium);
        largeIcon = (ImageView) rootView.findViewById(R.id.font_iv_large);

        tinyFrame.setOnClickListener(this);
        smallFrame.setOnClickListener(this);
        mediumFrame.setOnClickListener(this);
        largeFrame.setOnClickListener(this);

        // Runs after every view has been found, because both update methods write to the button
        // and icon fields.
        updateThemeButtons(selectedTheme);
        updateFontSizeIcons(selectedFontSize);

    }

    /**
     * For indexes 0 to 3 it marks exactly one of the four icons as selected, so 2 marks medium and
     * clears the rest; any other value leaves the icons as they were.
     */
    private void updateFontSizeIcons(int fontSize) {
        switch (fontSize) {
            case 0:
                tinyIcon.setImageResource(R.drawable.font_selected);
                smallIcon.setImageResource(R.drawable
                        .font_deselected);
                mediumIcon.setImageResource(R.drawable
                        .font_deselected);
                largeIcon.setImageResource(R.drawable
                        .font_deselected);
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
            default:
                break;
        }
    }

    /**
     * Saves the index under "UserPrefFontProgress" before notifying the listener, so the stored
     * value is already updated when the callback runs; the sheet closes even when there is no
     * listener.
     */
    private void onFontSizeSelected(int pos) {
        PreferenceStore.putInt("UserPrefFontProgress", pos);
        if (fontListener != null) {
            fontListener.onFontSizeSelected(pos);
        }
        dismiss();
    }

    /**
     * Mode 0 lights the day button and mode 1 the night button; any other value leaves both
     * backgrounds unchanged.
     */
    private void updateThemeButtons(int mode) {
        switch (mode) {
            case 0:
                dayButton.setBackgroundResource(R.drawable.font_type_day_enabled);
                nightButton.setBackgroundResource(R.drawable.font_type_night_disabled);
                break;
            case 1:
                dayButton.setBackgroundResource(R.drawable.font_type_day_disabled);
                nightButton.setBackgroundResource(R.drawable.font_type_night_enabled);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The mode buttons pass a boolean, true for day and false for night, unlike the 0 or 1
        // read from DeviceInfo.colorMode.
        if (v.getId() == R.id.font_night_button) {
            if (fontListener != null) {
                fontListener.onColorModeSelected(false);
            }
            dismiss();
        } else if (v.getId() == R.id.font_day_button) {
            if (fontListener != null) {
                fontListener.onColorModeSelected(true);
            }
            dismiss();
        } else if (v.getId() == R.id.font_frame_tiny) {
            onFontSizeSelected(0);
        } else if (v.getId() == R.id.font_frame_small) {
            onFontSizeSelected(1);
        } else if (v.getId() == R.id.font_frame_medium) {
            onFontSizeSelected(2);
        } else if (v.getId() == R.id.font_frame_large) {
            onFontSizeSelected(3);
        }
    }

}
