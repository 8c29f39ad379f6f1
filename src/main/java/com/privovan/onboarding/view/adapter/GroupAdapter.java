/*
 * Shows exam groups as expandable RecyclerView rows; an open row lays out its sub-category chips
 * in wrapped rows inside a FrameLayout. Selection icons, chip colours and counts are read from
 * UserSelectionManager on every bind, while taps on the title, add button and chips are only
 * forwarded to CourseSelectionListener, so changes show once rows are rebound. The nested
 * GroupFilter searches category keys in the full group list from OnBoardDataStore and swaps the
 * displayed list; while a search is active every row renders open and header taps do nothing.
 */
package com.privovan.onboarding.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.privovan.onboarding.R;
import com.privovan.onboarding.analytics.OnBoardAnalyticsHelper;
import com.privovan.onboarding.helper.OnBoardDataStore;
import com.privovan.onboarding.helper.OnBoardUtils;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.Group;
import com.privovan.onboarding.view.listener.CourseSelectionListener;
import com.privovan.onboarding.view.holder.CategoryViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.common.Logger;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

public class GroupAdapter extends RecyclerView.Adapter implements Filterable
{
    private final String logTag = GroupAdapter.class.getSimpleName();
    /**
     * A single filter instance is reused, so getFilter returns the same object on every call.
     */
    private final GroupFilter filter = new GroupFilter();

    /**
     * The list the adapter displays: a copy of the constructor's list at first, then whichever
     * list the filter publishes.
     */
    private ArrayList<Group> groups;
    private Context context;
    private CourseSelectionListener listener;

    /**
     * Position of the row the user last opened, or -1 for none; bindHolder uses it to decide which
     * row renders open.
     */
    private int expandedPosition;
    /**
     * True while a non-blank search is shown; it forces every row open and makes header taps do
     * nothing.
     */
    private boolean filtering;

    private int selectedColor;
    private int unselectedColor;

    public GroupAdapter(Context context, ArrayList<Group> groups, CourseSelectionListener listener) {
        this.context = context;
        // Copied, so later changes to the caller's list object do not alter what the adapter
        // shows.
        this.groups = new ArrayList<>(groups);
        this.listener = listener;

        this.expandedPosition = -1;

        selectedColor = CommonUtils.getApplication().getResources().getColor(R.color.blue_color_4b72cb);
        unselectedColor = CommonUtils.getApplication().getResources().getColor(R.color.white_color);
    }

