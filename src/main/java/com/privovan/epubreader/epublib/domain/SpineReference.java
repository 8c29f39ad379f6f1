/*
 * Wraps a resource as one spine entry with a linear flag. The flag is true when only the resource
 * is given, and setLinear can change it later.
 */
package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;

/**
 * A reference to a spine element.
 */
public class SpineReference extends ResourceReference implements Serializable {
	
	private static final long serialVersionUID = -7921609197351510248L;
	private boolean linear = true;

	public SpineReference(Resource resource, boolean linear) {
		super(resource);
		this.linear = linear;
	}

	public SpineReference(Resource resource) {
		this(resource, true);
	}

	public void setLinear(boolean linear) {
		this.linear = linear;
	}

}
