/*
 * Describes a whole exam. It holds the id, name, descriptor, head and foot HTML, allotted time and
 * marks, the required minimum marks, a question count and an ordered list of sections. The section
 * list gives the order that position-based access follows: getSection and getQuestion take
 * zero-based indexes into it.
 */
package com.privovan.epubexam.model.entity.exam;

import com.privovan.epubexam.model.entity.descriptors.TestDescriptor;

import java.io.Serializable;
import java.util.ArrayList;

public class  Test implements Serializable {

	private static final long serialVersionUID = -5054667257506716650L;

	
	String mTestId;
	String mTestName;
	TestDescriptor mTestDescriptor;
	//Test Attributes
	int mAllotedTotalTime;
	float mAllotedTotalMarks;
	float mRequiredMinimumMarks;
	/**
	 * Set explicitly and not computed from the sections' question lists, so it must be kept
	 * consistent with them by whoever builds the Test.
	 */
	int mTotalNumberofQuestions;
	ArrayList<Section> mSections;

	/**
	 * Stored exactly as given, with no processing here.
	 */
	String headHtml;
	String footHtml;
	
	public String getHeadHtml() {
		return headHtml;
	}

	public void setHeadHtml(String headHtml) {
		this.headHtml = headHtml;
	}

	public String getFootHtml() {
		return footHtml;
	}

	public void setFootHtml(String footHtml) {
		this.footHtml = footHtml;
	}

	public String getTestId() {
		return mTestId;
	}

	public void setTestId(String mTestId) {
		this.mTestId = mTestId;
	}

	public int getAllotedTotalTime() {
		return mAllotedTotalTime;
	}

	public void setAllotedTotalTime(int mAllotedTotalTime) {
		this.mAllotedTotalTime = mAllotedTotalTime;
	}

	public float getAllotedTotalMarks() {
		return mAllotedTotalMarks;
	}

	public void setAllotedTotalMarks(float mAllotedTotalMarks) {
		this.mAllotedTotalMarks = mAllotedTotalMarks;
	}
	public void setRequiredMinimumMarks(float requiredMinimumMarks) {
		this.mRequiredMinimumMarks = requiredMinimumMarks;
	}

	public int getTotalNumberofQuestions() {
		return mTotalNumberofQuestions;
	}

	public void setTotalNumberofQuestions(int mTotalNumberofQuestions) {
		this.mTotalNumberofQuestions = mTotalNumberofQuestions;
	}

	public ArrayList<Section> getSections() {
		return mSections;
	}

	public void setSections(ArrayList<Section> mSections) {
		this.mSections = mSections;
	}

	public TestDescriptor getTestDescriptor() {
		return mTestDescriptor;
	}

	public void setTestDescriptor(TestDescriptor mTestDescriptor) {
		this.mTestDescriptor = mTestDescriptor;
	}
	
	/**
	 * Both indexes are zero-based. An index out of range throws IndexOutOfBoundsException, and a
	 * section list that was never set throws NullPointerException.
	 */
	public Question getQuestion(int sectionIndex, int questionIndex) {
		return this.mSections.get(sectionIndex).mQuestions.get(questionIndex);
	}
	
	public Section getSection(int sectionIndex) {
		return this.mSections.get(sectionIndex);
	}

	public String getTestName() {
		return mTestName;
	}

	public void setTestName(String mTestName) {
		this.mTestName = mTestName;
	}
}
