/*
 * Mutable holder for the common header of a patch: the owner, the object _ID, a PatchCommand in
 * _C, and the client and server version numbers in _CV and _SV. It has no logic: each getter and
 * setter only reads or writes its field, and the Long versions stay null until set.
 */
package com.privovan.home.model.entity;

import com.ralnofen.eciton.consts.PatchCommand;

public class BasePatch {

    protected String _Owner;

    protected String _ID;

    protected PatchCommand _C;

    protected Long _CV;

    protected Long _SV;

    public String get_Owner() {
        return _Owner;
    }

    public void set_Owner(String _Owner) {
        this._Owner = _Owner;
    }

    public String get_ID() {
        return _ID;
    }

    public void set_ID(String _ID) {
        this._ID = _ID;
    }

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

    public PatchCommand get_C() {
        return _C;
    }

    public void set_C(PatchCommand _C) {
        this._C = _C;
    }

}
