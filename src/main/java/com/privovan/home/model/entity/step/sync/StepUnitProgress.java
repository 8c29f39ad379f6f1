package com.privovan.home.model.entity.step.sync;

import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.home.model.entity.BaseDiffable;
import com.ralnofen.eciton.consts.IgnoreDiff;

import java.io.Serializable;

/**
 * Progress and score data held in StepUnit.my. It extends BaseDiffable, which is why StepUnitPatch
 * carries it as a nested patch.
 */
public class StepUnitProgress extends BaseDiffable implements Serializable {

    /**
     * Changing this value makes previously serialized StepUnitProgress instances fail to
     * deserialize.
     */
    @IgnoreDiff
    private static final long serialVersionUID = 160019662432998606L;

    /**
     * Progress, rank and attempts are ints that read 0 until set, so 0 cannot be told apart from
     * never set.
     */
    private int progress;
    /**
     * Score, maxScore and percentile are kept as Strings, each next to a matching *Txt String. No
     * arithmetic is done on them here.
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
     * LikeStatus is null until setLikeStatus is called.
     */
    private LikeStatus likeStatus;

    /**
     * @return the progress
     */
    public int getProgress() {
        return progress;
    }

    /**
     * @param progress the progress to set
     */
    public void setProgress(final int progress) {
        this.progress = progress;
    }

    /**
     * @return the score
     */
    public String getScore() {
        return score;
    }

    /**
     * @param score the score to set
     */
    public void setScore(final String score) {
        this.score = score;
    }

    /**
     * @return the maxScore
     */
    public String getMaxScore() {
        return maxScore;
    }

    /**
     * @param maxScore the maxScore to set
     */
    public void setMaxScore(final String maxScore) {
        this.maxScore = maxScore;
    }

    /**
     * @return the scoreTxt
     */
    public String getScoreTxt() {
        return scoreTxt;
    }

    /**
     * @param scoreTxt the scoreTxt to set
     */
    public void setScoreTxt(final String scoreTxt) {
        this.scoreTxt = scoreTxt;
    }

    /**
     * @return the percentile
     */
    public String getPercentile() {
        return percentile;
    }

    /**
     * @param percentile the percentile to set
     */
    public void setPercentile(final String percentile) {
        this.percentile = percentile;
    }

    /**
     * @return the percentileTxt
     */
    public String getPercentileTxt() {
        return percentileTxt;
    }

    /**
     * @param percentileTxt the percentileTxt to set
     */
    public void setPercentileTxt(final String percentileTxt) {
        this.percentileTxt = percentileTxt;
    }

    /**
     * @return the rank
     */
    public int getRank() {
        return rank;
    }

    /**
     * @param rank the rank to set
     */
    public void setRank(final int rank) {
        this.rank = rank;
    }

    /**
     * @return the rankTxt
     */
    public String getRankTxt() {
        return rankTxt;
    }

    /**
     * @param rankTxt the rankTxt to set
     */
    public void setRankTxt(final String rankTxt) {
        this.rankTxt = rankTxt;
    }

    /**
     * @return the attempts
     */
    public int getAttempts() {
        return attempts;
    }

    /**
     * @param attempts the attempts to set
     */
    public void setAttempts(final int attempts) {
        this.attempts = attempts;
    }

    /**
     * @return Like Status
     */
    public LikeStatus getLikeStatus() {
        return this.likeStatus;
    }

    /**
     * @param likeStatus Like Status
     */
    public void setLikeStatus(final LikeStatus likeStatus) {
        this.likeStatus = likeStatus;
    }


    @Override
    public String toString() {
        return "StepUnitProgress [progress = " + progress + " score = " + score + " maxScore = " + maxScore +
                " scoreTxt = " + scoreTxt + " percentile = " +percentile + " percentileTxt = " + percentileTxt +
                       " rank = " + rank + " rankTxt = " + rankTxt + " attempts = " + attempts + " like status = " + likeStatus + " _ID = " + _ID + "]";
    }

}
