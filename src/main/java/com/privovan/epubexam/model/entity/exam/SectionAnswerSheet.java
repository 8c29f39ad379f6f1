/*
 * Records a user's answers for one section. The constructor creates one Answer per question of the
 * given Section, in question order, and each Answer carries the question id, the section id and
 * the test id. countAttemptedQuestions recomputes the attempted count from those answers. The
 * times and review count are plain fields.
 */
package com.privovan.epubexam.model.entity.exam;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionAnswerSheet implements Serializable {

	int mAttemptedQuestionCount;
	long mEndTime;
	int mNotAttemptedQuestionCount;
	long mStartTime;
	ArrayList<Answer> mAnswers = new ArrayList<Answer>();
	String mSectionName;
	String mSectionId;
	int mMarkedForReview;

	public SectionAnswerSheet(Section section, String testId) {
		mSectionName = section.getSectionName();
		mSectionId = section.getSectionId();
		this.setSectionName(mSectionName);
		// Answers are added in the same order as the section's questions, so index i in getAnswers
		// belongs to question i.
		for (int i = 0; i < section.mQuestions.size(); i++) {
			mAnswers.add(new Answer(section.mQuestions.get(i).mQuestionId,
					section.getSectionId(), testId));
		}
	}

	public int getAttemptedQuestionCount() {
		return mAttemptedQuestionCount;
	}

	public void setAttemptedQuestionCount(int mAttemptedQuestionCount) {
		this.mAttemptedQuestionCount = mAttemptedQuestionCount;
	}

	public int countAttemptedQuestions() {
		// The count is reset first, so repeated calls do not add up, and any value set through
		// setAttemptedQuestionCount is overwritten.
		mAttemptedQuestionCount = 0;
		for (int i = 0; i < mAnswers.size(); i++) {
			if (mAnswers.get(i).isAttempted()) {
				mAttemptedQuestionCount++;
			}
		}
		return mAttemptedQuestionCount;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public String getSectionName() {
		return mSectionName;
	}

	public void setSectionName(String mSectionName) {
		this.mSectionName = mSectionName;
	}

	public void setNotAttemptedQuestionCount(int i) {
	}

	public int getMarkedForReview() {
		return mMarkedForReview;
	}

	public void setMarkedForReview(int mMarkedForReview) {
		this.mMarkedForReview = mMarkedForReview;
	}

	@Override
	public String toString() {

		// Builds one line per answer after a header line, by string concatenation.
		String str = "Section Answer\n";
		for (Answer answer : mAnswers) {
			str += answer.toString() + "\n";
		}
		return str;
	}

	public ArrayList<Answer> getAnswers() {
		return mAnswers;
	}
}
