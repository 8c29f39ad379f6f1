/*
 * Binds the concern-area list to RecyclerView rows. Each row is a ConcernViewHolder inflated from
 * feedback_concern_item and given the shared IntentLauncher. Binding puts the pair's value,
 * font-converted, into the holder's concernType text. The list is held by reference, so row count
 * and labels come straight from the caller's list.
 */
package com.privovan.profile.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.profile.R;
import com.privovan.profile.model.entity.FeedbackAreaPair;
import com.privovan.profile.view.feedback.ConcernViewHolder;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.helper.launcher.IntentLauncher;

import java.util.List;

/**
 * Adapter for showing list of concern areas
 */

public class FeedbackConcernAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<FeedbackAreaPair> feedbackAreas;
    private Context context;
    private IntentLauncher listener;

    /**
     * Makes no copy. Changes to the caller's list appear after a notify call.
     */
    public FeedbackConcernAdapter(Context context, List<FeedbackAreaPair> feedbackAreas, IntentLauncher listener) {
        this.feedbackAreas = feedbackAreas;
        this.context = context;
        this.listener = listener;
    }

    public ConcernViewHolder createItemHolder(ViewGroup viewGroup, int itemType) {
        return new ConcernViewHolder(inflateItemView(viewGroup), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a ConcernViewHolder; the
        // adapter has a single item type.
        bindItemHolder((ConcernViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        return createItemHolder(viewGroup, itemType);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The parent
     * still supplies the layout parameters.
     */
    private View inflateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feedback_concern_item, parent, false);
    }

    public void bindItemHolder(ConcernViewHolder holder, int position) {
        holder.concernType.setText(FontUtils.convertFont(feedbackAreas.get(position).getValue()));
        FontUtils.applyFont(holder.concernType, FontType.RALNOFEN_REGULAR);
    }

    @Override
    public int getItemCount() {
        // Reads the size of the shared list on each call, so it reflects the list as it currently
        // stands.
        return feedbackAreas.size();
    }

}
