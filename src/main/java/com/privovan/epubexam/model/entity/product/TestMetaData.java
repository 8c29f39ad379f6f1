package com.privovan.epubexam.model.entity.product;

import java.io.Serializable;

public class TestMetaData implements Serializable {
	private TestType testType;
	private String parentId;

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

}
