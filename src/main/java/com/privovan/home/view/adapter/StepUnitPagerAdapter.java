/*
 * Supplies one fragment per step unit to a ViewPager. MORE_ITEM units get an AddMoreUnitsFragment
 * and all other units get a UnitDetailItemFragment. Each fragment's arguments carry the unit id,
 * the step id and a card colour. Page titles come from the unit titles.
 */
package com.privovan.home.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.privovan.home.model.entity.step.mem.StepUnitMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.view.fragment.AddMoreUnitsFragment;
import com.privovan.home.view.fragment.UnitDetailItemFragment;

import java.util.List;

public class StepUnitPagerAdapter extends FragmentStatePagerAdapter {
    private String stepId;
    private List<StepUnitMem> units;
    private List<String> colorCodes;

    public StepUnitPagerAdapter(FragmentManager fm, List<StepUnitMem> units, String stepId) {
        super(fm);
        this.units = units;
        this.stepId = stepId;
        // The colour codes are read once, when the adapter is built.
        this.colorCodes = CourseManager.getInstance().getStepColorCodes();
    }

    @Override
    public Fragment getItem(int position) {
        StepUnitMem unit = units.get(position);
        Bundle args = new Bundle();
        args.putString("step_unit_id", unit.getId());
        args.putString("step_id", stepId);
        // The colour cycles by position, so with three codes position 4 gets code 1; with no codes
        // the unit_card_color argument is left out.
        if (colorCodes.size() > 0)
            args.putString("unit_card_color",colorCodes.get(position % colorCodes.size()));
        Fragment fragment;
        switch (unit.getType()) {
            case MORE_ITEM:
                fragment = new AddMoreUnitsFragment();
                fragment.setArguments(args);
                break;
            default:
                fragment = new UnitDetailItemFragment();
                fragment.setArguments(args);
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on data change
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null unit list gives zero pages rather than a NullPointerException.
        return (units != null) ? units.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return units.get(position).getTitleUni();
    }
}
