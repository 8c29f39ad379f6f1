/*
 * Display modes for a product, list or detail. Each has a numeric code (201, 202) and a name.
 */
package com.privovan.epubexam.model.entity.product;

public enum ProductDisplayMode {

	LIST(201, "LIST"), DETAIL(202, "DETAIL");

	private int index;
	private String name;

	ProductDisplayMode(int index, String name) {
		this.index = index;
		this.name = name;
	}

}
