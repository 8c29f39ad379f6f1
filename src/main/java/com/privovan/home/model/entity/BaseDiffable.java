/*
 * Abstract Diffable base that holds the object's _ID and exposes it through the interface
 * accessors; the field is marked IgnoreDiff.
 */
package com.privovan.home.model.entity;

import com.ralnofen.eciton.Diffable;
import com.ralnofen.eciton.consts.IgnoreDiff;

public abstract class BaseDiffable implements Diffable {

    @IgnoreDiff
    protected String _ID;

    @Override
    public String get_ID() {
        return _ID;
    }

    @Override
    public void set_ID(String _ID) {
        this._ID = _ID;
    }

    @Override
    public String toString() {
        return "BaseDiffable [_ID=" + _ID + "]";
    }
}
