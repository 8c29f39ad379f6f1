/*
 * Holds one patch's sync bookkeeping in memory: its local id, a server id, and a client and a
 * server version counter. Identity rests on the local id alone, compared ignoring case, so records
 * that differ only in versions or server id are equal. Versions and server id are plain mutable
 * fields with no checks, set by whoever builds or updates the record.
 */
package com.privovan.home.model.entity.patch;

import com.ralnofen.common.helper.common.CommonUtils;

public class PatchSyncMem {

    String patch_id;

    String patch_s_id;

    /**
     * A new record starts at client version 0.
     */
    long c_Version = 0L;

    /**
     * A new record starts at server version -1 and keeps it until setS_Version is called.
     */
    long s_Version = -1L;

    public PatchSyncMem(String patch_id) {
        this.patch_id = patch_id;
    }

    public String getPatch_id() {
        return patch_id;
    }

    public long getS_Version() {
        return s_Version;
    }

    public void setS_Version(long s_Version) {
        this.s_Version = s_Version;
    }

    public String getServerId() {
        return patch_s_id;
    }

    public void setServerId(final String patch_s_id) {
        this.patch_s_id = patch_s_id;
    }

    public long getC_Version() {
        return c_Version;
    }

    public void setC_Version(long c_Version) {
        this.c_Version = c_Version;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof PatchSyncMem) {
            PatchSyncMem other = (PatchSyncMem) obj;
            // A null id on the other record gives false, and so does a null id on this one, since
            // equalsIgnoreCase(null) is false; two null-id records are equal only when they are
            // the same object.
            return (other.patch_id != null) && other.patch_id.equalsIgnoreCase(patch_id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Delegates to CommonUtils.hashIgnoreCase on the same id that equals compares, leaving
        // versions and server id out.
        return CommonUtils.hashIgnoreCase(patch_id);
    }

    @Override
    public String toString() {
        // The text leaves out the server id.
        final StringBuilder builder = new StringBuilder();
        builder.append("CourseUserStep [patch_id=");
        builder.append(getPatch_id());
        builder.append(", c_Version=");
        builder.append(c_Version);
        builder.append(", s_Version=");
        builder.append(s_Version);
        return builder.toString();
    }
}
