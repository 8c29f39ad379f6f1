/*
 * Summarizes one exam attempt: the product and test it belongs to, timing, question counts, marks,
 * the marking scheme and a list of per-section summaries, each wrapping that section's raw
 * answers. Callers fill it through setters, and Gson writes each field under the short key in its
 * annotation. The section list starts empty and the mode starts as MOCK, so both serialize to a
 * value even if never set.
 */
package com.privovan.epubexam.model.entity.examresult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerSheetSummaryPayload implements Serializable {

    /**
     * Java serialization checks this id when reading; changing it makes instances serialized
     * earlier unreadable by this class.
     */
    private static final long serialVersionUID = -5054667257506716650L;

    /**
     * Kind of attempt the summary describes; Gson writes the constant's name, such as MOCK.
     */
    public enum TestMode {
        MOCK, PRACTICE
    }

    @SerializedName("s")
    private long skuId;

    @SerializedName("t")
    private String testId;

    @SerializedName("k")
    private String skuName;

    @SerializedName("e")
    private String testName;

    /**
     * clientId and categoryId have no accessors here; they are set only by deserialization and
     * read only by toString.
     */
    @SerializedName("c")
    private String clientId;

    @SerializedName("y")
    private TestMode type = TestMode.MOCK;

    @SerializedName("v")
    private boolean evaluated;

    @SerializedName("o")
    private boolean complete;

    @SerializedName("a")
    private long startTime;

    @SerializedName("n")
    private long endTime;

    @SerializedName("l")
    private long totalTimeTaken;

    /**
     * Question counts are shorts, so each holds at most 32767; a larger int cast in by a caller
     * wraps to a negative value.
     */
    @SerializedName("q")
    private short totalQuestions;

    @SerializedName("m")
    private short attemptedQuestionCount;

    @SerializedName("r")
    private short correctQuestionCount;

    /**
     * Nothing here derives the evaluated marks from the counts and per-answer marks; callers must
     * set all of them consistently.
     */
    @SerializedName("d")
    private float evaluatedTotalMarks;

    @SerializedName("at")
    private float allotedTotalMarks;

    /**
     * The getter casts this field to ArrayList, which holds because the initializer and setter
     * store only ArrayLists and Gson builds an ArrayList for a List field.
     */
    @SerializedName("sa")
    private List<SectionAnswerSummarySheetPayload> sectionAnswerSheets = new ArrayList<>();

    @SerializedName("mc")
    private float marksForCorrectAnswer;

    @SerializedName("g")
    private float marksForWrongAnswer;

    @SerializedName("ci")
    private long categoryId;

    /**
     * Returns the stored list itself, so adding to it changes what this summary serializes.
     */
    public ArrayList<SectionAnswerSummarySheetPayload> getSectionAnswerSheets() {
        return (ArrayList<SectionAnswerSummarySheetPayload>) sectionAnswerSheets;
    }

    /**
     * Passing null leaves the field null, which Gson omits from its output by default.
     */
    public void setSectionAnswerSheets(ArrayList<SectionAnswerSummarySheetPayload> sectionAnswerSheets) {
        this.sectionAnswerSheets = sectionAnswerSheets;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public void setEvaluated(boolean evaluated) {
        this.evaluated = evaluated;
    }

    public void setType(TestMode type) {
        this.type = type;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getTotalTimeTaken() {
        return totalTimeTaken;
    }

    public void setTotalTimeTaken(long totalTimeTaken) {
        this.totalTimeTaken = totalTimeTaken;
    }

    public short getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(short totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public short getAttemptedQuestionCount() {
        return attemptedQuestionCount;
    }

    public void setAttemptedQuestionCount(short attemptedQuestionCount) {
        this.attemptedQuestionCount = attemptedQuestionCount;
    }

    public short getCorrectQuestionCount() {
        return correctQuestionCount;
    }

    public void setCorrectQuestionCount(short correctQuestionCount) {
        this.correctQuestionCount = correctQuestionCount;
    }

    public float getEvaluatedTotalMarks() {
        return evaluatedTotalMarks;
    }

    public void setEvaluatedTotalMarks(float evaluatedTotalMarks) {
        this.evaluatedTotalMarks = evaluatedTotalMarks;
    }

    public float getAllotedTotalMarks() {
        return allotedTotalMarks;
    }

    public void setAllotedTotalMarks(float allotedTotalMarks) {
        this.allotedTotalMarks = allotedTotalMarks;
    }

    public void setMarksForCorrectAnswer(float marksForCorrectAnswer) {
        this.marksForCorrectAnswer = marksForCorrectAnswer;
    }

    public void setMarksForWrongAnswer(float marksForWrongAnswer) {
        this.marksForWrongAnswer = marksForWrongAnswer;
    }

    /**
     * Prints every field, including each nested section summary through its own toString, so the
     * output grows with the number of sections and answers.
     */
    @Override
    public String toString() {
        return "AnswerSheetSummaryPayload{" +
                "skuId=" + skuId +
                ", testId='" + testId + '\'' +
                ", skuName='" + skuName + '\'' +
                ", testName='" + testName + '\'' +
                ", clientId='" + clientId + '\'' +
                ", type=" + type +
                ", evaluated=" + evaluated +
                ", complete=" + complete +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", totalTimeTaken=" + totalTimeTaken +
                ", totalQuestions=" + totalQuestions +
                ", attemptedQuestionCount=" + attemptedQuestionCount +
                ", correctQuestionCount=" + correctQuestionCount +
                ", evaluatedTotalMarks=" + evaluatedTotalMarks +
                ", allotedTotalMarks=" + allotedTotalMarks +
                ", sectionAnswerSheets=" + sectionAnswerSheets +
                ", marksForCorrectAnswer=" + marksForCorrectAnswer +
                ", marksForWrongAnswer=" + marksForWrongAnswer +
                ", categoryId=" + categoryId +
                '}';
    }
}
