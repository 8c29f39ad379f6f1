/*
 * Shows filter chips in a RecyclerView, highlighting the chip whose key matches the selected
 * filter and passing taps to a FiltersCallback. The caller owns the selection: a tap only calls
 * applyFilters, and setSelectedFilter decides which chip is highlighted on later binds.
 */
package com.privovan.news.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.news.R;
import com.privovan.news.analytics.NewsAnalyticsHelper;
import com.privovan.news.model.entities.NewsFilters;
import com.privovan.news.view.callbacks.FiltersCallback;
import com.privovan.news.view.holder.FilterViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final List<NewsFilters> filters;
    private final FiltersCallback listener;
    private NewsFilters selectedFilter;
    /**
     * The two colours swap roles: the selected chip uses selectedColor as its background and
     * unselectedColor as its text, and every other chip uses the reverse.
     */
    private int selectedColor;
    private int unselectedColor;
    private String analyticsPage;

    public FilterAdapter(Context context, List<NewsFilters> filters, FiltersCallback listener) {
        this.context = context;
        this.filters = filters;
        this.listener = listener;
        selectedColor = CommonUtils.getApplication().getResources().getColor(R.color.blue_color_4b72cb);
        unselectedColor = CommonUtils.getApplication().getResources().getColor(R.color.white_color_FAFAFA);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFilterViewHolder((FilterViewHolder) holder, position);
    }

    public FilterViewHolder createFilterViewHolder(ViewGroup parent, int viewType) {
        View filterView = View.inflate(context, R.layout.recycler_filter_item, null);
        return new FilterViewHolder(filterView);
    }

    public void bindFilterViewHolder(FilterViewHolder holder, int position) {
        final NewsFilters filter = filters.get(position);
        holder.filterText.setText(FontUtils.convertFont(filter.getDisplayName()));
        FontUtils.applyFont(holder.filterText, FontType.RALNOFEN_BOLD);
        holder.filterText.setOnClickListener(view -> listener.applyFilters(filter));
        // mutate() gives this view its own drawable state, so recolouring one chip does not
        // recolour others that share the same background resource.
        GradientDrawable background = (GradientDrawable) holder.filterText.getBackground().mutate();
        // Binding any position means the list has at least one element, so index 0 exists. The
        // analytics event fires only once, because selectedFilter stays set afterwards. It reports
        // whatever analyticsPage holds at that moment, which is null if setAnalyticsPage was not
        // called before the first bind.
        if (selectedFilter == null) {
            // default to the first filter and report it
            selectedFilter = filters.get(0);
            NewsAnalyticsHelper.trackFilterApplied(analyticsPage, selectedFilter.getKey());
        }

        // Keys are compared ignoring case, so "Top" and "top" highlight the same chip.
        if (selectedFilter != null && selectedFilter.getKey().equalsIgnoreCase(filter.getKey())) {
            background.setColor(selectedColor);
            holder.filterText.setTextColor(unselectedColor);
        } else {
            background.setColor(unselectedColor);
            holder.filterText.setTextColor(selectedColor);
        }
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public void setSelectedFilter(NewsFilters selectedFilter) {
        this.selectedFilter = selectedFilter;
    }

    public void setAnalyticsPage(String analyticsPage) {
        this.analyticsPage = analyticsPage;
    }
}
