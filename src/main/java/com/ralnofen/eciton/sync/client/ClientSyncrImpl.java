/*
 * Client-side sync engine, held as a lazily created singleton. diff checks that the copy and the
 * shadow share an ID, registers the copy's class with the diff/patch registry, and builds a delta
 * only when the copy's client version is ahead of the shadow's. patch registers the given class
 * and applies the server delta in strict mode. It then stamps the result with the delta's versions
 * and owner. Both methods register the class before calling the diff or patch factory.
 */
package com.ralnofen.eciton.sync.client;

import com.ralnofen.eciton.DiffablePatch;
import com.ralnofen.eciton.EcitonDiffPatchRegistry;
import com.ralnofen.eciton.EcitonException;
import com.ralnofen.eciton.EcitonUtil;
import com.ralnofen.eciton.Patch;
import com.ralnofen.eciton.consts.PatchCommand;
import com.ralnofen.eciton.consts.PatchMode;
import com.ralnofen.eciton.diff.DiffrFactory;
import com.ralnofen.eciton.patch.PatchrFactory;
import com.ralnofen.eciton.sync.Syncable;
import com.ralnofen.eciton.sync.SyncablePatch;

public class ClientSyncrImpl implements ClientSyncr{

	private ClientSyncrImpl() {
		
	}
	
	/**
	 * Holder-class idiom: INSTANCE is built on the first getInstance call, and JVM class
	 * initialization makes that happen once.
	 */
	private static class SingletonHolder {
		private static ClientSyncrImpl INSTANCE = new ClientSyncrImpl();
	}
	
	public static ClientSyncrImpl getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	
	@Override
	public Patch diff ( Syncable clientCopy, Syncable serverShadow, Class<? extends DiffablePatch> patchClass) throws EcitonException {
		SyncablePatch clientDelta  = null;
		String clientCopyGuid = clientCopy.get_ID();
		EcitonUtil.validate_ID(clientCopy, clientCopyGuid);
		
		// A shadow with no ID takes the copy's ID, so a fresh shadow can be compared; any other
		// mismatch is rejected.
		if (serverShadow.get_ID() == null) {
			serverShadow.set_ID(clientCopyGuid);
		} else if (!clientCopyGuid.equals(serverShadow.get_ID())) {
			throw new EcitonException("Can not compare Syncables with different guid");
		}
		
		Class<? extends Syncable> clazz = clientCopy.getClass();
		final EcitonDiffPatchRegistry ecitionRegistry = EcitonDiffPatchRegistry.getInstance();
		// A class is registered once; a later call with a different patchClass keeps the first
		// mapping.
		if (!ecitionRegistry.isRegistered(clazz)) {
			ecitionRegistry.register(clazz, patchClass);
		}
		
		Long clientCopyClientVersion = clientCopy.get_CV();
		Long serverShadowClientVersion = serverShadow.get_CV();
		
		if (clientCopyClientVersion == null) {
			throw new EcitonException("clientCopyClientVersion is null");
		}

		if (serverShadowClientVersion == null) {
			throw new EcitonException("serverShadowClientVersion is null");
		}
		
		// Example: copy CV 5 and shadow CV 3 produce a delta; equal versions return null, meaning
		// nothing to send; copy CV 2 and shadow CV 3 throw.
		if (clientCopyClientVersion > serverShadowClientVersion) {
			clientDelta = (SyncablePatch) DiffrFactory.produce().diff(null, clientCopy, serverShadow);
			// The delta takes the shadow's ID and server version, and the copy's newer client
			// version and owner.
			clientDelta.set_ID(serverShadow.get_ID());
			clientDelta.set_SV(serverShadow.get_SV());
			clientDelta.set_CV(clientCopy.get_CV());
			clientDelta.set_Owner(clientCopy.get_Owner());
		} else if (!clientCopyClientVersion.equals(serverShadowClientVersion)) {
			throw new EcitonException("Shadow version " + serverShadowClientVersion + " is greated than client copy version " + clientCopyClientVersion);
		}
				
		return clientDelta;
	}


	@Override
	public Syncable patch(Class<? extends Syncable> syncClass, Syncable clientShadowCopy,
			Class<? extends DiffablePatch> patchClass, SyncablePatch serverDelta)
			throws EcitonException {
		
		Syncable patched = null;
		
		final EcitonDiffPatchRegistry ecitionRegistry = EcitonDiffPatchRegistry.getInstance();
		if (!ecitionRegistry.isRegistered(syncClass)) {
			ecitionRegistry.register(syncClass, patchClass);
		}
		
		// Command A builds a new object from the delta alone, with no base object; R and U apply
		// the delta to the client shadow.
		switch (serverDelta.get_C()) {
		case A:
			patched = (Syncable) PatchrFactory.produce().patch(syncClass, null, null, serverDelta, PatchMode.STRICT);
			break;
		case R:
		case U:
			patched = (Syncable) PatchrFactory.produce().patch(syncClass, null, clientShadowCopy, serverDelta, PatchMode.STRICT);
			break;
		default:
			break;
		}
		
		// Versions and owner come from the server delta, not from the shadow, so the result
		// matches what the server sent.
		patched.set_CV(serverDelta.get_CV());
		patched.set_SV(serverDelta.get_SV());
		patched.set_Owner(serverDelta.get_Owner());
		
		
		return patched;
	}


	@Override
	public boolean isClearClientCopyNeeded(SyncablePatch serverDelta) {
		// True only for command A, the case where patch built a new object instead of patching the
		// shadow.
		return serverDelta.get_C().equals(PatchCommand.A) ;
		
	}
}
