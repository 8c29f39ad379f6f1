/*
 * Pairs a test-prep book with a flag for whether it is present in the user's library. These are
 * the items MyTestPrepFetcher loads and caches.
 */
package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;

public class MyTestPrepProduct implements Serializable {

	private static final long serialVersionUID = 5377711274777297386L;
	private DigitalTestPrepBook product;
	private boolean presentInLibrary;

	public DigitalTestPrepBook getProduct() {
		return product;
	}

	/**
	 * Returns this, so the setter can be chained with other calls.
	 */
	public MyTestPrepProduct setProduct(DigitalTestPrepBook product) {
		this.product = product;
		return this;
	}

	public boolean getPresentInLibrary() {
		return presentInLibrary;
	}
}
