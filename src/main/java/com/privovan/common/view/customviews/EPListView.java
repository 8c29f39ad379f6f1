/*
 * Wraps a RecyclerView in a pull-to-refresh layout with a full-screen first-load spinner, a footer
 * spinner or retry row for later pages, and a go-to-top button. A PagedAdapter subclass supplies a
 * PagePresenter, which hands back a PageService. setFirstPageKey starts loadFirstPage, whose
 * ApiCall asks the service for the first page and passes the result, or a cached page on failure,
 * to the presenter. EndlessScrollListener runs on each scroll and after each loaded page: it calls
 * loadNextPage once the list nears its end while a next-page key is set, and it shows or hides the
 * go-top button. The listener, adapter and refresh listener read and write this view's fields
 * directly.
 */
package com.privovan.common.view.customviews;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Callback;
import retrofit2.Response;

public class EPListView extends RelativeLayout {
    private final static String TAG = EPListView.class.getSimpleName();

    /**
     * Set through setAdapter. The refresh listener and retry row dereference it without a check,
     * so it must be set before the user can pull to refresh or tap retry.
     */
    private PagedAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Read by the scroll listener's position lookups and by the go-top button. Only
     * StaggeredGridLayoutManager and LinearLayoutManager yield real positions; any other type is
     * treated as position 0.
     */
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    private GifImageView initProgressBar;
    private LinearLayout refreshLayout;
    private RelativeLayout infiniteScrollLayout;
    private GifImageView footerProgress;
    /**
     * True only during a pull-to-refresh, from RefreshListener.onRefresh until a first-page
     * success or error callback. While true, loadFirstPage keeps the current list visible instead
     * of switching to the full-screen spinner.
     */
    private boolean refreshing;
    private NHTextView goTopButton;
    /**
     * Defaults to false, so the go-top button never appears until setGoTopEnabled(true) is called.
     */
    private boolean goTopEnabled;

    public EPListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EPListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EPListView(Context context) {
        super(context);
        initViews();
    }

