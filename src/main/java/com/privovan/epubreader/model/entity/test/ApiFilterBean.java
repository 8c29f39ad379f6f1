/*
 * Serializable holder that pairs a filter key with its list of selectable LibValue entries; only
 * the values list has a getter, and toString prints both fields.
 */
package com.privovan.epubreader.model.entity.test;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiFilterBean implements Serializable {

    private static final long serialVersionUID = -9144387907669282838L;
    String key;
    ArrayList<LibValue> values;

    public ArrayList<LibValue> getValues(){
        return values;
    }

    @Override
    public String toString() {
        return "ApiFilterBean{" +
                "key='" + key + '\'' +
                ", values=" + values +
                '}';
    }
}
