package com.privovan.home.model.entity;

import java.io.Serializable;

/**
 * Base Filter interface for setup and sync object.
 */
public interface BaseFilter extends Serializable {

    /**
     * Implementations are Serializable through this interface, so their fields must be
     * serializable too.
     */
    void setFilterName(String name);

    void setFilterKey(String key);

    String getFilterName();

    String getFilterKey();
}
