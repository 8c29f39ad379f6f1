/*
 * Labels for extra result data, each with a display name.
 */
package com.privovan.epubexam.model.entity.result;

public enum ExtraDataType {
	PERCENTILE("Percentile"),
	RANK("Rank"),
	TIME("Time"),;

	final String name;

	ExtraDataType(String name) {
		this.name = name;
	}

	/**
	 * Loops over the constants and compares each name, ignoring case, with the given type's name.
	 * For example, RANK returns "Rank". A null type throws NullPointerException.
	 */
	public static String resolveName(ExtraDataType type) {
		for (ExtraDataType p : ExtraDataType.values()) {
			if (p.name.equalsIgnoreCase(type.name)) {
				return p.name;
			}
		}
		return PERCENTILE.name;
	}

}
