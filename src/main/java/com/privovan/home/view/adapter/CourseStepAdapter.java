/*
 * Renders a course timeline in a RecyclerView whose items are steps, communication cards or
 * promotional cards, all held in one list of CourseUserStepMem. getItemViewType turns each item's
 * type into an integer index, and onCreateViewHolder turns that index back into a type to build
 * the matching holder. onBindViewHolder then fills the holder: steps get their neighbours and the
 * list size, communication cards get the course id, and promotions are looked up in CourseManager.
 * Promotion views and clicks are reported to analytics with the course id. A click opens an in-app
 * browser, an external URI or a deep-link intent.
 */
package com.privovan.home.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.common.helper.AppNavigationHelper;
import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.R;
import com.privovan.home.analytics.HomeAnalyticsHelper;
import com.privovan.home.customview.CourseStepItemView;
import com.privovan.home.model.entity.course.CourseStepType;
import com.privovan.home.model.entity.course.mem.CoursePromotionCardMem;
import com.privovan.home.model.entity.course.mem.CourseUserStepMem;
import com.privovan.home.model.manager.CourseManager;
import com.privovan.home.view.callback.CourseTimelineListener;
import com.privovan.home.view.viewholder.CommCardViewHolder;
import com.privovan.home.view.viewholder.CourseStepViewHolder;
import com.privovan.home.view.viewholder.PromoCardViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.ArrayList;

public class CourseStepAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = CourseStepAdapter.class.getSimpleName();
    private String courseId;

    private Context context;
    private ArrayList<CourseUserStepMem> steps = new ArrayList<>();
    private CourseTimelineListener listener;

    public CourseStepAdapter(Context context, ArrayList<CourseUserStepMem> steps, CourseTimelineListener listener, String courseId) {
        this.context = context;
        this.steps = steps;
        this.listener = listener;
        this.courseId = courseId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;

        // Any type other than the three cases builds a step holder, matching the STEP fallback in
        // getItemViewType, so the cast in onBindViewHolder still holds.
        switch (CourseStepType.getType(viewType)) {
            case COMM_CARD:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_communication_card, parent, false);
                holder = new CommCardViewHolder(view);
                break;
            case STEP:
                // Step items use a CourseStepItemView built in code rather than an inflated
                // layout.
                CourseStepItemView itemView = new CourseStepItemView(context);
                holder = new CourseStepViewHolder(itemView);
                break;
            case PROMOTION:
                view = LayoutInflater.from(context).inflate(R.layout.recycler_promotional_card, parent, false);
                holder = new PromoCardViewHolder(view);
                break;
            default:
                itemView = new CourseStepItemView(context);
                holder = new CourseStepViewHolder(itemView);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The bound position picks the view type, is passed to the item view and indexes steps.
        switch (CourseStepType.getType(getItemViewType(position))) {
            case COMM_CARD:
                CommCardViewHolder commCardViewHolder = (CommCardViewHolder) holder;
                commCardViewHolder.commCardWebView.setCourseId(courseId);
                break;
            // The default branch handles STEP and any unmatched type; label order does not matter
            // in a switch, so PROMOTION still reaches its own case.
            default:
                CourseStepViewHolder stepViewHolder = (CourseStepViewHolder) holder;
                stepViewHolder.courseStepItemView.bind(position, steps.get(position).getId(), listener, findPrecedingStep(position), getNextStep(position), steps.size());
                break;
            case PROMOTION:
                PromoCardViewHolder promoCardViewHolder = (PromoCardViewHolder) holder;
                bindPromotion(promoCardViewHolder, steps.get(position));
                break;
        }
    }

    /**
     * Walks back from the item before position to the nearest item whose type is STEP, skipping
     * cards, and returns null at position 0 or when no earlier step exists. Example: for [STEP a,
     * PROMOTION p, STEP b], position 2 checks p, skips it and returns a.
     */
    private CourseUserStepMem findPrecedingStep(int position) {
        if (position != 0) {
            for (int i = position - 1; i >= 0; i--) {
                if (steps.get(i).getItemType() == CourseStepType.STEP)
                    return steps.get(i);
            }
        }

        return null;
    }

    /**
     * Unlike findPrecedingStep, this returns the very next item whatever its type, or null for the
     * last position.
     */
    private CourseUserStepMem getNextStep(int position) {
        if (position + 1 < steps.size())
            return steps.get(position + 1);

        return null;
    }

    /**
     * The card is found by the item's id; when CourseManager has none, nothing is set on the
     * holder and no view is tracked.
     */
    private void bindPromotion(PromoCardViewHolder holder, CourseUserStepMem promotion) {
        final CoursePromotionCardMem promotionCard = CourseManager.getInstance().getPromotionalCard(promotion.getId());

        if (promotionCard != null) {
            holder.promoTitleView.setText(promotionCard.getTitle());
            holder.promoTextView.setText(promotionCard.getTxt());

            holder.promoBackgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlePromotionClick(promotionCard);
                }
            });

            // With a background image the EDF1FA colour is the placeholder; without one the same
            // colour is set directly.
            if (!CommonUtils.isNullOrBlank(promotionCard.getBgImg())) {
                Logger.debug(TAG,"I L -" + PrivoVanBaseUrlContainer.getImageUrl() + promotionCard.getBgImg());
                ImageLoader.load(PrivoVanBaseUrlContainer.getImageUrl() + promotionCard.getBgImg())
                        .placeholder(R.color.color_EDF1FA)
                        .into(holder.promoBackgroundView);
            } else
                holder.promoBackgroundView.setImageResource(R.color.color_EDF1FA);

            // This runs on every bind, so a card scrolled back into view is tracked as a view
            // again.
            HomeAnalyticsHelper.trackMarketingCardView(courseId, promotionCard.getId());
        }
    }

    private void handlePromotionClick(CoursePromotionCardMem promo) {
        // A null type or blank URL makes the click do nothing, not even tracking; a type matching
        // none of the three cases opens nothing but is still tracked.
        if (promo.getType() != null && !CommonUtils.isNullOrBlank(promo.getUrl())) {
            switch (promo.getType()) {
                case INTERNAL:
                    AppNavigationHelper.openInAppBrowser(context, promo.getUrl());
                    break;
                case EXTERNAL:
                    AppNavigationHelper.openUri(context, promo.getUrl());
                    break;
                case DEEPLINK:
                    // The deep link goes out as an implicit intent with the AppDeepLinkOpen action
                    // and the URL in the branchDeepLinkUrl extra, so an activity handling that
                    // action has to exist for startActivity to succeed.
                    Intent intent = new Intent();
                    intent.setAction("AppDeepLinkOpen");
                    intent.putExtra("branchDeepLinkUrl", promo.getUrl());
                    context.startActivity(intent);
                    break;
            }

            HomeAnalyticsHelper.trackMarketingCardClick(courseId, promo.getId());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item type becomes the index that CourseStepType.getIndex gives; unmatched types
        // report STEP's index, so creation and binding both treat them as steps.
        switch (steps.get(position).getItemType()) {
            case COMM_CARD:
                return CourseStepType.getIndex(CourseStepType.COMM_CARD);
            case STEP:
                return CourseStepType.getIndex(CourseStepType.STEP);
            case PROMOTION:
                return CourseStepType.getIndex(CourseStepType.PROMOTION);
            default:
                return CourseStepType.getIndex(CourseStepType.STEP);
        }
    }

    @Override
    public int getItemCount() {
        return steps.size();
    }
}
