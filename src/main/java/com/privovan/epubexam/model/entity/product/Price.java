/*
 * Serializable price entry for a product: original price, current price, discount percent,
 * currency and a discounted flag.
 */
package com.privovan.epubexam.model.entity.product;

import com.ralnofen.common.model.entity.CurrencyType;

import java.io.Serializable;

public class Price implements Serializable {

	private static final long serialVersionUID = -3755563678989363366L;

	/**
	 * All three amounts are kept as text and start as "", so their getters return empty strings
	 * rather than null when unset.
	 */
	private String originalPrice = "";
	private String currentPrice = "";
	private String discountPercent = "";
	private CurrencyType currency;
	private boolean discounted;

	public String getOriginalPrice() {
		return originalPrice;
	}



	public String getDiscountPercent() {
		return discountPercent;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public CurrencyType getCurrency() {
		return currency;
	}

	public boolean getDiscounted() {
		return discounted;
	}
}
