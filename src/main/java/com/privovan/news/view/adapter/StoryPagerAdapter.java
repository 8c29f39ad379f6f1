/*
 * Pages through stories with one NewsDetailFragment each, passing the story and the saved-section
 * flag as fragment arguments. setStories swaps the list that the count, titles and new pages are
 * read from.
 */
package com.privovan.news.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.view.fragments.NewsDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class StoryPagerAdapter extends FragmentPagerAdapter {

    private final boolean isSavedSection;
    private ArrayList<BaseContentAsset> stories;

    public StoryPagerAdapter(FragmentManager fragmentManager, ArrayList<BaseContentAsset> stories, boolean isSavedSection) {
        super(fragmentManager);
        this.stories = stories;
        this.isSavedSection = isSavedSection;
    }

    /**
     * Builds a new fragment for the story at this position. The story goes in as a Serializable
     * under "story" and the flag under "isSavedSection", which are the keys the fragment reads
     * back.
     */
    @Override
    public Fragment getItem(int position) {
        BaseContentAsset story = stories.get(position);
        Bundle args = new Bundle();
        args.putSerializable("story", story);
        args.putBoolean("isSavedSection", isSavedSection);
        Fragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return stories != null ? stories.size() : 0;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return stories.get(position).getTitle();
    }

    /**
     * The argument must be an ArrayList, because it is cast; any other List implementation throws
     * ClassCastException here.
     */
    public void setStories(List<BaseContentAsset> stories) {
        this.stories = (ArrayList<BaseContentAsset>) stories;
    }

    /**
     * Exceptions thrown while the base class removes a page are logged and swallowed instead of
     * reaching the caller.
     */
    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            Log.e("ERROR", "caught error " + e);
        }
    }
}
