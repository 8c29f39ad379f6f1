/*
 * Holds the views of a more-course unit card, each looked up by id once in the constructor and
 * exposed as a public field for an adapter to fill. The constructor also styles the text: the
 * descriptive and promo texts get the regular font, the unit price gets bold, and the promo price
 * gets a strike-through. unitNoView is a text view that gets no font here. The card, image and
 * layout views are only looked up.
 */
package com.privovan.home.view.viewholder;

import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovan.home.R;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

public class CourseMoreViewHolder extends RecyclerView.ViewHolder {

    public CardView   cardView;
    public NHTextView unitTypeView;
    public ImageView  unitSrcView;
    public NHTextView unitPublisherView;
    public ImageView  unitInfoView;
    public NHTextView unitTitleView;
    public NHTextView unitMetadataView;
    public LinearLayout promoContainer;
    public NHTextView promoPriceView;
    public NHTextView promoPercentView;
    public NHTextView unitPriceView;
    public TextView    unitNoView;

    public RelativeLayout bottomContainer;

    public CourseMoreViewHolder(View itemView) {
        super(itemView);

        // Each cast assumes the layout holds a view of that class at the id. A mismatch throws
        // ClassCastException when the holder is built, and an id that is not found leaves the
        // field null.
        cardView           = (CardView)  itemView.findViewById(R.id.course_more_card);
        unitTypeView       = (NHTextView)  itemView.findViewById(R.id.course_more_unit_type);
        unitSrcView        = (ImageView) itemView.findViewById(R.id.course_more_unit_src);
        unitPublisherView  = (NHTextView)  itemView.findViewById(R.id.course_more_unit_publisher);
        unitInfoView       = (ImageView) itemView.findViewById(R.id.course_more_unit_info);
        unitTitleView      = (NHTextView)  itemView.findViewById(R.id.course_more_unit_title);
        unitMetadataView   = (NHTextView)  itemView.findViewById(R.id.course_more_unit_metadata);
        promoContainer     = (LinearLayout) itemView.findViewById(R.id.course_more_promo_container);
        promoPriceView     = (NHTextView)  itemView.findViewById(R.id.course_more_promo_price);
        promoPercentView   = (NHTextView)  itemView.findViewById(R.id.course_more_promo_percent);
        unitPriceView      = (NHTextView)  itemView.findViewById(R.id.course_more_unit_price);
        bottomContainer    = (RelativeLayout) itemView.findViewById(R.id.course_more_bottomContainer);
        unitNoView         = (TextView) itemView.findViewById(R.id.unit_no);

        FontUtils.applyFont(unitTypeView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(unitPublisherView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(unitTitleView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(unitMetadataView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(promoPriceView, FontType.RALNOFEN_REGULAR);
        FontUtils.applyFont(promoPercentView,   FontType.RALNOFEN_REGULAR);
        // The unit price is the only text given the bold face.
        FontUtils.applyFont(unitPriceView, FontType.RALNOFEN_BOLD);

        // OR-ing the flag adds the strike-through while keeping any paint flags already set on the
        // view. Assigning the flag alone would clear them.
        promoPriceView.setPaintFlags(promoPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
