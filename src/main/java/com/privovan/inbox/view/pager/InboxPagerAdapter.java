/*
 * Supplies the inbox tabs to a ViewPager. Position 0 gives a notification fragment, 1 a
 * saved-articles fragment, and any other position another notification fragment, each given its
 * tab title as the "InboxTab_Title" argument. The tab count follows the size of the titles list.
 * Live fragments are tracked through weak references by position, so callers can reach them with
 * getExistingFragment.
 */
package com.privovan.inbox.view.pager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.privovan.inbox.view.fragment.NotificationFragment;
import com.privovan.inbox.view.fragment.SavedArticlesFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class InboxPagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the fragment most recently created for this kind, and is overwritten on each getItem
     * call.
     */
    private NotificationFragment notificationTab;
    private final ArrayList<String> titles;
    private SavedArticlesFragment savedArticlesTab;
    // Weak references to the fragments currently instantiated, keyed by position
    private final SparseArray<WeakReference<Fragment>> fragmentRefs = new SparseArray<>();

    public InboxPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        switch (position) {
            case 0:
                notificationTab = new NotificationFragment();
                bundle.putString("InboxTab_Title", titles.get(position));
                notificationTab.setArguments(bundle);
                return notificationTab;
            case 1:
                savedArticlesTab = new SavedArticlesFragment();
                bundle.putString("InboxTab_Title", titles.get(position));
                savedArticlesTab.setArguments(bundle);
                return savedArticlesTab;
            default:
                notificationTab = new NotificationFragment();
                bundle.putString("InboxTab_Title", titles.get(position));
                notificationTab.setArguments(bundle);
                return notificationTab;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Super may hand back a fragment restored by the FragmentManager instead of one from
        // getItem, so recording it here covers both cases.
        Fragment ret = (Fragment) super.instantiateItem(container, position);
        fragmentRefs.put(position, new WeakReference<>(ret));
        return ret;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns null for a position never instantiated, already destroyed, or whose fragment has
     * been garbage collected.
     */
    public Fragment getExistingFragment(int index) {
        WeakReference<Fragment> ref = fragmentRefs.get(index);
        return ref != null ? ref.get() : null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
