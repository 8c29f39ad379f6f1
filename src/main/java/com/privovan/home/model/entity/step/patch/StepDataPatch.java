/*
 * Holds a change set for StepData. The step field is a NonDiffablePatch<String>, and items is a
 * CollectionPatch of StepUnitPatch, one per StepUnit. Every field starts null, and each accessor
 * only stores or returns the reference it is given.
 */
package com.privovan.home.model.entity.step.patch;

import com.privovan.home.model.entity.BasePatch;
import com.ralnofen.eciton.CollectionPatch;
import com.ralnofen.eciton.NonDiffablePatch;
import com.ralnofen.eciton.sync.SyncablePatch;

public class StepDataPatch extends BasePatch implements SyncablePatch {

    private NonDiffablePatch<String> step;
    private CollectionPatch<StepUnitPatch> items;

    /**
     * @return the step
     */
    public NonDiffablePatch<String> getStep() {
        return step;
    }

    /**
     * @param step the step to set
     */
    public void setStep(NonDiffablePatch<String> step) {
        this.step = step;
    }

    /**
     * @return the items
     */
    public CollectionPatch<StepUnitPatch> getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(CollectionPatch<StepUnitPatch> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Prints both patch fields and the inherited _ID, _CV, _SV, _Owner and _C values.
        return "StepDataPatch [ step=" + step + " items = " + items + " _ID = " + _ID + " _CV = " + _CV + " _SV = " + _SV + " _Owner = " + _Owner + " _C = " + _C + "]" ;
    }

}
