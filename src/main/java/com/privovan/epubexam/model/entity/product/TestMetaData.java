package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;

public class TestMetaData implements Serializable {
	private TestType testType;
	private String parentId;
	private String homeUrl;

	/**
	 * parentId may be blank. TestResultSubmitter then sends null in its place.
	 */
	public TestMetaData(TestType testType, String parentId) {
		this.testType = testType;
		this.parentId = parentId;
	}

	public TestType getTestType() {
		return testType;
	}

	public String getParentId() {
		return parentId;
	}

	/**
	 * No constructor sets it, so it stays null and ResultActivity hides its home button.
	 */
	public String getHomeUrl() {
		return homeUrl;
	}

}
