/*
 * Provides a two-page tab pager: page 0 is a books fragment and page 1 is a results fragment. It
 * keeps references to the live instances, including ones the FragmentManager restores, so setQuery
 * can pass search text to both.
 */
package com.privovan.profile.epfirstver.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.privovan.profile.epfirstver.view.library.MyBooksFragment;
import com.privovan.profile.epfirstver.view.library.MyResultsFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    MyBooksFragment firstFragment;
    MyResultsFragment secondFragment;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Creates a fresh fragment only when the pager has none for that position and records it.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                firstFragment = new MyBooksFragment();
                fragment = firstFragment;
                break;
            case 1:
                secondFragment = new MyResultsFragment();
                fragment = secondFragment;
                break;
            default:
                fragment = new MyBooksFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Restored fragments come from the manager and skip getItem, so the references are refreshed
     * here.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (position == 0 && item instanceof MyBooksFragment)
            firstFragment = (MyBooksFragment) item;
        else if (position == 1 && item instanceof MyResultsFragment)
            secondFragment = (MyResultsFragment) item;
        return item;
    }

    /**
     * Either page that has not been created yet is skipped.
     */
    public void setQuery(String query) {
        if (firstFragment != null)
            firstFragment.filterProducts(query);

        if (secondFragment != null)
            secondFragment.filterResults(query);
    }
}
