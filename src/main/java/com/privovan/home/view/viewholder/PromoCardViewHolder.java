/*
 * Holds a promo card's background image and its title and text views, each found by id once when
 * the holder is built.
 */
package com.privovan.home.view.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.home.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

/**
 * ViewHolder to show the Promo Card.
 *
 */
public class PromoCardViewHolder extends RecyclerView.ViewHolder {

    public ImageView promoBackgroundView;
    public TextView  promoTitleView;
    public TextView  promoTextView;

    public PromoCardViewHolder(View itemView) {
        super(itemView);

        promoTitleView      = (TextView)  itemView.findViewById(R.id.promo_card_title);
        promoTextView       = (TextView)  itemView.findViewById(R.id.promo_card_txt);
        promoBackgroundView = (ImageView) itemView.findViewById(R.id.promo_card_bg);

        // The title is set in bold and the body text in regular. The background image gets no
        // setup here beyond the lookup.
        FontUtils.applyFont(promoTitleView, FontType.RALNOFEN_BOLD);
        FontUtils.applyFont(promoTextView,  FontType.RALNOFEN_REGULAR);
    }
}
