/*
 * Immutable pair of a display value and the ExtraDataType that labels it, both set once in the
 * constructor.
 */
package com.privovan.epubexam.model.entity.result;

public class ExtraDataInfo {
	final String value;
	final ExtraDataType type;

	public ExtraDataInfo(String value, ExtraDataType type) {
		this.type = type;
		this.value = value;
	}


	public String getValue() {
		return value;
	}

	public ExtraDataType getType() {
		return type;
	}

}
