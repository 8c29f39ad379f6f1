/*
 * Shows a short-lived popup for a wrong answer, with a randomly chosen WRONG_ANSWER avatar's
 * title, description and gif. The avatar list is read once when the object is built. Each show
 * closes any popup still visible, picks an avatar, builds a new PopupWindow around the same
 * inflated view and shows it near the top. It then posts a delayed message that dismisses the
 * popup. When the list is empty, no popup is ever created.
 */
package com.privovan.anim.popup;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privovan.anim.AvatarMemoryStore;
import com.privovan.anim.R;
import com.privovan.anim.avatar.AvatarFiles;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.anim.download.AvatarDownloader;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

/**
 * Responsible for controlling Show and Dismiss logic for Wrong Answer Popup
 */
public class WrongAnswerPopup implements PopupController {

    private final String tag = WrongAnswerPopup.class.getSimpleName();

    private PopupWindow popupWindow;
    private ArrayList<AvatarMemInfo> avatars;
    private Context context;
    private View popupView;
    private AvatarMemInfo avatar;
    private Uri imageUri;
    /**
     * Time in milliseconds before the popup closes itself.
     */
    private final int delayMillis = 2000;
    private int yOffset;
    /**
     * Message code used both to post and to cancel the auto-dismiss.
     */
    final private int dismissMessageWhat = 178945;

    public WrongAnswerPopup(Context context) {
        this.context = context;
        // Read only here; later calls to show reuse this list.
        avatars = AvatarMemoryStore.getInstance().getAvatarsByEvent(AvatarEvent.WRONG_ANSWER);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the same view is placed into each new PopupWindow.
        popupView = inflater.inflate(R.layout.popup_wrong_answer, null);
        yOffset = CommonUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.right_wrong_popup_y);
    }

    @Override
    public void show(View anchorView) {
        if (popupWindow != null && popupWindow.isShowing()) {
            Logger.debug(tag, "Already there is a popup Window , "
                    + "Dismiss it first ..");
            // The old timer is cancelled first; otherwise it would close the new popup early.
            handler.removeMessages(dismissMessageWhat);
            popupWindow.dismiss();
        }
        pickRandomAvatar();
        // Null only while no avatar has ever been picked.
        if (popupWindow != null) {
            popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, yOffset);
            handler.sendEmptyMessageDelayed(dismissMessageWhat, delayMillis);
        }
    }

    @Override
    public void showForSubType(View anchorView, String subType) {
        // do nothing
    }

    private void pickRandomAvatar() {
        if (avatars.isEmpty()) {
            Logger.debug(tag, "There are no Avatar's for the given Type . Oops :(");
            return;
        }
        Random rand = new Random();
        // nextInt(size) gives an index from 0 to size - 1; for example, 3 avatars give 0, 1 or 2.
        avatar = avatars.get(rand.nextInt(avatars.size()));
        // Uri to the File to render on popup Window
        File extDir = AvatarFiles.getExternalDir();
        File intDir = AvatarFiles.getInternalDir();
        // When external storage is mounted, only the external folder is checked for the file.
        if (extDir != null) {
            File file = new File(extDir, AvatarFiles.getAvatarFileName(avatar));
            if (file.exists()) {
                Logger.debug(tag, "External File exists");
                imageUri = Uri.fromFile(file);
            } else {
                // Uri.EMPTY tells bindViews to clear the image instead of loading a file.
                imageUri = Uri.EMPTY;
            }
        } else if (intDir != null) {
            File file = new File(intDir, AvatarFiles.getAvatarFileName(avatar));
            if (file.exists()) {
                Logger.debug(tag, "Internal File exists");
                imageUri = Uri.fromFile(file);
            } else {
                imageUri = Uri.EMPTY;
            }
        } else {
            Logger.debug(tag, "No File exists .. Trigger Download for next time ");
            imageUri = Uri.EMPTY;
            AvatarDownloader.getInstance().enqueueDownload(avatar);
        }
        createPopup();
    }

    private void createPopup() {
        // A new window is built for each show, with the shared popup width and a height that fits
        // its content.
        popupWindow = new PopupWindow(popupView,
                AvatarUtils.getPopupWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // elevation works only for Android v21 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(context.getResources().getDimensionPixelSize(R.dimen.popup_ele));
        }
        // Not focusable, so the screen underneath keeps focus while the popup is shown.
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.Popup_Animation);
        bindViews(popupView);
    }

    private void bindViews(View view) {
        NHTextView titleTxV = (NHTextView) view.findViewById(R.id.popup_title);
        NHTextView descTxV = (NHTextView) view.findViewById(R.id.popup_desc);
        GifImageView imageV = (GifImageView) view.findViewById(R.id.popup_image);
        FontUtils.applyFont(titleTxV, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(descTxV, FontType.RALNOFEN_REGULAR);
        titleTxV.setText(avatar.getTitle());
        descTxV.setText(avatar.getDesc());
        // A reference comparison works here because pickRandomAvatar assigns this same Uri.EMPTY
        // constant.
        if (imageUri != Uri.EMPTY) {
            imageV.setImageURI(imageUri);
        } else {
            imageV.setImageDrawable(null);
        }
    }

    @Override
    public void dismiss() {
        // The pending timer is removed even when nothing is showing. Errors from dismiss are only
        // logged.
        handler.removeMessages(dismissMessageWhat);
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread running this field initializer, so
     * the popup must be constructed on a thread that has a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Usable as a case label because dismissMessageWhat is a final int set from a
                // constant.
                case dismissMessageWhat:
                    dismiss();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };
}
