package com.privovan.home.model.entity.step.patch;

import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.home.model.entity.BasePatch;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.sync.SyncablePatch;

/**
 * Patch form of StepUnitProgress, held in StepUnitPatch.my. Each field has the same name as a
 * StepUnitProgress field and wraps its value type, with int becoming Integer.
 */
public class StepUnitProgressPatch extends BasePatch implements SyncablePatch {

    /**
     * Progress, rank and attempts are Integer here but int in StepUnitProgress. A null Integer
     * passed to setProgress, setRank or setAttempts throws NullPointerException on unboxing.
     */
    private NonDiffablePatch<Integer> progress;
    /**
     * Score, maxScore and percentile stay Strings as in StepUnitProgress, so no number parsing
     * happens between patch and entity.
     */
    private NonDiffablePatch<String> score;
    private NonDiffablePatch<String> maxScore;
    private NonDiffablePatch<String> scoreTxt;
    private NonDiffablePatch<String> percentile;
    private NonDiffablePatch<String> percentileTxt;
    private NonDiffablePatch<Integer> rank;
    private NonDiffablePatch<String> rankTxt;
    private NonDiffablePatch<Integer> attempts;
    private NonDiffablePatch<LikeStatus> likeStatus;

    /**
     * @return the progress
     */
    public NonDiffablePatch<Integer> getProgress() {
        return progress;
    }

    /**
     * @param progress the progress to set
     */
    public void setProgress(NonDiffablePatch<Integer> progress) {
        this.progress = progress;
    }

    /**
     * @return the score
     */
    public NonDiffablePatch<String> getScore() {
        return score;
    }

    /**
     * @param score the score to set
     */
    public void setScore(NonDiffablePatch<String> score) {
        this.score = score;
    }

    /**
     * @return the maxScore
     */
    public NonDiffablePatch<String> getMaxScore() {
        return maxScore;
    }

    /**
     * @param maxScore the maxScore to set
     */
    public void setMaxScore(NonDiffablePatch<String> maxScore) {
        this.maxScore = maxScore;
    }

    /**
     * @return the scoreTxt
     */
    public NonDiffablePatch<String> getScoreTxt() {
        return scoreTxt;
    }

    /**
     * @param scoreTxt the scoreTxt to set
     */
    public void setScoreTxt(NonDiffablePatch<String> scoreTxt) {
        this.scoreTxt = scoreTxt;
    }

    /**
     * @return the percentile
     */
    public NonDiffablePatch<String> getPercentile() {
        return percentile;
    }

    /**
     * @param percentile the percentile to set
     */
    public void setPercentile(NonDiffablePatch<String> percentile) {
        this.percentile = percentile;
    }

    /**
     * @return the percentileTxt
     */
    public NonDiffablePatch<String> getPercentileTxt() {
        return percentileTxt;
    }

    /**
     * @param percentileTxt the percentileTxt to set
     */
    public void setPercentileTxt(NonDiffablePatch<String> percentileTxt) {
        this.percentileTxt = percentileTxt;
    }

    /**
     * @return the rankTxt
     */
    public NonDiffablePatch<String> getRankTxt() {
        return rankTxt;
    }

    /**
     * @param rankTxt the rankTxt to set
     */
    public void setRankTxt(NonDiffablePatch<String> rankTxt) {
        this.rankTxt = rankTxt;
    }

    /**
     * @return the rank
     */
    public NonDiffablePatch<Integer> getRank() {
        return rank;
    }

    /**
     * @param rank the rank to set
     */
    public void setRank(NonDiffablePatch<Integer> rank) {
        this.rank = rank;
    }

    /**
     * @return the attempts
     */
    public NonDiffablePatch<Integer> getAttempts() {
        return attempts;
    }

    /**
     * @param attempts the attempts to set
     */
    public void setAttempts(NonDiffablePatch<Integer> attempts) {
        this.attempts = attempts;
    }

    /**
     * Prints likeStatus under the label "like", along with the base patch fields.
     */
    @Override
    public String toString() {
        return "StepUnitProgressPatch [progress =" + progress + "score = " + score + "maxScore = " + maxScore + "scoreTxt = " + scoreTxt +
                "percentile = " + percentile +"percentileTxt = " + percentileTxt + "rankTxt = " + rankTxt + "rank = " + rank + "attempts = " +
                attempts + "like = " + likeStatus +  " ID = " + _ID + "_CV = " + _CV + "_SV = " + _SV + "_Owner = " + _Owner + "]";
    }

}
