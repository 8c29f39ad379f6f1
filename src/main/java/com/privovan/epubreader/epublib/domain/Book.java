package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;

/**
 * A book as EpubReader reads it: the spine (chapters in reading order), the table of contents,
 * the cover page and the folder the book was extracted into.
 */
public class Book implements Serializable {

	private static final long serialVersionUID = 2068355170895770100L;
	private Spine spine = new Spine();
	private TableOfContents tableOfContents = new TableOfContents();
	private Resource coverPage;
	/**
	 * Folder holding the extracted files of the book; chapter base paths are found under it.
	 */
	public String mExtractedBookPath;

	public Spine getSpine() {
		return spine;
	}

	public TableOfContents getTableOfContents() {
		return tableOfContents;
	}

	public void setTableOfContents(TableOfContents tableOfContents) {
		this.tableOfContents = tableOfContents;
	}

	/**
	 * The cover page named by the guide, or else the first resource of the spine.
	 */
	public Resource getCoverPage() {
		if (coverPage == null) {
			return spine.getResource(0);
		}
		return coverPage;
	}

	public void setCoverPage(Resource coverPage) {
		this.coverPage = coverPage;
	}
}
