package com.ralnofen.eciton.diff;

import com.ralnofen.eciton.consts.FieldType;

/**
 * Concrete Factory class for {@link Diffr}
 * 
 * 
 */
public abstract class DiffrFactory {

	/**
	 * Factory method for base {@link Diffr}
	 * 
	 * @param type
	 *            {@link FieldType}
	 * @return {@link Diffr} for the {@link FieldType}
	 */
	public static Diffr produce(FieldType type) {
		Diffr diffr = null;
		// A null type throws NullPointerException, and a FieldType with no case here returns null.
		switch (type) {
		case NONDIFFABLE:
			diffr = NonDiffableDiffr.getInstance();
			break;
		case DIFFABLE:
			diffr = DiffableDiffr.getInstance();
			break;
		case COLLECTION:
			diffr = CollectionDiffr.getInstance();
			break;
		case MAP:
			diffr = MapDiffr.getInstance();
			break;
		}
		return diffr;
	}

	/**
	 * Factory method for {@link Diffr}
	 * 
	 * @return {@link DiffableDiffr}
	 */
	public static Diffr produce() {
		// With no argument, the factory returns the Diffable diffr.
		return produce(FieldType.DIFFABLE);
	}
}
