package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.CollectionOp;

import java.io.Serializable;

/**
 * One operation of a {@link CollectionPatch}: the {@link CollectionOp}, the position it applies to
 * (null when the position does not matter) and its data, a value or a {@link Patch}.
 *
 * @param <D> the type parameter
 */
public class CollectionPatchCommand<D> implements Serializable {

	private static final long serialVersionUID = 2716524503651389823L;

	private CollectionOp o;

	private Integer i;

	private D d;

	public CollectionPatchCommand(CollectionOp o, Integer i, D d) {
		this.o = o;
		this.i = i;
		this.d = d;
	}

	public CollectionOp getO() {
		return o;
	}

	public Integer getI() {
		return i;
	}

	public D getD() {
		return d;
	}

	@Override
	public String toString() {
		return "CollectionPatchCommand [o=" + o + ", i=" + i + ", d=" + d + "]";
	}
}
