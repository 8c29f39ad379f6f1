/*
 * Supplies the news section's pages, one per NewsGroups entry. It picks each fragment type from
 * the group's id and passes the group's content URL and name as arguments. instantiateItem and
 * destroyItem keep a position-keyed table of weak references to the live fragments.
 * getCachedFragment reads that table so NewsActivity can tell which fragment a selected page
 * holds.
 */
package com.privovan.news.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.privovan.news.model.entities.NewsGroups;
import com.privovan.news.view.fragments.NewsListFragment;
import com.privovan.news.view.fragments.NewsQuizListFragment;
import com.privovan.news.view.fragments.NoticeBoardFragment;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.lang.ref.WeakReference;
import java.util.List;

/** Adapter for news groups - quiz list, news list, notice board */

public class NewsPagerAdapter extends FragmentPagerAdapter {

	private final List<NewsGroups> groups;
	private final Bundle args;
	/**
	 * Weak references keep this table from holding fragments the FragmentManager has let go;
	 * entries are added in instantiateItem and removed in destroyItem.
	 */
	private final SparseArray<WeakReference<Fragment>> fragmentCache = new SparseArray<>();

	public NewsPagerAdapter(FragmentManager fm, List<NewsGroups> groups, Bundle bundle) {
		super(fm);
		this.groups = groups;
		this.args = bundle;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		switch (position) {
			case 0:
				fragment = createFragment(groups.get(position), args);
				break;
			case 1:
				fragment = createFragment(groups.get(position), args);
				break;
			case 2:
				fragment = createFragment(groups.get(position), args);
				break;
			// Positions past 2 reuse the first group; with four groups, position 3 gets a fragment
			// built from groups.get(0).
			default:
				fragment = createFragment(groups.get(0), args);
		}
		return fragment;
	}

	private Fragment createFragment(NewsGroups newsGroup, Bundle bundle) {
		Bundle extras = new Bundle();
		CompatFragment fragment = null;
		// The group id, not the position, picks the fragment: 1 gives the quiz list, 2 the news
		// list and 3 the notice board. Any other id leaves the fragment null.
		switch (newsGroup.getId()) {
			case 2:
				fragment = new NewsListFragment();
				extras.putString("topicTabContentUrl", newsGroup.getContentUrl());
				extras.putString("newsTabName", newsGroup.getNameUni());
				fragment.setArguments(extras);
				break;
			case 1:
				fragment = new NewsQuizListFragment();
				extras.putString("topicTabContentUrl", newsGroup.getContentUrl());
				extras.putString("newsTabName", newsGroup.getNameUni());
				// Only the quiz list receives the filter key and display text from the activity's
				// launch extras, each falling back to the default given when the key is absent.
				if (bundle != null) {
					extras.putString("newsFilterKey", bundle.getString("newsFilterKey", ""));
					extras.putString("newsFilterDisplay", bundle.getString("newsFilterDisplay", ""));
				}
				fragment.setArguments(extras);
				break;
			case 3:
				fragment = new NoticeBoardFragment();
				extras.putString("topicTabContentUrl", newsGroup.getContentUrl());
				extras.putString("newsTabName", newsGroup.getNameUni());
				fragment.setArguments(extras);
				break;
		}
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// super returns the fragment the FragmentManager already holds for this position, if there
		// is one, so the cache also covers restored fragments.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragmentCache.put(position, new WeakReference<>(fragment));
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentCache.remove(position);
		super.destroyItem(container, position, object);
	}

	public Fragment getCachedFragment(int position) {
		WeakReference<Fragment> reference = fragmentCache.get(position);
		// Null when the page was never instantiated, has been destroyed, or its fragment was
		// collected.
		return reference != null ? reference.get() : null;
	}

	@Override
	public int getCount() {
		return groups.size();
	}
}
