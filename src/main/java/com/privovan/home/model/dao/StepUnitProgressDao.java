package com.privovan.home.model.dao;

import com.privovan.home.model.manager.StepUnitListener;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;

/**
 * An interface for providing step unit progress details object
 */
public interface StepUnitProgressDao {

    void loadStepUnitProgress(String stepId, StepUnitListener stepUnitListener);

    /**
     * Saving, like loading and deleting, takes a stepId; the row is keyed by the unit id plus it.
     */
    void saveStepUnitProgress(StepUnitProgressMem stepUnit, String stepId);

    void clearStepUnitProgress();

    void deleteStepUnitProgressInStep(String stepId);
}
