/*
 * Wraps a RecyclerView in a RelativeLayout with pull-to-refresh, a full-screen first-load spinner,
 * and a footer that shows either a next-page spinner or a tap-to-retry message. A PagedAdapter
 * subclass drives loading: refresh fetches the first page through a PageFetcher and passes results
 * to a PageResultListener, while loadNextPage does the same for later pages keyed by nextPageKey.
 * InfiniteScrollListener watches scrolling and calls loadNextPage when the last items come near,
 * and RefreshListener turns a swipe into refresh. The view, adapter and listeners read and write
 * each other's fields directly, so the adapter must be set on the view before any scroll, swipe or
 * load happens.
 */
package com.ralnofen.common.view.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.callback.ApiCall;
import com.ralnofen.common.model.entity.model.ApiResponse;
import com.ralnofen.common.model.entity.model.Status;
import com.ralnofen.common.model.entity.model.StatusError;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Layout for a recyclerView with infinite scroll support.
 * This also supports swipe refresh.
 * There are loading, error and swipe refresh layouts
 * for different use cases.
 * Page size, next page are very important concepts here
 * <p/>
 * {link com.ralnofen.common.view.customview.NHListView.PagedAdapter} get adapter
 * {link com.ralnofen.common.view.customview.NHListView.PageFetcher} implementation for fetching pages
 * {link com.ralnofen.common.view.customview.NHListView.PagedAdapter.refresh} reloads whole list from scratch
 */
public class NHListView extends RelativeLayout {
    /**
     * Public so callers can drive the pull-to-refresh spinner; the adapter also hides this layout
     * after a first-page error and shows it again after a success.
     */
    public SwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PagedAdapter adapter;
    private InfiniteScrollListener scrollListener;
    private ProgressBar initProgressBar;
    private ProgressBar footerProgressBar;
    private LinearLayout refreshLayout;
    private RelativeLayout infiniteScrollLayout;

    /**
     * Set while a swipe-started refresh runs, so refresh keeps the list on screen instead of
     * switching to the full-screen spinner; either first-page callback clears it.
     */
    private boolean refreshInProgress;
    private boolean backgroundRefresh;

    public NHListView(final Context context) {
        super(context);
        initView();
    }

