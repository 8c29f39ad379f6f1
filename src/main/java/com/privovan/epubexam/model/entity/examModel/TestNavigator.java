/*
 * Tracks the current position in a Test as a section index and a question index.
 * getCurrentQuestionId and getCurrentSectionId refresh the cached Section and Question from those
 * indexes each time they are called. The indexes are changed only through the setters, with no
 * bounds checks, so out-of-range values surface later as exceptions from list access. The counting
 * methods turn a position into a flat question offset over the test.
 */
package com.privovan.epubexam.model.entity.examModel;

import com.privovan.epubexam.model.entity.exam.Question;
import com.privovan.epubexam.model.entity.exam.Section;
import com.privovan.epubexam.model.entity.exam.Test;
import com.ralnofen.common.helper.common.CommonUtils;

import java.io.Serializable;

/*This class keeps track of the current section and question position within a test
 */
public class TestNavigator implements Serializable {

	private static final long serialVersionUID = -5054667257506716650L;

	private static final int SECTION_QUESTION_SIZE_REDUCED_BY_ONE = 1;
	private int mCurrentSectionIndex;
	private int mCurrentQuestionIndex;

	Section mCurrentSection;
	Question mCurrentQuestion;
	
	Test test;
	

	public TestNavigator() {

	}

	public TestNavigator(Test test) {
		mCurrentSectionIndex = 0;
		mCurrentQuestionIndex = 0;
		this.test = test;
		// Sets both indexes back to 0 and caches the first section. The cache becomes null when
		// the test has no sections or its first section has no questions.
		initializeCurrentSection();
	}

	public int getCurrentSectionIndex() {
		return mCurrentSectionIndex;
	}

	public void setCurrentSectionIndex(int mCurrentSectionIndex) {
		this.mCurrentSectionIndex = mCurrentSectionIndex;
	}

	public int getCurrentQuestionIndex() {
		return mCurrentQuestionIndex;
	}

	public void setCurrentQuestionIndex(int mCurrentQuestionIndex) {
		this.mCurrentQuestionIndex = mCurrentQuestionIndex;
	}

	private void initializeCurrentSection() {
		this.mCurrentSectionIndex = 0;
		this.mCurrentQuestionIndex = 0;
		this.mCurrentSection = null;

		if (this.test != null) {
			if (this.test.getSections() == null
					|| this.test.getSections().size() == 0) {
				this.mCurrentSection = null;
			} else {
				this.mCurrentSection = this.test.getSections().get(0);
			// Assumes the first section's question list is non-null; only an empty list is
			// handled.
			if(this.mCurrentSection.getQuestions().size()==0){
					this.mCurrentSection = null;
					
				}
			}
		}

	}

	/**
	 * Only the reference changes: the indexes and cached objects stay as they were, so they are
	 * valid only if the new test has the same layout.
	 */
	public void setTest(Test test) {
		this.test = test;
	}

	public String getCurrentQuestionId() {

		if (test != null
				&& !CommonUtils.isCollectionEmpty(test.getSections())
				&& test.getSections().size() > 0) {
			//we have at least one section, so let's continue.
			mCurrentSection = test.getSections().get(mCurrentSectionIndex);
			// Returns "" when the test is null or has no sections. An index past the end of either
			// list throws instead.
			mCurrentQuestion = mCurrentSection.getQuestions().get(
					mCurrentQuestionIndex);

			if (mCurrentQuestion != null) {

				return mCurrentQuestion.getQuestionId();
			}
		}

		return "";
	}

	public String getCurrentSectionId() {
		if (test != null) {
			// Unlike getCurrentQuestionId, this does not guard against a null or empty section
			// list.
			mCurrentSection = test.getSections().get(mCurrentSectionIndex);

			if (mCurrentSection != null) {

				return mCurrentSection.getSectionId();
			}
		}

		// Reached when the test is null or the indexed slot holds null.
		return "";
	}
	
	/**
	 * Unlike the id getters, this does not check whether test is null.
	 */
	public Section getSection(int sectionIndex) {
		return test.getSections().get(sectionIndex);
	}

	/**
	 * Sums the question counts of the sections before the current one. For example, with sections
	 * of 5, 8 and 4 questions and section index 2, the result is 13. Adding the question index
	 * then gives a zero-based position over the whole test.
	 */
	public int countQuestionsBeforeCurrentSection() {
		int response = 0;
		if (test != null) {
			int count = 0;
			for (int index = 0; index < mCurrentSectionIndex; index++) {
				count += test.getSection(index).getQuestions().size();
			}
			response = count;
		}
		return response;
	}
	
	/**
	 * Sums every section's question count; with the 5, 8, 4 example that gives 17. This needs a
	 * non-null section list once test is set.
	 */
	public int countTotalQuestions() {
		int response = 0;
		if(test != null) {
			int count = 0;
			for(int index = 0; index < test.getSections().size(); index++) {
				count += test.getSection(index).getQuestions().size();
			}
			response = count;
		}
		return response;
	}

	@Override
	public String toString() {
		return "TestNavigator{" +
				"mCurrentSectionIndex=" + mCurrentSectionIndex +
				", mCurrentQuestionIndex=" + mCurrentQuestionIndex +
				", test=" + test +
				", mCurrentSection=" + mCurrentSection +
				", mCurrentQuestion=" + mCurrentQuestion +
				'}';
	}
}
