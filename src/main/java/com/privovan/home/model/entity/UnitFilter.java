package com.privovan.home.model.entity;

/**
 * One sort option of the more-units list: its name, the key sent as the sort parameter and a
 * drawable icon.
 */
public class UnitFilter implements BaseFilter {

    private String name;
    private String key;
    private int icon;

    @Override
    public String getFilterName() {
        return name;
    }

    @Override
    public void setFilterName(String name) {
        this.name = name;
    }

    @Override
    public String getFilterKey() {
        return key;
    }

    @Override
    public void setFilterKey(String key) {
        this.key = key;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
