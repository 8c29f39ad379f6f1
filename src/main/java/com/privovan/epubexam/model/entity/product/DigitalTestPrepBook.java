/*
 * Test-prep book product that adds usage counts, counts of practice tests, mock tests and study
 * material, a table of contents, publisher, open and display modes, and supported reading modes.
 * Many fields are package-private, so other classes in this package can read and set them
 * directly. Only the counts, the math flag, the publisher and the reading modes have getters.
 */
package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DigitalTestPrepBook extends DigitalProduct implements Serializable {

	private static final long serialVersionUID = 5377711274666297386L;

	int viewCount;
	int downloadCount;

	private ProductActionType type;
	String sampleSkuId;
	private String shareUrl;
	boolean demoSkuId;
	ArrayList<Object> testprepCategories;

	int practiceTestCount;
	int mockTestCount;
	int studyMaterialCount;
	TestPrepTableOfContent tocInfo;

	String bookType;
	String highlights;
	int testCount;
	boolean mathNeeded;
	String edition;
	String editionlevel;
	String productDetailViewOrder;
	private String clickUrl;
	OpenMode openMode;
	int purchasedCount;

	private String partsApiUrl;
	private ProductDisplayMode displayMode;

	Map<String, String> extraInfo;
	int approvalStatus;

	PublisherInfo publisher;
	String v2TitleUnicode;

	/**
	 * Starts at -1 rather than 0, so a new instance's value is outside the range of list indexes.
	 */
	private int chapterIndex = -1;

	/**
	 * Initialised to an empty set, so a newly constructed instance never returns null from the
	 * getter.
	 */
	private Set<ReadingMode> supportedReadingModes = new HashSet<>();

	public int getStudyMaterialCount() {
		return studyMaterialCount;
	}

	public int getMockTestCount() {
		return mockTestCount;
	}

	public int getPracticeTestCount() {
		return practiceTestCount;
	}

	public boolean getMathNeeded() {
		return mathNeeded;
	}

	public PublisherInfo getPublisher() {
		return publisher;
	}

	/**
	 * Returns the live set, not a copy, so changes the caller makes also change this product.
	 */
	public Set<ReadingMode> getSupportedReadingModes() {
		return supportedReadingModes;
	}
}
