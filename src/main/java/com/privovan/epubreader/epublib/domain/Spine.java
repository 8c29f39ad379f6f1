/*
 * Holds a book's reading order as a list of SpineReference entries, plus a separate
 * table-of-contents resource. The list-taking constructor and setSpineReferences store the given
 * list itself, so later changes to that list show up here.
 */
package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a book's SpineReferences and TOCResource.
 */
public class Spine implements Serializable {

	private static final long serialVersionUID = 3878483958947357246L;
	private Resource tocResource;
	private List<SpineReference> spineReferences;

	public Spine() {
		this(new ArrayList<SpineReference>());
	}
	
	public Spine(List<SpineReference> spineReferences) {
		this.spineReferences = spineReferences;
	}

	public void setSpineReferences(List<SpineReference> spineReferences) {
		this.spineReferences = spineReferences;
	}
	
	/**
	 * The resource at the given index, or null if the index is out of range.
	 */
	public Resource getResource(int index) {
		// Indexes below 0, or at or past size(), give null instead of an exception: for a
		// three-entry spine, 0 to 2 are valid and 3 returns null.
		if(index<0 || index>=spineReferences.size())
			return null;
		return spineReferences.get(index).getResource();
	}
	
	public SpineReference addSpineReference(SpineReference spineReference) {
		// A null list, as left by setSpineReferences(null), is replaced by an empty one before the
		// add.
		if (spineReferences == null) {
			spineReferences = new ArrayList<SpineReference>();
		}
		spineReferences.add(spineReference);
		return spineReference;
	}

	public int size() {
		return spineReferences.size();
	}
	
	public Resource getTocResource() {
		return tocResource;
	}

	public void setTocResource(Resource tocResource) {
		this.tocResource = tocResource;
	}
}
