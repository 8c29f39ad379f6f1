package com.privovan.home.model.entity.step.sync;

/**
 * The five kinds of StepUnit, held in StepUnit.type and StepUnitPatch.type.
 */
public enum StepUnitType {
    STUDY,
    MOCK,
    PRACTICE,
    VIDEO,
    MORE_ITEM
}
