package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;

/**
 * A reference to a resource of the book; the base of spine and table of contents references.
 */
public class ResourceReference implements Serializable {

	private static final long serialVersionUID = 2596967243557743048L;

	protected Resource resource;

	public ResourceReference(Resource resource) {
		this.resource = resource;
	}

	public Resource getResource() {
		return resource;
	}
}
