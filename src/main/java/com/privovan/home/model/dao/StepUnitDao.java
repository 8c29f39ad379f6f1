/*
 * Declares storage of step units by step id: units load through a StepUnitListener rather than a
 * return value, and can be deleted for one step or cleared entirely.
 */
package com.privovan.home.model.dao;

import com.privovan.home.model.manager.StepUnitListener;
import com.privovan.home.model.entity.step.mem.StepUnitMem;

/**
 * An interface for providing step unit details
 */
public interface StepUnitDao {

    void loadStepUnits(String stepId, StepUnitListener stepUnitListener);

    void saveStepUnit(StepUnitMem stepUnit, String stepId);

    void clearStepUnits();

    void deleteStepUnitsInStep(String stepId);
}
