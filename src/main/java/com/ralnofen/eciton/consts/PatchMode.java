package com.ralnofen.eciton.consts;

/**
 * Defines the mode of the applying patch all of any exception
 * 
 * <p>
 * on Mode STRICT if any exception occurs in applying Patch it returns the null
 * object with this exception
 * <p>
 * on Mode CREATE it returns with the exception but return the
 * newly created modified POJO
 * 
 */
public enum PatchMode {
	/**
	 * Only the names are defined here; the patch-applying code acts on them.
	 */
	STRICT,
	CREATE;
}
