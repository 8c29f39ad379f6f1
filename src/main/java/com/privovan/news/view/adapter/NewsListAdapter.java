/*
 * Feeds an EPListView with pages of news and quiz cards. The paging base class gets its loader
 * from createPresenter and works from the first and next page keys. Loaded assets are added to
 * items through the append methods, and a first-page load clears the list first. Each asset's type
 * picks one of two layouts, and binding fills the card and sets a tap handler that opens the quiz
 * or the story details.
 */
package com.privovan.news.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.common.view.customviews.EPListView;
import com.privovan.news.R;
import com.privovan.news.helper.NewsAssetHelper;
import com.privovan.news.helper.NewsNavigator;
import com.privovan.news.model.entities.AssetType;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.NewsItemType;
import com.privovan.news.model.entities.NewsListMVPResponse;
import com.privovan.news.view.holder.NewsItemViewHolder;
import com.privovan.news.view.holder.QuizViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.ArrayList;

public class NewsListAdapter extends EPListView.PagedAdapter<NewsListMVPResponse, NewsListMVPResponse> {

    /**
     * Holds every asset loaded so far across pages, in display order; adapter positions index
     * straight into it.
     */
    private ArrayList<BaseContentAsset> items;
    private final Context context;
    private final EPListView.PagePresenter loadListener;
    private final int requestCode;
    /**
     * Only appendItemsWithNextPageUrl sets this field. After appendItems, the detail screen still
     * receives the URL from the last appendItemsWithNextPageUrl call.
     */
    private String nextPageUrl;
    private final String sectionName;

    public NewsListAdapter(Context context, EPListView listView, String firstPageKey,
                           EPListView.PagePresenter loadListener, int requestCode, String sectionName) {
        super(listView, context);

        this.items = new ArrayList<>();
        this.context = context;
        this.loadListener = loadListener;
        this.requestCode = requestCode;
        this.sectionName = sectionName;
        setFirstPageKey(firstPageKey);
    }

