/*
 * Mutable holder for a whole book: its id, language, unicode and embedded-font flags, total size,
 * and the ordered list of its ChapterStructure entries.
 */
package com.privovan.epubreader.model.entity;

import java.util.ArrayList;

public class BookStructure {

    public ArrayList<ChapterStructure> mChapterStructures;
    public String bookId;
    public String language;
    public boolean isUnicode;
    public boolean isEmbedded;
    public float totalBookSize;

    public BookStructure() {
        // The list starts empty rather than null, so chapters can be appended at once.
        mChapterStructures = new ArrayList<>();
        bookId = "";
        language = "";
        isUnicode = false;
        isEmbedded = false;
        totalBookSize = 0;
    }
}
