/*
 * Lists the stories related to an article, one title row per asset, and opens the tapped story in
 * NewsDetailsActivity. bindStory sizes each row by how many stories there are. On a click it
 * reports the tap with the current article id, stores the whole list in NewsMemManager, and then
 * starts the details screen with the story id and tab name.
 */
package com.privovan.news.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.mem.NewsMemManager;
import com.privovan.news.view.activity.NewsDetailsActivity;
import com.privovan.news.view.holder.RelatedStoryViewHolder;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

import java.util.List;

public class RelatedStoriesAdapter extends RecyclerView.Adapter {

	private final Context context;
	private final List<BaseContentAsset> items;
	private final String tabName;
	/**
	 * Id of the article these stories relate to; it is sent with each related-article click.
	 */
	private final String articleId;

	public RelatedStoriesAdapter(Context context, List<BaseContentAsset> items, String tabName, String articleId) {
		this.context = context;
		this.items = items;
		this.tabName = tabName;
		this.articleId = articleId;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemView(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStory((RelatedStoryViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public RelatedStoryViewHolder createItemView(ViewGroup parent, int viewType) {
		// Inflated with no parent, so no layout params come from the XML root; bindStory sets them
		// on every bind.
		View layout = View.inflate(context, R.layout.news_related_stories_item, null);

		return new RelatedStoryViewHolder(layout);
	}

	public void bindStory(RelatedStoryViewHolder newsItemViewHolder, int position) {
		final BaseContentAsset asset = items.get(position);
		// The title's existing params, reused and resized only in the multi-story branch.
		ViewGroup.LayoutParams params = newsItemViewHolder.titleText.getLayoutParams();

		// A single story spans the full width with no divider. With two or more, rows wrap their
		// content, the title gets the fixed width news_related_story_text_width, and the divider
		// shows.
		if (items.size() == 1) {
			newsItemViewHolder.divider.setVisibility(View.GONE);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newsItemViewHolder.storyLayout.setLayoutParams(linearLayoutParams);
			newsItemViewHolder.titleText.setLayoutParams(linearLayoutParams);
		} else {
			newsItemViewHolder.divider.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			newsItemViewHolder.storyLayout.setLayoutParams(linearLayoutParams);

			params.width = context.getResources().getDimensionPixelSize(R.dimen.news_related_story_text_width);
			newsItemViewHolder.titleText.setLayoutParams(params);
		}

		FontUtils.applyFont(newsItemViewHolder.titleText, FontType.RALNOFEN_REGULAR);
		newsItemViewHolder.titleText.setText(asset.getTitle());
		newsItemViewHolder.storyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NewsAnalyticsHelper.trackRelatedArticleClick(tabName, articleId, asset.getSourceNameUni(),
						asset.getCategoryName(), asset.getId());
				Intent intent = new Intent(context, NewsDetailsActivity.class);
				intent.putExtra("newsStoryId", asset.getId());
				intent.putExtra("newsTabName", tabName);

				// Starting an activity from a context that is not an Activity requires this flag,
				// and the context here is not guaranteed to be one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// The list is stored before startActivity, so it is in place before
				// NewsDetailsActivity starts.
				NewsMemManager.getInstance().setStoryList(items);
				context.startActivity(intent);
			}
		});
	}
}
