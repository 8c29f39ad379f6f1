/*
 * Holds a user's rank, percentile and the number of test takers for an attempt, with getters only;
 * its fields are set when a response is deserialized.
 */
package com.privovan.epubexam.model.entity.examresult;

import java.io.Serializable;

public class Percentile implements Serializable {

    private static final long serialVersionUID = -5054667257506716650L;

    private int rank;

    private float percentile;

    private int testTakers;

    public int getRank() {
        return rank;
    }

    public float getPercentile() {
        return percentile;
    }

    public int getTestTakers() {
        return testTakers;
    }

    /**
     * Each number is wrapped in single quotes in the printed form.
     */
    @Override
    public String toString() {
        return "Percentile{" +
                "rank='" + rank + '\'' +
                ", percentile='" + percentile + '\'' +
                ", testTakers='" + testTakers + '\'' +
                '}';
    }
}
