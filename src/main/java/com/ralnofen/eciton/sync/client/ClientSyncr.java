/*
 * Client side of a versioned sync. diff builds a delta from the client copy against its server
 * shadow, patch applies a server delta to a class or shadow, and isClearClientCopyNeeded inspects
 * the command of a server delta.
 */
package com.ralnofen.eciton.sync.client;

import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.sync.Syncable;
import com.ralnofen.eciton.sync.SyncablePatch;

public interface ClientSyncr {

	Patch diff (Syncable clientCopy, Syncable serverShadow, Class<? extends DiffablePatch> patchClass) throws EcitonException;
	
	Syncable patch(Class<? extends Syncable> syncClass, Syncable clientShadow, Class<? extends DiffablePatch> patchClass, SyncablePatch serverDelta) throws EcitonException;
	
	boolean isClearClientCopyNeeded(SyncablePatch serverDelta);
}
