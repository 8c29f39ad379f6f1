/*
 * Shows paged "more units" cards in an EPListView. The paging base class is given a first page key
 * and the caller's presenter. appendUnits adds each loaded page and replaceUnits swaps one in, and
 * both store the next page key. Each card shows the title, type, publisher name and logo, HTML
 * highlights, a price with an optional discount badge, and a background colour cycled from the
 * course step colours. A tap on the info area passes the description and title to the listener,
 * while a tap on the card passes the whole unit only when it has a type.
 */
package com.privovan.home.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.common.view.customviews.EPListView;
import com.privovan.epubexam.model.entity.product.Price;
import com.privovan.home.R;
import com.privovan.home.helper.HomeUtil;
import com.privovan.home.model.entity.step.MoreUnitItem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.view.callback.MoreUnitListener;
import com.privovan.home.view.viewholder.CourseMoreViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.model.entity.model.MultiValueResponse;
import com.ralnofen.common.view.helper.UniqueIdHelper;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoreUnitAdapter extends EPListView.PagedAdapter<MultiValueResponse<MoreUnitItem>, MultiValueResponse<MoreUnitItem>> {

    private MoreUnitListener listener;
    private Context context;
    private EPListView.PagePresenter loadListener;
    private List<MoreUnitItem> units = new ArrayList<>();
    /**
     * Holds a unique id, read once per adapter and returned by getRequestCode.
     */
    private final int requestCode = UniqueIdHelper.getInstance().generateUniqueId();
    private List<String> colorCodes;

    public MoreUnitAdapter(Context context, EPListView listView, String firstPageKey, EPListView.PagePresenter loadListener, MoreUnitListener listener) {
        super(listView,context);
        this.listener = listener;
        this.context = context;
        this.loadListener = loadListener;
        // Step colour codes are read once here; when the list is null, cards keep their layout
        // colours.
        colorCodes = CourseManager.getInstance().getStepColorCodes();
        // Seeds the base class with the key used for the first page request.
        setFirstPageKey(firstPageKey);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_course_more_view_item, parent, false);
        return new CourseMoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CourseMoreViewHolder itemViewHolder = (CourseMoreViewHolder) holder;
        final MoreUnitItem unitItem = units.get(position);

        itemViewHolder.unitTitleView.setText(unitItem.getTitleUni());
        // A missing type shows an empty label, and the same null type makes a card tap only log.
        itemViewHolder.unitTypeView.setText(unitItem.getType() == null ? "" : unitItem.getType().name());
        if (unitItem.getPub() != null && !(CommonUtils.isNullOrBlank(unitItem.getPub().getName())))
            itemViewHolder.unitPublisherView.setText(unitItem.getPub().getName());
        else
            itemViewHolder.unitPublisherView.setText("");

        // The publisher logo shows only when the publisher name is not blank; otherwise INVISIBLE
        // keeps its space, so the layout does not shift.
        if (unitItem.getPub() != null && !(CommonUtils.isNullOrBlank(unitItem.getPub().getName()))) {
            itemViewHolder.unitSrcView.setVisibility(View.VISIBLE);
            ImageLoader.load(PrivoVanBaseUrlContainer.getImageUrl() + unitItem.getPub().getImg())
                    .into(itemViewHolder.unitSrcView, ImageView.ScaleType.CENTER_CROP);
        } else
            itemViewHolder.unitSrcView.setVisibility(View.INVISIBLE);

        if (unitItem.getHl() != null) {
            itemViewHolder.unitMetadataView.setText(Html.fromHtml(unitItem.getHl()));
            itemViewHolder.unitMetadataView.setVisibility(View.VISIBLE);
        } else {
            itemViewHolder.unitMetadataView.setVisibility(View.GONE);
        }

        // When no price is found for the context, the price view is hidden. Otherwise the current
        // price is bound, and a discount also shows the original price and a badge: a percent of
        // "20" gives "20% OFF".
        Price priceContainer = HomeUtil.findPriceForCurrency(unitItem.getPrices(), context);
        if (priceContainer == null) {
            itemViewHolder.unitPriceView.setVisibility(View.GONE);
        } else {
            HomeUtil.bindPrice(itemViewHolder.unitPriceView, priceContainer.getCurrentPrice(), unitItem.isFree());
            if (priceContainer.getDiscounted()) {
                itemViewHolder.promoContainer.setVisibility(View.VISIBLE);
                HomeUtil.bindPrice(itemViewHolder.promoPriceView, priceContainer.getOriginalPrice(), unitItem.isFree());
                itemViewHolder.promoPercentView.setText(priceContainer.getDiscountPercent().concat("% OFF"));
            } else {
                itemViewHolder.promoContainer.setVisibility(View.GONE);
            }
        }

        if (colorCodes != null) {
            // Colours cycle by position, so with four codes position 5 uses code 1. Each code must
            // be a string that Color.parseColor accepts, or it throws IllegalArgumentException.
            String cardColor = colorCodes.get(position % colorCodes.size());
            itemViewHolder.cardView.setCardBackgroundColor(Color.parseColor(cardColor));
            itemViewHolder.bottomContainer.setBackgroundColor(Color.parseColor(cardColor));
        }
        itemViewHolder.unitInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUnitSelected(unitItem.getDesc(), unitItem.getTitleUni());
            }
        });

        itemViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(unitItem.getType() == null){
                    Logger.debug("Item", "Unit type is missing for this card");
                }else {
                    listener.onMoreUnitSelected(unitItem);
                }
            }
        });

        // Only STAGE builds make the unit number label visible and fill it with the unit id.
        if (PrivoVanBaseUrlContainer.BuildType.STAGE == PrivoVanBaseUrlContainer.getBuildType()) {
            itemViewHolder.unitNoView.setVisibility(View.VISIBLE);
            itemViewHolder.unitNoView.setText("Unit no - " + unitItem.getId());
        }
    }

    @Override
    public int getItemCount() {
        return units.size();
    }

    @Override
    protected EPListView.PagePresenter createPresenter() {
        // The base class gets the presenter supplied by the caller; none is created here.
        return this.loadListener;
    }

    @Override
    protected int getRequestCode() {
        return requestCode;
    }

    /**
     * Adds a loaded page after the existing units, and the page's next key replaces the stored
     * one.
     */
    public void appendUnits(MultiValueResponse<MoreUnitItem> units) {
        this.units.addAll(units.getItems());
        setNextPageKey(units.getNextPageKey());
    }

    /**
     * Drops all current units before adding the page, and the next page key is taken from this
     * page.
     */
    public void replaceUnits(MultiValueResponse<MoreUnitItem> units) {
        this.units.clear();
        this.units.addAll(units.getItems());
        setNextPageKey(units.getNextPageKey());
    }
}