    public CategoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_category_item, null);

        return new CategoryViewHolder(itemLayoutView);
    }

    public void bindHolder(final CategoryViewHolder holder, int position) {
        final long groupId = groups.get(position).getId();
        // Bind-time position: the title, add-button and chip listeners and onPageChanged report
        // this value, while the expand toggle stores getAdapterPosition at click time, so the two
        // can differ if rows move without a rebind.
        final int adapterPosition = position;

        holder.topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // During a search bindHolder forces every row open, so a collapse here would be
                // undone on the next bind; the tap is ignored instead.
                if(filtering)
                {
                    Logger.debug(logTag, "Search is in progress ");
                    return;
                }

                // Only this holder's views and expandedPosition change here and no rebind is
                // requested, so a row opened earlier stays open on screen until it is rebound,
                // when bindHolder closes it because it no longer matches expandedPosition.
                if(holder.subcategoryItems.getVisibility() == View.VISIBLE)
                {
                    holder.toggle.setImageResource(R.drawable.down);
                    holder.subcategoryItems.setVisibility(View.GONE);

                    expandedPosition = -1;
                }
                else
                {
                    holder.toggle.setImageResource(R.drawable.up);
                    holder.subcategoryItems.setVisibility(View.VISIBLE);

                    expandedPosition = holder.getAdapterPosition();
                    listener.onPageChanged(adapterPosition);
                }
            }
        });

        holder.title.setText(groups.get(position).getNameUni());
        holder.description.setText(groups.get(position).getSubTxt());

        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupInfoClicked(groups.get(adapterPosition).getId());
            }
        });

        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGroupToggled(groups.get(adapterPosition).getId(), adapterPosition);
            }
        });

        // Toggle the group Selection icon
        if (UserSelectionManager.getInstance().getSelectedGroupIds().contains(groups.get(position).getId())) {
            holder.addButton.setImageResource(R.drawable.onboarding_selected);
        } else {
            holder.addButton.setImageResource(R.drawable.onboarding_select);
        }

        // Add Sub-Categories / Courses view
        addSubCategories(holder.subcategoryItems, adapterPosition, groups.get(adapterPosition).getSubCtgs());

        // Show selected category items count
        int count = UserSelectionManager.getInstance().getSelectedCategoryCount(groupId);
        // Zero shows no label, one uses the singular string formatted with a literal 1, and larger
        // counts use the plural string; for example a count of 3 is formatted into the
        // multiple-exam string.
        if(count == 0)
        {
            holder.examSelected.setText("");
        }
        else if(count == 1)
        {
            String label = String.format(CommonUtils.getApplication().getString(R.string.pref_exam_select_one), 1);
            holder.examSelected.setText(label);
        }
        else
        {
            String label = String.format(
                    CommonUtils.getApplication().getString(R.string.pref_exam_select_multiple), count);
            holder.examSelected.setText(label);
        }

        // A row renders open if it is the remembered open row or a search is active; every other
        // row is closed explicitly, because a recycled holder may still be showing an open state.
        if (expandedPosition != adapterPosition && !filtering) {
            holder.toggle.setImageResource(R.drawable.down);
            holder.subcategoryItems.setVisibility(View.GONE);
        } else {
            holder.subcategoryItems.setVisibility(View.VISIBLE);
            holder.toggle.setImageResource(R.drawable.up);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public Filter getFilter() {
        // Fetching the filter clears the remembered open row, so a row opened before a search does
        // not reopen when the search ends.
        expandedPosition = -1;
        return filter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CategoryViewHolder instances.
        bindHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    private void addSubCategories(final FrameLayout itemsHolder, final int groupPosition, ArrayList<Category> items) {
        // Old chips are removed first because the FrameLayout belongs to a recycled holder; a null
        // or empty list leaves it empty.
        itemsHolder.removeAllViews();

        if(items == null || items.isEmpty())
        {
            Logger.debug(logTag, "Items empty ");
            return;
        }

        // A simple flow layout: chips are placed left to right by absolute margins and wrap to a
        // new row when a chip's stored width exceeds what is left of
        // OnBoardUtils.getCourseItemWidth().
        int index = 0;
        int rowIndex = 0;
        int remainingWidth = OnBoardUtils.getCourseItemWidth();
        int rowMargin = 0;

        while (index < items.size()) {
            final Category category = items.get(index);
            View itemLayoutView = LayoutInflater.from(context)
                    .inflate(R.layout.sub_category_item, null);

            RelativeLayout itemHolder = (RelativeLayout) itemLayoutView.findViewById(R.id.pref_subcat_itemholder);
            NHTextView name = (NHTextView) itemLayoutView.findViewById(R.id.pref_subcat_item_name);

            FontUtils.applyFont(name, FontType.RALNOFEN_REGULAR);

            name.setText(category.getNameUni());

            GradientDrawable background = (GradientDrawable) itemHolder.getBackground().mutate();

            if (UserSelectionManager.getInstance().getSelectedCategoryIds().contains(category.getId())) {
                // Selected List item
                name.setTextColor(context.getResources().getColor(R.color.white_color));
                background.setColor(selectedColor);
            } else {
                // Unselected List item
                name.setTextColor(context.getResources().getColor(R.color.blue_color_4b72cb));
                background.setColor(unselectedColor);
            }

            itemHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a chip reports that category as toggled for this group position.
                    listener.onCategoryToggled(category.getId(), groupPosition);
                }
            });

            // If there is not enough space for the item in the current row,
            // make space in the next row
            if (remainingWidth < category.getItemWidth()) {
                // Wrapping restores the full width and returns to the left edge. Example with a
                // width of 300 and chips 120, 120 and 100 wide: the first goes at margin 0 (180
                // left), the second at 120 (60 left), and the third does not fit, so it starts row
                // 1 at margin 0.
                remainingWidth = OnBoardUtils.getCourseItemWidth();
                rowMargin = 0;
                rowIndex++;
            }

            itemsHolder.addView(itemLayoutView, subCategoryParams(category, rowIndex, rowMargin));
            // Positions advance by the category's stored width, not the measured view, so chips
            // line up only as far as that stored width matches the rendered chip.
            rowMargin += category.getItemWidth();
            index++;
            remainingWidth -= category.getItemWidth();
        }
    }

    private FrameLayout.LayoutParams subCategoryParams(Category category, int rowIndex,
                                                       int rowMargin) {
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // The top margin is the row index times this chip's height, so rows line up only when
        // every chip reports the same height; for example row 2 with a height of 40 starts 80
        // down.
        itemParams.setMargins(rowMargin, (category.getItemHeight() * rowIndex), 0, 0);

        return itemParams;
    }

    public class GroupFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // performFiltering runs on a worker thread, as Filter arranges, and always starts from
            // the store's full group list rather than the groups now shown, so a narrowed query
            // does not compound earlier results.
            final ArrayList<Group> allGroups = OnBoardDataStore.getInstance().getGroups();
            final FilterResults results = new FilterResults();
            final ArrayList<Group> filteredGroups;

            // A query of only spaces is not empty, so it is searched here, yet publishResults
            // treats it as blank and leaves filtering false.
            if(constraint != null && !constraint.toString().isEmpty()) {
                // Search for the constraints

                Logger.debug(logTag, "Constraint : " + constraint);

                // Analytics for user searching the exam preferences
                OnBoardAnalyticsHelper.trackExamPreferenceSearch(constraint.toString());

                // Both the constraint and the keys are lowercased, which gives a case-insensitive
                // substring match. For example, "bank" matches the key "SBI Bank PO".
                String searchText = constraint.toString().toLowerCase();
                filteredGroups = new ArrayList<>();

                for(Group group : allGroups)
                {
                    Logger.debug(logTag, "*************** START *******************");
                    // Groups without sub-categories never appear in search results.
                    if (group.getSubCtgs() == null || group.getSubCtgs().isEmpty()) {
                        Logger.debug(logTag, "Group sub cats are null " + group.getId());
                        continue;
                    }

                    ArrayList<Category> categories = new ArrayList<>();
                    for (Category category : group.getSubCtgs()) {
                        Logger.debug(logTag, "category Searching ---- " + category.getNameUni());

                        if (category.getKeys() == null || category.getKeys().isEmpty()) {
                            Logger.debug(logTag, "Category Keys are null " + category.getId());
                            continue;
                        }

                        // A category is added at its first matching key; the break keeps it from
                        // being added again when several keys match.
                        for(String key : category.getKeys())
                        {
                            if(key.toLowerCase().contains(searchText))
                            {
                                Logger.debug(logTag, "Key matched : " + key);
                                categories.add(category);
                                break;
                            }
                        }
                    }

                    if(!categories.isEmpty())
                    {
                        Logger.debug(logTag, "Added : " + group.getId());
                        // The result holds a trimmed copy containing only the matched categories,
                        // leaving the store's Group as it was.
                        filteredGroups.add(filterGroup(group, categories));
                    }

                    Logger.debug(logTag, "**************** END **********************");
                }

                results.values = filteredGroups;
                results.count = filteredGroups.size();
            }
            else
            {
                results.count = allGroups.size();
                // An empty or null query shows every group, passing the list returned by the store
                // without copying it here.
                results.values = allGroups;
                Logger.debug(logTag, "Constraint is null / empty");
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread; swapping the list and then calling
            // notifyDataSetChanged keeps the item count and binds in step with the new data.
            groups = (ArrayList<Group>) results.values;
            // Only a non-blank query counts as an active search; null, empty or all-space queries
            // clear the flag.
            filtering = (constraint != null && !CommonUtils.isNullOrBlank(constraint.toString()));
            notifyDataSetChanged();
        }

        /**
         * Copies the id, name and type, and the keys and sub text when present; any other field
         * stays as new Group() leaves it.
         */
        private Group filterGroup(Group group, ArrayList<Category> categories)
        {
            Group filtered = new Group();
            filtered.setId(group.getId());
            filtered.setNameUni(group.getNameUni());
            filtered.setSubCtgs(categories);
            filtered.setType(group.getType());

            if(group.getKeys() != null)
            {
                filtered.setKeys(group.getKeys());
            }

            if(!CommonUtils.isNullOrBlank(group.getSubTxt()))
            {
                filtered.setSubTxt(group.getSubTxt());
            }

            return filtered;
        }
    }
}
