/*
 * Mutable holder for one test result: the exam name, its score, a list of extra data entries and a
 * comparison text.
 */
package com.privovan.epubexam.model.entity.result;

import java.util.ArrayList;

public class TestResultInfo {
	/**
	 * The strings start as "" and the list starts empty, so a new instance returns no nulls from
	 * these getters. The setters can still store null.
	 */
	String examName = "";
	TestResultScore testScore;
	ArrayList<ExtraDataInfo> extraInfoList = new ArrayList<>();
	String examScoreCompareText = "";

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public TestResultScore getTestScore() {
		return testScore;
	}

	public void setTestScore(TestResultScore testScore) {
		this.testScore = testScore;
	}

	/**
	 * Returns the live list, so entries a caller adds change this result.
	 */
	public ArrayList<ExtraDataInfo> getExtraInfoList() {
		return extraInfoList;
	}

	public void setExtraInfoList(ArrayList<ExtraDataInfo> extraInfoList) {
		this.extraInfoList = extraInfoList;
	}

	public String getExamScoreCompareText() {
		return examScoreCompareText;
	}

	public void setExamScoreCompareText(String examScoreCompareText) {
		this.examScoreCompareText = examScoreCompareText;
	}

}
