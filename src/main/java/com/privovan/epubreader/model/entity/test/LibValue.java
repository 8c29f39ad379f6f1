/*
 * Serializable filter option that carries a display label, a raw value and a parentFilterValue
 * string; only the label has a getter, and toString prints all three fields.
 */
package com.privovan.epubreader.model.entity.test;

import java.io.Serializable;

public class LibValue implements Serializable {

    private static final long serialVersionUID = -9144387907669282838L;
    String displayName;
    String value;
    String parentFilterValue;

    public String getDisplayName(){
        return displayName;
    }

    @Override
    public String toString() {
        return "LibValue{" +
                "displayName='" + displayName + '\'' +
                ", value='" + value + '\'' +
                ", parentFilterValue='" + parentFilterValue + '\'' +
                '}';
    }
}
