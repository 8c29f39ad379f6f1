/*
 * Hosts a two-tab pager with a search action in the toolbar. On first launch onCreate finishes at
 * once. Otherwise it builds the toolbar, then the tabs, and wires TabLayout and ViewPager so each
 * follows the other. Each change of the search text goes to the pager adapter through setQuery,
 * and a submit only drops focus from the search field. As a SettingToggleListener, setEnabled
 * turns the search item off or on, and does nothing until onCreateOptionsMenu has stored that
 * item.
 */
package com.privovan.profile.epfirstver.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.privovan.common.helper.LaunchHelper;
import com.privovan.common.view.UpgradeCheckActivity;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.view.adapter.TabPagerAdapter;
import com.privovan.profile.helper.SettingToggleListener;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class MyUnitsActivity extends UpgradeCheckActivity implements TabLayout.OnTabSelectedListener, SearchView.OnQueryTextListener, SettingToggleListener {

    private NHTextView titleView;
    private LinearLayout backButtonLayout;

    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private Toolbar toolbar;
    private SearchView searchView;
    private MenuItem searchMenuItem;

    private final String logTag = MyUnitsActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // When handleFirstLaunch returns true, the activity finishes before setContentView, so no
       // view field is assigned on that path.
       super.onCreate(savedInstanceState);
       if (LaunchHelper.handleFirstLaunch(this)) {
            finish();
        } else {
            setContentView(R.layout.activity_myunits);
            setupViews();
            initTabs();
        }
    }

    private void setupViews() {
        titleView = (NHTextView) findViewById(R.id.actionbar_title);
        backButtonLayout = (LinearLayout) findViewById(R.id.actionbar_back_button_layout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        viewPager = (ViewPager) findViewById(R.id.myunits_view_pager);
        tabLayout = (TabLayout) findViewById(R.id.myunits_tab_layout);

        toolbar = (Toolbar) findViewById(R.id.actionbar);
        // The toolbar becomes the support action bar, which is where onCreateOptionsMenu later
        // inflates the search menu.
        setSupportActionBar(toolbar);
        FontUtils.applyFont(titleView, FontType.RALNOFEN_REGULAR);
        titleView.setText(getString(R.string.myunits));
    }

    private void initTabs() {
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        // Tabs are added in this order: units, then results. A selected tab moves the pager to
        // tab.getPosition().
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.myunits_units)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.myunits_results)));
        // GRAVITY_FILL spreads the two tabs across the full width of the tab strip.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.white_color));

        // The adapter is given the support fragment manager, so the pages it supplies are support
        // fragments.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setOnTabSelectedListener(this);
        // Page swipes move the selected tab through this listener, and tab taps move the pager
        // through onTabSelected, so both stay in step whichever one the user touches.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.search);

        // The search item's action view is the SearchView. Registering this activity as its
        // listener routes every keystroke to onQueryTextChange.
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextListener(this);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Logger.debug(logTag, "Query : "+query);
        if(searchView != null) {
            // Only focus is dropped and the query text stays; filtering has already happened on
            // each text change.
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // pagerAdapter is null until initTabs runs, and it stays null on the first-launch path
        // that finishes early.
        if(pagerAdapter!=null) {
            Logger.debug(logTag, "Text Query : "+newText);
            pagerAdapter.setQuery(newText);
        }
        return true;
    }

    // true collapses and disables the search item, false enables it again
    @Override
    public void setEnabled(boolean enable) {
        if(searchMenuItem == null) {
            Logger.debug(logTag, "Menu item is not yet initialised , so return");
            return;
        }
        if(enable) {
            // The item is collapsed before it is disabled, so an open search field is closed
            // rather than left expanded and inactive.
            searchMenuItem.collapseActionView();
            searchMenuItem.setEnabled(false);
        } else {
            searchMenuItem.setEnabled(true);
        }
    }

}
