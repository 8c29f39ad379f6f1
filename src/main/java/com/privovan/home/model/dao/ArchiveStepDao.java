package com.privovan.home.model.dao;

import com.privovan.home.model.entity.ArchiveStepMem;

import java.util.ArrayList;

/**
 * An interface for providing archived steps data object
 */
public interface ArchiveStepDao {

    void saveArchivedStep(ArchiveStepMem archiveStep);

    /**
     * ArchiveStepManager iterates this result directly, so it should not be null.
     */
    ArrayList<ArchiveStepMem> loadArchivedSteps();

    void clearArchivedSteps();
}
