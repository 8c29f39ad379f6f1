/*
 * Shows the notice board tab as a paged list, using the same layout as the quiz list but with no
 * filters. onCreateView reads the topic URL and tab name and calls setupAdapter, which swaps in a
 * new presenter and titled adapter. The presenter is started on every onResume and reports back
 * through the NewsStoriesView methods, which switch between the list and the error layout. Retry
 * rebuilds the presenter and adapter for the same URL.
 */
package com.privovan.news.view.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.analytics.NewsReferrer;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsFilters;
import com.privovan.news.presenter.NoticeBoardPresenter;
import com.privovan.news.view.adapter.NewsListTitledAdapter;
import com.privovan.news.view.listener.NewsStoriesView;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.util.ArrayList;
import java.util.List;

public class NoticeBoardFragment extends CompatFragment
        implements ErrorLayoutHelper.RetryListener, NewsStoriesView {

    private EPListView listView;
    private LinearLayout errorLayout;

    private String topicUrl;
    private String tabName;
    private NewsListTitledAdapter adapter;
    private NoticeBoardPresenter presenter;
    private ErrorLayoutHelper errorHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news_list, null, false);
        listView = (EPListView) rootView.findViewById(R.id.news_list);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.news_error_layout);
        listView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        errorHandler = new ErrorLayoutHelper(errorLayout, getActivity(), this);

        Bundle args = getArguments();
        // The fragment must be created with arguments, since they are read here without a null
        // check.
        topicUrl = args.getString("topicTabContentUrl");
        tabName = args.getString("newsTabName");

        setupAdapter();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This tab reports the third-tab referrer each time it becomes visible.
            NewsAnalyticsHelper.setReferrer(NewsReferrer.NEWS_THIRD_TAB);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void showStatusError(Status status) {
        // Shows the error group, with retry wired through errorHandler, and hides the list.
        ErrorUtils.setGroupVisible(errorLayout, true);
        ErrorUtils.showStatusError(getActivity(), errorHandler, status);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void showFreshStories(ArrayList<BaseContentAsset> assets, String nextPageUrl) {
        listView.setVisibility(View.VISIBLE);
        ErrorUtils.setGroupVisible(errorLayout, false);
        // The first page and later pages go through different adapter methods, each with the URL
        // of the next page.
        adapter.appendItemsWithNextPageUrl(assets, nextPageUrl);
    }

    @Override
    public void appendStories(ArrayList<BaseContentAsset> assets, String nextPageUrl) {
        adapter.appendItemsWithNextPageUrlUpdate(assets, nextPageUrl);
    }

    /**
     * This tab has no filters, so filter lists from the presenter are ignored.
     */
    @Override
    public void showFilters(List<NewsFilters> filters) {
    }

    @Override
    public void addStory(BaseContentAsset asset) {
    }

    private void setupAdapter() {
        // Destroys the previous presenter before creating the next, so only one presenter delivers
        // results to this view.
        releasePresenter();
        presenter = new NoticeBoardPresenter(this, topicUrl);
        adapter = new NewsListTitledAdapter(getActivity(), listView, topicUrl, presenter,
                getFragmentId(), tabName);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupAdapter in onCreateView creates the presenter before the first resume, so it is set
        // here.
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released whenever this fragment is destroyed.
        releasePresenter();
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onRetryClicked(View view) {
        // Hides the error group and binds a fresh presenter and adapter for the same topic URL.
        ErrorUtils.setGroupVisible(errorLayout, false);
        listView.setVisibility(View.VISIBLE);
        setupAdapter();
    }
}
