/*
 * Lists the articles saved for offline reading, taken from OfflineArticleManager, and shows an
 * error panel when there are none. Articles load once the host activity exists, and again on the
 * next resume after refresh marks the list stale; each load builds a new adapter. Delete selection
 * runs in the host's action mode: clearSelection passes this adapter up, and turning selection off
 * asks the host to finish.
 */
package com.privovan.inbox.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.inbox.R;
import com.privovan.inbox.analytics.InboxAnalyticsHelper;
import com.privovan.inbox.analytics.InboxReferrer;
import com.privovan.inbox.view.interfaces.InboxItemListener;
import com.privovan.inbox.view.interfaces.SelectionModeListener;
import com.privovan.inbox.view.pager.SavedArticleAdapter;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.presenter.OfflineArticleManager;
import com.ralnofen.common.view.fragment.CompatFragment;

import java.util.ArrayList;

public class SavedArticlesFragment extends CompatFragment implements SelectionModeListener{
    private RecyclerView recyclerView;
    private LinearLayout errorLayout;
    private View rootView;
    private InboxItemListener listener;
    private SavedArticleAdapter adapter;
    private ArrayList<BaseContentAsset> articles;
    private String tabTitle;
    /**
     * Set by refresh and cleared after the reload in onResume.
     */
    private boolean needsRefresh;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unlike the notifications tab, this cast is not guarded, so a host without
        // InboxItemListener fails on attach.
        listener = (InboxItemListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.savedarticle_list_fragment, null, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the recycler view and error panel already exist.
        loadArticles();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            loadArticles();
            needsRefresh = false;
        }
    }

    private void loadArticles() {
        // With no articles, the previous adapter, if any, stays attached but hidden behind the
        // error panel.
        articles = (ArrayList<BaseContentAsset>) OfflineArticleManager.getInstance().getAllArticles();
        if (articles != null && articles.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);

            adapter = new SavedArticleAdapter(getContext(), articles, this,tabTitle);
            recyclerView.setAdapter(adapter);
        } else {
            showErrorState();
        }
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.savedarticle_list);
        errorLayout=(LinearLayout)rootView.findViewById(R.id.savedarticle_error_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Bundle bundle = getArguments();
        if(bundle!=null){
            tabTitle = bundle.getString("InboxTab_Title");
        }
    }

    @Override
    public void clearSelection() {
        // adapter is null until a load has found at least one article.
        listener.startSelectionMode(adapter);
    }

    @Override
    public void setSelectionMode(boolean isEnabled) {
        if(!isEnabled)
            listener.finishSelectionMode();
    }

    public void showErrorState(){
        recyclerView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh() {
        // Only flags the list; the reload waits for the next onResume.
        this.needsRefresh = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && adapter != null) {
            adapter.setSelectionMode(false);
        }
        // The saved-articles referrer is set on every visibility change, including when the tab is
        // hidden.
        InboxAnalyticsHelper.setReferrer(InboxReferrer.SAVED_ARTICLES_TAB);
    }
}
