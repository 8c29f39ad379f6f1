/*
 * Server-side checks run before a client delta is applied, exposed as a lazily built singleton.
 * validateRequest rejects null inputs, mismatched IDs among server copy, client shadow and delta,
 * and a same-owner delta whose client version is behind the shadow's. isFullSync marks a delta
 * whose server version is -1, and such a delta skips that version check.
 */
package com.ralnofen.eciton.sync.server;

import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonUtil;
import com.ralnofen.eciton.sync.Syncable;
import com.ralnofen.eciton.sync.SyncablePatch;

public class EcitonServerSyncHelperImpl implements ServerSyncHelper {

	private EcitonServerSyncHelperImpl() {

	}

	private static class HOLDER {
		private static EcitonServerSyncHelperImpl INSTANCE = new EcitonServerSyncHelperImpl();
	}

	@Override
	public void validateRequest(Syncable serverCopy, Syncable clientShadow,
			SyncablePatch clientDelta) throws EcitonException {

		if (serverCopy == null || clientShadow == null || clientDelta == null) {
			throw new EcitonException("mandatory parameter is null");
		}
		String clientShadowId = clientShadow.get_ID();
		String serverCopyId = serverCopy.get_ID();
		String clientDeltaId = clientDelta.get_ID();

		EcitonUtil.validate_ID(serverCopy, serverCopyId);
		
		// serverCopyId is the reference, so a null shadow or delta ID fails equals and throws.
		if (!serverCopyId.equals(clientShadowId)
				|| !serverCopyId.equals(clientDeltaId)) {
			throw new EcitonException("IDs does not match. clientShadowId: "
					+ clientShadowId + ",serverCopyId: " + serverCopyId
					+ ", clientDeltaId:" + clientDeltaId);
		}

		Long clientShadowVersion = clientShadow.get_CV();
		Long clientDeltaVersion = clientDelta.get_CV();

		// The version check applies only to a non-full sync from the same owner. Example: shadow
		// CV 7 with delta CV 5 throws, while 5 with 7, or equal versions, pass.
		if (!isFullSync(clientDelta)
				&& (clientShadow.get_Owner().equals(clientDelta.get_Owner()))
				&& (clientShadowVersion > clientDeltaVersion)) {
			throw new EcitonException("Client shadow version "
					+ clientShadowVersion + "is higher than client Delta version "
					+ clientDeltaVersion);
		}
	}

	public static EcitonServerSyncHelperImpl getInstance() {
		return HOLDER.INSTANCE;
	}

	@Override
	public boolean isFullSync(SyncablePatch clientDelta) {
		// Calling equals on the boxed -1 avoids unboxing, so a null server version returns false
		// instead of throwing.
		return Long.valueOf(-1).equals(clientDelta.get_SV());
	}

}
