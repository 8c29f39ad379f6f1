/*
 * Custom view that shows a course communication card as HTML in a WebView and opens the card's
 * target when tapped. On attach it creates a CourseCommCardPresenter with itself as listener and
 * starts loading. Meanwhile it shows either the card cached in CourseCommCardManager or a blank
 * page with a progress indicator. The listener callbacks render a card, cache it back into the
 * manager and track a view, and onRefresh sends an offline placeholder down the same path. Touch
 * handling decides whether the parent may scroll and treats short presses as clicks. setCourseId
 * must be called before attach, since the presenter receives the id then.
 */
package com.privovan.home.customview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.model.entity.commcard.CourseCommCard;
import com.privovan.home.model.manager.CourseCommCardManager;
import com.privovan.home.presenter.CourseCommCardPresenter;
import com.privovan.home.view.callback2.CourseCommCardListener;
import com.google.gson.Gson;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.view.helper.UniqueIdHelper;

import java.util.Calendar;

import pl.droidsonroids.gif.GifImageView;

public class CommCardWebView extends RelativeLayout implements View.OnTouchListener, CourseCommCardListener {
    private GifImageView progressBar;
    private WebView webView;
    /**
     * Heights in pixels, captured when a card is rendered and compared on each ACTION_DOWN. Both
     * stay 0 until then, so the parent may intercept touches before the first card arrives.
     */
    private int contentHeight;
    private int webViewHeight;
    /**
     * Per-instance id from UniqueIdHelper, fixed at construction and passed to each presenter this
     * view creates.
     */
    private final int requestCode;
    private CourseCommCardPresenter presenter;
    private long touchDownTime;
    /**
     * Longest press, in milliseconds, that still counts as a click.
     */
    private final int clickThresholdMs = 200;
    private CourseCommCard card;
    private Context context;
    private String courseId;

    public CommCardWebView(Context context) {
        super(context);
        this.requestCode = UniqueIdHelper.getInstance().generateUniqueId();
        this.context = context;
        initView(context);
    }

