/*
 * Maps each supported font to the asset-relative path of its TTF file, which FontUtils loads.
 */
package com.privovan.news.helper.font;

public enum NewsFontType {
    NOTO_SANS_BOLD("fonts/notosans-bold.ttf"), NOTO_SANS_REGULAR("fonts/notosans-regular.ttf");

    private final String filename;

    NewsFontType(final String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