    public PagedAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PagedAdapter adapter) {
        this.adapter = adapter;
        // loadFirstPage calls this again with the same adapter, which makes the RecyclerView
        // discard its current item views before reloading.
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that item changes never change the size of the list container itself,
        // so it can skip relayout of the container.
        recyclerView.setHasFixedSize(true);
    }

    public void setGoTopEnabled(boolean goTopEnabled) {
        this.goTopEnabled = goTopEnabled;
    }

    /**
     * The view starts in the loading state, with the swipe spinner on and the full-screen GIF
     * spinner visible. The footer spinner, retry row and footer area stay hidden until
     * loadNextPage needs them.
     */
    private void initViews() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.eplistview, this, true);

        // Single-column staggered grid by default; the visible-position lookups size their arrays
        // by the span count.
        this.layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        this.scrollListener = new EndlessScrollListener(this);
        // The same listener object is kept in scrollListener so the adapter and refresh listener
        // can reset its paging state.
        recyclerView.setOnScrollListener(this.scrollListener);
        recyclerView.setHasFixedSize(true);

        swipeRefresh = (SwipeRefreshLayout) layout.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light);
        // The swipe spinner is switched on before any adapter exists and is switched off only by
        // the adapter's request callbacks.
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        swipeRefresh.setEnabled(true);
        swipeRefresh.setRefreshing(true);

        goTopButton = (NHTextView) layout.findViewById(R.id.recycler_go_top);
        FontUtils.applyFont(goTopButton, FontType.RALNOFEN_BOLD);

        initProgressBar = (GifImageView) layout.findViewById(R.id.init_progress_bar);
        initProgressBar.setVisibility(VISIBLE);

        footerProgress = (GifImageView) layout.findViewById(R.id.footer_progress);
        footerProgress.setVisibility(View.GONE);

        refreshLayout = (LinearLayout)layout.findViewById(R.id.refresh_layout);
        refreshLayout.setVisibility(View.GONE);

        infiniteScrollLayout = (RelativeLayout)layout.findViewById(R.id.infinite_scroll_layout);
        infiniteScrollLayout.setVisibility(View.GONE);

        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry row: this hides the footer, then loadNextPage shows it again with its
                // spinner and requests the page for the current nextPageKey.
                EPListView.this.infiniteScrollLayout.setVisibility(View.GONE);
                EPListView.this.adapter.loadNextPage();
            }
        });

        goTopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first item without animation.
                layoutManager.scrollToPosition(0);
            }
        });
    }

    private void updateGoTopVisibility(boolean show) {
        if (!show || !goTopEnabled) {
            goTopButton.setVisibility(View.GONE);
        } else {
            goTopButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for a first load that is not a pull-to-refresh. The whole swipe layout is hidden, so
     * only the full-screen spinner shows until a first-page callback sets its visibility again.
     */
    private void showInitialProgress() {
        initProgressBar.setVisibility(VISIBLE);
        swipeRefresh.setVisibility(View.GONE);
        infiniteScrollLayout.setVisibility(View.GONE);
    }

    //region classes
    private static class EndlessScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last visible position the list must pass, while scrolling back up, before the go-top
         * button appears.
         */
        private final static int goTopThreshold = 10;
        /**
         * Paging starts when at most this many items remain after the visible window.
         */
        private final static int preloadCount = 2;
        private final EPListView listView;
        private int previousTotal = 0;
        /**
         * True while a page is outstanding; it clears once the adapter's count grows past
         * previousTotal. It starts true with previousTotal 0, so the first non-empty count sets a
         * baseline instead of loading. If a next page fails, the count never grows and loading
         * stays true, so only the retry row or a refresh can request more.
         */
        private boolean loading = true;
        private int firstVisibleItem;
        private int visibleItemCount;
        private int totalItemCount;

        public EndlessScrollListener(EPListView listView) {
            this.listView = listView;
        }

        /**
         * Restores the initial state so that the next non-empty count, from a new first page,
         * becomes a fresh baseline.
         */
        private void resetState() {
            firstVisibleItem = 0;
            visibleItemCount = 0;
            totalItemCount = 0;
            previousTotal = 0;
            loading = true;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Reports the last visible position to decide, once scrolling stops, whether the
            // button should hide.
            final int currentItem = findLastVisiblePosition();
            Logger.debug(TAG, "Scroll : " + newState+ " lastVisiblePosition : "+currentItem);

            // Once scrolling stops at or above position 10, the button is hidden.
            if(newState == RecyclerView.SCROLL_STATE_IDLE && currentItem <= goTopThreshold)
                listView.updateGoTopVisibility(false);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            loadMoreIfNeeded();
            final int currentItem = findLastVisiblePosition();
            Logger.debug(TAG, "Scrolling : " + dy+ " lastVisiblePosition : "+currentItem);
            // A positive dy, moving toward later items, hides the button. It shows only while
            // moving back up with the last visible position above 10. For example, last visible 15
            // with dy -8 shows it, while last visible 9 hides it.
            if (dy > 0) {
                listView.updateGoTopVisibility(false);
            } else if(dy < 0 && currentItem > goTopThreshold) {
                listView.updateGoTopVisibility(true);
            }else
                listView.updateGoTopVisibility(false);
        }

        /**
         * The adapter also calls this after each loaded page, so a page that does not fill the
         * screen immediately leads to a request for the next one.
         */
        private void loadMoreIfNeeded() {
            try {
                visibleItemCount = listView.recyclerView.getChildCount();
                totalItemCount = listView.adapter.getItemCount();
                firstVisibleItem = findFirstVisiblePosition();

                // The first count above the stored baseline means the outstanding page has
                // arrived, so paging is allowed again.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // Loads when total minus visible is at most first visible plus 2, that is, when at
                // most two items lie beyond the visible window. With 20 items and 5 visible
                // starting at 13, 15 <= 15 loads; starting at 12, 15 <= 14 does not. A blank
                // nextPageKey stops paging entirely.
                if (!CommonUtils.isNullOrBlank(listView.adapter.nextPageKey) && !loading
                        && (totalItemCount - visibleItemCount) <= (firstVisibleItem + preloadCount)) {

                    // Loading More
                    previousTotal = totalItemCount;
                    // previousTotal was recorded just before this call, so the next growth past it
                    // marks this request as done.
                    listView.adapter.loadNextPage();
                    loading = true;
                }
            }catch(Exception ex) {
                // Any exception, such as a NullPointerException when no adapter is set yet, is
                // logged instead of breaking scrolling.
                Logger.logException(ex);
            }
        }

        private int findFirstVisiblePosition() {
            int firstVisibleItemPosition = 0;
            if (listView.layoutManager instanceof StaggeredGridLayoutManager) {
                // Sized for the span count; only index 0 is read.
                final int[] firstVisibleItemPositions = new int[((StaggeredGridLayoutManager) listView.layoutManager).getSpanCount()];
                firstVisibleItemPosition = ((StaggeredGridLayoutManager) listView.layoutManager)
                        .findFirstVisibleItemPositions(firstVisibleItemPositions)[0];
            } else if (listView.layoutManager instanceof LinearLayoutManager) {
                firstVisibleItemPosition = ((LinearLayoutManager) listView.layoutManager).findFirstVisibleItemPosition();
            }
            return firstVisibleItemPosition;
        }

        private int findLastVisiblePosition() {
            int lastVisibleItemPosition = 0;
            if (listView.layoutManager instanceof StaggeredGridLayoutManager) {
                final int[] lastVisibleItemPositions = new int[((StaggeredGridLayoutManager) listView.layoutManager).getSpanCount()];
                lastVisibleItemPosition = ((StaggeredGridLayoutManager) listView.layoutManager)
                        .findLastVisibleItemPositions(lastVisibleItemPositions)[lastVisibleItemPositions.length - 1];
            } else if (listView.layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) listView.layoutManager).findLastVisibleItemPosition();
            }
            return lastVisibleItemPosition;
        }
    }

    public static abstract class PagedAdapter<FIRST_PAGE_RESPONSE, NEXT_PAGE_RESPONSE> extends RecyclerView.Adapter {
        private String firstPageKey;
        /**
         * loadMoreIfNeeded requests more only while this is non-blank, and only setNextPageKey
         * changes it.
         */
        private String nextPageKey;
        private PagePresenter presenter;
        private PageService pageService;
        /**
         * Incremented by each loadFirstPage. A next-page success whose captured value no longer
         * matches is dropped, so a page requested before a refresh is not passed to the presenter
         * after it.
         */
        private int pageGeneration;

        EPListView listView = null;
        Context context = null;

        public PagedAdapter(EPListView listView,Context context) {
            this.listView = listView;
            this.context = context;
        }

        public void setFirstPageKey(String firstPageKey) {
            this.firstPageKey = firstPageKey;
            // The scroll listener is reset first so a new list starts from a fresh baseline. A
            // blank key is only stored and loads nothing; otherwise a new presenter and its page
            // service are fetched on every call.
            listView.scrollListener.resetState();
            if(!CommonUtils.isNullOrBlank(firstPageKey)) {
                presenter = createPresenter();
                if(presenter != null) {
                    pageService = presenter.getPageService();
                }else {
                    pageService = null;
                }
                loadFirstPage();
            }
        }

        public void setNextPageKey(String nextPageKey) {
            this.nextPageKey = nextPageKey;
        }

        protected abstract PagePresenter createPresenter();

        protected void onBeforeFirstPageLoad(){}

        /**
         * Requires presenter to be set, which setFirstPageKey does for a non-blank key;
         * RefreshListener calls this method directly.
         */
        public void loadFirstPage(){
            pageGeneration++;
            presenter.fetchCachedPage(firstPageKey);
            onBeforeFirstPageLoad();
            // onBeforeFirstPageLoad runs before the re-attach and notify, so a subclass can clear
            // its data before the list redraws.
            listView.setAdapter(listView.adapter);
            notifyDataSetChanged();

            if(!listView.refreshing) {
                listView.showInitialProgress();
            }

            // The ApiCall's enqueue hands its callback to pageService.fetchFirstPage, and execute
            // is given getRequestCode(). When pageService is null, nothing is enqueued.
            new ApiCall<FIRST_PAGE_RESPONSE>() {
                @Override
                protected void onSuccess(FIRST_PAGE_RESPONSE response, Response networkResponse, int requestCode) {
                    listView.swipeRefresh.setRefreshing(false);
                    listView.swipeRefresh.setVisibility(VISIBLE);
                    listView.initProgressBar.setVisibility(View.GONE);
                    listView.infiniteScrollLayout.setVisibility(View.GONE);
                    listView.refreshing = false;
                    // Calling loadMoreIfNeeded right after the presenter has taken the page lets a
                    // first page that does not fill the screen pull in the next one.
                    if(presenter != null) {
                        presenter.onFirstPageLoaded(response, requestCode);
                        notifyDataSetChanged();
                        listView.scrollListener.loadMoreIfNeeded();
                    }
                }

                @Override
                protected void onError(Status status, int requestCode) {
                    listView.swipeRefresh.setRefreshing(false);
                    listView.initProgressBar.setVisibility(View.GONE);
                    listView.refreshing = false;

                    if(presenter == null) {
                        Logger.debug(TAG,"Presenter is null");
                        return;
                    }else if(presenter.fetchCachedPage(firstPageKey) != null){
                        Logger.debug(TAG,"Presenter has cache response");
                        listView.swipeRefresh.setVisibility(View.VISIBLE);
                        presenter.onFirstPageLoaded(presenter.fetchCachedPage(firstPageKey),requestCode);
                        notifyDataSetChanged();
                    }else {
                        Logger.debug(TAG,"Presenter doesn't have cache , so process it");
                        listView.swipeRefresh.setVisibility(View.GONE);
                        presenter.onFirstPageError(status, requestCode);
                    }
                }

                @Override
                protected void enqueue(Callback<ApiResponse<FIRST_PAGE_RESPONSE>> callback) {
                    if(pageService != null) {
                        pageService.fetchFirstPage(firstPageKey, callback);
                    }
                }
            }.execute(getRequestCode());
            // Turns the swipe spinner on after the call starts; only the callbacks turn it off.
            listView.swipeRefresh.setRefreshing(true);
        }

        private void loadNextPage(){
            listView.infiniteScrollLayout.setVisibility(VISIBLE);
            listView.footerProgress.setVisibility(VISIBLE);
            listView.refreshLayout.setVisibility(View.GONE);
            // Captured when the request starts and compared only in onSuccess; onError still
            // updates the footer.
            final int generation = pageGeneration;
            new ApiCall<NEXT_PAGE_RESPONSE>() {
                @Override
                protected void onSuccess(NEXT_PAGE_RESPONSE response, Response networkResponse, int requestCode) {
                    if(generation != pageGeneration) {
                        return;
                    }
                    listView.swipeRefresh.setRefreshing(false);
                    listView.infiniteScrollLayout.setVisibility(View.GONE);
                    if(presenter != null) {
                        presenter.onNextPageLoaded(response, requestCode);
                        notifyDataSetChanged();
                        listView.scrollListener.loadMoreIfNeeded();
                    }
                }

                @Override
                protected void onError(Status status, int requestCode) {
                    listView.swipeRefresh.setRefreshing(false);
                    // On failure the footer stays visible, but its spinner is replaced by the
                    // retry row. The row's text says there is no connection for NETWORK_ERROR and
                    // no content for any other status.
                    listView.infiniteScrollLayout.setVisibility(VISIBLE);
                    listView.footerProgress.setVisibility(View.GONE);
                    StatusError statusError = status.getCodeType();
                    TextView errorMsgText = (TextView) listView.refreshLayout.findViewById(R.id.error_message);
                    listView.refreshLayout.setVisibility(View.VISIBLE);
                    switch (statusError) {
                        case NETWORK_ERROR:
                            errorMsgText.setText(R.string.error_no_connection);
                            break;
                        default:
                            errorMsgText.setText(R.string.no_content_found);
                            break;
                    }
                }

                @Override
                protected void enqueue(Callback<ApiResponse<NEXT_PAGE_RESPONSE>> callback) {
                    if(pageService != null) {
                        // Uses the nextPageKey field as it is when enqueue runs.
                        pageService.fetchNextPage(nextPageKey, callback);
                    }
                }
            }.execute(getRequestCode());
        }

        /**
         * Passed to execute for both first-page and next-page requests.
         */
        protected abstract int getRequestCode();
    }

    /**
     * Obtained from the presenter on each non-blank setFirstPageKey and called only from the
     * ApiCall enqueue methods.
     */
    public interface PageService<FIRST_PAGE_RESPONSE, NEXT_PAGE_RESPONSE> {
        void fetchFirstPage(String firstPageKey,Callback<ApiResponse<FIRST_PAGE_RESPONSE>> callback);
        void fetchNextPage(String nextPageKey,Callback<ApiResponse<NEXT_PAGE_RESPONSE>> callback);
    }

    public interface PagePresenter<FIRST_PAGE_RESPONSE, NEXT_PAGE_RESPONSE> {
        /**
         * Queried before each first load and again as the fallback when a first load fails.
         */
        FIRST_PAGE_RESPONSE fetchCachedPage(String firstPageKey);
        PageService getPageService();
        void onFirstPageLoaded(FIRST_PAGE_RESPONSE response,int requestCode);
        void onFirstPageError(Status status,int requestCode);
        void onNextPageLoaded(NEXT_PAGE_RESPONSE response,int requestCode);
    }

    public static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener{
        private final EPListView listView;

        public RefreshListener(EPListView listView) {
            this.listView = listView;
        }

        @Override
        public void onRefresh() {
            // Resets paging before reloading and sets refreshing, so loadFirstPage keeps the
            // current list on screen instead of showing the full-screen spinner. The go-top button
            // is hidden because the list is about to be replaced.
            listView.scrollListener.resetState();
            listView.refreshing = true;
            listView.updateGoTopVisibility(false);
            listView.adapter.loadFirstPage();
        }
    }

    //endregion

}
