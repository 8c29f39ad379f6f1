package com.privovan.home.model.entity.step;

import com.privovan.epubexam.model.entity.examresult.Percentile;
import com.privovan.epubexam.model.entity.examresult.ScoreInfo;
import com.privovan.home.model.entity.step.mem.StepUnitProgressMem;

import java.util.ArrayList;

/**
 * interface for Unit Progress Table
 *
 */
public interface UnitProgressInfo {
    /**
     * Query to update the Unit Progress info based on the user test action
     * @param unitId id of specific unit
     * @param percentile
     * @param scoreInfo
     * @see Percentile
     * @see ScoreInfo
     */
    void updateUnitProgressInfo(String unitId, Percentile percentile, ScoreInfo scoreInfo);

    /**
     * Query to get the Progress of the specific unit
     * @param unitId id of specific unit
     * @return This will return the Unit progress Details of unit id.
     */
    StepUnitProgressMem getUnitProgressInfo(String unitId);

    /**
     * Query to update progress based on user action for the specific unit.
     * @param unitId id of specific unit
     * @param progress updated progress
     */
    void updateUnitProgress(String unitId, int progress);

    /**
     * Query to delete all data in Unit Progress Table
     */
    void deleteAllUnitProgress();

    /**
     * Query to delete all unit Data based on specific step.
     * @param stepId id of specific step.
     */
    void deleteAllUnitProgressInStep(String stepId);

    /**
     * Query to return List of all Unit Progreess present in table
     * @return returns List of all unit Progress Data
     */
    ArrayList<StepUnitProgressMem> getClientUnitProgressData();
}
