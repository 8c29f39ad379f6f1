/*
 * Contract for validating an incoming client delta against the server copy and client shadow, and
 * for telling whether a delta asks for a full sync.
 */
package com.ralnofen.eciton.sync.server;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.sync.Syncable;
import com.ralnofen.eciton.sync.SyncablePatch;

public interface ServerSyncHelper {

	void validateRequest(Syncable serverCopy, Syncable clientShadow,
			SyncablePatch clientDelta) throws EcitonException;

	boolean isFullSync(SyncablePatch clientDelta);
}
