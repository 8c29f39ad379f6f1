/*
 * Renders a five-tab bottom navigation bar (home, news, discuss, inbox, profile) from a layout and
 * turns tab taps into screen switches. The host calls setTabViewSelection to mark the current tab.
 * Each container's click listener ignores taps on that tab; for any other tab it asks
 * AppNavigationHelper to open the target screen and finishes the hosting activity without an exit
 * animation. For most tabs it also posts a BottomTabClick on the local bus and stores the selected
 * section. While attached to a window the view is registered on that bus, and onTabClick finishes
 * its host whenever an event names a tab other than its own, so other tab-bar screens still
 * attached close too.
 */
package com.privovan.common.view.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privovan.common.R;
import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.model.entity.AppSection;
import com.privovan.common.model.entity.BottomTabClick;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.Logger;
import com.squareup.otto.Subscribe;

/**
 * Class does render the bottom tab view
 */

public class BottomTabView extends LinearLayout {
    /**
     * Log tag, used only by the debug line in onTabClick.
     */
    private final String TAG = BottomTabView.class.getSimpleName();
    /**
     * Kept from the constructor because the click handlers and onTabClick need the hosting
     * Activity. The click handlers cast it without a check, so the view must be created with an
     * Activity context; getContext() is used only for inflating and for storing the section.
     */
    private  Context context;
    /**
     * Set only by setTabViewSelection and null until then, so before that call every tap navigates
     * and every bus event finishes an Activity host.
     */
    private TabViewType selectedTab;

    private  ImageView newsIcon;
    private  ImageView homeIcon;
    private  ImageView discussIcon;
    private  ImageView inboxIcon;
    private  ImageView profileIcon;

    private  TextView newsText;
    private  TextView homeText;
    private  TextView discussText;
    private  TextView inboxText;
    private  TextView profileText;


