package com.ralnofen.eciton;

import com.ralnofen.eciton.consts.PatchCommand;

/**
 * POJO class for Any Patch that is of {@link FieldType}.NONDIFFABLE
 * 
 * 
 */
public class NonDiffablePatch<T> implements Patch {

	/**
	 * Patch is Serializable; changing this value stops previously serialized NonDiffablePatch
	 * objects from being read back.
	 */
	private static final long serialVersionUID = 753537170925328408L;

	/**
	 * {@link PatchCommand} of the NonDiffablePatch
	 */
	private PatchCommand _C;

	/**
	 * Value of the NonDiffablePatch
	 */
	private T d;

	/**
	 * Returns the value of the NonDiffablePatch
	 * 
	 * @return {@link #d}
	 */
	public T getD() {
		return d;
	}

	/**
	 * Populates the value of the NonDiffablePatch
	 * 
	 * @param value
	 *            {@link #d}
	 */
	public void setD(T value) {
		this.d = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NonDiffablePatch [");
		// Null parts are left out. For example, a command of A with a null value prints
		// "NonDiffablePatch [_C=A, ]".
		if (_C != null) {
			builder.append("_C=").append(_C).append(", ");
		}
		if (d != null) {
			builder.append("d=").append(d);
		}
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Returns the {@link PatchCommand} of the NonDiffablePatch
	 * 
	 * @return {@link #_C}
	 */
	@Override
	public PatchCommand get_C() {
		return _C;
	}

	/**
	 * Populates the {@link PatchCommand} of the NonDiffablePatch
	 * 
	 * @param command
	 *            {@link #_C}
	 */
	public void set_C(PatchCommand command) {
		this._C = command;
	}

}
