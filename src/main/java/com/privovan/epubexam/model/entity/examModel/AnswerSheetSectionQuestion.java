/*
 * An immutable pair of a section position and a question position, readable only through its two
 * getters.
 */
package com.privovan.epubexam.model.entity.examModel;

public class AnswerSheetSectionQuestion {

	private int sectionPostion;
	private int QuestionPostion;
	
	public AnswerSheetSectionQuestion(int sectionPostion, int QuestionPostion){
		this.sectionPostion = sectionPostion;
		this.QuestionPostion = QuestionPostion;
	}
	
	public int getSectionPosition() {
		return this.sectionPostion;
	}
	public int getQuestionPosition() {
		return this.QuestionPostion;
	}
}
