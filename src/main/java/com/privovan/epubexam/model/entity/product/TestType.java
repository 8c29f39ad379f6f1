/*
 * The three test kinds. TestResultSubmitter treats only QUIZ differently from the other two.
 */
package com.privovan.epubexam.model.entity.product;

public enum TestType {
	QUIZ,
	MOCK,
	PRACTICE
}
