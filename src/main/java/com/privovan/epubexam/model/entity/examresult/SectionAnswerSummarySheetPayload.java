/*
 * Summarizes one section of an attempt: its counts, time, marks and marking scheme, plus that
 * section's raw answer sheet. AnswerSheetSummaryPayload keeps a list of these, and Gson writes
 * each field under the short key in its annotation. Values come only from the constructor or
 * deserialization.
 */
package com.privovan.epubexam.model.entity.examresult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionAnswerSummarySheetPayload implements Serializable {

    private static final long serialVersionUID = -5054667257506716650L;

    /**
     * The constructor assigns neither this id nor categoryId, so both keep their defaults unless
     * deserialization sets them.
     */
    @SerializedName("i")
    private String id;

    @SerializedName("s")
    private String sectionName;

    @SerializedName("e")
    private String sectionId;

    /**
     * Stored as a long but filled from an int argument, so it holds at most 2147483647.
     */
    @SerializedName("t")
    private long totalTimeTakenInSection;

    @SerializedName("o")
    private short totalNumberOfQuestions;

    @SerializedName("a")
    private short attemptedQuestionCount;

    @SerializedName("c")
    private short correctQuestionCount;

    @SerializedName("v")
    private float evaluatedTotalMarksPerSection;

    @SerializedName("m")
    private float marksForCorrectAnswer;

    @SerializedName("r")
    private float marksForInCorrectAnswer;

    /**
     * Set from its own argument, apart from allotedTotalMarks; nothing here checks that the two
     * agree.
     */
    @SerializedName("p")
    private float totalMarksPerSection;

    @SerializedName("l")
    private float allotedTotalMarks;

    /**
     * Serializing a summary also writes every answer in this nested sheet.
     */
    @SerializedName("n")
    private SectionAnswerSheetPayload sectionAnswerSheet;

    @SerializedName("y")
    private long categoryId;

    /**
     * Argument order differs from field order: the attempted count comes before the total, and the
     * evaluated marks before the correct count, so swapped shorts still compile. Example: (sheet,
     * "Maths", "s1", 600, 8, 10, 13.5f, 7, 2f, 0.5f, 20f, 20f) stores 8 attempted of 10, 7
     * correct, 13.5 marks.
     */
    public SectionAnswerSummarySheetPayload(SectionAnswerSheetPayload sectionAnswerSheet, String sectionName, String sectionId, int totalTimeTakenInSection,
                                            short attemptedQuestionCount, short totalNumberOfQuestions,
                                            float evaluatedTotalMarksPerSection, short correctQuestionCount,
                                            float marksForCorrectAnswer, float marksForInCorrectAnswer,
                                            float totalMarksPerSection, float allotedTotalMarks) {
        this.sectionAnswerSheet = sectionAnswerSheet;
        this.totalMarksPerSection = totalMarksPerSection;
        this.sectionName = sectionName;
        this.sectionId = sectionId;
        this.totalTimeTakenInSection = totalTimeTakenInSection;
        this.attemptedQuestionCount = attemptedQuestionCount;
        this.totalNumberOfQuestions = totalNumberOfQuestions;
        this.evaluatedTotalMarksPerSection = evaluatedTotalMarksPerSection;
        this.correctQuestionCount = correctQuestionCount;
        this.marksForCorrectAnswer = marksForCorrectAnswer;
        this.marksForInCorrectAnswer = marksForInCorrectAnswer;
        this.allotedTotalMarks = allotedTotalMarks;
    }

    public String getSectionName() {
        return sectionName;
    }

    public short getTotalNumberOfQuestions() {
        return totalNumberOfQuestions;
    }

    public short getAttemptedQuestionCount() {
        return attemptedQuestionCount;
    }

    public short getCorrectQuestionCount() {
        return correctQuestionCount;
    }

    public SectionAnswerSheetPayload getSectionAnswerSheet() {
        return sectionAnswerSheet;
    }

    /**
     * The nested sheet has no toString of its own, so it prints as the default class name and
     * hash.
     */
    @Override
    public String toString() {
        return "SectionAnswerSummarySheetPayload{" +
                "id='" + id + '\'' +
                ", sectionName='" + sectionName + '\'' +
                ", sectionId='" + sectionId + '\'' +
                ", totalTimeTakenInSection=" + totalTimeTakenInSection +
                ", totalNumberOfQuestions=" + totalNumberOfQuestions +
                ", attemptedQuestionCount=" + attemptedQuestionCount +
                ", correctQuestionCount=" + correctQuestionCount +
                ", evaluatedTotalMarksPerSection=" + evaluatedTotalMarksPerSection +
                ", marksForCorrectAnswer=" + marksForCorrectAnswer +
                ", marksForInCorrectAnswer=" + marksForInCorrectAnswer +
                ", totalMarksPerSection=" + totalMarksPerSection +
                ", allotedTotalMarks=" + allotedTotalMarks +
                ", sectionAnswerSheet=" + sectionAnswerSheet +
                ", categoryId=" + categoryId +
                '}';
    }
}
