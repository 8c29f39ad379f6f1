/*
 * Process-wide singleton that shows one avatar popup at a time over a target view. showAvatar
 * builds the popup class for the event on the application context and refuses while the last popup
 * is still showing. dismissAvatar closes whichever popup was shown last. Errors while building or
 * showing a popup are logged, not thrown.
 */
package com.privovan.anim;

import android.view.View;

import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.popup.BadgeUpdatePopup;
import com.privovan.anim.popup.PopupController;
import com.privovan.anim.popup.RightAnswerPopup;
import com.privovan.anim.popup.StreakInfoPopup;
import com.privovan.anim.popup.StreakUpdatePopup;
import com.privovan.anim.popup.WrongAnswerPopup;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

public class AvatarAnimator {

    private final String TAG = AvatarAnimator.class.getSimpleName();

    private static volatile AvatarAnimator instance;
    /**
     * Last popup created; it stays set after dismissal, and its isShowing result decides whether a
     * new one may open.
     */
    private PopupController currentAvatar;

    /**
     * Private Constructor for Singleton Class
     */
    private AvatarAnimator() {
    }

    /**
     * get the instance of the class
     */
    public static AvatarAnimator getInstance() {
        // Double-checked locking: the volatile field lets callers skip the lock once the instance
        // exists.
        if (instance == null) {
            synchronized (AvatarAnimator.class) {
                if (instance == null) {
                    instance = new AvatarAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * shows the avatar based on the event type
     */
    public void showAvatar(final AvatarEvent type, final View target, final String subType) {
        // A request made while a popup is up is dropped, not queued.
        if (currentAvatar != null && currentAvatar.isShowing()) {
            Logger.debug(TAG, "Some avatar is showing .. Nothing can be done :( ");
            return;
        }

        try {
            // Event types without a case show nothing and leave currentAvatar as it was; a null
            // type throws inside the try and is only logged.
            switch (type) {
                case RIGHT_ANSWER:
                    Logger.debug(TAG, "Right answer avatar");
                    currentAvatar = new RightAnswerPopup(CommonUtils.getApplication());
                    currentAvatar.show(target);
                    break;

                case WRONG_ANSWER:
                    Logger.debug(TAG, "Wrong answer avatar");
                    currentAvatar = new WrongAnswerPopup(CommonUtils.getApplication());
                    currentAvatar.show(target);
                    break;

                case STREAK_INFO:
                    Logger.debug(TAG, "Streak info avatar");
                    currentAvatar = new StreakInfoPopup(CommonUtils.getApplication());
                    currentAvatar.show(target);
                    break;

                case STREAK_UPDATE:
                    Logger.debug(TAG, "Streak update avatar");
                    currentAvatar = new StreakUpdatePopup(CommonUtils.getApplication());
                    currentAvatar.show(target);
                    break;

                case PROFILE_UPGRADE:
                    Logger.debug(TAG, "Badge upgrade avatar");
                    currentAvatar = new BadgeUpdatePopup(CommonUtils.getApplication());
                    // Only the badge popup uses subType; the other cases ignore it.
                    currentAvatar.showForSubType(target, subType);
                    break;
            }
        } catch(Exception exception){
            Logger.logException(exception);
        }
    }

    /**
     * will remove the current displayed avatar
     */
    public void dismissAvatar() {
        // Does nothing before the first popup; after that it asks the last popup to dismiss even
        // if it has already closed.
        if (currentAvatar != null) {
            currentAvatar.dismiss();
        }
    }
}
