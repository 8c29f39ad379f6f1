/*
 * Serializable test-result record that extends BaseDataResponse and adds book, test, marks and
 * percentile fields. Most fields have a plain getter and setter. categoryFilters has only a getter
 * and type has no accessor at all, so no method in this class assigns either of them. toString
 * nests the output of the percentile's and the filters' own toString methods.
 */
package com.privovan.epubreader.model.entity.test;

import com.ralnofen.common.model.entity.BaseDataResponse;

import java.io.Serializable;
import java.util.List;

public class MyLibTestResponse extends BaseDataResponse implements Serializable {

    private static final long serialVersionUID = -9144387907669282838L;
    long skuId;
    String bookName;
    /**
     * Null until setPercentile is called; getPercentile returns this same instance, so changes
     * made through it show up here.
     */
    MyLibPercentile percentile;
    String testId;
    String testName;
    /**
     * The field is spelled testSumbitTime, but its accessors are named getTestSubmitTime and
     * setTestSubmitTime, and toString prints the field's own spelling.
     */
    long testSumbitTime;
    private int allotedTotalMarks;
    /**
     * Earned marks are a float while the allotted total is an int, so a fractional score such as
     * 42.5 out of 50 fits.
     */
    private float evaluatedTotalMarks;
    private String type;
    /**
     * A plain int kept beside the nested percentile object, with its own accessors; this class
     * never compares or syncs the two.
     */
    int oldPercentile;

    /**
     * Null unless assigned outside the shown accessors; getCategoryFilters returns the list
     * itself, so callers must check it for null.
     */
    private List<ApiFilterBean> categoryFilters;

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public MyLibPercentile getPercentile() {
        return percentile;
    }

    public void setPercentile(MyLibPercentile percentile) {
        this.percentile = percentile;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public long getTestSubmitTime() {
        return testSumbitTime;
    }

    public void setTestSubmitTime(long testSumbitTime) {
        this.testSumbitTime = testSumbitTime;
    }

    public int getAllotedTotalMarks() {
        return allotedTotalMarks;
    }

    public void setAllotedTotalMarks(int allotedTotalMarks) {
        this.allotedTotalMarks = allotedTotalMarks;
    }

    public float getEvaluatedTotalMarks() {
        return evaluatedTotalMarks;
    }

    public void setEvaluatedTotalMarks(float evaluatedTotalMarks) {
        this.evaluatedTotalMarks = evaluatedTotalMarks;
    }

    public int getOldPercentile() {
        return oldPercentile;
    }

    public void setOldPercentile(int oldPercentile) {
        this.oldPercentile = oldPercentile;
    }

    public List<ApiFilterBean> getCategoryFilters(){
       return categoryFilters;
    }

    @Override
    public String toString() {
        return "MyLibTestResponse{" +
                "skuId=" + skuId +
                ", bookName='" + bookName + '\'' +
                ", percentile=" + percentile +
                ", testId='" + testId + '\'' +
                ", testName='" + testName + '\'' +
                ", testSumbitTime=" + testSumbitTime +
                ", allotedTotalMarks=" + allotedTotalMarks +
                ", evaluatedTotalMarks=" + evaluatedTotalMarks +
                ", type='" + type + '\'' +
                ", oldPercentile=" + oldPercentile +
                ", categoryFilters=" + categoryFilters +
                '}';
    }
}
