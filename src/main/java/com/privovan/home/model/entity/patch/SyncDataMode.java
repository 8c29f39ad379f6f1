/*
 * Sync modes, passed to updaters and printed in PatchSyncLog tags.
 */
package com.privovan.home.model.entity.patch;

public enum  SyncDataMode {

    NET_UI,

    NET_BG_UI,

    NET_BG,

}
