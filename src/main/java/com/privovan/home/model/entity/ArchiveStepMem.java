package com.privovan.home.model.entity;

/**
 * One row of the archive table: a step id, whether the step is archived and the comma-joined ids
 * of its units.
 */
public class ArchiveStepMem {

    private final String id;
    private boolean archived;
    private String unitIds;

    public ArchiveStepMem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean getArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public String getUnitIds() {
        return unitIds;
    }

    public void setUnitIds(String unitIds) {
        this.unitIds = unitIds;
    }

    @Override
    public String toString() {
        return "ArchiveStepMem [id =" + id + ", archived =" + archived + ", unitIds =" + unitIds + "]";
    }
}
