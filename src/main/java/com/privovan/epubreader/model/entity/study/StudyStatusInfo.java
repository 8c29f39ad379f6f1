/*
 * Serializable record of a user's progress in one study unit of a book: ids and names, total and
 * attempted chapter counts, a read flag and a reading percentage. Plain getters and setters cover
 * every field except userId, which has no accessor and can be set only by code in this package
 * through direct field access. toString prints all nine fields. No field is checked or kept in
 * step with another.
 */
package com.privovan.epubreader.model.entity.study;

import java.io.Serializable;

public class StudyStatusInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across rebuilds as long as the
     * field layout stays compatible.
     */
    private static final long serialVersionUID = 5377711274666297386L;
    /**
     * Fields are package-private, so classes in this package can read and write them directly,
     * bypassing the accessors.
     */
    String userId;
    String bookId;
    String bookName;
    String studyId;
    String studyName;
    int totalChapters;
    /**
     * Nothing ties attemptedChapters to totalChapters; any int is accepted for either.
     */
    int attemptedChapters;
    boolean isRead;
    float readingPercentage;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public String getStudyName() {
        return studyName;
    }

    public void setStudyName(String studyName) {
        this.studyName = studyName;
    }

    public int getTotalChapters() {
        return this.totalChapters;
    }

    public void setTotalChapters(int totalChapters) {
        this.totalChapters = totalChapters;
    }

    public int getAttemptedChapters() {
        return attemptedChapters;
    }

    public void setAttemptedChapters(int attemptedChapters) {
        this.attemptedChapters = attemptedChapters;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public float getReadingPercentage() {
        return readingPercentage;
    }

    public void setReadingPercentage(float readingPercentage) {
        this.readingPercentage = readingPercentage;
    }

    @Override
    public String toString() {
        // Prints studyName under the label StudyName, so anything reading this string must match
        // that casing.
        return "StudyStatusInfo{" +
                "userId='" + userId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", studyId='" + studyId + '\'' +
                ", StudyName='" + studyName + '\'' +
                ", totalChapters=" + totalChapters +
                ", attemptedChapters=" + attemptedChapters +
                ", isRead=" + isRead +
                ", readingPercentage=" + readingPercentage +
                '}';
    }
}
