package com.ralnofen.eciton.consts;

/**
 * Describes the command of the diff or diff patch
 * 
 * <p>
 * There are four command supported
 * <p>
 * <ul>
 * <li>A : indicates an addition operation</li>
 * <li>U : indicates an updata operation</li>
 * <li>D : indicates an delete operation</li>
 * <li>R : indicates an replace operation</li>
 * </ul>
 * 
 * 
 */
public enum PatchCommand {

	/**
	 * Describes ADD operation of the diff or diff patch
	 */
	A,
	/**
	 * Describes UPDATE operation of the diff or diff patch
	 */
	U,
	/**
	 * Describes DELETE operation of the diff or diff patch
	 */
	D,
	/**
	 * Describes 'R' operation of the diff or diff patch meaning its have
	 * replaced
	 */
	R;

}
