package com.privovan.download.model.entities;

/**
 * Description : Defines the type of Unit which is downloadable.
 * Can be a quiz, study cards etc.
 */
public enum DownloadableUnitType {
    /**
     * Constant names are stored in the database and read back with valueOf, so renaming one breaks
     * existing rows.
     */
    STUDY,
    TEST,
    QUIZ,
    UNKNOWN
}
