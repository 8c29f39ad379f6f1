package com.privovan.home.model.dao;

import com.privovan.home.model.manager.StepUnitListener;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;

/**
 * An interface for providing step unit progress details object
 */
public interface StepUnitProgressDao {

    void loadStepUnitProgress(String stepId, StepUnitListener stepUnitListener);

    /**
     * Saving is keyed by unitId, while loading and deleting take a stepId.
     */
    void saveStepUnitProgress(StepUnitProgressMem stepUnit, String unitId);

    void clearStepUnitProgress();

    void deleteStepUnitProgressInStep(String stepId);
}
