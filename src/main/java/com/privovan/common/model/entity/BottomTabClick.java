/*
 * Carries one BottomTabView.TabViewType, set at construction and read back through getTabType.
 */
package com.privovan.common.model.entity;

import com.privovan.common.view.customviews.BottomTabView;

public class BottomTabClick {
    private BottomTabView.TabViewType tabType;

    public BottomTabClick(BottomTabView.TabViewType tabType) {
        this.tabType = tabType;
    }

    public BottomTabView.TabViewType getTabType() {
        return tabType;
    }
}
