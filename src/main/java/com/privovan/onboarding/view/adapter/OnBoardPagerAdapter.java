/*
 * Supplies four intro pages to a ViewPager, creating each as a PrivoVanIntroFragment whose
 * arguments carry its page index, 0 to 3, under "onBoardIndex".
 */
package com.privovan.onboarding.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.privovan.onboarding.view.fragment.PrivoVanIntroFragment;

public class OnBoardPagerAdapter extends FragmentPagerAdapter {
	private static final int    NUM_ITEMS  = 4;

	public OnBoardPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	// Returns the number of pages.
	@Override
	public int getCount() {
		return NUM_ITEMS;
	}

	// Returns the fragment to display for a particular page.
	@Override
	public Fragment getItem(int i) {
		// FragmentPagerAdapter calls getItem only when no fragment exists yet for page i, so a
		// fresh bundle is built for each creation.
		Bundle bundle = new Bundle();
		bundle.putInt("onBoardIndex", i);
		return PrivoVanIntroFragment.newInstance(bundle);
	}
}
