/*
 * Shows a streak-info popup at most once per day, and only while the stored current streak is
 * non-zero. show dismisses any visible popup and returns at once when STREAK_CUR_NUMBER is 0. It
 * prepares a random STREAK_INFO avatar only if no date is stored or AvatarUtils reports that a day
 * has passed since that date. After a display the current date goes into STREAK_INFO_SHOWN_DATE,
 * which gates the next preparation. bindViews puts the streak count into the description's {0}
 * placeholder, and a delayed Handler message or the cancel button dismisses the popup.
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
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.privovan.anim.AvatarMemoryStore;
import com.privovan.anim.R;
import com.privovan.anim.avatar.AvatarFiles;
import com.privovan.anim.avatar.AvatarUtils;
import com.privovan.anim.download.AvatarDownloader;
import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.privovan.anim.preference.AvatarPreferences;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import pl.droidsonroids.gif.GifImageView;

public class StreakInfoPopup implements PopupController {
    private final String TAG = StreakInfoPopup.class.getSimpleName();

    /**
     * Eight seconds, in the milliseconds that sendEmptyMessageDelayed expects.
     */
    private final int DISPLAY_DURATION = 8000;
    /**
     * The what code of the dismiss message. It only has to be distinct on this instance's own
     * Handler.
     */
    private final int MSG_DISMISS = 12346;


    private PopupWindow popupWindow;

    private Handler handler;

    private ArrayList<AvatarMemInfo> avatars;

    private View popupView;
    private Context context;

    private AvatarMemInfo avatarInfo;
    private int popupYOffset;
    private Uri imageUri;

    /**
     * Initialize the popup which manage the popup
     *
     * @param context
     */
    public StreakInfoPopup(Context context) {

        // Bound to the Looper of the constructing thread, which must therefore have one, and
        // dismiss runs on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DISMISS:
                        dismiss();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        this.context = context;
        avatars = AvatarMemoryStore.getInstance().
                getAvatarsByEvent(AvatarEvent.STREAK_INFO);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup_generic, null);
        popupYOffset = CommonUtils.getApplication().getResources().
                getDimensionPixelSize(R.dimen.generic_popup_y);
    }


    @Override
    public void show(View view) {
        // Only the window is dismissed here. The pending timer is replaced below when a popup is
        // shown again.
        if (popupWindow != null && popupWindow.isShowing()) {
            Logger.debug(TAG, "Already there is a popup Window , Dismiss it first ..");
            popupWindow.dismiss();
        }
        int curStreaks = PreferenceStore.getPreference(
                AvatarPreferences.STREAK_CUR_NUMBER, 0);
        // A zero streak returns before any date is stored, so the popup can still appear on the
        // first later call that has a non-zero streak.
        if(curStreaks==0){
            Logger.debug(TAG,"Current streak is ZERO , So don't show it");
            return;
        }


        String infoDate = PreferenceStore.getPreference(
                AvatarPreferences.STREAK_INFO_SHOWN_DATE, "");
        // A null or blank stored date means the popup was never shown. Otherwise
        // AvatarUtils.isDayPassed decides.
        if (CommonUtils.isNullOrBlank(infoDate) || AvatarUtils.isDayPassed(infoDate)) {
            Logger.debug(TAG, "Prepare the Streak Info Popup ..");
            prepareRandomAvatar();
        }
        // If the popupWindow is not Null
        if (popupWindow != null) {
            popupWindow.showAtLocation(view, Gravity.TOP, 0, popupYOffset);
            handler.removeMessages(MSG_DISMISS);
            handler.sendEmptyMessageDelayed(MSG_DISMISS, DISPLAY_DURATION);
            // Today's date is stored only after a display, which starts the once-per-day window.
            PreferenceStore.putPreference(AvatarPreferences.STREAK_INFO_SHOWN_DATE,
                    AvatarUtils.getCurrentDate());
        }
    }

    /**
     * Subtypes are not used by this popup, so this call does nothing.
     */
    @Override
    public void showForSubType(View view, String subType) {

    }


    private void prepareRandomAvatar() {
        // Returning before nextInt matters, because nextInt(0) throws.
        if (avatars.isEmpty()) {
            Logger.debug(TAG, "There are no Avatar's for the given Type . Oops :(");
            return;
        }
        Random random = new Random();
        // nextInt(size) yields 0 to size-1, so with four avatars any of the indexes 0 to 3 can be
        // chosen.
        avatarInfo = avatars.get(random.nextInt(avatars.size()));

        File fileDir = AvatarFiles.getExternalDir();
        File intFileDir = AvatarFiles.getInternalDir();

        // The external directory takes precedence whenever it exists. A missing file there leaves
        // the image empty, and a download is queued only when neither directory exists.
        if (fileDir != null) {
            File imgFile = new File(fileDir, AvatarFiles.getAvatarFileName(avatarInfo));
            if (imgFile.exists()) {
                Logger.debug(TAG, "External File exists");
                imageUri = Uri.fromFile(imgFile);
            } else {
                imageUri = Uri.EMPTY;
            }
        } else if (intFileDir != null) {
            File imgFile = new File(intFileDir, AvatarFiles.getAvatarFileName(avatarInfo));
            if (imgFile.exists()) {
                Logger.debug(TAG, "Internal File exists");
                imageUri = Uri.fromFile(imgFile);
            } else {
                imageUri = Uri.EMPTY;
            }
        } else {
            Logger.debug(TAG, "No File exists .. Trigger Download for next time ");
            imageUri = Uri.EMPTY;
            AvatarDownloader.getInstance().enqueueDownload(avatarInfo);
        }
        createPopup();
    }

    private void createPopup() {
        // A new window is created on each preparation, around the one shared popupView.
        popupWindow = new PopupWindow(popupView,
                AvatarUtils.getPopupWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(context.getResources().getDimensionPixelSize(R.dimen.popup_ele));
        }
        popupWindow.setFocusable(false);
        popupWindow.setAnimationStyle(R.style.Popup_Animation);
        bindViews(popupView);
    }

    private void bindViews(View view) {
        NHTextView title = (NHTextView) view.findViewById(R.id.popup_title);
        NHTextView desc = (NHTextView) view.findViewById(R.id.popup_desc);
        ImageView cancel = (ImageView) view.findViewById(R.id.popup_cancel);
        GifImageView gifImg = (GifImageView) view.findViewById(R.id.popup_image);

        // Apply fonts
        FontUtils.applyFont(title, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(desc, FontType.RALNOFEN_REGULAR);

        title.setText(avatarInfo.getTitle());
        // Add Streak info
        String descText = avatarInfo.getDesc().replace("{0}",
                String.valueOf(PreferenceStore.getPreference(AvatarPreferences.STREAK_CUR_NUMBER, 0)));
        desc.setText(descText);

        // Setting the listener on each bind replaces the previous one.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This is a reference check against Uri.EMPTY. When it is empty, the reused popupView
        // has its earlier image cleared.
        if (imageUri != Uri.EMPTY)
            gifImg.setImageURI(imageUri);
        else
            gifImg.setImageDrawable(null);
    }

    @Override
    public void dismiss() {
        handler.removeMessages(MSG_DISMISS);
        // Exceptions while dismissing are logged and not rethrown, so the timer and the cancel
        // button can call this safely at any point.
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
}
