/*
 * Reading orientations, normal or landscape, with codes 1 and 2 held in a package-private field.
 */
package com.privovan.epubexam.model.entity.product;

public enum ReadingMode {
    NORMAL(1),
    LANDSCAPE(2),;

    int value;

    ReadingMode(int value) {
        this.value = value;
    }
}
