/*
 * Serializable record of a test standing with three int fields, each with a plain getter and
 * setter, and a toString that prints them all; MyLibTestResponse holds one as its percentile.
 */
package com.privovan.epubreader.model.entity.test;

import java.io.Serializable;

public class MyLibPercentile implements Serializable{

    private static final long serialVersionUID = -9144387907669282838L;

    /**
     * Unset ints default to 0, so a zero here can mean a real value or one that was never
     * assigned.
     */
    int  percentile;

    int rank;

    int testTakers;

    public int getPercentile() {
        return percentile;
    }

    public void setPercentile(int percentile) {
        this.percentile = percentile;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTestTakers() {
        return testTakers;
    }

    public void setTestTakers(int testTakers) {
        this.testTakers = testTakers;
    }

    @Override
    public String toString() {
        return "MyLibPercentile{" +
                "percentile=" + percentile +
                ", rank=" + rank +
                ", testTakers=" + testTakers +
                '}';
    }
}
