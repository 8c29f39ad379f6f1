package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.PatchCommand;

import java.io.Serializable;

/**
 * Marker interface for all type of generated patch or diff
 * 
 * 
 */
public interface Patch extends Serializable {

	/**
	 * Returns the command of the patch that is of type {@link PatchCommand}
	 * 
	 * @return {@link PatchCommand}
	 */
	public PatchCommand get_C();
}
