/*
 * Holds one exam section. It keeps the section's id, name, questions, an optional section
 * descriptor, lists of question-set and answer-set ranges, and its allotted marks. The lookup
 * methods walk the range lists in stored order and stop at the first set that matches a question
 * number. They return that set or its descriptor HTML, or null when the list is null, nothing
 * matches, or the matching set has no descriptor.
 */
package com.privovan.epubexam.model.entity.exam;

import com.privovan.epubexam.model.entity.descriptors.SectionDescriptor;

import java.io.Serializable;
import java.util.ArrayList;

public class Section implements Serializable {

	private static final long serialVersionUID = -5054667257506716650L;

	String mSectionId;
	String mSectionName;
	ArrayList<Question> mQuestions;
	
	SectionDescriptor mSectionDescriptor;
	ArrayList<QuestionSetInfo> mQuestionSetInfo;
	ArrayList<AnswerSetInfo> mAnswerSetInfo;
	/**
	 * Stored exactly as passed to the constructor; nothing here derives it from the questions.
	 */
	float mAllotedTotalMarks;
	
	public Section(String mSectionId, String mSectionName, ArrayList<Question> questions, SectionDescriptor sectionDescriptor, ArrayList<QuestionSetInfo> questionSetInfo, ArrayList<AnswerSetInfo> mAnswerSetInfo, float allotedTotalMarks) {
		this.mSectionId = mSectionId;
		this.mSectionName = mSectionName;
		this.mQuestions = questions;
		this.mSectionDescriptor = sectionDescriptor;
		this.mQuestionSetInfo = questionSetInfo;
		mAllotedTotalMarks = allotedTotalMarks;
		this.mAnswerSetInfo = mAnswerSetInfo;
	}

	public String getSectionId() {
		return mSectionId;
	}

	public String getSectionName() {
		return mSectionName;
	}

	public ArrayList<Question> getQuestions() {
		return mQuestions;
	}

	/**
	 * The range check is inclusive at both ends and the first match wins. For example, with sets
	 * 1–5 and 5–10, question 5 returns the first set. A null list or no match returns null.
	 */
	public QuestionSetInfo findQuestionSetInfo(int questionNumber) {
		if(mQuestionSetInfo != null) {
			for(QuestionSetInfo qsi : mQuestionSetInfo) {
				if((questionNumber >= qsi.mQuestionRangeMin && (questionNumber <= qsi.mQuestionRangeMax))) {
					return qsi;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the descriptor of the question set for the given question number.
	 * @param checkQuestionStart if true match only the first question of a set, else any question in its range
	 */
	public String getQuestionSetHtml(int questionNumber, boolean checkQuestionStart) {
		if(mQuestionSetInfo != null) {
			for(QuestionSetInfo qsi : mQuestionSetInfo) {
				if(checkQuestionStart) {
					if((questionNumber == qsi.mQuestionRangeMin)) {
						// This returns on the first set whose start equals the number, even when
						// that set's descriptor is null, so later sets with the same start are
						// never looked at. Example: for question 6 with sets 1–5 and 6–10, the
						// second set's HTML is returned.
						return (qsi.mQuestionSetDescriptor != null? qsi.mQuestionSetDescriptor.getDescriptorHtml() : null);
					}
				}
				else{
					if((questionNumber >= qsi.mQuestionRangeMin && (questionNumber <= qsi.mQuestionRangeMax))) {
						return (qsi.mQuestionSetDescriptor != null? qsi.mQuestionSetDescriptor.getDescriptorHtml() : null);
					} 
				}

			}
		}
		return null;
	}
	/**
	 * Same lookup as getQuestionSetHtml, but over the answer-set ranges. Null means either no match
	 * or a matching set that has no descriptor.
	 */
	public String getAnswerSetHtml(int questionNumber, boolean checkQuestionStart) {
		if(mAnswerSetInfo != null) {
			for(AnswerSetInfo asi : mAnswerSetInfo) {
				if(checkQuestionStart) {
					if((questionNumber == asi.mQuestionRangeMin)) {
						return (asi.mAnswerSetDescriptor != null? asi.mAnswerSetDescriptor.getDescriptorHtml() : null);
					}
				}
				else{
					if((questionNumber >= asi.mQuestionRangeMin && (questionNumber <= asi.mQuestionRangeMax))) {
						return (asi.mAnswerSetDescriptor != null? asi.mAnswerSetDescriptor.getDescriptorHtml() : null);
					} 
				}

			}
		}
		return null;
	}

	public float getAllotedTotalMarks() {
		return mAllotedTotalMarks;
	}
	/**
	 * Null when the section was built without a descriptor.
	 */
	public String  getSectionDescriptorHtml(){
		return (this.mSectionDescriptor != null ? this.mSectionDescriptor.getDescriptorHtml() : null);
	}

	
}
