/*
 * Holds the comm card web view, looked up by id once when the holder is built, so binding code can
 * reach it without searching the row again.
 */
package com.privovan.home.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.privovan.home.R;
import com.privovan.home.customview.CommCardWebView;

/**
 * ViewHolder to show the Comm Card.
 *
 */
public class CommCardViewHolder extends RecyclerView.ViewHolder {

    public CommCardWebView commCardWebView;

    public CommCardViewHolder(View itemView) {
        super(itemView);

        commCardWebView = (CommCardWebView) itemView.findViewById(R.id.commcard_webview);
    }

}
