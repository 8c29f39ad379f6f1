/*
 * Gives a diffable patch the same client version, server version and owner fields that synced
 * objects carry.
 */
package com.ralnofen.eciton.sync;

import com.ralnofen.eciton.DiffablePatch;

public abstract interface SyncablePatch extends DiffablePatch{

	Long get_CV();
	
	Long get_SV();
	
	String get_Owner();
	
	void set_CV(Long cv);
	
	void set_SV(Long sv);
	
	void set_Owner(String owner);
}
