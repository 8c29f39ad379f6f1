/*
 * Fills a RecyclerView with one row per ShareAppDetails entry, showing the app's name in the
 * RALNOFEN_REGULAR font beside its icon. The RecyclerView callbacks hand off to inflateViewHolder,
 * which builds rows from the app_chooser_options layout, and to bindViewHolder, which fills them.
 * A tap on a row sends that row's position to the IntentLauncher given at construction, and that
 * launcher decides what follows.
 */
package com.ralnofen.common.helper.share;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnofen.common.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.launcher.IntentLauncher;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter {
    private IntentLauncher listener;
    /**
     * Every bind and every click reads this list by position; the adapter keeps the reference it
     * was given, so changes to the list need notifyDataSetChanged before they show.
     */
    private List<ShareAppDetails> apps;
    private Context context;

    public ShareAppAdapter(Context context, List<ShareAppDetails> apps, IntentLauncher listener) {
        this.apps = apps;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder builds an AppViewHolder for every view type.
        bindViewHolder((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(inflateItemView(parent));
    }

    private View inflateItemView(ViewGroup parent) {
        // Passing false for attachToRoot applies the parent's layout params and leaves attaching
        // the row to the RecyclerView.
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_chooser_options, parent, false);
    }

    public void bindViewHolder(AppViewHolder holder, int position) {
        holder.nameView.setText(getItem(position).getAppName());
        FontUtils.applyFont(holder.nameView, FontType.RALNOFEN_REGULAR);
        holder.iconView.setImageDrawable(getItem(position).getAppIcon());
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public ShareAppDetails getItem(int position) {
        return apps.get(position);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;

        public AppViewHolder(View appChooserItem) {
            super(appChooserItem);
            this.iconView = (ImageView) appChooserItem.findViewById(R.id.application_image);
            nameView = (TextView) appChooserItem.findViewById(R.id.application_name);
            appChooserItem.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The Intent is new and empty; the listener gets the holder's current position
                    // and uses it to look up the chosen app.
                    listener.launchForResult(new Intent(), getPosition());
                }

            });
        }

    }
}
