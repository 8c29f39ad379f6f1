/*
 * Declares getters and setters for one StepData and for unit info and unit progress looked up by
 * unit id.
 */
package com.privovan.home.model.entity.step;

import com.privovan.home.model.entity.step.sync.StepData;
import com.privovan.home.model.entity.step.sync.StepUnit;
import com.privovan.home.model.entity.step.sync.StepUnitProgress;

public interface StepDataInfo {

    public StepUnitProgress getUnitProgress(String unitId);

    public void setUnitProgress(StepUnitProgress progress);

    public StepUnit getUnitInfo(String unitID);

    public void setUnitInfo(StepUnit unit);

    public void setStepData(StepData stepData);

    public StepData getStepData();
}
