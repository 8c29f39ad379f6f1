/*
 * Maps a case-insensitive section label onto a section, falling back to HOME.
 */
package com.privovan.common.model.entity;

public enum AppSection {
    HOME("HOME"),
    DISCUSS_BOARD("BOOKS"),
    NEWS("TESTPREP"),
    INBOX("INBOX"),
    PROFILE("PROFILE");

    private String name;

    AppSection(String name) {
        this.name = name;
    }

    public static AppSection fromName(String name) {
        AppSection[] values = AppSection.values();
        for (AppSection section : values) {
            // Matching uses the label, not the constant name: "BOOKS" gives DISCUSS_BOARD, while
            // "DISCUSS_BOARD" or null gives HOME.
            if (section.name.equalsIgnoreCase(name)) {
                return section;
            }
        }
        return HOME;
    }

    public String getName() {
        return name;
    }
}
