/*
 * Shows one story as a pager page. onCreate reads the story from the arguments and builds a
 * NewsArticlePresenter. onCreateView wires the views and two WebViews, and bindStory fills in the
 * title, image, source, date and primary HTML. The presenter answers through the ReadMoreView
 * methods: they switch the read-more/refresh group, load secondary HTML into the second WebView
 * and show related stories. More content is asked for on the first downward scroll, or at bind
 * time for the saved section. Toolbar, text sizes, download button and video are set up each time
 * the page becomes visible while attached, and the presenter is released only when the activity is
 * finishing.
 */
package com.privovan.news.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.common.util.ErrorLayoutHelper;
import com.privovan.common.util.ErrorUtils;
import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.analytics.NewsReferrer;
import com.privovan.news.helper.HtmlWrapper;
import com.privovan.news.helper.NewsNavigator;
import com.privovan.news.helper.NewsViewController;
import com.privovan.news.helper.font.NewsFontType;
import com.privovan.news.helper.offline.DownloadButtonActions;
import com.privovan.news.helper.preference.NewsPreferenceType;
import com.privovan.news.model.entities.AssetType;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.ImageDetail;
import com.privovan.news.model.entities.ReadMoreStatusType;
import com.privovan.news.presenter.NewsArticlePresenter;
import com.privovan.news.view.adapter.RelatedStoriesAdapter;
import com.privovan.news.view.callbacks.AssetDownloadCallback;
import com.privovan.news.view.customview.DownloadArticleButton;
import com.privovan.news.view.listener.ReadMoreView;
import com.privovan.news.view.listener.StorySelectionListener;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.DateUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.common.NetworkInitializer;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.common.UiUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.preference.PreferenceStore;
import com.ralnofen.common.view.customview.NotifyingScrollView;
import com.ralnofen.common.view.customview.ParallaxScrollView;
import com.ralnofen.common.view.customview.fontview.NHTextView;
import com.ralnofen.common.view.fragment.CompatFragment;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Fragment showing the details of a single news story: title, image or video, content and
 * {@link RelatedStoriesAdapter related stories}.
 */
