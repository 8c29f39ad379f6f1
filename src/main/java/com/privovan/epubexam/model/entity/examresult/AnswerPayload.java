/*
 * Holds one question's answer within an exam attempt: the question id, the chosen answer, whether
 * it was attempted, marked for review and judged correct, and the time spent on it. Gson reads and
 * writes each field under the short JSON key in its annotation, and Java serialization checks the
 * fixed version id below.
 */
package com.privovan.epubexam.model.entity.examresult;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnswerPayload implements Serializable{

    private static final long serialVersionUID = -5054667257506716650L;

    @SerializedName("i")
    private String id;

    @SerializedName("q")
    private String questionId;

    @SerializedName("n")
    private String answer;

    @SerializedName("a")
    private boolean attempted;

    @SerializedName("r")
    private boolean review;

    @SerializedName("c")
    private boolean correct;

    @SerializedName("t")
    private short timeTaken;

    /**
     * Sets every field but id, which stays null unless deserialization fills it; timeTaken is a
     * short, so the caller must keep it within 32767.
     */
    public AnswerPayload(String questionId, String answer, boolean attempted, boolean review, boolean correct, short timeTaken) {
        this.questionId = questionId;
        this.answer = answer;
        this.attempted = attempted;
        this.review = review;
        this.correct = correct;
        this.timeTaken = timeTaken;
    }

    public String getQuestionId() {
        return questionId;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public String getAnswer() {
        return answer;
    }

    public short getTimeTaken() {
        return timeTaken;
    }

    public boolean isCorrect() {
        return correct;
    }
}
