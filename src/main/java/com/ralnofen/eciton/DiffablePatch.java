package com.ralnofen.eciton;

/**
 * The Interface DiffablePatch.
 */
public interface DiffablePatch extends Patch {

    /**
     * Gets Id.
     *
     * @return the _ ID
     */
    public String get_ID();

    /**
     * Sets Id.
     *
     * @param _ID the _ ID
     */
    public void set_ID(String _ID);

}