    public CommCardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.requestCode = UniqueIdHelper.getInstance().generateUniqueId();
        this.context = context;
        initView(context);
    }

    public CommCardWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.requestCode = UniqueIdHelper.getInstance().generateUniqueId();
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View rootView = inflate(context, R.layout.webview_comm_card, this);
        progressBar = (GifImageView) rootView.findViewById(R.id.commcard_progress_bar);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.setOnTouchListener(this);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new presenter is built on every attach because onDetachedFromWindow cancels and drops
        // the previous one. courseId is read at this moment.
        presenter = new CourseCommCardPresenter(this, requestCode, courseId);
        presenter.load();
        // The cached card lets a re-attached view show content at once while the presenter
        // reloads.
        CourseCommCard card = CourseCommCardManager.getInstance().getCommCard();
        if (card == null) {
            progressBar.setVisibility(View.VISIBLE);
            // Renders only a background color until a card arrives, alongside the visible progress
            // indicator.
            webView.loadData("<head><style>body {background-color: #fafafa}</style></head>",
                    "text/html", "UTF-8");

        } else {
            this.card = card;
            // The asset base URL lets relative references in the card HTML resolve to files
            // bundled in the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", card.getDisplayHtml(), "text/html", "UTF-8", null);

        }
    }

    @Override
    public void onCourseCommCardSelected(CourseCommCard commCard) {
        // Caching the card in the manager makes it the one shown on the next attach. This includes
        // the offline placeholder from onRefresh.
        CourseCommCardManager.getInstance().setCommCard(commCard);
        card = commCard;
        webView.loadDataWithBaseURL("file:///android_asset/", commCard.getDisplayHtml(), "text/html", "UTF-8", null);
        // Heights are read right after the load call and are not recomputed elsewhere in this
        // class. getContentHeight is in CSS pixels, hence the dp-to-px conversion.
        webViewHeight = webView.getHeight();
        contentHeight = CommonUtils.dpToPx(webView.getContentHeight(), context);
        HomeAnalyticsHelper.trackCommunicationCardView(courseId, commCard.getId());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // add json on no internet
        String emptyResponse = "{\"displayHtml\":\"<head><meta charset=\\\"utf-8\\\" /><meta name=\\\"viewport\\\" content=\\\"width=device-width, initial-scale=1.0\\\"><style>*, body, html {line-height: normal;margin: 0;padding: 0;font-family: arial, sans-serif;font-size: 16px;color: #000}html {overflow-y: scroll;font-size: 100%;-webkit-text-size-adjust: 100%;-ms-text-size-adjust: 100%}a, em, h1, h2, h3, h4, h5, h6, img, li, p, strong, table, tbody, td,tfoot, th, thead, tr, ul {margin: 0;padding: 0;border: none;font-weight: 400;font-style: normal;font-size: 100%;font-family: inherit}li, ol, ul {list-style: none}.clearfix:after {content: \\\" \\\";display: block;clear: both;line-height: 0;height: 0}html[xmlns] .clearfix {display: block}* html .clearfix {height: 1%}.CL {clear: both}a, a.active {text-decoration: none;outline: 0}.dis_brd_tkr {padding: 10px 10px 0;box-shadow: 0px 3px 5px -1px #dadada;background-color: #fafafa;margin: 0px;border-radius: 3px;}.dis_brd_tkr table {width: 100%;}.dis_brd_tkr .PP {width: 60px;vertical-align: top;}.dis_brd_tkr .PP div {border-radius: 50%;overflow: hidden;height: 35px;width: 35px;border: 1px solid #0f0f0f;margin: 10px 0 0 15px;}.dis_brd_tkr .PP img {width: auto;height: auto;max-width: 70%;max-height:54%;margin: 0 auto;display: block;margin-top: 26%; margin-bottom: 20%;}.dis_brd_tkr p {font-size: 12px;padding: 10px 0;}.dis_brd_tkr .ft {border-top: 1px solid #ddd;padding-top: 5px;}.dis_brd_tkr .ft .LHS {float: left}.dis_brd_tkr .ft .RHS {float: right}.dis_brd_tkr .ft li {float: left;padding-right: 10px;}.dis_brd_tkr .ft li p {float: left;font-weight: bold;font-size: 11px;padding-top: 4px;}.dis_brd_tkr .ft .RHS li span {display: block;height: 15px;width: 15px;float: left;padding-left: 5px;}.dis_brd_tkr .ft .RHS li span img {display: block;height: 100%;width: auto;}</style></head><body><div class=\\\"dis_brd_tkr\\\"><table><tr><td class=\\\"PP\\\"><div><img src=\\\"avatar_offline.png\\\" alt=\\\"\\\"></div></td><td><h2>Hi  there! </h2><p class=\\\"txt\\\">Oops, no internet connection. You need to get online to refresh data.</p></td></tr></table></div></body>\"}";
        // The placeholder JSON supplies only displayHtml. It is rendered, cached in the manager
        // and tracked as a view exactly like a fetched card.
        onCourseCommCardSelected(new Gson().fromJson(emptyResponse, CourseCommCard.class));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels any load still in progress before the view leaves the window. The reference is
        // cleared so the next attach builds a fresh presenter.
        if (presenter != null) {
            presenter.cancel();
        }
        presenter = null;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = Calendar.getInstance().getTimeInMillis();
                // Example: 900 px of content in a 300 px view asks the parent not to intercept, so
                // the WebView scrolls internally. Content that fits lets the parent take the
                // scroll gesture.
                if (contentHeight > webViewHeight) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: a down at 1,000 ms and an up at 1,150 ms gives 150 < 200, which is a
                // click. An up at 1,250 ms is not. Movement is not checked, so a quick drag also
                // counts.
                if (currentTime - touchDownTime < clickThresholdMs) {
                    //click
                    handleCardClick();
                }
        }
        // Returning false leaves the event unconsumed, so the WebView still handles its own
        // scrolling and touches.
        return false;
    }

    private void handleCardClick() {
        // Nothing is opened before a card has arrived or when the card has no type.
        if (card == null || card.getType() == null) {
            return;
        }
        switch (card.getType()) {
            case INTERNAL:
                AppNavigationHelper.openInAppBrowser(context, card.getUrl());
                break;
            case EXTERNAL:
                AppNavigationHelper.openUri(context, card.getUrl());
                break;
            case DEEPLINK:
                Intent intent=new Intent();
                intent.setAction("AppDeepLinkOpen");
                String defaultUrl = "m.app.example/exampreparations/profile";
                // A blank card URL falls back to a fixed default deep link.
                intent.putExtra("DeepLinkUrl", CommonUtils.isNullOrBlank(card.getUrl()) ? defaultUrl : card.getUrl());
                context.startActivity(intent);
                break;
        }

        // Reached for any non-null type, including one with no matching case, so the click is
        // tracked even when nothing was opened.
        HomeAnalyticsHelper.trackCommunicationCardClick(courseId, card.getId());
    }
}
