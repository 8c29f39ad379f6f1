/*
 * Holds one step as a syncable entity: a string id kept in the step field and an ordered list of
 * StepUnit items. StepDataPatch has the matching patch shape.
 */
package com.privovan.home.model.entity.step.sync;

import com.privovan.home.model.entity.BaseSyncable;
import com.ralnofen.eciton.consts.IgnoreDiff;
import com.ralnofen.eciton.sync.Syncable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StepData extends BaseSyncable implements Syncable, Serializable {

    @IgnoreDiff
    private static final long serialVersionUID = 4878563193707970207L;
    private String step;
    private List<StepUnit> items;

    /**
     * Starts items as an empty ArrayList so getItems is non-null after default construction;
     * setItems can still replace it with null.
     */
    public StepData() {
        this.items = new ArrayList<StepUnit>();
    }
    /**
     * @return the items
     */
    public List<StepUnit> getItems() {
        return items;
    }

    /**
     * @param items the items to set
     */
    public void setItems(List<StepUnit> items) {
        this.items = items;
    }

    /**
     * Reads the step field, which the class exposes only under the id name.
     */
    public String getId() {
        return step;
    }

    public void setId(final String id) {
        this.step = id;
    }

    @Override
    public String toString()
    {
        return "StepData [id = " + step + " _ID = " + _ID + " CV = " + _CV + " OWNER = " + _Owner + " SV = " + _SV  +  " items =" + items + "]";
    }
}
