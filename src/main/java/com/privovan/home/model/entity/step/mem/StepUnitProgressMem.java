/*
 * Serializable record of a user's results on one unit. It holds a progress value, score and
 * maximum score, percentile and rank with their display texts, an attempt count and a like status.
 * The unit id is fixed by the constructor; every other field has a setter. Numeric fields start at
 * 0 and text fields at null, except the like status, which starts as NO_ACTION.
 */
package com.privovan.home.model.entity.step.mem;

import com.privovan.epubreader.model.entity.LikeStatus;

import java.io.Serializable;

/**
 * This mem data stores the user test progress data,
 * such as percentile and other attempts information.
 *
 */
public class StepUnitProgressMem implements Serializable {
    /**
     * Stays 0 until setProgress is called.
     */
    private int progress;
    /**
     * Score, maximum score and percentile are kept as strings exactly as given; nothing here
     * parses or checks them as numbers.
     */
    private String score;
    private String maxScore;
    private String scoreTxt;
    private String percentile;
    private String percentileTxt;
    private int rank;
    private String rankTxt;
    private int attempts;
    /**
     * Fixed when constructed and has no setter, so a record stays tied to one unit.
     */
    private String unitId;
    private String S_ID;
    /**
     * Starts as NO_ACTION rather than null, so a newly built record already reports a like status.
     */
    private LikeStatus likeStatus = LikeStatus.NO_ACTION;

    public StepUnitProgressMem(String unitId) {
        this.unitId = unitId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getScoreTxt() {
        return scoreTxt;
    }

    public void setScoreTxt(String scoreTxt) {
        this.scoreTxt = scoreTxt;
    }

    public String getPercentile() {
        return percentile;
    }

    public void setPercentile(String percentile) {
        this.percentile = percentile;
    }

    public String getPercentileTxt() {
        return percentileTxt;
    }

    public void setPercentileTxt(String percentileTxt) {
        this.percentileTxt = percentileTxt;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRankTxt() {
        return rankTxt;
    }

    public void setRankTxt(String rankTxt) {
        this.rankTxt = rankTxt;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getS_ID() {
        return S_ID;
    }

    public void setS_ID(String sId) {

        this.S_ID = sId;
    }

    public LikeStatus getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(LikeStatus likeStatus) {
        this.likeStatus = likeStatus;
    }

    @Override
    public String toString() {
        // Lists the progress, score, percentile, rank and attempt fields with S_ID; the unit id
        // and like status are left out.
        return "StepUnitProgress MEM [progress=" + progress + ", score=" + score + ", S_ID=" + S_ID + ", maxScore=" + maxScore + ", scoreTxt=" + scoreTxt + ", percentile=" + percentile +
                ", percentileTxt=" + percentileTxt + ", rank=" + rank + ", rankTxt=" + rankTxt + ", attempts=" + attempts + "]";
    }
}
