/*
 * Extends BaseDiffable with client version, server version and owner fields, each marked
 * IgnoreDiff like _ID. The accessors are plain, and every field stays null until it is set.
 */
package com.privovan.home.model.entity;

import com.ralnofen.eciton.consts.IgnoreDiff;

public class BaseSyncable extends BaseDiffable {

    @IgnoreDiff
    protected Long _CV;

    @IgnoreDiff
    protected Long _SV;

    @IgnoreDiff
    protected String _Owner;

    public Long get_CV() {
        return _CV;
    }

    public void set_CV(Long _CV) {
        this._CV = _CV;
    }

    public Long get_SV() {
        return _SV;
    }

    public void set_SV(Long _SV) {
        this._SV = _SV;
    }

    public String get_Owner() {
        return _Owner;
    }

    public void set_Owner(String _Owner) {
        this._Owner = _Owner;
    }
}
