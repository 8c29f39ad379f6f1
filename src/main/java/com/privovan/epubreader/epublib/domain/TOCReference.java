/*
 * Represents one table-of-contents entry: a titled resource reference with an optional fragment
 * id, a play order and child entries that form a tree. Each shorter constructor chains to the
 * five-argument one, filling in null values, a play order of -1 and a new empty child list.
 */
package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A reference to a piece of the table of contents.
 * 
 */
public class TOCReference extends TitledResourceReference implements Serializable{

	private static final long serialVersionUID = 5787958246077042456L;
    /**
     * Compares entries by title without regard to case, so "Chapter" and "chapter" compare equal.
     */
    private static final Comparator<TOCReference> TITLE_COMPARATOR = new Comparator<TOCReference>() {
        public int compare(TOCReference tocReference1, TOCReference tocReference2) {
            return String.CASE_INSENSITIVE_ORDER.compare(tocReference1.getTitle(), tocReference2.getTitle());
        }
    };

	private List<TOCReference> children;

	public TOCReference() {
		this(null, null, null);
	}

	public TOCReference(String title, Resource resource, String fragmentId) {
		this(title, resource, fragmentId, -1, new ArrayList<TOCReference>());
	}

	public TOCReference(String title, Resource resource, String fragmentId, int playOrder) {
		this(title, resource, fragmentId, playOrder, new ArrayList<TOCReference>());
	}

	public TOCReference(String title, Resource resource, String fragmentId, int playOrder, List<TOCReference> children) {
		super(resource, title, fragmentId, playOrder);
		// The list passed in is stored as is, so getChildren hands back that same list.
		this.children = children;
	}	
	
	public List<TOCReference> getChildren() {
		return children;
	}

	public void setChildren(List<TOCReference> children) {
		this.children = children;
	}
}
