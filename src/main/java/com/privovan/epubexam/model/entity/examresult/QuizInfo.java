/*
 * Holds the quiz-level score shown with a result: a sub text, the user's score out of the allotted
 * marks, and the sku id, read through getters and set only by deserialization.
 */
package com.privovan.epubexam.model.entity.examresult;

public class QuizInfo implements java.io.Serializable {

    private String subText;

    private float userScore;

    private float allotedMarks;

    private String skuId;

    public String getSubText() {
        return subText;
    }

    public float getUserScore() {
        return userScore;
    }

    public float getAllotedMarks() {
        return allotedMarks;
    }

    public String getSkuId() {
        return skuId;
    }

    @Override
    public String toString() {
        return "QuizInfo{" +
                "subText='" + subText + '\'' +
                ", userScore=" + userScore +
                ", allotedMarks=" + allotedMarks +
                ", quizId='" + skuId + '\'' +
                '}';
    }
}
