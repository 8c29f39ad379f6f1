/*
 * Serializable progress record for one test of one book that tracks question counts, a percentage
 * and whether the test was submitted. Each field has a plain getter and setter, and toString
 * prints them all. No method checks that attemptedQuestion stays within totalQuestion, and none
 * derives testPercentage from the two counts; every value is stored exactly as the caller passes
 * it.
 */
package com.privovan.epubreader.model.entity.test;

import java.io.Serializable;

public class TestStatusInfo  implements Serializable {

    private static final long serialVersionUID = 5377711274666297386L;

    String bookId;
    String bookName;
    String testId;
    String testName;
    int totalQuestion;
    int attemptedQuestion;
    float testPercentage;
    /**
     * The accessors follow the boolean bean pattern, isSubmitted and setSubmitted, so bean-style
     * tools see a property named submitted while the field keeps the is prefix.
     */
    boolean isSubmitted;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public int getAttemptedQuestion() {
        return attemptedQuestion;
    }

    public void setAttemptedQuestion(int attemptedQuestion) {
        this.attemptedQuestion = attemptedQuestion;
    }

    public float getTestPercentage() {
        return testPercentage;
    }

    public void setTestPercentage(float testPercentage) {
        this.testPercentage = testPercentage;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        // The parameter name differs from the field name, so the field can be assigned without a
        // this prefix.
        isSubmitted = submitted;
    }

    @Override
    public String toString() {
        return "TestStatusInfo{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", testId='" + testId + '\'' +
                ", testName='" + testName + '\'' +
                ", totalQuestion=" + totalQuestion +
                ", attemptedQuestion=" + attemptedQuestion +
                ", testPercentage=" + testPercentage +
                ", isSubmitted=" + isSubmitted +
                '}';
    }
}
