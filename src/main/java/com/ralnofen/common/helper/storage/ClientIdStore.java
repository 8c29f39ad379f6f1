package com.ralnofen.common.helper.storage;

import android.util.Pair;

import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Backup of the client id in a file of its own, outside the preferences, so that the id survives
 * a loss of the preference files.
 */
public class ClientIdStore {

    private static final String FILE_NAME = "client_id";

    private static File getFile() {
        return new File(CommonUtils.getApplication().getFilesDir(), FILE_NAME);
    }

    public static void saveClientId(String clientId) {
        if (clientId == null) {
            return;
        }
        File file = getFile();
        FileUtil.writeStringToFile(file.getParent(), file.getName(), clientId);
    }

    /**
     * @return the saved client id (first) and the time it was saved (second), or null when none
     * is saved.
     */
    public static Pair<String, Long> getSavedClientId() {
        File file = getFile();
        if (!FileUtil.isNonEmptyFile(file)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            String clientId = new String(FileUtil.readAllBytes(in), Charset.forName("UTF-8"));
            return new Pair<>(clientId, file.lastModified());
        } catch (IOException e) {
            Logger.caughtException(e);
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }
}
