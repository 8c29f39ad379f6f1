/*
 * Keeps an in-memory list of avatar records mirrored to a SQLite-backed store, behind one lock.
 * reloadFromStore replaces the list with the store's contents, and AppSplash calls it at launch.
 * saveAvatar and clear write through to both the list and the store. getAvatarsByEvent filters the
 * list by event type.
 */
package com.privovan.anim;

import com.privovan.anim.model.entities.AvatarEvent;
import com.privovan.anim.model.entities.AvatarMemInfo;
import com.privovan.anim.model.store.AvatarMemStore;
import com.privovan.anim.model.store.SqliteAvatarMemStore;
import com.ralnofen.common.helper.common.Logger;

import java.util.ArrayList;

public class AvatarMemoryStore {

    private final String TAG = AvatarMemoryStore.class.getSimpleName();

    private static volatile AvatarMemoryStore instance;
    /**
     * Guards both the list reference and the store calls, so a reload cannot interleave with a
     * save or a clear.
     */
    private final Object lock = new Object();

    private ArrayList<AvatarMemInfo> avatars;
    private AvatarMemStore store;

    /**
     * Private Constructor for Singleton Class
     */
    private AvatarMemoryStore() {
        avatars = new ArrayList<AvatarMemInfo>();
        store = SqliteAvatarMemStore.getInstance();
    }

    /**
     * get the instance of the class
     */
    public static AvatarMemoryStore getInstance() {
        if (instance == null) {
            synchronized (AvatarMemoryStore.class) {
                if (instance == null) {
                    instance = new AvatarMemoryStore();
                }
            }
        }
        return instance;
    }

    /**
     * reloading data from store
     */
    public void reloadFromStore() {
        synchronized (lock) {
            avatars = store.getAll();
        }
    }

    public void clear() {
        synchronized (lock){
            // The list is emptied along with the store, so reads see nothing until saves or a
            // reload refill it.
            avatars = new ArrayList<AvatarMemInfo>();
            store.clear();
        }
    }

    public ArrayList<AvatarMemInfo> getAvatarsByEvent(final AvatarEvent eventType){
        // The returned list is new, but its elements are the same objects held in memory.
        ArrayList<AvatarMemInfo> matchingAvatars = new ArrayList<AvatarMemInfo>();
        synchronized (lock) {
            if(avatars.isEmpty()){
                Logger.debug(TAG, "No Avatar List for us ..");
            }else{
                for(AvatarMemInfo info : avatars){
                    if(info.getEventType() == eventType){
                        matchingAvatars.add(info);
                    }
                }
            }
        }
        return matchingAvatars;
    }

    public void saveAvatar(final AvatarMemInfo avatar) {
        synchronized (lock) {
            // Matching uses AvatarMemInfo's equals. A match keeps its place and takes the new
            // image URL, title and description, while the store receives the passed object in
            // either case.
            if(avatars.contains(avatar)){
                int location = avatars.indexOf(avatar);
                avatars.get(location).setImgUrl(avatar.getImgUrl());
                avatars.get(location).setTitle(avatar.getTitle());
                avatars.get(location).setDesc(avatar.getDesc());
            }else{
                avatars.add(avatar);
            }
            store.save(avatar);
        }
    }
}
