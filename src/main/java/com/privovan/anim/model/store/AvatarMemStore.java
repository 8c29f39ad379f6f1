/*
 * Storage contract for avatar entries: save one entry, clear all entries, or read back every
 * stored entry.
 */
package com.privovan.anim.model.store;

import com.privovan.anim.model.entities.AvatarMemInfo;

import java.util.ArrayList;

public interface AvatarMemStore {
    void save(AvatarMemInfo avatarMemInfo);
    void clear();
    ArrayList<AvatarMemInfo> getAll();
}
