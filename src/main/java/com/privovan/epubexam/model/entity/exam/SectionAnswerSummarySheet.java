/*
 * Holds the evaluated results for one section. It keeps a reference to the SectionAnswerSheet
 * being scored and copies that sheet's name at construction. Every count and mark field is filled
 * in from outside through setters, and the class computes none of them itself. Counts are ints,
 * the allotted and per-section totals are floats, and the evaluated total and the per-answer marks
 * are doubles.
 */
package com.privovan.epubexam.model.entity.exam;

import java.io.Serializable;

public class SectionAnswerSummarySheet implements Serializable {

	/**
	 * Java serialization checks this value when reading saved instances, so changing it makes
	 * older saved data unreadable.
	 */
	private static final long serialVersionUID = -5054667257506716650L;

	int mTotalTimeTakeninSection;
	/**
	 * This is the caller's sheet itself, not a copy, so later changes to its answers show through
	 * here.
	 */
	SectionAnswerSheet mSectionToEvaluate;
	int mNonAttemptedQuestionCount;
	int mAttemptedQuestionCount;
	String mSectionName;
	/**
	 * This and allotedTotalMarks are two separate fields with their own setters, and neither is
	 * derived from the other.
	 */
	float mTotalMarksPerSection;
	float allotedTotalMarks;

	/**
	 * A double, unlike the float totals above, so mixing the two can bring rounding differences.
	 */
	double mEvaluatedTotalMarksPerSection;
	int mCorrectQuestionCount;
	int mInCorrectQuestionCount;
	double mMarksForCorrectAnswer;
	double mMarksForInCorrectAnswer;
	int mTotalNumberOfQuestions;

	public SectionAnswerSummarySheet(SectionAnswerSheet section) {
		mSectionToEvaluate = section;
		// The name is read once, so a later setSectionName on the sheet is not reflected here.
		mSectionName = section.getSectionName();
	}

	public SectionAnswerSheet getSectionToEvaluate() {
		return mSectionToEvaluate;
	}

	public int getTotalTimeTakeninSection() {
		return mTotalTimeTakeninSection;
	}

	public void setTotalTimeTakeninSection(int mTotalTimeTakeninSection) {
		this.mTotalTimeTakeninSection = mTotalTimeTakeninSection;
	}

	public int getAttemptedQuestionCount() {
		return mAttemptedQuestionCount;
	}

	public void setAttemptedQuestionCount(int mAttemptedQuestionCount) {
		this.mAttemptedQuestionCount = mAttemptedQuestionCount;
	}

	public int getTotalNumberOfQuestions() {
		return mTotalNumberOfQuestions;
	}

	public void setTotalNumberOfQuestions(int mTotalNumberOfQuestions) {
		this.mTotalNumberOfQuestions = mTotalNumberOfQuestions;
	}

	public void setNonAttemptedQuestionCount(int mNonAttemptedQuestionCount) {
		this.mNonAttemptedQuestionCount = mNonAttemptedQuestionCount;
	}

	public double getEvaluatedTotalMarksPerSection() {
		return mEvaluatedTotalMarksPerSection;
	}

	public void setEvaluatedTotalMarksPerSection(
			double mEvaluatedTotalMarksPerSection) {
		this.mEvaluatedTotalMarksPerSection = mEvaluatedTotalMarksPerSection;
	}

	public int getCorrectQuestionCount() {
		return mCorrectQuestionCount;
	}

	public void setCorrectQuestionCount(int mCorrectQuestionCount) {
		this.mCorrectQuestionCount = mCorrectQuestionCount;
	}

	public void setInCorrectQuestionCount(int mInCorrectQuestionCount) {
		this.mInCorrectQuestionCount = mInCorrectQuestionCount;
	}

	public double getMarksForCorrectAnswer() {
		return mMarksForCorrectAnswer;
	}

	public void setMarksForCorrectAnswer(double mMarksForCorrectAnswer) {
		this.mMarksForCorrectAnswer = mMarksForCorrectAnswer;
	}

	public double getMarksForInCorrectAnswer() {
		return mMarksForInCorrectAnswer;
	}

	public void setMarksForInCorrectAnswer(double mMarksForInCorrectAnswer) {
		this.mMarksForInCorrectAnswer = mMarksForInCorrectAnswer;
	}

	public float getTotalMarksPerSection() {
		return mTotalMarksPerSection;
	}

	public void setTotalMarksPerSection(float mTotalMarksPerSection) {
		this.mTotalMarksPerSection = mTotalMarksPerSection;
	}

	public float getAllotedTotalMarks() {
		return allotedTotalMarks;
	}

	public void setAllotedTotalMarks(float allotedTotalMarks) {
		this.allotedTotalMarks = allotedTotalMarks;
	}

}
