package com.ralnofen.eciton.consts;

/**
 * Describes the Map diff or patch operation
 * 
 * 
 */
public enum MapOp {

	/**
	 * Describes PUT operation of the Map diff or patch
	 */
	P,
	/**
	 * Describes 'R' operation of the Map diff or patch meaning its have
	 * replaced
	 */
	R;
}
