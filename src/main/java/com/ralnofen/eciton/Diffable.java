package com.ralnofen.eciton;

/**
 * 
 * Objects of model class implement this interface for applying patches from server
 */
public interface Diffable {
    /**
     * Sets ID.
     *
     * @param _ID the _ ID
     */
    void set_ID(String _ID);
    
    /**
     * Gets ID.
     *
     * @return the _ ID
     */
    String get_ID();
}
