/*
 * Records a user's progress on one test as a percentage at a given timestamp; there are no
 * setters, so fields keep their constructor values, and only the two ids have getters.
 */
package com.privovan.epubexam.model.entity.examresult;

import java.io.Serializable;

public class TestStats implements Serializable{
    private String testId;

    private String userId;

    private float progressPercent;

    private long timestamp;

    public TestStats(String testId, String userId, float progressPercent, long timestamp) {
        this.testId = testId;
        this.userId = userId;
        this.progressPercent = progressPercent;
        this.timestamp = timestamp;
    }

    public String getTestId() {
        return testId;
    }

    public String getUserId() {
        return userId;
    }
}