    /**
     * Turns the index from getItemViewType back into a NewsItemType. QUIZ gets the quiz layout;
     * every other value, including any that falls to default, gets the news layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsItemType newsItemType = NewsItemType.fromIndex(viewType);
        RecyclerView.ViewHolder holder;
        switch (newsItemType) {
            case QUIZ:
                View view = LayoutInflater.from(context).inflate(R.layout.recycler_quiz_item, parent, false);
                holder = new QuizViewHolder(view);
                break;
            case NEWS:
            default:
                View newsView = LayoutInflater.from(context).inflate(R.layout.recycler_news_item, parent, false);
                holder = new NewsItemViewHolder(newsView);
                break;
        }
        return holder;
    }

    /**
     * The holder cast in each case matches what onCreateViewHolder built for the same position,
     * because both sides go through getItemViewType's index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BaseContentAsset asset = items.get(position);
        NewsItemType newsItemType = NewsItemType.fromIndex(
                getItemViewType(position));
        switch (newsItemType) {
            case QUIZ:
                QuizViewHolder quizHolder = (QuizViewHolder) holder;
                quizHolder.quizTitleText.setText(asset.getTitle());
                // A missing or blank status clears the text, so a recycled holder does not keep
                // the previous quiz's status.
                if (asset.getContent() != null && !CommonUtils.isNullOrBlank(asset.getContent())) {
                    quizHolder.statusText.setText(FontUtils.convertFont(asset.getContent()));
                    FontUtils.applyFont(quizHolder.statusText, FontType.RALNOFEN_REGULAR);
                } else {
                    quizHolder.statusText.setText("");
                }
                // Attended quizzes show the result drawable in the score view; all other quizzes
                // show the default drawable.
                if (asset.isAttended()) {
                    quizHolder.quizScoreView.setAsset(asset, R.drawable.quiz_result);
                } else {
                    quizHolder.quizScoreView.setAsset(asset, R.drawable.quiz_default);

                }
                int trendyBgColor = R.color.color_EDF1FA;
                // With a thumbnail URL, the image loads with the colour resource as its
                // placeholder. Without one, the image is cleared and the flat background colour
                // shows instead.
                if (asset.getThumbnail() != null && !CommonUtils.isNullOrBlank(asset.getThumbnail().getUrl())) {
                    ImageLoader.load(asset.getThumbnail().getUrl())
                            .placeholder(trendyBgColor)
                            .into(quizHolder.backgroundImage);
                    quizHolder.backgroundImage.setVisibility(View.VISIBLE);
                } else {
                    quizHolder.backgroundImage.setImageDrawable(null);
                    quizHolder.backgroundImage.setBackgroundColor(CommonUtils.getColor(R.color.color_EDF1FA));
                }
                quizHolder.quizLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the quiz with the adapter position captured when this card was
                        // bound.
                        NewsNavigator.openQuiz(context, asset, position);
                    }
                });
                break;
            case NEWS:
            default:
                NewsItemViewHolder newsHolder = (NewsItemViewHolder) holder;
                // Only VIDEO assets show the play icon. It is hidden for every other type, so a
                // recycled card does not keep it.
                if (asset.getType() == AssetType.VIDEO) {
                    newsHolder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    newsHolder.playIcon.setVisibility(View.GONE);
                }

                int cardPlaceHolder = R.drawable.books_cover_loading;
                // Without a content image URL, both the frame and the image view are hidden. With
                // one, both are shown again, because a recycled holder may have had them hidden.
                if (asset.getContentImage() != null && !CommonUtils.isNullOrBlank(asset.getContentImage().getUrl())) {
                    newsHolder.imageFrame.setVisibility(View.VISIBLE);
                    newsHolder.logoImage.setVisibility(View.VISIBLE);
                    ImageLoader.load(asset.getContentImage().getUrl())
                            .placeholder(cardPlaceHolder)
                            .into(newsHolder.logoImage);
                } else {
                    newsHolder.imageFrame.setVisibility(View.GONE);
                    newsHolder.logoImage.setVisibility(View.GONE);
                }

                newsHolder.titleText.setText(asset.getTitle());
                if (asset.getSourceNameUni() != null && !CommonUtils.isNullOrBlank(asset.getSourceNameUni())) {
                    newsHolder.sourceNameText.setText(FontUtils.convertFont(asset.getSourceNameUni()));
                    FontUtils.applyFont(newsHolder.sourceNameText, FontType.RALNOFEN_REGULAR);
                } else {
                    newsHolder.sourceNameText.setText("");
                }
                newsHolder.timestampText.setText(NewsAssetHelper.timeAgo(asset.getPublishTime()));
                FontUtils.applyFont(newsHolder.timestampText, FontType.RALNOFEN_REGULAR);
                // The listener reads items and nextPageUrl when tapped, so it passes the list and
                // URL as they are at that moment, not at bind time.
                newsHolder.storyLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        NewsNavigator.openNewsDetails(context, asset.getId(), items, false,
                                nextPageUrl, sectionName);
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only QUIZ maps to the quiz view type; every other AssetType, VIDEO included, maps to
        // NEWS.
        switch (items.get(position).getType()) {
            case QUIZ:
                return NewsItemType.indexOf(NewsItemType.QUIZ);
            default:
                return NewsItemType.indexOf(NewsItemType.NEWS);
        }
    }

    /**
     * The next page URL also serves as the next page key.
     */
    public void appendItemsWithNextPageUrl(ArrayList<BaseContentAsset> items, String nextPageUrl) {
        this.items.addAll(items);
        this.nextPageUrl = nextPageUrl;
        setNextPageKey(nextPageUrl);
    }

    /**
     * Appends a page whose next key is not used as a URL; nextPageUrl keeps its earlier value.
     */
    public void appendItems(ArrayList<BaseContentAsset> items, String nextPageKey) {
        this.items.addAll(items);
        setNextPageKey(nextPageKey);
    }

    /**
     * The base class gets its page loader from here: it is the listener passed to the constructor,
     * not a new object.
     */
    @Override
    protected EPListView.PagePresenter createPresenter() {
        return loadListener;
    }

    @Override
    protected int getRequestCode() {
        return requestCode;
    }

    /**
     * Clearing before the base class starts the first page load means a reload replaces the list
     * instead of adding to it.
     */
    @Override
    protected void onBeforeFirstPageLoad() {
        items.clear();
        super.onBeforeFirstPageLoad();
    }
}
