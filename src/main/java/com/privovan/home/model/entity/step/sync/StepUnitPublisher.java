/*
 * Describes a publisher by a name string and an image string, as a plain value object. equals and
 * hashCode use the same two fields, so equal publishers hash alike and behave correctly as map
 * keys or set members.
 */
package com.privovan.home.model.entity.step.sync;

import java.io.Serializable;

public class StepUnitPublisher implements Serializable {

    private String name;
    private String img;

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return the img
     */
    public String getImg() {
        return img;
    }

    /**
     * @param img the img to set
     */
    public void setImg(final String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        return " StepUnitPublisher [ name =" + name  + " img = " + img + "]";
    }

    @Override
    public int hashCode() {
    	// Folds both fields with the usual 31 multiplier, counting null as 0. With both fields
    	// null the result is 31 * (31 * 1 + 0) + 0 = 961.
    	final int prime = 31;
    	int result = 1;
    	
    	result = prime * result + ((img == null) ? 0 : img.hashCode());
    	result = prime * result + ((name == null) ? 0 : name.hashCode());
    	
    	return result;
    }
    
    @Override
    public boolean equals(final Object other) {
    	
    	if (this == other)
    		return true;
    	
    	if (other == null)
        	return false;
        
        // Compares exact runtime classes, so a subclass instance never equals a StepUnitPublisher
        // even when the fields match.
        if (getClass() != other.getClass())
        	return false;
        
        final StepUnitPublisher step = (StepUnitPublisher)other;
        
        // Null-safe check: two null imgs match, but a null and a non-null do not; name follows the
        // same rule.
        if (img == null) {
			if (step.img != null)
				return false;
		} else if(!img.equals(step.img)) {
			return false;
		}
        
        if (name == null) {
			if (step.name != null)
				return false;
		} else if (!name.equals(step.name)) {
			return false;
		}
        
    	
    	return true;
    }    
}
