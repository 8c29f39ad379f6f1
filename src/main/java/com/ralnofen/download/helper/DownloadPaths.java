/*
 * Builds per-account directories in app internal storage or shared external storage, and repairs
 * stored download paths that no longer pass FileUtil.isNonEmptyFile. The directory methods create
 * the full accounts/<service>/<user>/<account> tree with mkdirs before returning it, and the two
 * private getters also record the chosen path in the static currentPath. resolveStoredFilePath
 * keeps a passing path as it is, then retries under each external files directory, then retries
 * with its first digit from 0 to 3 swapped. fixDownloadFilePath writes the result back onto a
 * Downloadable.
 */
package com.ralnofen.download.helper;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.download.model.entity.Downloadable;

import java.io.File;

/**
 * Storage locations for downloaded account files, in internal or external storage.
 */
public class DownloadPaths {

    /**
     * Shared static state, overwritten by each call to getInternalAccountFile and by
     * getExternalAccountFile when the media is mounted.
     */
    private static String currentPath;
    public static String LICENSE_EXTENSION = ".lic";
    public static String EPUB_EXTENSION = ".epub";

    /**
     * The argument order differs from the callee. productId becomes the innermost directory and
     * accountId the middle one, which gives
     * <filesDir>/accounts/<storeType>/<accountId>/<productId>.
     */
    public static File getAccountFile(String storeType, String productId, Context context, String accountId) {
        return createInternalAccountFile(storeType, productId, context, accountId);
    }

    public static File createInternalAccountFile(String appService, String account,
                                                 Context context, String userId) {

        //  Internal memory
        File internalFile = new File(context.getFilesDir(), "accounts");
        // Segments are joined as given, so a null argument becomes the literal segment null.
        // mkdirs below creates any missing parents, and the File is returned whether or not it
        // already existed.
        File accountDir = new File(internalFile.getAbsolutePath() + File.separator + appService + File.separator + userId + File.separator + account);
        accountDir.mkdirs();
        return accountDir;
    }

    /**
     * Get book download file or fall back to internal memory if external storage is not accessible
     */
    public static File getAccountFileOrFallback(String appService, String account, Context context, String accountId) {
        // A null result means external storage was not mounted, so the lookup falls back to
        // internal storage.
        File file = getExternalAccountFile(appService, account, context, accountId);
        if (file == null)
            file = getInternalAccountFile(appService, account, context, accountId);

        return file;
    }

    /**
     * Get external location of account
     */
    private static File getExternalAccountFile(String appService, String account,
                                               Context context, String userId) {

        // External file
        File externalFile = null;
        // The root path is read before the mount check but is used only when the media is mounted.
        String externalLocation = Environment.getExternalStorageDirectory().toString();
        String extDirectoryName;
        Boolean mExternalStorageAvailable;

        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as usable. Read-only and every other state leave externalFile
        // null.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }

        if(mExternalStorageAvailable) {
            extDirectoryName = externalLocation + "/Android/data/" + context.getPackageName() + File.separator + "files" + File.separator + "accounts";
            // Example: root /sdcard, package p, service S, user U and account A give
            // /sdcard/Android/data/p/files/accounts/S/U/A.
            currentPath = extDirectoryName + File.separator + appService +  File.separator + userId + File.separator + account;
            externalFile = new File(currentPath);
            externalFile.mkdirs();

        }
        return externalFile;
    }

    private static File getInternalAccountFile(String appService, String account,
                                               Context context, String userId) {

        //  Internal memory
        File internalFile = new File(context.getFilesDir(), "accounts");
        File accountFile = new File(internalFile.getAbsolutePath() + File.separator + appService + File.separator + userId + File.separator + account);
        // Unlike createInternalAccountFile, this variant also records the path in currentPath.
        currentPath = accountFile.getPath();
        accountFile.mkdirs();
        return accountFile;
    }

