package com.ralnofen.common.helper.font;

/**
 * FontType enum - contains available font names and file name
 *
 */
public enum FontType {
    RALNOFEN_REGULAR("fonts/ralnofen-regular.otf"),
    RALNOFEN_BOLD("fonts/ralnofen-bold.otf"),
    MINION_PRO_REGULAR("fonts/minion-pro-regular.ttf");

    private final String filename;

    FontType(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
