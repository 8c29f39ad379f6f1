package com.ralnofen.common.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.ralnofen.common.helper.preference.GenericAppStatePreference;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.helper.UniqueIdHelper;

/**
 * Base class of the fragment which provides the common functionality of the fragment.
 *
 */
@SuppressWarnings("unused, WeakerAccess")
public class BaseFragment extends Fragment {
    /**
     * Kept across instances through the bundle key used in onCreate and onSaveInstanceState.
     */
    private int fragmentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A given bundle must carry the id written by onSaveInstanceState; otherwise a fresh id is taken.
        if (savedInstanceState != null) {
            fragmentId = savedInstanceState.getInt("FRAGMENT_ID");
        } else {
            fragmentId = UniqueIdHelper.getInstance().generateUniqueId();
        }
        // Every creation stores the current wall-clock time in the shared app state.
        PreferenceStore.putPreference(GenericAppStatePreference.APP_CURRENT_TIME, System.currentTimeMillis());

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onCreate, or the restored id becomes 0.
        outState.putInt("FRAGMENT_ID", fragmentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean getUserVisibleHint() {
        // Below SDK 15 this always returns true instead of deferring to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return super.getUserVisibleHint();
        } else {
            return true;
        }
    }

    protected int getFragmentId() {
        return this.fragmentId;
    }

    /**
     * The fragment's id doubles as the request code of the calls it starts.
     */
    protected int getRequestCode() {
        return getFragmentId();
    }

    /**
     * @return the activity hosting this fragment; null once detached
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * A callback that arrives after the fragment has left its activity must not touch its views.
     */
    protected boolean isFragmentAlive() {
        return isAdded() && getActivity() != null;
    }

}