    public static String resolveStoredFilePath(Context context, String downloadFilePath) {
        String resolvedPath = downloadFilePath;
        // A path that passes the check is returned unchanged. Everything below runs only for a
        // failing path, and resolvedPath stays null unless a candidate passes.
        if (!FileUtil.isNonEmptyFile(downloadFilePath)) {
            resolvedPath = null;
            // A null path skips all searching and returns null.
            if (downloadFilePath != null) {
                // getExternalFilesDirs needs API 19. On older releases only the digit substitution
                // below runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean forRename = false;
                    String relativePath = downloadFilePath;
                    // The array can hold null entries for storage that is not available, which is
                    // why both loops skip nulls.
                    File[] dirs = context.getExternalFilesDirs(null);
                    for(File dir : dirs) {
                        if (dir == null) continue;
                        String dirPath = dir.getAbsolutePath();
                        // The first directory that prefixes the stored path gives the part to
                        // strip. For example, dir /x/files and path /x/files/a/b.epub leave the
                        // relative path /a/b.epub.
                        if (downloadFilePath.startsWith(dirPath)) {
                            relativePath = downloadFilePath.replace(dirPath, "");
                            forRename = true;
                            break;
                        }
                    }
                    // Every directory is tried, including the one that matched. The first
                    // candidate that passes is returned at once, and the digit search is skipped.
                    if (forRename) {
                        // Look for the same relative path under every external files directory
                        for(File dir : dirs) {
                            if (dir == null) continue;
                            String newResolvedPath = dir.getAbsolutePath() + relativePath;
                            if (FileUtil.isNonEmptyFile(newResolvedPath)){
                                return newResolvedPath;
                            }
                        }
                    }
                }
                // The digit search works on the whole original path. It finds the earliest
                // position holding any of 0, 1, 2 or 3, and MAX_VALUE stands for "not found" when
                // there is no 0.
                int index1 = downloadFilePath.indexOf("0");
                int index2 = downloadFilePath.indexOf("1");
                int index3 = downloadFilePath.indexOf("2");
                int index4 = downloadFilePath.indexOf("3");
                if (index1 == -1) {
                    index1 = Integer.MAX_VALUE;
                }
                String searchKey = "0";
                if (index2 != -1 && index2 < index1) {
                    index1 = index2;
                    searchKey = "1";
                }
                if (index3 != -1 && index3 < index1) {
                    index1 = index3;
                    searchKey = "2";
                }
                if (index4 != -1 && index4 < index1) {
                    index1 = index4;
                    searchKey = "3";
                }
                // Example: /storage/emulated/0/b.epub has 0 as its earliest key, so paths with 0,
                // 1, 2 and 3 in that place are tried in order, and the first passing path is kept.
                if (index1 != Integer.MAX_VALUE) {
                    // Trying to replace the first digit with 0, 1, 2 and 3.
                    for (int index = 0; index <= 3; index ++) {
                        // replaceFirst takes a regex, but a single digit matches literally. Only
                        // its first occurrence, the one at index1, is changed.
                        String newResolvedPath = downloadFilePath.replaceFirst(searchKey, Integer.toString(index));
                        if (FileUtil.isNonEmptyFile(newResolvedPath)){
                            resolvedPath = newResolvedPath;
                            break;
                        }
                    }
                } else {
                    // If no digit from 0 to 3 appears anywhere in the path, the result is null.
                    resolvedPath = null;
                }
            }
        }
        return resolvedPath;
    }



    /**
     * Returns true and stores the resolved path whenever one is found, including when the original
     * path already passed. Only setDownloadFilePath is called here, not updateInDB.
     */
    public static boolean fixDownloadFilePath(Context context, Downloadable downloadable) {
        boolean isFixed = false;
        String downloadFilePath = downloadable.getDownloadFilePath();
        String fixedPath = resolveStoredFilePath(context, downloadFilePath);
        if (fixedPath != null) {
            isFixed = true;
            downloadable.setDownloadFilePath(fixedPath);
        }
        return isFixed;
    }


}
