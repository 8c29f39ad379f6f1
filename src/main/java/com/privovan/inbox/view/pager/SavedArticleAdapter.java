/*
 * Binds saved articles into RecyclerView rows with the same select-mode pattern as the
 * notification list, keying selection on each article's string id parsed to an int. A tap outside
 * selection mode records an analytics click, opens the article details with the whole list, and
 * then asks the outer listener to refresh. The item list is held by reference from the constructor
 * or setItems and is never copied.
 */
package com.privovan.inbox.view.pager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.inbox.R;
import com.privovan.inbox.analytics.InboxAnalyticsHelper;
import com.privovan.inbox.view.holder.SavedArticleViewHolder;
import com.privovan.news.helper.NewsAssetHelper;
import com.privovan.news.helper.NewsNavigator;
import com.privovan.news.model.entities.BaseContentAsset;
import com.privovan.news.model.entities.BaseSavedAsset;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SavedArticleAdapter extends RecyclerView.Adapter implements SelectionModeListener {
    private final HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * This is the caller's own list object. Changes made to it outside the adapter appear only
     * after the caller notifies.
     */
    public ArrayList<BaseContentAsset> items;
    private final Context context;
    /**
     * This is the interface from the interfaces package. It clears selection on a long press,
     * leaves selection mode when the last row is deselected, and refreshes after an article is
     * opened.
     */
    private final com.privovan.inbox.view.interfaces.SelectionModeListener listener;
    private final String analyticsSource;
    private static final String TAG = SavedArticleAdapter.class
            .getSimpleName();

    private boolean selectionMode = false;

    public SavedArticleAdapter(Context context, ArrayList<BaseContentAsset> items, com.privovan.inbox.view.interfaces.SelectionModeListener listener, String analyticsSource) {
        this.context = context;
        this.items = items;
        this.analyticsSource = analyticsSource;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      int viewType) {
        return createSavedArticleViewHolder(parent, viewType);
    }

    public SavedArticleViewHolder createSavedArticleViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.recycler_savedarticle_item, parent, false);
        return new SavedArticleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        bindViewHolder((SavedArticleViewHolder) holder, position);
    }

    public void bindViewHolder(SavedArticleViewHolder holder, final int position) {
        final BaseSavedAsset article = this.items.get(position);

        // The selected container is shown only when selection mode is on and this article's id is
        // in the set.
        if (selectionMode && isSelected(position)) {
            holder.savedContainer.setVisibility(View.GONE);
            holder.selectedContainer.setVisibility(View.VISIBLE);
        } else {
            holder.savedContainer.setVisibility(View.VISIBLE);
            holder.selectedContainer.setVisibility(View.GONE);
        }
        holder.titleText.setText(article.getTitle());
        holder.selectedTitleText.setText(article.getTitle());

        // The logo is reset to the placeholder first, so a recycled holder shows it whenever the
        // article has no usable image link.
        holder.logoImage.setImageResource(R.drawable.books_cover_loading);

        if (article.getContentImage() != null) {
            if (!CommonUtils.isNullOrBlank(article.getContentImage().getUrl())) {
                ImageLoader
                        .load(article.getContentImage().getUrl())
                        .placeHolder(R.drawable.books_cover_loading)
                        .into(holder.logoImage);
            }
        }
        holder.titleText.setText(article.getTitle());
        holder.selectedTitleText.setText(article.getTitle());

        // A blank source name clears both source texts.
        if (article.getSourceNameUni() != null && !CommonUtils.isNullOrBlank(article.getSourceNameUni())) {
            holder.sourceText.setText(FontUtils.convertFont(article.getSourceNameUni()));
            holder.selectedSourceText.setText(FontUtils.convertFont(article.getSourceNameUni()));

            FontUtils.applyFont(holder.sourceText, FontType.RALNOFEN_REGULAR);
            FontUtils.applyFont(holder.selectedSourceText, FontType.RALNOFEN_REGULAR);
        } else {
            holder.sourceText.setText("");
            holder.selectedSourceText.setText("");
        }

        // Both the normal and selected views show the same relative publish time.
        holder.timeText.setText(NewsAssetHelper.timeAgo(article.getPublishTime()));
        holder.selectedTimeText.setText(NewsAssetHelper.timeAgo(article.getPublishTime()));

        FontUtils.applyFont(holder.timeText, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(holder.selectedTimeText, FontType.RALNOFEN_REGULAR);

        // Returning true consumes the long press, so no click follows it on release.
        holder.parentLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener.clearSelection();
                toggleSelection(position);
                return true;
            }
        });

        holder.parentLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deselecting the last article ends selection mode here and tells the
                        // outer listener with false.
                        if (selectionMode) {
                            toggleSelection(position);
                            if (getSelectedCount() <= 0) {
                                selectionMode = false;
                                listener.setSelectionMode(false);
                            }
                        } else {
                            InboxAnalyticsHelper.trackHomeClick(analyticsSource, article.getId());
                            // Passes the full items list along with the chosen article id. The
                            // refresh runs after the navigation call returns.
                            NewsNavigator.openNewsDetails(context, article.getId(), items, true, "", analyticsSource);
                            listener.refresh();
                        }
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        // Items must be non-null before the RecyclerView asks for the count.
        return items.size();
    }

    /**
     * Ids must be numeric strings. For example, "1024" becomes 1024, and a non-numeric id makes
     * parseInt throw NumberFormatException.
     */
    public boolean isSelected(int position) {
        int id = Integer.parseInt(items.get(position).getId());
        return selectedIds.contains(id);
    }

    @Override
    public void setSelectionMode(boolean flag) {
        // Either direction empties the set through clearSelection, so each mode starts with
        // nothing selected.
        selectionMode = flag;
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * The first call adds the parsed id and the second removes it. notifyItemChanged rebinds only
     * this row.
     */
    public void toggleSelection(int position) {
        int id = Integer.parseInt(items.get(position).getId());
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Returns a copy of the int ids in set order, which is unrelated to list order.
     */
    public List<Integer> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * Swaps the reference without notifying and without clearing selected ids, so the caller must
     * trigger the rebind.
     */
    public void setItems(ArrayList<BaseContentAsset> items) {
        this.items = items;
    }

}
