package com.ralnofen.eciton.consts;

/** 
 * Describes the Collection diff based operation
 * 
 * <p>This has three fixed operations</p>
 * 
 *
 */
public enum CollectionOp {
	
	/**
	 * Describes ADD operation of the Collection diff
	 */
	A,
	/**
	 * Describes UPDATE operation of the Collection diff
	 */
	U,
	/**
	 * Describes DELETE operation of the Collection diff
	 */
	D;	
}
