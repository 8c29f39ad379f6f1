/*
 * Provides the pages of a tab pager. The number of pages equals the number of DiscussType entries,
 * and getItem builds a new fragment for each position. Position 0 becomes an AllDiscussFragment
 * and every other position an OtherDiscussFragment. Each fragment gets the same arguments Bundle.
 */
package com.privovan.discussionboard.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privovan.discussionboard.model.entity.client.DiscussType;
import com.privovan.discussionboard.view.fragment.AllDiscussFragment;
import com.privovan.discussionboard.view.fragment.OtherDiscussFragment;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<DiscussType> types;

    /**
     * One Bundle instance, set as the arguments of every fragment this adapter creates.
     */
    private Bundle args;

    public TabPagerAdapter(FragmentManager fm, ArrayList<DiscussType> types, Bundle args) {
        super(fm);
        this.types=types;
        this.args=args;
    }

    /**
     *  This method will return fragment based on index position
     * @param position : tab position
     */
    @Override
    public Fragment getItem(int position) {
        CompatFragment fragment;
        // Only position 0 differs: with three types, positions 1 and 2 both get an
        // OtherDiscussFragment with identical arguments.
        switch (position){

            case 0: // Open All discussion
                fragment=new AllDiscussFragment();
                fragment.setArguments(args);
                break;

            case 1:
            default:
                fragment= new OtherDiscussFragment();
                fragment.setArguments(args);
                break;


        }

        return fragment;
    }

    /**
     *  This method will return the number of tabs
     */
    @Override
    public int getCount() {
        return types.size();
    }
}
