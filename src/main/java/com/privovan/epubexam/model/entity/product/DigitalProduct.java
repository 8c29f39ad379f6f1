/*
 * Adds download details (URL, byte range, completion beacon URL, size) and font and promotion data
 * to the base product. Of these, only the embedded-font flag has a getter.
 */
package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;
import java.util.List;

public class DigitalProduct extends BaseProduct implements Serializable {

	private static final long serialVersionUID = 2296986535659677959L;
	private String downloadUrl;
	/**
	 * Starts as the string "0", not null.
	 */
	private String downloadRange = "0";
	private String downloadCompletionBeaconUrl;
	private long size;
	private boolean embeddedFont;
	private List<Object> promotions;

	public boolean getEmbeddedFont() {
		return embeddedFont;
	}

}
