package com.ralnofen.common.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;

/**
 * Base class of the fragment which provides the common functionality of the fragment.
 *
 */
@SuppressWarnings("unused, WeakerAccess")
public class BaseFragment extends Fragment {
    /**
     * Kept across instances through the bundle key used in b and e.
     */
    private int fragmentId;

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // A given bundle must carry the id written by e; otherwise a fresh id is taken.
        if (savedInstanceState != null) {
            fragmentId = savedInstanceState.getInt("FRAGMENT_ID");
        } else {
            fragmentId = FragmentIdGenerator.getInstance().nextId();
        }
        // Every creation stores the current wall-clock time in the shared app state.
        PreferenceStore.putPreference(GenericAppStatePreference.APP_CURRENT_TIME, System.currentTimeMillis());

    }

    @Override
    public void e(Bundle outState) {
        // The key must match the one read in b, or the restored id becomes 0.
        outState.putInt("FRAGMENT_ID", fragmentId);
        super.e(outState);
    }

    @Override
    public boolean s() {
        // Below SDK 15 this always returns true instead of deferring to the superclass.
        if (Build.VERSION.SDK_INT >= 15) {
            return super.s();
        } else {
            return true;
        }
    }

    protected int getFragmentId() {
        return this.fragmentId;
    }

}
