package com.privovan.discussionboard.view.fragment;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.client.PhotoOptionType;
import com.privovan.discussionboard.view.callback.PhotoOptionListener;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

/**
 * Bottom sheet offering camera or gallery as photo source
 */
public class PhotoOptionsDialog extends BottomSheetDialogFragment {

    private NHTextView cameraText;
    private NHTextView galleryText;
    private LinearLayout cameraContainer;
    private LinearLayout galleryContainer;

    /**
     * Optional; while it is null a tap still runs dismiss() but the chosen option is not delivered
     * anywhere.
     */
    private PhotoOptionListener uploadListener;

    /**
     * Creates a new photo options dialog instance
     *
     * @param args arguments for the dialog, may be null
     * @return dialog instance
     */
    public static PhotoOptionsDialog newInstance(Bundle args) {
        PhotoOptionsDialog fragment = new PhotoOptionsDialog();
        // Null args are allowed; the dialog reads no arguments.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_upload_photo_options, container, false);
        initViews(view);
        return view;
    }

    /**
     * Set the upload listener
     *
     * @param uploadListener listener to be used
     */
    public void setUploadListener(PhotoOptionListener uploadListener) {
        // Set this before the sheet is shown, otherwise a tap made before it is set is lost.
        this.uploadListener = uploadListener;
    }

    /**
     * Initialise all views from the layout inflated
     *
     * @param view inflated layout
     */
    private void initViews(View view) {
        cameraText = (NHTextView) view.findViewById(R.id.dialog_camera_txt);
        galleryText = (NHTextView) view.findViewById(R.id.dialog_gallery_txt);

        //Set fonts
        FontUtils.applyFont(cameraText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(galleryText, FontType.RALNOFEN_REGULAR);

        //Setup listener
        cameraContainer = (LinearLayout) view.findViewById(R.id.dialog_camera_container);
        // The whole row container takes the tap, not just its text, so the touch target spans the
        // full row.
        cameraContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClicked(PhotoOptionType.CAMERA);
            }
        });

        galleryContainer = (LinearLayout) view.findViewById(R.id.dialog_gallery_container);
        galleryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionClicked(PhotoOptionType.GALLERY);
            }
        });
    }

    /**
     * Handle the click action
     *
     * @param optionType option type to be selected
     */
    public void onOptionClicked(PhotoOptionType optionType) {
        // The listener is told before dismiss() runs, so it gets the choice while this fragment still
        // holds it.
        if (uploadListener != null) {
            uploadListener.onPhotoOptionSelected(optionType);
        }
        // Reached whether or not a listener is set.
        dismiss();
    }
}
