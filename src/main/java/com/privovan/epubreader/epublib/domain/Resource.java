package com.privovan.epubreader.epublib.domain;

import java.io.Serializable;

/**
 * One file of the book (chapter, stylesheet, image), with the reader's own manifest attributes:
 * the data type ("STUDY" or "TEST"), the test id, the test mode and the test type.
 */
public class Resource implements Serializable {

	private static final long serialVersionUID = 1043946707835004037L;
	private String href;
	private byte[] data;
	private String dataType;
	private String testId;
	private String dataMode;
	private String testType;

	public Resource(byte[] data, String href, String dataType, String testId, String dataMode, String testType) {
		this.data = data;
		this.href = href;
		this.dataType = dataType;
		this.testId = testId;
		this.dataMode = dataMode;
		this.testType = testType;
	}

	public String getHref() {
		return href;
	}

	public byte[] getData() {
		return data;
	}

	public String getDataType() {
		return dataType;
	}

	public String getTestId() {
		return testId;
	}

	public String getDataMode() {
		return dataMode;
	}

	public String getTestType() {
		return testType;
	}
}
