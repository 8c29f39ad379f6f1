/*
 * Lists the app's sections, and each constant stores a name identical to its own identifier.
 */
package com.ralnofen.common.model.entity;

/**
 * Represents app sections.
 */
public enum AppSection {
    NEWS("NEWS"),
    TV("TV"),
    BOOKS("BOOKS"),
    TESTPREP("TESTPREP"),
    NOTIFICATIONINBOX("NOTIFICATIONINBOX");

    private String name;

    AppSection(String name) {
        this.name = name;
    }
}
