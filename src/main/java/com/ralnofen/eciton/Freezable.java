package com.ralnofen.eciton;

/**
 * A {@link Diffable} that can be frozen. While frozen, its fields annotated
 * with @FrozenField are skipped in diff generation.
 * 
 * 
 */
public interface Freezable extends Diffable{

	/**
	 * Determines whether freeze has effect or not
	 * @return
	 */
	boolean isFrozen();
}
