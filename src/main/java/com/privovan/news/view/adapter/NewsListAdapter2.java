/*
 * Paged RecyclerView adapter for one news tab: pages of BaseContentAsset items are appended to a
 * single list, and each row is bound as either a quiz card or a news card. getItemViewType maps an
 * asset's type to a NewsItemType index, onCreateViewHolder inflates the layout for that index, and
 * onBindViewHolder fills it. Quiz rows take their details from QuizAssetCache rather than from the
 * listed asset. Paging runs through the EPListView base class using the presenter passed in, the
 * tab id as request code, and the keys set in the constructor and by addAssets; a first-page load
 * empties the list.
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
import com.privovan.news.helper.quiz.QuizAssetCache;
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

/**
 * Adapter which handles the listing of news items. Populates a common card
 * layout for all types of news items and other cards - although the layout of
 * the card might differ according to the card type.
 * 
 */

public class NewsListAdapter2 extends EPListView.PagedAdapter<NewsListMVPResponse, NewsListMVPResponse> {

	private final Context context;
	/**
	 * Presenter handed to the paging base class through createPresenter.
	 */
	private final EPListView.PagePresenter callback;
	private final String tabName;
	private ArrayList<BaseContentAsset> assets = new ArrayList<>();
	/**
	 * Token for the following page, passed to the details screen on news clicks; null until a page
	 * has been added.
	 */
	private String nextPageUrl;

	private final int tabId;

	public NewsListAdapter2(Context context, EPListView list, String firstPageKey, EPListView.PagePresenter cb, int tabId, String tabName) {
		super(list, context);
		this.context = context;
		this.callback = cb;
		this.tabId = tabId;
		this.tabName = tabName;
		// Key for the first request; later requests use the key set by addAssets or appendAssets.
		this.setFirstPageKey(firstPageKey);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is the index produced by getItemViewType, so fromIndex recovers the item type.
		NewsItemType itemType = NewsItemType.fromIndex(viewType);

		RecyclerView.ViewHolder holder = null;

		switch (itemType) {
			case QUIZ:
				View quizView = LayoutInflater.from(context).inflate(R.layout.recycler_quiz_item, parent, false);
				holder = new QuizViewHolder(quizView);
				break;
			case NEWS:
			// Any type other than QUIZ falls through to the news layout, matching getItemViewType.
			default:
				View newsView = LayoutInflater.from(context).inflate(R.layout.recycler_news_item, parent, false);
				holder = new NewsItemViewHolder(newsView);
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final BaseContentAsset asset = assets.get(position);
		NewsItemType itemType = NewsItemType.fromIndex(getItemViewType(position));

		switch (itemType) {
			case QUIZ:
				QuizViewHolder gkHolder = (QuizViewHolder) holder;
				gkHolder.quizTitleText.setText(asset.getTitle());

				// The status text, attended state and thumbnail come from the cached quiz asset;
				// only the title comes from the listed item.
				BaseContentAsset quizAsset = QuizAssetCache.getInstance().get(asset);

				if (quizAsset.getContent() != null && !CommonUtils.isNullOrBlank(quizAsset.getContent())) {
					gkHolder.statusText.setText(FontUtils.convertFont(quizAsset.getContent()));
					FontUtils.applyFont(gkHolder.statusText, FontType.RALNOFEN_REGULAR);
				} else {
					// Blank content clears the text so a recycled holder does not keep another
					// row's status.
					gkHolder.statusText.setText("");
				}

				if (quizAsset.isAttended()) {
					gkHolder.quizScoreView.setAsset(quizAsset, R.drawable.quiz_result);
				} else {
					gkHolder.quizScoreView.setAsset(quizAsset, R.drawable.quiz_default);
				}

				if (quizAsset.getThumbnail() != null && !CommonUtils.isNullOrBlank(quizAsset.getThumbnail().getUrl())) {
					ImageLoader.load(quizAsset.getThumbnail().getUrl())
							.placeholder(R.color.color_EDF1FA).into(gkHolder.backgroundImage);

					gkHolder.backgroundImage.setVisibility(View.VISIBLE);
				} else {
					// Without a thumbnail, the old drawable is dropped and the placeholder colour
					// is shown, so a recycled row does not show another quiz's image.
					gkHolder.backgroundImage.setImageDrawable(null);
					gkHolder.backgroundImage.setBackgroundColor(CommonUtils.getColor(R.color.color_EDF1FA));
				}

				gkHolder.quizLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The adapter position is handed on together with the asset when the quiz
						// opens.
						NewsNavigator.openQuiz(context, asset, position);
					}
				});
				break;
			case NEWS:
			default:
				NewsItemViewHolder newsHolder = (NewsItemViewHolder) holder;
				newsHolder.titleText.setText(asset.getTitle());
				// Only VIDEO assets show the play icon; every other type hides it, because holders
				// are reused.
				if (asset.getType() == AssetType.VIDEO) {
					newsHolder.playIcon.setVisibility(View.VISIBLE);
				} else {
					newsHolder.playIcon.setVisibility(View.GONE);
				}

