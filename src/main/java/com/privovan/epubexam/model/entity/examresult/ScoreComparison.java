/*
 * Holds the minimum, maximum and average scores beside the user's own score, plus a display prefix
 * and text. Only the two strings have getters, so the four numbers are reachable here only through
 * toString; all fields are filled by deserialization.
 */
package com.privovan.epubexam.model.entity.examresult;

import java.io.Serializable;

public class ScoreComparison implements Serializable {

    private float min;

    private float max;

    private float avg;

    private float your;

    private String displayText;

    private String displayPrefix;

    public String getDisplayText() {
        return displayText;
    }

    public String getDisplayPrefix() {
        return displayPrefix;
    }

    @Override
    public String toString() {
        return "ScoreComparison{" +
                "min=" + min +
                ", max=" + max +
                ", avg=" + avg +
                ", your=" + your +
                ", displayText='" + displayText + '\'' +
                ", displayPrefix='" + displayPrefix + '\'' +
                '}';
    }
}
