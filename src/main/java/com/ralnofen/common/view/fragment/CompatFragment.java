package com.ralnofen.common.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.helper.UniqueIdHelper;

/**
 * Base class of the fragment which provides the common functionality of the fragment.
 *
 */
@SuppressWarnings("unused, WeakerAccess")
public class CompatFragment extends Fragment {
    /**
     * Same id handling as BaseFragment, without the SDK check on getUserVisibleHint.
     */
    private int fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the saved id when a bundle is given, so it stays stable.
        if (savedInstanceState != null) {
            fragmentId = savedInstanceState.getInt("FRAGMENT_ID");
        } else {
            fragmentId = UniqueIdHelper.getInstance().generateUniqueId();
        }
        // Stores the current time in shared app state on each creation.
        PreferenceStore.putPreference(GenericAppStatePreference.APP_CURRENT_TIME, System.currentTimeMillis());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must stay "FRAGMENT_ID" to match the read in onCreate.
        outState.putInt("FRAGMENT_ID", fragmentId);
        super.onSaveInstanceState(outState);
    }

    protected int getFragmentId() {
        return this.fragmentId;
    }

}
