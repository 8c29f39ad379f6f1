/*
 * Holds the icon and name views of one share list item, found once at creation, so that each bind
 * reuses them. The constructor also applies the regular font to the name once, and rebinding keeps
 * it.
 */
package com.privovan.common.helper.share;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.common.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

public class ShareAppViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;

    public ShareAppViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.icon);
        name = (TextView) view.findViewById(R.id.name);
        FontUtils.applyFont(name, FontType.RALNOFEN_REGULAR);
    }
}
