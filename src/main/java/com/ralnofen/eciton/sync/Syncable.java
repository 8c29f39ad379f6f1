/*
 * Adds client version, server version and owner accessors to a diffable, serializable object so it
 * can be synced.
 */
package com.ralnofen.eciton.sync;

import com.ralnofen.eciton.Diffable;

import java.io.Serializable;

public abstract interface Syncable extends Diffable, Serializable{

	Long get_CV();
	
	Long get_SV();
	
	String get_Owner();
	
	void set_CV(Long cv);
	
	void set_SV(Long sv);
	
	void set_Owner(String owner);
}