				if (asset.getContentImage() != null && !CommonUtils.isNullOrBlank(asset.getContentImage().getUrl())) {
					newsHolder.imageFrame.setVisibility(View.VISIBLE);
					newsHolder.logoImage.setVisibility(View.VISIBLE);

					ImageLoader.load(asset.getContentImage().getUrl())
							.placeholder(R.drawable.books_cover_loading).into(newsHolder.logoImage);
				} else {
					newsHolder.imageFrame.setVisibility(View.GONE);
					newsHolder.logoImage.setVisibility(View.GONE);
				}

				if (asset.getSourceNameUni() != null && !CommonUtils.isNullOrBlank(asset.getSourceNameUni())) {
					newsHolder.sourceNameText.setText(FontUtils.convertFont(asset.getSourceNameUni()));
					FontUtils.applyFont(newsHolder.sourceNameText, FontType.RALNOFEN_REGULAR);
				} else {
					newsHolder.sourceNameText.setText("");
				}

				newsHolder.timestampText.setText(NewsAssetHelper.timeAgo(asset.getPublishTime()));
				FontUtils.applyFont(newsHolder.timestampText, FontType.RALNOFEN_REGULAR);

				newsHolder.storyLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes the whole loaded list and the next page token along with the
						// tapped id, so the details screen receives both the list and where its
						// next page starts.
						NewsNavigator.openNewsDetails(context, asset.getId(), assets, false, nextPageUrl, tabName);
					}
				});
				break;
		}
	}

	@Override
	public int getItemCount() {
		return assets.size();
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;

		BaseContentAsset asset = assets.get(position);
		// QUIZ assets get the quiz view type and all other types the news one. This index must
		// round-trip through NewsItemType.fromIndex in the two methods above.
		switch (asset.getType()) {
			case QUIZ:
				viewType = NewsItemType.indexOf(NewsItemType.QUIZ);
				break;
			default:
				viewType = NewsItemType.indexOf(NewsItemType.NEWS);
				break;
		}

		return viewType;
	}

	/**
	 * Appends a page after the current items and records nextPageToken as the next request key.
	 * nextPageUrl takes the same token, and news clicks pass it on.
	 */
	public void addAssets(ArrayList<BaseContentAsset> assets, String nextPageToken) {
		this.assets.addAll(assets);
		this.nextPageUrl = nextPageToken;

		setNextPageKey(nextPageToken);
	}

	/**
	 * Does the same as addAssets: it appends the page and records the token as both nextPageUrl
	 * and the next page key.
	 */
	public void appendAssets(ArrayList<BaseContentAsset> assets, String nextPageToken) {
		this.assets.addAll(assets);
		this.nextPageUrl = nextPageToken;

		setNextPageKey(nextPageToken);
	}

	@Override
	protected EPListView.PagePresenter createPresenter() {
		return callback;
	}

	@Override
	protected int getRequestCode() {
		// The tab id serves as the request code
		return tabId;
	}

	@Override
	protected void onBeforeFirstPageLoad() {
		// Cleared before the base class starts the first page, so a refresh replaces the rows
		// instead of appending to them.
		this.assets.clear();
		super.onBeforeFirstPageLoad();
	}
}
