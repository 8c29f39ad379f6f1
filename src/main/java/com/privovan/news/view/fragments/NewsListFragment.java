/*
 * Shows a paged list of stories. onCreateView reads the tab name and content URL from the
 * arguments, and setupList builds a JobAlertsListPresenter for that URL plus a NewsListAdapter
 * bound to the list. The presenter reports back through the NewsStoriesView methods, which fill
 * the adapter or swap the list for the error layout. Retry builds a new presenter and adapter,
 * onStart starts the presenter, and it is destroyed only when the activity is finishing.
 */
package com.privovan.news.view.fragments;

import android.app.Activity;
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
import com.privovan.news.presenter.JobAlertsListPresenter;
import com.privovan.news.view.adapter.NewsListAdapter;
import com.privovan.news.view.listener.NewsStoriesView;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment rendering a list of news stories loaded by a {@link JobAlertsListPresenter}.
 *
 * @see NewsListAdapter
 * @see JobAlertsListPresenter
 */
public class NewsListFragment extends CompatFragment implements ErrorLayoutHelper.RetryListener,
        NewsStoriesView {


    private String tabName, contentUrl;
    private JobAlertsListPresenter presenter;
    private EPListView listView;
    private NewsListAdapter adapter;
    private ErrorLayoutHelper errorHandler;
    private LinearLayout errorLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, null, false);
        listView = (EPListView) view.findViewById(R.id.news_list);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        errorLayout = (LinearLayout) view.findViewById(R.id.news_error_layout);
        errorHandler = new ErrorLayoutHelper(errorLayout, getActivity(), this);
        Bundle bundle = getArguments();
        // The arguments bundle must be present, and both keys are read before the list is set up.
        contentUrl = bundle.getString("topicTabContentUrl");
        tabName = bundle.getString("newsTabName");
        setupList();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records this tab as the analytics referrer each time it becomes visible.
            NewsAnalyticsHelper.setReferrer(NewsReferrer.NEWS_SECOND_TAB);
        }
    }

    @Override
    public void onRetryClicked(View v) {
        // Shows the list again and builds a new presenter and adapter; the new presenter is not
        // started here.
        ErrorUtils.setGroupVisible(errorLayout, false);
        listView.setVisibility(View.VISIBLE);
        setupList();
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void showStatusError(Status status) {
        // The error layout replaces the list, and ErrorUtils picks the message from the status.
        ErrorUtils.setGroupVisible(errorLayout, true);
        ErrorUtils.showStatusError(getActivity(),
                errorHandler, status);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void addStory(BaseContentAsset story) {

    }


    @Override
    public void showFreshStories(final ArrayList<BaseContentAsset> stories,
                                 final String nextPageUrl) {
        // The first page also clears any earlier error. Later pages come through appendStories,
        // which leaves visibility as it is.
        listView.setVisibility(View.VISIBLE);
        ErrorUtils.setGroupVisible(errorLayout, false);
        adapter.appendItemsWithNextPageUrl(stories, nextPageUrl);
    }

    @Override
    public void appendStories(final ArrayList<BaseContentAsset> stories, final String nextPageUrl) {
        adapter.appendItems(stories, nextPageUrl);
    }


    @Override
    public void showFilters(List<NewsFilters> offlineFilters) {
    }


    private void setupList() {
        // Destroys any previous presenter first, so a retry leaves only one presenter.
        releasePresenter();
        presenter = new JobAlertsListPresenter(this, contentUrl);
        adapter = new NewsListAdapter(getActivity(), listView,
                contentUrl, presenter, getFragmentId(), tabName);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreateView, so the presenter already exists; it is started again each time
        // the fragment starts.
        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        // Kept while the activity stays alive so the next onStart can start it again.
        if (activity.isFinishing()) {
            releasePresenter();
        }
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }
}
