/*
 * Binds notification models into RecyclerView rows and runs a multi-select mode keyed by each
 * item's unique id. Each bind shows either the normal container or the selected one, and fills
 * both with the same title and time so switching between them needs no rebinding of text. A long
 * press clears the selection through the outer listener and then toggles the pressed row. A tap
 * either toggles selection or opens the item and records an analytics click. Selected ids live in
 * a set outside the holders, so selection stays with the item's id across recycling, and every
 * change asks the RecyclerView to rebind.
 */
package com.privovan.inbox.view.pager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.inbox.R;
import com.privovan.inbox.analytics.InboxAnalyticsHelper;
import com.privovan.inbox.view.interfaces.InboxDataView;
import com.privovan.inbox.view.holder.NotificationViewHolder;
import com.privovan.news.helper.NewsAssetHelper;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.DateUtils;
import com.ralnofen.common.helper.common.StringUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.notification.model.entity.BaseInfo;
import com.ralnofen.notification.model.entity.BaseModel;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class InboxNotificationAdapter extends RecyclerView.Adapter implements SelectionModeListener {

    private static final String TAG = InboxNotificationAdapter.class
            .getSimpleName();
    /**
     * Holds BaseInfo unique ids, not positions, so a row stays selected after rebinding. If two
     * items share an id, selecting one marks both.
     */
    private final HashSet<Integer> selectedIds = new HashSet<>();
    /**
     * Filled in place by setItems, which keeps this same list object.
     */
    public ArrayList<BaseModel> items = new ArrayList<>();
    private final Context context;
    /**
     * This is the interface from the interfaces package, not the one this class implements. It is
     * told to clear selection on a long press and to leave selection mode when a tap deselects the
     * last row.
     */
    private final com.privovan.inbox.view.interfaces.SelectionModeListener listener;
    private final String analyticsSource;
    /**
     * Receives showItem for taps made outside selection mode.
     */
    private InboxDataView itemClickListener;

    /**
     * The selected container appears only when this is true and the row's id is in selectedIds.
     * Ids left in the set while this is false have no visible effect.
     */
    private boolean selectionMode = false;

    public InboxNotificationAdapter(Context context,
                                    com.privovan.inbox.view.interfaces.SelectionModeListener listener,
                                    InboxDataView itemClickListener,
                                    String analyticsSource
    ) {
        this.context = context;
        this.listener = listener;
        this.itemClickListener = itemClickListener;
        this.analyticsSource = analyticsSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      int viewType) {
        return createNotificationViewHolder(parent, viewType);
    }

    public NotificationViewHolder createNotificationViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.inbox_notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final int position) {
        bindViewHolder((NotificationViewHolder) holder, position);
    }

    public void bindViewHolder(NotificationViewHolder holder, final int position) {
        BaseModel model = items.get(position);
        bindItem(holder, model, position);
    }

    /**
     * When the model has no BaseInfo, the method returns without touching the holder.
     */
    public void bindItem(NotificationViewHolder holder, final BaseModel model, final int position) {
        BaseInfo item = model.getBaseInfo();
        if (item != null) {
            if (selectionMode && isSelected(position)) {
                holder.selectContainer.setVisibility(View.VISIBLE);
                holder.container.setVisibility(View.GONE);
            } else {
                holder.selectContainer.setVisibility(View.GONE);
                holder.container.setVisibility(View.VISIBLE);

            }

            // State 0 dims the title, date and image to half opacity, and any other state shows
            // them fully. Both branches set all three views because a recycled holder keeps the
            // alpha from its last row.
            if (item.getState() == 0) {
                holder.titleText.setAlpha(0.5f);
                holder.dateText.setAlpha(0.5f);
                holder.imageLayout.setAlpha(0.5f);
            } else {
                holder.imageLayout.setAlpha(1.0f);
                holder.titleText.setAlpha(1.0f);
                holder.dateText.setAlpha(1.0f);
            }

            FontUtils.applyFont(holder.titleText, FontType.RALNOFEN_REGULAR);

            // A blank title falls back to the message text, for both the normal and the selected
            // title views.
            if (!StringUtils.isBlank(item.getTitle())) {
                holder.titleText.setText(FontUtils.convertFont(item.getTitle()));

                holder.selectTitleText.setText(FontUtils.convertFont(item.getTitle()));
            } else {
                holder.titleText.setText(FontUtils.convertFont(item.getMessage()));
                holder.selectTitleText.setText(FontUtils.convertFont(item.getMessage()));

            }
            // The first non-blank link wins, in the order big image, image, image V2. For example,
            // a blank big link with an image link of "a.jpg" loads "a.jpg" and never reads V2.
            String imageUrl = "";

            if (!StringUtils.isBlank(item.getBigImageLink())) {
                imageUrl = item.getBigImageLink();
            } else if (!StringUtils.isBlank(item.getImageLink())) {
                imageUrl = item.getImageLink();

            } else if (!StringUtils.isBlank(item.getImageLinkV2())) {
                imageUrl = item.getImageLinkV2();

            }

            // The visibility is reset on every bind, and then flipped back to the default image
            // when no link was found.
            holder.defaultImage.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);

            if (CommonUtils.isNullOrBlank(imageUrl)) {
                holder.defaultImage.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);

            } else {
                ImageLoader.load(imageUrl)
                        .placeHolder(R.drawable.books_cover_loading)
                        .into(holder.image);
            }

            FontUtils.applyFont(holder.dateText, FontType.RALNOFEN_REGULAR);

            // A timestamp of 0 means no time, so neither date view is set. The normal view formats
            // with NewsAssetHelper and the selected view with DateUtils.
            if (item.getTimeStamp() != 0L) {
                holder.dateText.setText(NewsAssetHelper.timeAgo(item.getTimeStamp()));
                holder.selectDateText.setText(DateUtils.timeAgo(item.getTimeStamp()));

            }
            // Both listeners are replaced on each bind, so they capture this bind's position and
            // model.
            holder.parentContainer
                    .setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The selection is cleared through the listener before this row is
                            // toggled. Returning true consumes the long press, so no click follows
                            // it on release.
                            listener.clearSelection();
                            toggleSelection(position);
                            return true;
                        }
                    });

            holder.parentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Deselecting the last row ends selection mode here and tells the
                            // outer listener with false. Selecting rows never turns the mode on in
                            // this adapter.
                            if (selectionMode) {
                                toggleSelection(position);
                                if (getSelectedCount() <= 0) {
                                    selectionMode = false;
                                    listener.setSelectionMode(false);
                                }
                            } else {
                                itemClickListener.showItem(model, position);
                                InboxAnalyticsHelper.trackHomeClick(analyticsSource, model.getUniqueId());
                            }
                        }
                    }
            );

        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Looks up the unique id of the item at this position. It needs a non-null BaseInfo there.
     */
    public boolean isSelected(int position) {
        int id = items.get(position).getBaseInfo().getUniqueId();
        return selectedIds.contains(id);
    }

    /**
     * Either direction empties the set through clearSelection, so a new mode always starts with
     * nothing selected.
     */
    @Override
    public void setSelectionMode(boolean flag) {
        selectionMode = flag;
        clearSelection();
        notifyDataSetChanged();
    }

    /**
     * If id 42 is absent, the call adds it and the count becomes 1. The next call removes it and
     * the count returns to 0. Only this row is rebound.
     */
    public void toggleSelection(int position) {
        int id = items.get(position).getBaseInfo().getUniqueId();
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
     * Returns a copy in the set's iteration order, not list order. Changing the copy does not
     * change the selection.
     */
    public List<Integer> getSelectedIds() {
        return new ArrayList<>(selectedIds);
    }

    /**
     * A null result keeps the current items but still triggers a full rebind. Selected ids are not
     * cleared, so they keep applying to any new item with the same id.
     */
    public void setItems(ArrayList<BaseModel> result) {
        if (result != null) {
            items.clear();
            items.addAll(result);
        }
        notifyDataSetChanged();
    }

}
