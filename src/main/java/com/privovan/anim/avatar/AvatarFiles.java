package com.privovan.anim.avatar;

import android.os.Environment;

import com.privovan.anim.model.entities.AvatarMemInfo;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;

/**
 * Utility class to build Avatar filenames & File paths
 */
public class AvatarFiles {

    private static final String tag = AvatarFiles.class.getSimpleName();

    /**
     * returns File Directory path to save Avatar
     * External Dir if External Storage is present , Internal Dir otherwise
     */
    public static File getAvatarDir() {
        File extDir = createExternalDir();
        if (extDir == null) {
            extDir = createInternalDir();
        }
        return extDir;
    }

    public static File getInternalDir() {
        File dest = new File(CommonUtils.getApplication().getFilesDir(), "avatar");
        Logger.debug(tag, "Internal Path : " + dest.getAbsolutePath());
        return dest;
    }

    public static File getExternalDir() {
        File dest = null;
        boolean isExternalStorageAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isExternalStorageAvailable) {
            dest = new File(CommonUtils.getApplication().getExternalFilesDir(null), "avatar");
            Logger.debug(tag, "Ext. path : " + dest.getAbsolutePath());
        }
        return dest;
    }

    /**
     * Returns Avatar file Name saved in disk
     * @param avatarMemInfo AvatarMemInfo which contains EventType and AvatarSubEvent
     */
    public static String getAvatarFileName(AvatarMemInfo avatarMemInfo) {
        return avatarMemInfo.getEventType() +avatarMemInfo.getSubType() + ".gif";
    }

    private static File createInternalDir() {
        File dest = new File(CommonUtils.getApplication().getFilesDir(), "avatar");
        Logger.debug(tag, "Internal Path  Created : " + dest.getAbsolutePath());
        dest.mkdirs();
        return dest;
    }

    /**
     * returns External Dir File if External Storage is present . Returning null otherwise
     */
    private static File createExternalDir() {
        File dest = null;
        boolean isExternalStorageAvailable = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (isExternalStorageAvailable) {
            dest = new File(CommonUtils.getApplication().getExternalFilesDir(null), "avatar");
            dest.mkdirs();
            Logger.debug(tag, "Ext. path Created : " + dest.getAbsolutePath());
        }
        return dest;
    }
}
