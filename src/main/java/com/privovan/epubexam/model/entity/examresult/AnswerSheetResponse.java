/*
 * Carries the server's verdict on a submitted answer sheet: percentile ranking, score comparison,
 * a share link, the user's streak and quiz info, on top of what BaseDataResponse holds. The class
 * only has getters and never assigns its own fields, so they hold values only once a response is
 * deserialized into it.
 */
package com.privovan.epubexam.model.entity.examresult;

import com.ralnofen.common.model.entity.BaseDataResponse;

import java.io.Serializable;

public class AnswerSheetResponse extends BaseDataResponse implements Serializable {

    private Percentile percentile;

    public int getUserStreak() {
        return userStreak;
    }

    private ScoreComparison scoreComparison;

    private String shareUrl;

    private int userStreak;

    private QuizInfo quizInfo;

    public Percentile getPercentile() {
        return percentile;
    }

    public ScoreComparison getScoreComparison() {
        return scoreComparison;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public QuizInfo getQuizInfo() {
        return quizInfo;
    }

    /**
     * Nested objects print through their own toString, and an absent one prints as null.
     */
    @Override
    public String toString() {
        return "AnswerSheetResponse{" +
                "percentile=" + percentile +
                ", scoreComparison=" + scoreComparison +
                ", shareUrl='" + shareUrl + '\'' +
                ", userStreak=" + userStreak +
                ", quizInfo=" + quizInfo +
                '}';
    }
}
