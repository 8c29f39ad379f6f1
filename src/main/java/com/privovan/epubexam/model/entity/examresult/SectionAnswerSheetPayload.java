/*
 * Holds one section's raw answers in an attempt, with the section's id, name, and start and end
 * times, which Gson writes under the short keys in the annotations. A section summary nests one of
 * these, pairing the answers with that section's counts and marks.
 */
package com.privovan.epubexam.model.entity.examresult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SectionAnswerSheetPayload implements Serializable{

    private static final long serialVersionUID = -5054667257506716650L;

    @SerializedName("i")
    private String id;

    @SerializedName("u")
    private List<AnswerPayload> userAnswers = new ArrayList<>();

    @SerializedName("t")
    private long startTime;

    @SerializedName("n")
    private long endTime;

    @SerializedName("e")
    private String sectionId;

    @SerializedName("s")
    private String sectionName;

    /**
     * The no-arg constructor keeps the empty-list initializer, so a sheet built with it starts
     * with no answers rather than null.
     */
    public SectionAnswerSheetPayload (){}
    public SectionAnswerSheetPayload(ArrayList<AnswerPayload> userAnswers, long startTime, long endTime, String sectionId, String sectionName) {
        this.userAnswers = userAnswers;
        this.startTime = startTime;
        this.endTime = endTime;
        this.sectionId = sectionId;
        this.sectionName = sectionName;
    }

    public List<AnswerPayload> getUserAnswers() {
        return userAnswers;
    }

    public void setUserAnswers(List<AnswerPayload> userAnswers) {
        this.userAnswers = userAnswers;
    }
}
