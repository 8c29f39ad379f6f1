/*
 * Shows test results as cards, each with book and test name, submit date, score, percentile with
 * its change from the previous percentile, and the first exam category. Clicks on a card go to the
 * listener given at construction. A Filter narrows the list by book name. It always searches
 * allItems, the constructor's list, and swaps the filtered list into items, which drives both
 * binding and the item count.
 */
package com.privovan.profile.epfirstver.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.privovan.epubexam.download.TimeFormatUtils;
import com.privovan.epubreader.model.entity.test.ApiFilterBean;
import com.privovan.epubreader.model.entity.test.LibValue;
import com.privovan.epubreader.model.entity.test.MyLibTestResponse;
import com.privovan.profile.R;
import com.privovan.profile.epfirstver.listener.TestResultClickListener;
import com.privovan.profile.epfirstver.view.holder.ResultViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TestResultAdapter extends RecyclerView.Adapter implements Filterable {
    private Context context;
    private final ResultFilter filter = new ResultFilter();
    /**
     * The list currently bound; it starts as the constructor's list and is replaced by each filter
     * result.
     */
    private ArrayList<MyLibTestResponse> items;
    /**
     * The unfiltered source for every filter pass; only the constructor assigns it.
     */
    private ArrayList<MyLibTestResponse> allItems;
    private TestResultClickListener clickListener;

    /**
     * Every holder comes from createHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
        bindHolder(resultViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public TestResultAdapter(Context ctx, ArrayList<MyLibTestResponse> items, TestResultClickListener listener) {
        this.context = ctx;
        this.items = items;
        this.allItems = items;
        this.clickListener = listener;
    }

    /**
     * One layout serves every row; viewType is not used.
     */
    public ResultViewHolder createHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mylib_testresult, parent, false);
        return new ResultViewHolder(view, this.clickListener);
    }

    public void bindHolder(ResultViewHolder holder, int position) {
        final MyLibTestResponse response = items.get(position);
        if (response != null) {
            // The tag holds the adapter position at bind time.
            holder.cardView.setTag(position);
            holder.bookTitle.setText(response.getBookName());
            holder.examName.setText(response.getTestName());
            // The listener captures this response, so a click reports the result this card shows
            // rather than a position that may have changed after filtering.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onTestResultClick(v, response);
                }
            });
            // A submit time of zero or less shows an empty date.
            if (response.getTestSubmitTime() > 0) {
                holder.dateView.setText(TimeFormatUtils.formatDate(response.getTestSubmitTime()));
            } else {
                holder.dateView.setText("");
            }
            // An old percentile of zero or less counts as no previous result and hides the change
            // views. Otherwise the sign of old minus new picks the arrow: old 80 and new 72 give
            // diff 8, the text "(-8" and a down arrow.
            if (response.getOldPercentile()>0) {
                holder.percentileTitleDifference.setVisibility(View.VISIBLE);
                holder.percentileBracket.setVisibility(View.VISIBLE);
                if (response.getOldPercentile() > response.getPercentile().getPercentile()) {
                    holder.percentileIndicator.setVisibility(View.VISIBLE);
                    int diff = response.getOldPercentile() - response.getPercentile().getPercentile();
                    holder.percentileTitleDifference.setText("(-" + Integer.toString(diff));
                    //set down arrow
                    holder.percentileIndicator.setImageResource(R.drawable.my_lib_downarrow);
                } else if (response.getOldPercentile() < response.getPercentile().getPercentile()) {
                    // Rising case: old 65 and new 70 give diff 5, the text "(+5" and an up arrow.
                    int diff = response.getPercentile().getPercentile() - response.getOldPercentile();
                    //set a plus sign
                    holder.percentileTitleDifference.setText("(+" + Integer.toString(diff));
                    holder.percentileIndicator.setVisibility(View.VISIBLE);
                    //set up arrow
                    holder.percentileIndicator.setImageResource(R.drawable.my_lib_uparrow);
                } else {
                    // Equal percentiles hide all three change views. Every branch sets each view's
                    // visibility because RecyclerView reuses holders, and a reused card would
                    // otherwise keep the previous row's state.
                    holder.percentileBracket.setVisibility(View.INVISIBLE);
                    holder.percentileTitleDifference.setVisibility(View.INVISIBLE);
                    holder.percentileIndicator.setVisibility(View.INVISIBLE);
                    holder.percentileIndicator.setImageResource(R.drawable.my_lib_uparrow);
                }
            }else{
                holder.percentileBracket.setVisibility(View.INVISIBLE);
                holder.percentileTitleDifference.setVisibility(View.INVISIBLE);
                holder.percentileIndicator.setVisibility(View.INVISIBLE);
                holder.percentileIndicator.setImageResource(R.drawable.my_lib_uparrow);
            }
            // Builds evaluated over allotted marks, with the evaluated part in blue and the slash
            // and total in grey. Float.toString always adds a decimal, so 40 of 50 reads
            // "40.0/50".
            String scoreWithColor = "<font color='" + context.getResources().getColor(R.color.blue_color_4b72cb) + "'>"
                    + Float.toString(response.getEvaluatedTotalMarks()) + "</font><font color='" + context.getResources().getColor(R.color.color_888888) + "'>/</font><font color='"
                    + context.getResources().getColor(R.color.color_888888) + "'>" + Integer.toString(response.getAllotedTotalMarks()) + "</font>";
            holder.score.setText(Html.fromHtml(scoreWithColor), TextView.BufferType.SPANNABLE);
            // The rank shows only the current percentile; the change from the old one is shown by
            // the views set above.
            String percentileRank = "<font color='" + context.getResources().getColor(R.color.blue_color_4b72cb) + "'>" + Integer.toString(response.getPercentile().getPercentile()) + "</font>";
            holder.rankPercentile.setText(Html.fromHtml(percentileRank), TextView.BufferType.SPANNABLE);
            // Only the first value of the first category filter is shown; when there is none,
            // examView is cleared.
            if (response.getCategoryFilters() != null && response.getCategoryFilters().size() > 0 &&
                    ((ApiFilterBean) response.getCategoryFilters().get(0)).getValues() != null &&
                    ((ApiFilterBean) response.getCategoryFilters().get(0)).getValues().size() > 0) {
                holder.examView.setText(((LibValue) ((ApiFilterBean) response.getCategoryFilters().get(0)).getValues().get(0)).getDisplayName());
            } else {
                holder.examView.setText("");
            }
        }
    }
    /**
     * Counts the filtered list, so the row count follows the last published filter.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread, so
     * only publishResults touches items.
     */
    private class ResultFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Always starts from allItems, so widening a query after narrowing it brings rows
            // back.
            List<MyLibTestResponse> listing = allItems;
            FilterResults filterResults = new FilterResults();
            if (charSequence != null && !charSequence.toString().isEmpty()) {
                // case-insensitive substring match on the book name
                String filter = ".*" + Pattern.quote(charSequence.toString().toLowerCase()) + ".*";
                List<MyLibTestResponse> filteredItems = new ArrayList<>();
                for (MyLibTestResponse result : listing) {
                    if (result.getBookName().toLowerCase().matches(filter)) {
                        filteredItems.add(result);
                    }
                }
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
            } else {
                filterResults.count = listing.size();
                filterResults.values = listing;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Replaces the bound list and redraws every row; allItems is left untouched.
            items = (ArrayList<MyLibTestResponse>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}
