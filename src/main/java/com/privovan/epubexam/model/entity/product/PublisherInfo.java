/*
 * Serializable publisher identity, made of an id and a name. Only the name has a getter.
 */
package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;

public class PublisherInfo implements Serializable{
	private static final long serialVersionUID = 5377711274666297386L;

	String publisherId;
	String publisherName;

	public String getPublisherName() {
		return publisherName;
	}

	/**
	 * Produces, for example, PublisherInfo{publisherId='7', publisherName='X'}. A null field
	 * prints as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "PublisherInfo{" + "publisherId='" + publisherId + '\'' +
				", publisherName='" + publisherName + '\'' + '}';
	}
}
