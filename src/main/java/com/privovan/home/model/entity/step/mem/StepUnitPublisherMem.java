package com.privovan.home.model.entity.step.mem;

import java.io.Serializable;

/**
 * Publisher of a unit as kept in memory: a name and an image path. Twin of the synced
 * StepUnitPublisher.
 */
public class StepUnitPublisherMem implements Serializable {

    private String name;
    private String img;

    public StepUnitPublisherMem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
