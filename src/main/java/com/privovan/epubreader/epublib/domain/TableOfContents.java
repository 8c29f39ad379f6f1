package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The table of contents of the book: its top-level references, each holding its children.
 */
public class TableOfContents implements Serializable {

	private static final long serialVersionUID = -3147391239966275152L;
	private List<TOCReference> tocReferences;

	public TableOfContents() {
		this(new ArrayList<TOCReference>());
	}

	public TableOfContents(List<TOCReference> tocReferences) {
		this.tocReferences = tocReferences;
	}

	public List<TOCReference> getTocReferences() {
		return tocReferences;
	}
}
