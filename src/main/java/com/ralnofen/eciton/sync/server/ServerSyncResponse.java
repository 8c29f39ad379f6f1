/*
 * Mutable holder that pairs the server's synced copy with the delta to send back. Both fields
 * start null and are set through setters. toString prints each field through its own toString, or
 * as null when unset.
 */
package com.ralnofen.eciton.sync.server;

import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.sync.Syncable;

public class ServerSyncResponse {

	private Syncable syncedCopy;
	/**
	 * Typed as the general Patch, so any patch kind can be returned.
	 */
	private Patch serverDelta;
	
	public ServerSyncResponse() {
		
	}

	public Patch getServerDelta() {
		return serverDelta;
	}


	public void setServerDelta(Patch serverDelta) {
		this.serverDelta = serverDelta;
	}


	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ServerSyncResponse [syncedCopy=");
		builder.append(syncedCopy);
		builder.append(", serverDelta=");
		builder.append(serverDelta);
		builder.append("]");
		return builder.toString();
	}

	public Syncable getSyncedCopy() {
		return syncedCopy;
	}

	public void setSyncedCopy(Syncable syncedCopy) {
		this.syncedCopy = syncedCopy;
	}
	
	
	
}
