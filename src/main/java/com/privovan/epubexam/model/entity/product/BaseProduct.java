/*
 * Serializable data holder for the store attributes shared by all products: identity, title,
 * cover, language, prices, rating, dates, store type and currency. Only a few fields have
 * accessors here. The rest are stored but not readable through this class.
 */
package com.privovan.epubexam.model.entity.product;

import com.ralnofen.common.model.entity.CurrencyType;

import java.io.Serializable;
import java.util.List;

public class BaseProduct implements Serializable {

	/**
	 * Fixed serialization version, so serialized instances stay readable as long as the class
	 * shape stays compatible.
	 */
	private static final long serialVersionUID = 1338322092564641498L;

	private String id;
	/**
	 * Starts as an empty string, so getTitle on a new instance returns "" rather than null.
	 */
	private String title = "";
	private String titleUnicode;
	private String category;
	private String coverImage;
	private boolean preOrder;
	private String supplementUrl;


	/**
	 * Wildcard type: holds a list of Price or any subclass of it, so it can be read from but not
	 * added to.
	 */
	private List<? extends Price> prices;
	private String lang;
	private String langUnicode;
	private List<Object> parts;
	private boolean free;
	private String description;
	private String descriptionUnicode;

	private String sampleUrl;
	private List<Object> samples;

	/**
	 * Boxed Boolean, so it can be null as well as true or false.
	 */
	private Boolean isPurchased;
	private int ratingCount;
	private float rating;
	private String acquisitionDate;
	private String approvalDate;
	private String storeType;
	private CurrencyType defaultCurrency;
	private List<Object> creators;

	private String v2DescriptionUniCode;
	private Long parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getLang() {
		return lang;
	}

	public String getTitleUnicode() {
		return titleUnicode;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
}