    public NHListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NHListView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public PagedAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter field is read by the scroll, refresh and retry handlers, so it must be set
     * before any of them fires.
     */
    public void setAdapter(final PagedAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * Also kept in a field because findFirstVisiblePosition checks the field's type, not the
     * RecyclerView's manager, so both must change together.
     */
    public void setLayoutManager(final RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
    }

    private void initView() {
        // Inflating with attachToRoot true returns this view itself, which is why the result can
        // be cast to RelativeLayout.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.nhlistview, this, true);

        // A single vertical column is the default until setLayoutManager replaces it.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        scrollListener = new InfiniteScrollListener(this);
        recyclerView.setOnScrollListener(scrollListener);
        recyclerView.setHasFixedSize(true);


        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        swipeRefreshLayout.setEnabled(true);
        // The view starts in the loading state: swipe spinner and first-load progress showing,
        // footer and retry layout hidden.
        swipeRefreshLayout.setRefreshing(true);

        initProgressBar = (ProgressBar) view.findViewById(R.id.init_progress_bar);
        initProgressBar.setVisibility(View.VISIBLE);

        footerProgressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
        footerProgressBar.setVisibility(View.GONE);

        refreshLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setVisibility(View.GONE);

        infiniteScrollLayout = (RelativeLayout) view.findViewById(R.id.infinite_scroll_layout);
        infiniteScrollLayout.setVisibility(View.GONE);

        // Tapping the retry message after a failed next page hides the footer, then loadNextPage
        // shows it again with its spinner. This is the only way a failed page is asked for again,
        // because the item count did not grow and the scroll listener stays in its loading state.
        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infiniteScrollLayout.setVisibility(View.GONE);
                adapter.loadNextPage();
            }
        });
    }

    /**
     * Hides the list and footer behind the first-load spinner; only refresh calls this, and only
     * when no swipe refresh is running.
     */
    private void showLoadingState() {
        initProgressBar.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        infiniteScrollLayout.setVisibility(View.GONE);
    }

    public static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        private final NHListView listView;

        public RefreshListener(final NHListView listView) {
            this.listView = listView;
        }

        @Override
        public void onRefresh() {
            // Counters are reset first so the reloaded first page counts as growth from zero and
            // unlocks next-page loads again.
            listView.scrollListener.reset();
            listView.refreshInProgress = true;
            listView.adapter.refresh();
        }
    }

    /**
     * Takes care of displaying the next page of information when the user scrolls to the new page of info
     */
    private static class InfiniteScrollListener extends RecyclerView.OnScrollListener {

        private final NHListView listView;

        /**
         * How many items before the end the next page is requested.
         */
        private final int threshold = 2;
        private int visibleChildCount;
        private int totalItemCount;
        /**
         * Item count seen when the last load started or finished; loading stays true until the
         * adapter grows past it.
         */
        private int previousTotal = 0;
        private boolean loading = true;
        private int firstVisiblePosition;


        public InfiniteScrollListener(final NHListView listView) {
            this.listView = listView;
        }

        /**
         * Puts the listener back in its starting state: loading is true, so no next page is asked
         * for until the first page adds items.
         */
        private void reset() {
            this.firstVisiblePosition = 0;
            this.visibleChildCount = 0;
            this.totalItemCount = 0;
            previousTotal = 0;
            loading = true;
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            this.checkLoadMore();
        }

        /**
         * Called on each scroll and after each page arrives. Example: with 20 items, 6 child views
         * and the first visible at 12, 20 - 6 = 14 <= 12 + 2, so a next page loads; at position 11
         * it is 14 <= 13 and nothing happens. Any exception is logged and not rethrown, so a
         * scroll event never fails.
         */
        private void checkLoadMore() {
            try {
                this.visibleChildCount = listView.recyclerView.getChildCount();
                this.totalItemCount = listView.adapter.getItemCount();
                this.firstVisiblePosition = findFirstVisiblePosition();

                // Growth in item count means the pending page has arrived, which ends the loading
                // state.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // A null or blank nextPageKey means no more pages, so nothing is requested however
                // far the user scrolls.
                if (!CommonUtils.isNullOrBlank(listView.adapter.nextPageKey) && !loading
                        && totalItemCount - visibleChildCount <= (firstVisiblePosition + threshold)) {
                    previousTotal = totalItemCount;
                    listView.adapter.loadNextPage();
                    loading = true;
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        /**
         * Any other layout manager yields 0, which turns the check into item count minus visible
         * children being at most 2.
         */
        private int findFirstVisiblePosition() {
            if (listView.layoutManager instanceof StaggeredGridLayoutManager) {
                // The array holds one entry per span.
                int[] list = new int[((StaggeredGridLayoutManager) listView.layoutManager).getSpanCount()];
                // Only the first span's position is used; with the default single span that is the
                // first visible item.
                return ((StaggeredGridLayoutManager) listView.layoutManager).findFirstVisibleItemPositions(list)[0];
            } else if (listView.layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager) listView.layoutManager).findFirstVisibleItemPosition();
            }
            return 0;
        }

    }


    /**
     * Library user have to extend this class.
     * <p/>
     * This is customized {@link android.support.v7.widget.RecyclerView.Adapter} with its own {@link com.ralnofen.common.view.customview.NHListView.PageFetcher}
     * It supports initialising with a paginated list ,
     * supports next page request , refresh and swipe refresh from scratch of the list
     *
     * @param <FIRST_PAGE_RESPONSE>
     * @param <NEXT_PAGE_RESPONSE>
     */
    public static abstract class PagedAdapter<FIRST_PAGE_RESPONSE, NEXT_PAGE_RESPONSE> extends RecyclerView.Adapter {
        private PageResultListener resultListener;
        private PageFetcher pageFetcher;
        /**
         * Package-private back reference; refresh and loadNextPage dereference it, so it must
         * point at the owning view before either runs.
         */
        NHListView listView;
        /**
         * Key given to parseFirstPage and fetchFirstPage on every refresh; nextPageKey is the key
         * for the following page and, when null or blank, stops infinite scroll.
         */
        private String pageKey;
        private String nextPageKey;

        /**
         * Passed to each ApiCall's execute; the callbacks receive a requestCode, which they
         * forward to the listener.
         */
        protected abstract int getRequestCode();

        /**
         * Hook run during refresh after parseFirstPage and before the adapter is reattached; does
         * nothing by default.
         */
        protected void onPrepareFirstPage() {

        }

        /**
         * Reloads from scratch. The order is fixed: the listener builds the first page from
         * pageKey, the subclass prepares, the adapter is reattached and redrawn, and only then is
         * the first-page request sent.
         */
        public void refresh() {
            resultListener.parseFirstPage(pageKey);
            onPrepareFirstPage();
            listView.setAdapter(listView.adapter);
            notifyDataSetChanged();

            // A swipe refresh already shows its own spinner, so the full-screen loading state is
            // used only for other refreshes.
            if (!listView.refreshInProgress) {
                listView.showLoadingState();
            }
            new ApiCall<FIRST_PAGE_RESPONSE>() {
                @Override
                protected void enqueue(Callback<ApiResponse<FIRST_PAGE_RESPONSE>> callback) {
                    // Without a PageFetcher no request is started.
                    if (pageFetcher != null) {
                        pageFetcher.fetchFirstPage(pageKey, callback);
                    }
                }

                @Override
                protected void onSuccess(final FIRST_PAGE_RESPONSE entity, final Response raw, int requestCode) {
                    // Success stops the swipe spinner and makes the list visible again, including
                    // after a full-screen loading state.
                    listView.swipeRefreshLayout.setRefreshing(false);
                    listView.swipeRefreshLayout.setVisibility(View.VISIBLE);
                    listView.initProgressBar.setVisibility(View.GONE);

                    listView.refreshInProgress = false;

                    if (resultListener != null) {
                        resultListener.onFirstPageLoaded(entity, requestCode);
                        notifyDataSetChanged();
                        // Checks at once rather than waiting for a scroll, so a first page too
                        // short to scroll that already reaches the threshold pulls in the next
                        // page.
                        listView.scrollListener.checkLoadMore();
                    }

                }

                @Override
                protected void onError(final Status status, int requestCode) {
                    listView.swipeRefreshLayout.setRefreshing(false);
                    // On a first-page error the list is hidden as well; showing an error state is
                    // left to onFirstPageError.
                    listView.swipeRefreshLayout.setVisibility(View.GONE);
                    listView.initProgressBar.setVisibility(View.GONE);

                    listView.refreshInProgress = false;

                    if (resultListener != null) {
                        resultListener.onFirstPageError(status, requestCode);
                    }

                }
            }.execute(getRequestCode());

            // Runs right after execute, so the swipe spinner shows for every refresh, not only
            // swipe-started ones.
            listView.swipeRefreshLayout.setRefreshing(true);
        }

        /**
         * Shows the footer spinner, hides any earlier retry message, and requests the page for
         * nextPageKey; the scroll listener and the retry tap both call it.
         */
        private void loadNextPage() {
            listView.infiniteScrollLayout.setVisibility(View.VISIBLE);
            listView.footerProgressBar.setVisibility(View.VISIBLE);
            listView.refreshLayout.setVisibility(View.GONE);

            new ApiCall<NEXT_PAGE_RESPONSE>() {
                @Override
                protected void enqueue(Callback<ApiResponse<NEXT_PAGE_RESPONSE>> callback) {
                    if (pageFetcher != null) {
                        pageFetcher.fetchNextPage(nextPageKey, callback);
                    }
                }

                @Override
                protected void onSuccess(final NEXT_PAGE_RESPONSE entity, final Response raw, int requestCode) {
                    listView.swipeRefreshLayout.setRefreshing(false);
                    listView.infiniteScrollLayout.setVisibility(View.GONE);

                    if (resultListener != null) {
                        resultListener.onNextPageLoaded(entity, requestCode);
                        notifyDataSetChanged();
                        // The item count has grown, so this call ends the loading state and may
                        // request another page at once.
                        listView.scrollListener.checkLoadMore();
                    }
                }

                @Override
                protected void onError(final Status status, int requestCode) {
                    listView.swipeRefreshLayout.setRefreshing(false);
                    // The footer stays visible with its spinner hidden, now holding the retry
                    // message instead.
                    listView.infiniteScrollLayout.setVisibility(View.VISIBLE);
                    listView.footerProgressBar.setVisibility(View.GONE);

                    StatusError errorType = status.getCodeType();
                    TextView errorMessage = (TextView) listView.refreshLayout.findViewById(R.id.error_message);

                    listView.refreshLayout.setVisibility(View.VISIBLE);

                    // Only NETWORK_ERROR gets the no-connection text; every other error type shows
                    // the no-content text.
                    switch (errorType) {
                        case NETWORK_ERROR: {
                            errorMessage.setText(R.string.error_no_connection);
                            break;
                        }
                        default: {
                            errorMessage.setText(R.string.no_content_found);
                            break;
                        }
                    }

                    resultListener.onNextPageError(status, requestCode);
                }
            }.execute(getRequestCode());
        }


    }

    /**
     * Parses the first page from a key and receives the loaded pages and their errors
     */
    public interface PageResultListener<FIRST_PAGE_RESPONSE, NEXT_PAGE_RESPONSE> {
        /**
         * Called by refresh with pageKey before the first-page request is sent.
         */
        FIRST_PAGE_RESPONSE parseFirstPage(String key);

        void onFirstPageLoaded(FIRST_PAGE_RESPONSE entity, int requestCode);

        void onFirstPageError(Status status, int requestCode);

        void onNextPageLoaded(NEXT_PAGE_RESPONSE entity, int requestCode);

        void onNextPageError(Status status, int requestCode);
    }

    /**
     * The adapter calls fetchFirstPage from refresh with pageKey and fetchNextPage from
     * loadNextPage with nextPageKey, passing each the callback its ApiCall supplies to enqueue.
     */
    public interface PageFetcher<FIRST_PAGE_RESPONSE, NEXT_PAGE_RESPONSE> {
        void fetchFirstPage(String pageKey, Callback<ApiResponse<FIRST_PAGE_RESPONSE>> callback);

        void fetchNextPage(String nextPageKey, Callback<ApiResponse<NEXT_PAGE_RESPONSE>> callback);
    }

    public void setBackGroundRefresh(boolean backgroundRefresh) {
        this.backgroundRefresh = backgroundRefresh;
    }
}
