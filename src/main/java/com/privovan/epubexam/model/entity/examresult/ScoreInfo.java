/*
 * Mutable pair of a score and its maximum; the score is a float so it can carry fractional marks,
 * while the maximum is a whole int.
 */
package com.privovan.epubexam.model.entity.examresult;

public class ScoreInfo {
    private float score;

    private int maxScore;

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }
}
