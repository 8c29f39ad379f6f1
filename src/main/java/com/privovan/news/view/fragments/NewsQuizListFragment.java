/*
 * Shows a paged list of quiz stories for one topic tab, with an optional horizontal strip of
 * filters above it. The arguments give the topic URL and may name a preselected filter.
 * loadQuizList swaps in a new presenter and list adapter for a URL, and the presenter reports back
 * through the NewsStoriesView methods, which switch between the list and the error layout. Picking
 * a filter rewrites the "filter=" part of the topic URL and reloads, while retry reloads the plain
 * topic URL. While resumed, the fragment listens on the local bus for quiz refresh events and
 * updates the matching row in place.
 */
package com.privovan.news.view.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.anim.CoachMarkManager;
import com.privovan.anim.preference.CoachPreferences;
import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.epubexam.model.entity.QuizRefreshEvent;
import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.analytics.NewsReferrer;
import com.privovan.news.helper.NewsAssetHelper;
import com.privovan.news.helper.quiz.QuizAssetCache;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsFilters;
import com.privovan.news.presenter.NewsQuizListPresenter;
import com.privovan.news.view.adapter.FilterAdapter;
import com.privovan.news.view.adapter.NewsListAdapter2;
import com.privovan.news.view.callbacks.FiltersCallback;
import com.privovan.news.view.listener.NewsStoriesView;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class NewsQuizListFragment extends CompatFragment
        implements ErrorLayoutHelper.RetryListener, FiltersCallback, NewsStoriesView {

    private final String TAG = NewsQuizListFragment.class.getSimpleName();
    private EPListView listView;
    private LinearLayout errorLayout;

    private RecyclerView filterList;
    private FilterAdapter filterAdapter;
    /**
     * Base URL from the arguments. Every filtered URL is rebuilt from this value rather than from
     * currentUrl, so switching filters never stacks one filter on another.
     */
    private String topicUrl;
    private String currentUrl;
    private String tabName;
    private NewsListAdapter2 adapter;
    private NewsQuizListPresenter presenter;
    private ErrorLayoutHelper errorHandler;
    /**
     * Null means no filter is chosen. Filters are compared only by key, so a different object with
     * the same key counts as the same selection.
     */
    private NewsFilters selectedFilter;
    /**
     * Position of selectedFilter in filters, used to scroll the filter strip. It keeps its last
     * value, starting at 0, until findFilterIndex finds a key match.
     */
    private int selectedFilterIndex;
    private List<NewsFilters> filters;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, null, false);
        initViews(rootView);

        Bundle args = getArguments();
        // With no arguments, or no topic URL key, nothing is loaded: no presenter or adapter is
        // created and the list stays empty.
        if (args != null) {
            if (args.containsKey("topicTabContentUrl")) {
                topicUrl = args.getString("topicTabContentUrl");
                tabName = args.getString("newsTabName");
                final String filterKey = args.getString("newsFilterKey");
                final String filterDisplay = args.getString("newsFilterDisplay");
                // A preselected filter needs both a key and a display name. If either is blank,
                // the unfiltered topic URL is loaded instead.
                if (CommonUtils.isNullOrBlank(filterKey) || CommonUtils
                        .isNullOrBlank(filterDisplay)) {
                    loadQuizList(topicUrl);
                } else {
                    selectedFilter = new NewsFilters();
                    selectedFilter.setKey(filterKey);
                    selectedFilter.setDisplayName(filterDisplay);
                    // The regex is greedy, so everything from the first "filter=" to the end of
                    // the URL is replaced. For example, "x?filter=all&page=1" with key "gk"
                    // becomes "x?filter=gk". A URL without "filter=" is returned unchanged.
                    final String url = topicUrl.replaceFirst("filter=(.*)",
                            "filter=" + selectedFilter.getKey());
                    loadQuizList(url);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is null when no arguments were given. Otherwise all rows are re-bound each
        // time the fragment starts again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The analytics referrer is set each time this tab becomes visible to the user, not
            // only on the first showing.
            NewsAnalyticsHelper.setReferrer(NewsReferrer.NEWS_FIRST_TAB);
        }
    }

    private void initViews(View rootView) {
        listView = (EPListView) rootView.findViewById(R.id.news_list);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.news_error_layout);
        listView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        errorHandler = new ErrorLayoutHelper(errorLayout, getActivity(), this);
        filterList = (RecyclerView) rootView.findViewById(R.id.news_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Clears any filter left from an earlier view creation before onCreateView reads the
        // arguments, so only a filter passed in again is restored.
        selectedFilter = null;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showStatusError(Status status) {
        // The error group gets the retry button through errorHandler, whose clicks come back to
        // onRetryClicked.
        listView.setVisibility(View.GONE);
        ErrorUtils.setGroupVisible(errorLayout, true);
        ErrorUtils.showStatusError(getActivity(), errorHandler, status);
    }

    @Override
    public void showFreshStories(ArrayList<BaseContentAsset> assets, String nextPageUrl) {
        listView.setVisibility(View.VISIBLE);
        ErrorUtils.setGroupVisible(errorLayout, false);
        adapter.addAssets(assets, nextPageUrl);
    }

    @Override
    public void appendStories(ArrayList<BaseContentAsset> assets, String nextPageUrl) {
        adapter.appendAssets(assets, nextPageUrl);
    }

    @Override
    public void showFilters(List<NewsFilters> filters) {
        // A null or empty list hides the strip. Otherwise a new FilterAdapter is built on each
        // call, marked with the current selection and scrolled to its index, and the coach mark is
        // shown only in this branch.
        if (filters != null && !filters.isEmpty()) {
            this.filters = filters;
            filterList.setVisibility(View.VISIBLE);
            filterAdapter = new FilterAdapter(getActivity(), filters, this);
            filterAdapter.setSelectedFilter(selectedFilter);
            filterAdapter.setAnalyticsPage(tabName);
            filterList.setAdapter(filterAdapter);
            filterList.getLayoutManager().scrollToPosition(selectedFilterIndex);
            showCoachMarks();
        } else {
            filterList.setVisibility(View.GONE);
        }
    }

    @Override
    public void addStory(BaseContentAsset asset) {
    }

    /**
     * Linear scan by key in which the first match wins. When selectedFilters is null or has no
     * match, selectedFilterIndex keeps its old value. filters must be non-null whenever
     * selectedFilters is not.
     */
    private void findFilterIndex(List<NewsFilters> filters, NewsFilters selectedFilters) {
        if (selectedFilters != null) {
            for (int i = 0; i < filters.size(); i++) {
                if (selectedFilters.getKey().equals(filters.get(i).getKey())) {
                    selectedFilterIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * The old presenter is destroyed first, so only one presenter ever feeds this view. The new
     * adapter takes the presenter and path to drive paging. start is not called here; onResume
     * calls it.
     */
    private void loadQuizList(String path) {
        listView.setVisibility(View.VISIBLE);
        releasePresenter();
        presenter = new NewsQuizListPresenter(this, path, getContext());
        Logger.debug(TAG, "Path :  " + path);
        adapter = new NewsListAdapter2(getActivity(), listView, path, presenter,
                getFragmentId(), tabName);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts from onResume to onPause, so refresh only receives events while the
        // fragment is resumed.
        BusProvider.getLocalBus().register(this);
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getLocalBus().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released whenever this fragment is destroyed.
        releasePresenter();
    }

    /**
     * presenter is nulled after destroy, so calling this again does nothing.
     */
    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onRetryClicked(View view) {
        // Retry drops the selected filter and reloads the unfiltered topic URL.
        selectedFilter = null;
        ErrorUtils.setGroupVisible(errorLayout, false);
        listView.setVisibility(View.VISIBLE);
        loadQuizList(topicUrl);
    }

    @Override
    public void applyFilters(NewsFilters newsFilterEntry) {
        ErrorUtils.setGroupVisible(errorLayout, false);
        // Always starts from topicUrl. A reload happens only when the chosen key differs from the
        // current one. Picking the same filter again, or passing null, only refreshes the strip
        // and, for a non-null entry, the referrer. This relies on filterAdapter already being set
        // by showFilters.
        currentUrl = topicUrl;
        if (newsFilterEntry != null) {
            if (selectedFilter == null || !selectedFilter.getKey()
                    .equals(newsFilterEntry.getKey())) {
                currentUrl = currentUrl
                        .replaceFirst("filter=(.*)", "filter=" + newsFilterEntry.getKey());
                selectedFilter = newsFilterEntry;
                loadQuizList(currentUrl);
                filterAdapter.setSelectedFilter(selectedFilter);
                NewsAnalyticsHelper.trackFilterApplied(tabName, selectedFilter.getKey());
            }
            NewsAnalyticsHelper.setReferrer(NewsReferrer.NEWS_FIRST_TAB);
            // Records the index so that the next showFilters scrolls the rebuilt strip to the
            // chosen filter.
            findFilterIndex(filters, newsFilterEntry);
        }

        filterAdapter.notifyDataSetChanged();
    }

    private void showCoachMarks() {
        // The coach mark anchor comes from dimension resources in pixels, and it is keyed by
        // CoachPreferences.QUIZ.
        int x = CommonUtils.getDimensionPixelSize(R.dimen.quiz_coach_x);
        int y = CommonUtils.getDimensionPixelSize(R.dimen.quiz_coach_y);
        Point point = new Point(x, y);
        CoachMarkManager.getInstance().showCoachMark(getActivity(), CoachPreferences.QUIZ, point);
    }

    @Subscribe
    public void refresh(QuizRefreshEvent event) {
        // The updated quiz is cached and passed as a payload to notifyItemChanged, so only the row
        // at the event's position is re-bound. Null assets are ignored, as are events that arrive
        // before any adapter exists.
        BaseContentAsset asset = NewsAssetHelper.toContentAsset(event.getQuizInfo());
        if (asset != null && adapter != null) {
            QuizAssetCache.getInstance().put(asset);
            adapter.notifyItemChanged(event.getPosition(), asset);
        }
    }
}
