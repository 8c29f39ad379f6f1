/*
 * Resolves per-unit download folders as <type name>/<id> under the app's internal or external
 * files directory, and plain relative paths under the application's files directories. The folder
 * getters call mkdirs and return the folder whether or not it was created. The logged result is
 * also false when the folder already exists. External locations are returned only while external
 * storage reports MEDIA_MOUNTED.
 */
package com.privovan.download.helper;

import android.content.Context;
import android.os.Environment;

import com.privovan.download.model.entities.DownloadableUnitType;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;

public class StoragePaths {
    private static final String LOG_TAG = StoragePaths.class.getSimpleName();

    /**
     * Always uses internal storage, for example filesDir/<type name>/42 for id 42.
     */
    public static File getDownloadDirectory(String id, Context context, DownloadableUnitType type) {
        return getInternalDirectory(id, context, type);
    }

    /**
     * Tries external storage first and returns the internal folder when external storage is not
     * mounted.
     */
    public static File getDownloadDirectoryWithFallback(String id, Context context, DownloadableUnitType type) {
        File folder = getExternalDirectory(id, context, type);
        if (folder == null) {
            folder = getInternalDirectory(id, context, type);
        }
        return folder;
    }

    private static File getInternalDirectory(String id, Context context, DownloadableUnitType type) {
        File boundFolder = new File(context.getFilesDir(), type.name());
        File file = new File(boundFolder.getAbsolutePath() + File.separator + id);
        boolean done = file.mkdirs();
        Logger.verbose(DownloadLog.LICENSE.format(id), "Int. Path  : " + file.getAbsolutePath() + "Done : " + done);
        return file;
    }

    /**
     * Same <type name>/<id> layout as getInternalDirectory, but under the app's external files
     * directory.
     */
    private static File getExternalDirectory(String id, Context context, DownloadableUnitType type) {
        boolean isExternalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isExternalAvailable) {
            File file = new File(context.getExternalFilesDir(null), buildRelativePath(id, type));
            boolean done = file.mkdirs();
            Logger.verbose(DownloadLog.FILE.format(id), "Ext. path  : " + file.getAbsolutePath() + " Done : " + done);
            return file;
        }
        return null;
    }

    private static String buildRelativePath(String id, DownloadableUnitType type) {
        return type.name() + File.separator + id;
    }


    /**
     * Unlike the folder getters, neither path helper creates directories. Both take their context
     * from CommonUtils.getApplication() instead of a parameter.
     */
    public static File getInternalPath(String relativePath) {
        File file = new File(CommonUtils.getApplication().getFilesDir(), relativePath);
        Logger.debug(LOG_TAG, "Internal Path : " + file.getAbsolutePath());
        return file;
    }

    /**
     * Returns null when external storage is not mounted, so callers have to check the result.
     */
    public static File getExternalPath(String relativePath) {
        boolean isExternalAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isExternalAvailable) {
            File file = new File(CommonUtils.getApplication().getExternalFilesDir(null), relativePath);
            Logger.debug(LOG_TAG, "Ext. path : " + file.getAbsolutePath());
            return file;
        }
        return null;
    }
}
