package com.privovan.home.model.entity.step;

import com.privovan.epubreader.model.entity.LikeStatus;
import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;

import java.util.ArrayList;

/**
 * interface for Unit Table
 *
 */
public interface UnitInfo {
    /**
     * Query to add items to Stepunit Table.
     * @param stepUnitData StepUnitMemData to be inserted in StepUnit Table.
     * @param progressUnitData StepUnitProgressMemData to be inserted along with the unit
     */
    void addNewUnit(StepUnitMem stepUnitData, StepUnitProgressMem progressUnitData);

    /**
     * Query to return the stepUnit for the specific Unit id.
     * @param unitId Unit id for specific stepUnit.
     * @return returns the stepUnit
     */
    StepUnitMem getUnitInfo(String unitId);

    /**
     * Query to return Like status of the specific unit id.
     * @param unitId Id of the specific unit
     * @return return the like status of specific unit
     */
    LikeStatus getUnitLikeStatus(String unitId);

    /**
     * Query to update the like status of specific unit.
     * @param unitId Id of specific unit
     * @param like new Like status to be changed to.
     */
    void updateUnitLikeStatus(String unitId, LikeStatus like);

    /**
     * Query to delete all the data in stepUnit Table for specific step.
     * @param stepId
     */
    void deleteAllUnitInfoInStep(String stepId);

    /**
     * Query to delete all data in StepUnit Table
     */
    void deleteAllUnitInfo();

    /**
     * Query to update the Specifc StepUnit Data based on child progress changes.
     * @param stepId Step id of specific step
     */
    void updateStepProgress(String stepId);

    /**
     * Returns all stepUnit Data present in the Table.
     * @return Returns StepUnit List
     */
    ArrayList<StepUnitMem> getClientUnitData();

}
