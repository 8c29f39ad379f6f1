/*
 * Holds a resource's name, href and order as settable values; the order starts at -1 until
 * setOrder is called.
 */
package com.privovan.epubreader.epublib.domain;

public class ResourceMetadata {
	String name;
	String href;
	int order = -1;
	
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getHref() {
		return href;
	}
	
	public void setHref(String href) {
		this.href = href;
	}
}
