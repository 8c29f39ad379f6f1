/*
 * Shows a list of ShareAppDetails as RecyclerView items with a name and an icon, and reports a
 * tapped icon to a ShareAppListener. The RecyclerView callbacks forward to createItemViewHolder,
 * which inflates the list item layout. They also forward to bindViewHolder, which fills a
 * ShareAppViewHolder from the entry at the given position.
 */
package com.privovan.common.helper.share;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.common.R;
import com.ralnofen.common.helper.share.ShareAppDetails;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied; getItemCount and bindViewHolder read it directly.
     */
    private List<ShareAppDetails> apps;
    private final ShareAppListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder only ever returns ShareAppViewHolder.
        bindViewHolder((ShareAppViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public ShareAppAdapter(List<ShareAppDetails> shareAppList, ShareAppListener listener) {
        this.apps = shareAppList;
        this.listener = listener;
    }

    public ShareAppViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with attachToRoot false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_share_listitem, viewGroup, false);
        return new ShareAppViewHolder(view);
    }

    public void bindViewHolder(ShareAppViewHolder viewHolder, int i) {
        final ShareAppDetails shareAppDetails  = this.apps.get(i);
        viewHolder.name.setText(shareAppDetails.getAppName());
        viewHolder.icon.setImageDrawable(shareAppDetails.getAppIcon());
        // Only the icon reacts to taps, not the name. The final local lets the click handler
        // report the entry bound at this position.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onShareAppSelected(shareAppDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}
