package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.MapOp;

import java.io.Serializable;

/**
 * One operation of a {@link MapPatch}: the {@link MapOp}, the key and the value (a value or a
 * {@link Patch}; null for a remove).
 */
public class MapPatchCommand<K, V> implements Serializable {

	private static final long serialVersionUID = -3902513634271466217L;

	private MapOp o;

	private K k;

	private V v;

	public MapPatchCommand(MapOp o, K k, V v) {
		this.o = o;
		this.k = k;
		this.v = v;
	}

	public MapOp getO() {
		return o;
	}

	public K getK() {
		return k;
	}

	public V getV() {
		return v;
	}

	@Override
	public String toString() {
		return "MapPatchCommand [o=" + o + ", k=" + k + ", v=" + v + "]";
	}
}