    public BottomTabView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BottomTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the bar into this layout with attachToRoot true, so the returned view is this
     * LinearLayout itself. It then looks up the icons and labels for setTabViewSelection and
     * attaches one click listener per tab container.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.bottom_nav_bar, this, true);
        homeIcon = (ImageView) view.findViewById(R.id.bottom_home_tab_image);
        discussIcon = (ImageView) view.findViewById(R.id.bottom_discuss_tab_image);
        newsIcon = (ImageView) view.findViewById(R.id.bottom_news_tab_image);
        inboxIcon = (ImageView) view.findViewById(R.id.bottom_inbox_tab_image);
        profileIcon = (ImageView) view.findViewById(R.id.bottom_profile_tab_image);

        newsText = (TextView) view.findViewById(R.id.bottom_news_tab_text);
        homeText = (TextView) view.findViewById(R.id.bottom_home_tab_text);
        discussText = (TextView) view.findViewById(R.id.bottom_discuss_tab_text);
        inboxText = (TextView) view.findViewById(R.id.bottom_inbox_tab_text);
        profileText = (TextView) view.findViewById(R.id.bottom_profile_tab_text);

        LinearLayout homeView = (LinearLayout) view.findViewById(R.id.bottom_home_container);
        homeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already current does nothing.
                if(TabViewType.HOME_VIEW != selectedTab) {
                    // When openHomeScreen returns true, the current activity is finished and
                    // overridePendingTransition(0,0) suppresses its closing animation, so the
                    // switch looks like an in-place tab change. When it returns false, the screen
                    // stays and only a short toast appears.
                    if(AppNavigationHelper.openHomeScreen((Activity)context,null,true)){
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0,0);
                        // Every registered bar receives this event, including this one; because
                        // its selectedTab differs from HOME_VIEW, its own onTabClick also calls
                        // finish on this already-finishing activity.
                        BusProvider.getLocalBus().post(new BottomTabClick(TabViewType.HOME_VIEW));
                        AppNavigationHelper.setSelectedSection(getContext(), AppSection.HOME);
                    }else {
                        Toast.makeText(context,"Home disabled",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        LinearLayout newsView = (LinearLayout) view.findViewById(R.id.bottom_news_container);
        newsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the home tab, with NEWS_VIEW and AppSection.NEWS.
                if(TabViewType.NEWS_VIEW != selectedTab) {
                    if(AppNavigationHelper.openNewsScreen((Activity)context,null,true)){
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0,0);
                        BusProvider.getLocalBus().post(new BottomTabClick(TabViewType.NEWS_VIEW));
                        AppNavigationHelper.setSelectedSection(getContext(), AppSection.NEWS);
                    }else {
                        Toast.makeText(context,"News disabled",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        LinearLayout discussView = (LinearLayout) view.findViewById(R.id.bottom_discuss_container);
        discussView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the home tab; the discuss tab is stored as
                // AppSection.DISCUSS_BOARD.
                if(TabViewType.DISCUSS_VIEW != selectedTab) {
                    if(AppNavigationHelper.openDiscussScreen((Activity)context,null,true)){
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0,0);
                        BusProvider.getLocalBus().post(new BottomTabClick(TabViewType.DISCUSS_VIEW));
                        AppNavigationHelper.setSelectedSection(getContext(),AppSection.DISCUSS_BOARD);
                    }else {
                        Toast.makeText(context,"Discussion disabled",Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        LinearLayout inboxView = (LinearLayout) view.findViewById(R.id.bottom_inbox_container);
        inboxView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TabViewType.INBOX_VIEW != selectedTab) {
                    // On success the inbox tab only finishes this activity; no BottomTabClick is
                    // posted and no section is stored, so other attached tab bars are not told to
                    // close.
                    if(AppNavigationHelper.openInboxScreen((Activity)context,true)){
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0,0);
                    }else {
                        Toast.makeText(context,"Inbox disabled",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        LinearLayout profileView = (LinearLayout) view.findViewById(R.id.bottom_profile_container);
        profileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the home tab, with PROFILE_VIEW and AppSection.PROFILE.
                if(TabViewType.PROFILE_VIEW != selectedTab) {
                    if(AppNavigationHelper.openProfileScreen((Activity)context,null,true)){
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(0,0);
                        BusProvider.getLocalBus().post(new BottomTabClick(TabViewType.PROFILE_VIEW));
                        AppNavigationHelper.setSelectedSection(getContext(), AppSection.PROFILE);
                    }else {
                        Toast.makeText(context,"Profile disabled",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /*Set the tab view Type selection to render the tab appropriately based on user selected tab */
    public void setTabViewSelection(TabViewType tabViewType) {
        // The tab is stored before redrawing because the click handlers and onTabClick compare
        // against it. Every icon is deselected and every label dimmed to 0.4 alpha, then the
        // switch restores only the chosen tab. For example, NEWS_VIEW leaves news selected at 1.0
        // and the other four at 0.4. A null argument throws NullPointerException at the switch
        // after all tabs have been dimmed.
        this.selectedTab = tabViewType;

        newsIcon.setSelected(false);
        homeIcon.setSelected(false);
        inboxIcon.setSelected(false);
        discussIcon.setSelected(false);
        profileIcon.setSelected(false);
        // Both color lookups read the same white, so the current tab stands out only through its
        // alpha and the icon's selected state.
        int textSelectedColor = getResources().getColor(R.color.white_color);
        newsText.setTextColor(textSelectedColor);
        discussText.setTextColor(textSelectedColor);
        inboxText.setTextColor(textSelectedColor);
        homeText.setTextColor(textSelectedColor);
        profileText.setTextColor(textSelectedColor);


        newsText.setAlpha(0.4f);
        discussText.setAlpha(0.4f);
        inboxText.setAlpha(0.4f);
        homeText.setAlpha(0.4f);
        profileText.setAlpha(0.4f);
        int viewTextSelectedColor = getResources().getColor(R.color.white_color);
        switch (tabViewType) {
            case HOME_VIEW:
                homeIcon.setSelected(true);
                homeText.setTextColor(viewTextSelectedColor);
                homeText.setAlpha(1.0f);
                break;
            case NEWS_VIEW:
                newsIcon.setSelected(true);
                newsText.setTextColor(viewTextSelectedColor);
                newsText.setAlpha(1.0f);

                break;
            case DISCUSS_VIEW:
                discussIcon.setSelected(true);
                discussText.setTextColor(viewTextSelectedColor);
                discussText.setAlpha(1.0f);
                break;
            case INBOX_VIEW:
                inboxIcon.setSelected(true);
                inboxText.setTextColor(viewTextSelectedColor);
                inboxText.setAlpha(1.0f);
                break;
            case PROFILE_VIEW:
                profileIcon.setSelected(true);
                profileText.setTextColor(viewTextSelectedColor);
                profileText.setAlpha(1.0f);
                break;
        }
    }

    /**
     * Tabs shown in the bottom tab view
     * */
    public enum TabViewType {
        HOME_VIEW,
        NEWS_VIEW,
        DISCUSS_VIEW,
        PROFILE_VIEW,
        INBOX_VIEW
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach and unregistered on detach, before super runs, so onTabClick
        // receives events only while the bar is in a window.
        BusProvider.getLocalBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getLocalBus().unregister(this);
        super.onDetachedFromWindow();
    }

    @Subscribe
    public void onTabClick(BottomTabClick tabClickEvent) {
        // A different tab, or a still-null selectedTab, finishes the host when it is an Activity.
        // This closes screens left behind after a tab switch made elsewhere.
        if(tabClickEvent.getTabType().equals(selectedTab)) {//Same tab is selected, so nothing to be done
            Logger.debug(TAG,"Same Tab clicked , so nothing doing");
            return;
        }else if(context instanceof Activity){
            ((Activity) context).finish();
        }
    }
}
