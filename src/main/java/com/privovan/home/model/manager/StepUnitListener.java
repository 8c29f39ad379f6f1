/*
 * Receives asynchronously loaded step units and their progress records; StepUnitManager takes
 * units first, then requests progress.
 */
package com.privovan.home.model.manager;

import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;

import java.util.ArrayList;

public interface StepUnitListener {
    void onUnitDataLoaded(ArrayList<StepUnitMem> dbUnits);
    void onUnitProgressLoaded(ArrayList<StepUnitProgressMem> dbUnitProgress);
}
