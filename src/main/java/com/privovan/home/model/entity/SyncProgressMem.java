/*
 * In-memory progress record for one sync item. Its id is fixed at construction, its current index
 * starts at 0, and its SyncType stays null until setType is called.
 */
package com.privovan.home.model.entity;

public class SyncProgressMem {

    String id;

    int currentIndex;

    SyncType type;

    public SyncProgressMem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public SyncType getType() {
        return type;
    }

    public void setType(SyncType type) {
        this.type = type;
    }

    /**
     * Uses the StepUnitProgress MEM label whatever the type.
     */
    @Override
    public String toString() {
        return "StepUnitProgress MEM [" +
                "id =" + id +
                ", current Index =" + currentIndex +
                ", type =" + type +
                "]";
    }

}