public class NewsDetailFragment extends CompatFragment implements View.OnClickListener,
        ErrorLayoutHelper.RetryListener, AssetDownloadCallback, ReadMoreView,
        NotifyingScrollView.OnScrollChangedListener {

    private static final String LOG_TAG = "NewsDetailFragment";
    private NewsArticlePresenter presenter;
    /**
     * Set only in onCreate from the "story" argument and read by most methods below, including
     * getAsset.
     */
    private BaseContentAsset story;
    /**
     * True from view creation until the first positive scroll offset, so onScrolled asks the
     * presenter for more content only once per view.
     */
    private boolean firstScrollPending;

    private View rootView;
    private RecyclerView relatedStoriesList;
    private TextView publishDateView;
    private NHTextView sourceNameView;
    private WebView webView;
    private RelatedStoriesAdapter relatedAdapter;
    private String imageUrl;
    private ImageView imageView;
    private RelativeLayout imageFrame;
    private TextView titleView;
    private int titleSize;
    private GifImageView progressBar;
    private RelativeLayout downloadLayout;
    private DownloadArticleButton downloadButton;

    private WebView secondaryWebView;
    private NHTextView refreshErrorMsg;
    private NHTextView readOrRefreshButton;
    private RelativeLayout readOrRefreshParent;
    private StorySelectionListener activityListener;
    /**
     * When true, content is loaded at bind time instead of on the first scroll.
     */
    private boolean isSavedSection;
    private NHTextView relatedStoryLabel;
    private ParallaxScrollView scrollView;
    private String newsTabName;
    /**
     * Content and title sizes come either from preferences in applyTextSizes or from the step
     * formula in changeTextSize.
     */
    private int contentSize;
    /**
     * Raw HTML before wrapping. secondaryContentHtml keeps the presenter's last non-blank message
     * so recreateWebViews can load it again after a text-size change.
     */
    private String contentHtml;
    private String secondaryContentHtml;
    private RelativeLayout contentsParent;
    /**
     * The latest player built by playYouTubeVideo; onStop checks whether it is ready before
     * releasing the presenter.
     */
    private YouTubePlayerListener youTubeFragment;
    private LinearLayout youtubeContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, story and presenter stay null. The tab name comes from the activity's
        // intent, not from the arguments.
        Bundle args = getArguments();
        if (args != null) {
            story = (BaseContentAsset) args.get("story");
            isSavedSection = args.getBoolean("isSavedSection");
            Activity activity = getActivity();
            newsTabName = activity.getIntent().getStringExtra("newsTabName");
            createPresenter();
        }
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Works only while attached, because the steps below need the activity.
        if (isVisibleToUser && isAdded()) {
            NetworkInitializer.initNetwork();
            setupToolbar();
            applyTextSizes();
            NewsAnalyticsHelper.setReferrer(NewsReferrer.NEWS_DETAIL);
            // Tells the host activity that this page is now the selected story.
            activityListener.onStorySelected(this);
            // Video playback needs the inflated youtube_container. Before onCreateView it is
            // skipped, and onCreateView calls this method again once the view exists.
            if (getView() != null) {
                playYouTubeVideo();
            }
        }
    }

    private void createPresenter() {
        // Passes this fragment as the ReadMoreView that the presenter reports back to;
        // onRetryClicked calls this again to get a fresh presenter.
        presenter = new NewsArticlePresenter(getContext(), this, story, getFragmentId(), isSavedSection);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_detail_pager_item, container, false);
        youtubeContainer = (LinearLayout) rootView.findViewById(R.id.youtube_container);
        titleView = (TextView) rootView.findViewById(R.id.news_details_news_title);
        imageFrame = (RelativeLayout) rootView.findViewById(R.id.image_frame_layout);
        imageView = (ImageView) rootView.findViewById(R.id.news_detail_image);
        readOrRefreshParent = (RelativeLayout) rootView.findViewById(R.id.read_or_Refresh_subparent);
        readOrRefreshButton = (NHTextView) rootView.findViewById(R.id.read_or_refreshButton);
        com.ralnofen.common.helper.font.FontUtils.applyFont(readOrRefreshButton, FontType.RALNOFEN_REGULAR);

        refreshErrorMsg = (NHTextView) rootView.findViewById(R.id.refresh_error_msg);
        com.ralnofen.common.helper.font.FontUtils.applyFont(refreshErrorMsg, FontType.RALNOFEN_REGULAR);
        refreshErrorMsg.setText(com.ralnofen.common.helper.font.FontUtils.convertFont(CommonUtils.getString(R.string.error_no_connection)));

        publishDateView = (TextView) rootView.findViewById(R.id.publish_date);
        sourceNameView = (NHTextView) rootView.findViewById(R.id.news_source_name);
        progressBar = (GifImageView) rootView.findViewById(R.id.progressbar);
        contentsParent = (RelativeLayout) rootView.findViewById(R.id.news_details_contents_parent);

        relatedStoriesList = (RecyclerView) rootView.findViewById(R.id.news_related_stories);
        // Related stories scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relatedStoriesList.setLayoutManager(layoutManager);

        relatedStoryLabel = (NHTextView) rootView.findViewById(R.id.related_story_label);
        // Hidden until showStories receives related stories.
        relatedStoryLabel.setVisibility(View.GONE);

        com.ralnofen.common.helper.font.FontUtils.applyFont(relatedStoryLabel, FontType.RALNOFEN_BOLD);

        if (story != null) updateVideoLayout();
        scrollView = (ParallaxScrollView) rootView.findViewById(R.id.detail_scrollview);
        // Only non-video stories attach the activity toolbar to the scroll view.
        if (story == null || story.getType() != AssetType.VIDEO) {
            scrollView.setToolbar((Toolbar) getActivity().findViewById(R.id.actionbar));
        }

        scrollView.setAssetType(story.getType().toString());
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOnScrollChangedListener(this);
        // Set again on every view creation, so a recreated view can trigger one more load on
        // scroll.
        firstScrollPending = true;

        webView = (WebView) rootView.findViewById(R.id.news_details_webview);
        webView.getSettings();
        webView.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));
        secondaryWebView = (WebView) rootView.findViewById(R.id.news_details_webview2);
        secondaryWebView.setVisibility(View.GONE);
        secondaryWebView.getSettings();
        secondaryWebView.setBackgroundColor(getActivity().getResources().getColor(R.color.white_color));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // Both WebViews get the same configuration and a JsBridge under the name from
        // nh_js_command, so page scripts can call back to open links.
        UiUtils.configureWebView(webView);
        webView.addJavascriptInterface(new JsBridge(), CommonUtils.getString(R.string.nh_js_command));
        UiUtils.configureWebView(secondaryWebView);
        secondaryWebView.addJavascriptInterface(new JsBridge(), CommonUtils.getString(R.string.nh_js_command));
        // Sizes are applied before binding so the title and content show at the stored size on the
        // first load.
        applyTextSizes();
        setWebViewClients();
        if (story != null) {
            bindStory();
        }
        // The pager marks its first page visible before the page is attached; set it up now.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is expected to implement StorySelectionListener; a failed cast is
            // only logged.
            activityListener = (StorySelectionListener) context;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }

    /**
     * Fills the page from story, and recreateWebViews runs it again after a text-size change.
     * Blank content leaves the primary WebView unloaded. An image without a URL goes through
     * setImage("") to shrink the image area, and a zero publish time leaves the date empty. The
     * download button is updated only while this page is visible, since the button belongs to the
     * activity toolbar.
     */
    private void bindStory() {
        if (!StringUtils.isBlank(story.getContent())) {
            loadContentHtml(story.getContent());
        }
        setTitle(story.getTitle());
        ImageDetail image = story.getContentImage();
        com.ralnofen.common.helper.font.FontUtils.applyFont(sourceNameView, FontType.RALNOFEN_REGULAR);
        sourceNameView.setText(story.getSourceNameUni());

        if (image != null && image.getUrl() != null) {
            this.imageUrl = image.getUrl();
            setImage(this.imageUrl);
        } else {
            setImage("");
        }
        long publishTime = story.getPublishTime();
        if (publishTime != 0) {
            com.ralnofen.common.helper.font.FontUtils.applyFont(publishDateView, FontType.RALNOFEN_REGULAR);
            publishDateView.setText(DateUtils.formatDate(publishTime));
        }
        if (getUserVisibleHint()) {
            updateDownloadButton();
        }
        // Saved stories load straight away; other stories wait for the first scroll in onScrolled.
        if (isSavedSection) {
            presenter.load();
        }
    }

    @Override
    public void showLoading() {
        // Shows the read-more/refresh group; setReadMoreStatus picks which of its children are
        // visible.
        readOrRefreshParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyState() {
        readOrRefreshParent.setVisibility(View.GONE);
        // Removing the listener stops the hidden button from reaching presenter.refresh.
        readOrRefreshButton.setOnClickListener(null);
    }

    @Override
    public void setReadMoreStatus(ReadMoreStatusType statusType) {
        // LOADING shows only the progress bar, READ_MORE only the button, and REFRESH the button
        // plus the no-connection message. The click listener is set only while the button is
        // visible, so onClick cannot fire during loading. Any other value changes nothing.
        switch (statusType) {
            case LOADING:
                Logger.debug(LOG_TAG, "Show Progress Bar");
                readOrRefreshButton.setVisibility(View.GONE);
                readOrRefreshButton.setOnClickListener(null);
                progressBar.setVisibility(View.VISIBLE);
                refreshErrorMsg.setVisibility(View.GONE);
                break;
            case READ_MORE:
                Logger.debug(LOG_TAG, "Show Read More Button");
                readOrRefreshButton.setVisibility(View.VISIBLE);
                readOrRefreshButton.setOnClickListener(this);
                readOrRefreshButton.setText(com.ralnofen.common.helper.font.FontUtils.convertFont(getString(R.string.read_more_botton)));
                refreshErrorMsg.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                break;
            case REFRESH:
                Logger.debug(LOG_TAG, "Show Refresh Button");
                readOrRefreshButton.setVisibility(View.VISIBLE);
                readOrRefreshButton.setOnClickListener(this);
                readOrRefreshButton.setText(com.ralnofen.common.helper.font.FontUtils.convertFont(getString(R.string.refresh_button)));
                refreshErrorMsg.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until setupToolbar has found the toolbar button. Only STORY and ASTROLOGY
     * assets get the button. Position -1 is passed because getAsset ignores it and returns this
     * story.
     */
    private void updateDownloadButton() {
        if (downloadButton != null) {
            if (story.getType() == AssetType.STORY || story.getType() == AssetType.ASTROLOGY) {
                downloadButton.show();
                downloadButton.setup(this, DownloadArticleButton.ButtonType.BUTTON, -1);
                downloadLayout.setVisibility(View.VISIBLE);
            } else {
                downloadButton.hide();
                downloadLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The toolbar belongs to the activity, so each page rebinds the text-size item and download
     * views to itself when it becomes visible.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.actionbar);
        if (toolbar != null && toolbar.getMenu() != null) {
            MenuItem item = toolbar.getMenu().findItem(R.id.news_detail_text_size);
            if (item != null) {
                item.setVisible(true);
            }
            downloadLayout = (RelativeLayout) toolbar.findViewById(R.id.download_articles_layout);
            downloadButton = (DownloadArticleButton) toolbar.findViewById(R.id.ic_download_articles);
            updateDownloadButton();
            // Makes the whole download layout a tap target by passing its clicks on to the button.
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadButton.onClick(v);
                }
            });
        }
    }

    /**
     * Keeps the unwrapped HTML in the field and loads the HtmlWrapper output as UTF-8 text with a
     * null base URL.
     */
    private void loadContentHtml(String contentHtml) {
        String html;
        if (contentHtml != null) {
            this.contentHtml = contentHtml;
            html = HtmlWrapper.wrapHtml(this.contentHtml);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            if (story != null && story.getContentImage() == null) {
                int contentHeight = scrollView.getChildAt(0).getMeasuredHeight() + (int) getResources().getDimension(R.dimen.actionbar_height) + (int) getResources().getDimension(R.dimen.share_dialog_height);
                if (contentHeight < scrollView.getScreenHeight()) {
                }
            }
        }
    }

    /**
     * Applies titleSize and the bold font again each time, and clears the padding before setting
     * the text.
     */
    public void setTitle(String title) {
        applyTitleSize();
        com.privovan.news.helper.font.FontUtils.applyFont(titleView, NewsFontType.NOTO_SANS_BOLD);
        titleView.setPadding(0, 0, 0, 0);
        titleView.setText(title);
    }

    /**
     * The frame is always shown. A blank URL shrinks the image to the action bar height. Otherwise
     * the fixed detail height is used, and the image loads asynchronously with a placeholder and
     * is center-cropped.
     */
    public void setImage(String url) {
        imageFrame.setVisibility(View.VISIBLE);
        if (StringUtils.isBlank(url)) {
            imageView.getLayoutParams().height = getActionBarHeight();
        } else {
            imageView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.news_detail_image_height);
            ImageLoader.load(url)
                    .placeholder(R.drawable.books_cover_loading)
                    .into(imageView, ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * Returns the activity, which is null before attach; onCreate hands this value to the
     * presenter.
     */
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void showMessage(String html) {
        // Ignored once detached. A visible page starts the video again here, replacing any player
        // already in the container. Blank html hides the second WebView. Otherwise the html is
        // stored for recreateWebViews and loaded in wrapped form.
        if (!isAdded())
            return;
        if (getUserVisibleHint()) {
            playYouTubeVideo();
        }
        ErrorUtils.setGroupVisible(readOrRefreshParent, false);
        if (StringUtils.isBlank(html)) {
            secondaryWebView.setVisibility(View.GONE);
        } else {
            this.secondaryContentHtml = html;
            secondaryWebView.setVisibility(View.VISIBLE);
            String secondContentWrapped = HtmlWrapper.wrapHtml(this.secondaryContentHtml);
            secondaryWebView.loadDataWithBaseURL(null, secondContentWrapped, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void showToast(String message) {
        // The message text is not shown; only the secondary WebView is hidden.
        secondaryWebView.setVisibility(View.GONE);
    }

    @Override
    public void showStories(List<BaseContentAsset> relatedStories) {
        relatedStoriesList.setVisibility(View.VISIBLE);
        relatedStoryLabel.setVisibility(View.VISIBLE);
        // Each call builds a new adapter, passing the current story's id along with the related
        // list.
        relatedAdapter = new RelatedStoriesAdapter(getContext(), relatedStories, newsTabName, story.getId());
        relatedStoriesList.setAdapter(relatedAdapter);
    }

    @Override
    public void hideLoading() {
        // Hides the related-stories row and its label.
        relatedStoriesList.setVisibility(View.GONE);
        relatedStoryLabel.setVisibility(View.GONE);
    }

    private void applyTextSizes() {
        // The defaults 17 and 22 apply when no size is stored; changeTextSize writes the values
        // read here.
        contentSize = PreferenceStore.getPreference(NewsPreferenceType.NEWS_PREF_CONTENT_SIZE,
                Integer.valueOf(17)).intValue();
        titleSize = PreferenceStore.getPreference(NewsPreferenceType.NEWS_PREF_TITLE_SIZE,
                Integer.valueOf(22)).intValue();
        applyWebViewFontSize();
        applyTitleSize();
    }

    private void applyWebViewFontSize() {
        // Only webView is null-checked. Both WebViews are assigned together in onCreateView, so
        // secondaryWebView is set whenever webView is.
        if (webView != null) {
            webView.getSettings().setDefaultFontSize(contentSize);
            secondaryWebView.getSettings().setDefaultFontSize(contentSize);
        }
    }

    private void applyTitleSize() {
        if (titleView != null) {
            titleView.setTextSize(titleSize);
        }
    }

    private void playYouTubeVideo() {
        // Runs only for VIDEO stories with a non-blank play URL. Each call builds a new player and
        // replaces whatever fragment is in youtube_container, so repeated calls leave one player
        // there.
        if (story.getType() == AssetType.VIDEO && !CommonUtils.isNullOrBlank(story.getDefaultPlayUrl())) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager == null) {
                Logger.debug(LOG_TAG, "manager is null ..");
                return;
            }
            youTubeFragment = createYouTubeFragment();
            if (youTubeFragment != null && youTubeFragment.getPlayerProvider() != null) {
                fragmentManager.beginTransaction().replace(R.id.youtube_container,
                        youTubeFragment.getPlayerProvider()).commit();
            } else {
                Logger.debug(LOG_TAG, "youtube fragment is null ..");
            }
        } else {
            Logger.debug(LOG_TAG, "Not a Video . OOPS :( or Url to play is Null /empty");
        }
    }

    private YouTubePlayerListener createYouTubeFragment() {
        String url = this.story.getDefaultPlayUrl();
        // NewsViewController builds the player from the play URL and the story's autoplay flag.
        return NewsViewController.getInstance().showView(url, story.isAutoplay());
    }

    private void setWebViewClients() {
        if (webView != null) {
            // One client instance serves both WebViews.
            PageClient pageClient = new PageClient();
            webView.setWebViewClient(pageClient);
            secondaryWebView.setWebViewClient(pageClient);
        }
    }

    @Override
    public void onRetryClicked(View view) {
        // Hides the group and builds a fresh presenter; no load is started here.
        ErrorUtils.setGroupVisible(readOrRefreshParent, false);
        createPresenter();
    }

    @Override
    public void onDownloadClicked(DownloadArticleButton downloadButton, int position) {
        try {
            // Uses the activity's framework FragmentManager. Any exception is logged and not
            // rethrown.
            DownloadButtonActions.onDownloadButtonClick(getActivity().getFragmentManager(), downloadButton, presenter);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "onStoryDownloadButtonClick : ", e);
        }
    }

    @Override
    public Object getAsset(int position) {
        // The position is ignored; each page holds a single story.
        return story;
    }

    private void openUrl(String url) {
        // URLs that pass URLUtil.isValidUrl go to openInBrowser; anything else goes to
        // NewsNavigator.openUrl.
        if (URLUtil.isValidUrl(url)) {
            NewsNavigator.openInBrowser(getContext(), url);
        } else {
            NewsNavigator.openUrl(getContext(), url);
        }
    }

    private void updateVideoLayout() {
        // Video stories swap the image for the player container and give it a top margin equal to
        // the action bar height, so it starts below the bar.
        if (story.getType() == AssetType.VIDEO) {
            youtubeContainer.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            LinearLayout youtubePlayerLayout = (LinearLayout) rootView.findViewById(R.id.youtube_container);
            RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) youtubePlayerLayout.getLayoutParams();
            playerLayoutParams.setMargins(0, getActionBarHeight(), 0, 0);
            youtubePlayerLayout.setLayoutParams(playerLayoutParams);
        } else {
            youtubeContainer.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts that dimension to pixels for
        // the current display.
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
    }


    public void changeTextSize(int deltaSteps) {
        // Each step changes both sizes by 2, and step 1 gives the defaults. Step 3 gives content
        // 17+2*2=21 and title 22+2*2=26; step 0 gives 15 and 20.
        contentSize = 17 + (deltaSteps - 1) * 2;
        titleSize = 22 + (deltaSteps - 1) * 2;
        applyWebViewFontSize();
        applyTitleSize();
        // Stored so that applyTextSizes, which runs whenever a page becomes visible, reads the new
        // sizes.
        PreferenceStore.putPreference(NewsPreferenceType.NEWS_PREF_CONTENT_SIZE, Integer.valueOf(contentSize));
        PreferenceStore.putPreference(NewsPreferenceType.NEWS_PREF_TITLE_SIZE, Integer.valueOf(titleSize));
        // Then reloads both WebViews at the new size.
        recreateWebViews();
    }

    /**
     * Detaches both WebViews, clears them and adds them back to contentsParent in the same order.
     * It then binds the story again and replays the saved secondary HTML, so both pages reload at
     * the current font size. Skipped if the views were never created.
     */
    private void recreateWebViews() {
        if (webView != null && secondaryWebView != null) {
            // detach webviews
            ((ViewGroup) webView.getParent()).removeView(webView);
            ((ViewGroup) secondaryWebView.getParent()).removeView(secondaryWebView);
            webView.requestLayout();
            secondaryWebView.requestLayout();
            // clearView runs only above API level 15.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                webView.clearView();
                secondaryWebView.clearView();
            }
            contentsParent.addView(webView);
            contentsParent.addView(secondaryWebView);
            bindStory();
            showMessage(secondaryContentHtml);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While a video player exists but is not yet ready, the presenter is kept here; onDestroy
        // releases it instead if the activity is finishing.
        if ((story.getType() != AssetType.VIDEO) || (youTubeFragment == null) || (youTubeFragment.isPlayerReady())) {
            Activity activity = getActivity();
            if (activity.isFinishing()) {
                releasePresenter();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebViews are destroyed before super.onDestroy. releasePresenter checks for null, so
        // calling it again after onStop does nothing.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (secondaryWebView != null) {
            secondaryWebView.removeAllViews();
            secondaryWebView.destroy();
        }
        if (getActivity().isFinishing()) {
            releasePresenter();
        }
        super.onDestroy();
    }

    private void releasePresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the read-or-refresh button uses this listener; a tap asks the presenter to refresh.
        if (v.getId() == R.id.read_or_refreshButton) {
            Logger.debug(LOG_TAG, "Read Or Refresh Button Clicked");
            presenter.refresh();
        }
    }

    @Override
    public void onScrolled(int y) {
        // Fires once, on the first positive scroll offset, for non-saved stories: it asks for
        // read-more and then loads. Saved stories were already loaded in bindStory.
        if (firstScrollPending && (y > 0) && !isSavedSection) {
            presenter.readMore();
            presenter.load();
            firstScrollPending = false;
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void openUrlInNHBrowser(String url) {
            // Goes through openUrl, which picks the route by URL validity.
            openUrl(url);
        }

        @JavascriptInterface
        public void openUrlInExtBrowser(String url) {
            // Skips the validity check and always uses NewsNavigator.openUrl.
            NewsNavigator.openUrl(getContext(), url);
        }
    }

    private class PageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Clearing history after each load keeps the WebView from navigating back through
            // earlier content.
            view.clearHistory();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link goes to openUrl, and returning true stops the WebView from loading it
            // itself.
            openUrl(url);
            return true;
        }
    }
}
