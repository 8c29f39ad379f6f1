/*
 * Rebuilds the avatar data from a list of event groups. onPreExecute empties the in-memory store
 * on the calling thread. doInBackground then deletes the previously saved gif folders and, for
 * every action in each group, builds an AvatarMemInfo, saves it in memory and queues its gif
 * download. Only the first list passed to execute is read.
 */
package com.privovan.anim.avatar;

import android.os.AsyncTask;

import com.privovan.anim.AvatarMemoryStore;
import com.privovan.anim.download.AvatarDownloader;
import com.privovan.anim.model.entities.AvatarAction;
import com.privovan.anim.model.entities.AvatarActions;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.ralnofen.common.helper.common.FileUtil;
import com.ralnofen.common.helper.common.Logger;

import java.util.List;

/**
 * AsyncTask which deletes old Avatar Gifs .
 * Saves list of Avatars in memory ,
 * downloads them using {@link com.privovan.anim.download.AvatarDownloader}
  */
public class AvatarLoadTask extends AsyncTask<List<AvatarActions>, Void, Void> {

    private final String tag = AvatarLoadTask.class.getSimpleName();

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<AvatarActions>... params) {
        Logger.debug(tag, "Do in bg");
        // Deleting old Avatar files
        try {
            // Both folders are cleared because a gif may have been saved to either one, depending
            // on whether storage was mounted at the time. Any exception is logged and loading
            // still goes on.
            FileUtil.deleteRecursively(AvatarFiles.getInternalDir());
            FileUtil.deleteRecursively(AvatarFiles.getExternalDir());
        } catch (Exception e) {
            Logger.logException(e);
        }
        // constructing AvatarMemInfo Class and saving data in memory
        for (AvatarActions avatarActions : params[0]) {
          // The file name is the event type joined to the subtype, so two actions with the same
          // pair would write to the same gif.
          for (AvatarAction avatarAction : avatarActions.getActions()) {
              AvatarMemInfo avatarMemInfo = new AvatarMemInfo(avatarActions.getEvent(),
                      avatarAction.getSubType());
              avatarMemInfo.setTitle(avatarAction.getTitle());
              avatarMemInfo.setImgUrl(avatarAction.getImg());
              avatarMemInfo.setDesc(avatarAction.getDesc());
              // The entry is stored before its download is queued. A popup can therefore read its
              // title and description even while the gif is missing.
              AvatarMemoryStore.getInstance().saveAvatar(avatarMemInfo);
              AvatarDownloader.getInstance().enqueueDownload(avatarMemInfo);
          }
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Logger.debug(tag, "Pre exeCute");
        // Runs before the background work, so the store ends up holding only the avatars from this
        // list.
        AvatarMemoryStore.getInstance().clear();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        logPostExecute(aVoid);
    }

    protected void logPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Logger.debug(tag, "Post execute");
    }
}
