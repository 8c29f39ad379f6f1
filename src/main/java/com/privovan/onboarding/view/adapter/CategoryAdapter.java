/*
 * Renders one RecyclerView row per Category, showing its name plus a chip for a CRASH course and a
 * chip for a FULL course when the category has them. Each chip's colours come from the shared
 * UserSelectionManager selection state on every bind. A tap only reports the course id and current
 * row position to the CourseItemListener, so a changed selection shows once the row is rebound.
 */
package com.privovan.onboarding.view.adapter;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privovan.onboarding.R;
import com.privovan.onboarding.helper.UserSelectionManager;
import com.privovan.onboarding.model.entity.category.Category;
import com.privovan.onboarding.model.entity.category.Course;
import com.privovan.onboarding.view.listener.CourseItemListener;
import com.privovan.onboarding.view.holder.CourseItemViewHolder;
import com.ralnofen.common.helper.common.CommonUtils;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {
    private final String logTag = CategoryAdapter.class.getSimpleName();
    private ArrayList<Category> categories;
    /**
     * Selected chips get a blue background with white text, and unselected chips swap the pair, so
     * each field serves as both a background colour and a text colour.
     */
    private int selectedColor;
    private int unselectedColor;

    private CourseItemListener listener;

    public CategoryAdapter(ArrayList<Category> categories, CourseItemListener listener) {
        this.categories = categories;
        this.listener = listener;

        // Both colours are resolved once, from the application resources, when the adapter is
        // built rather than on every bind.
        selectedColor = CommonUtils.getApplication().getResources().getColor(R.color.blue_color_4b72cb);
        unselectedColor = CommonUtils.getApplication().getResources().getColor(R.color.white_color);
    }

    public CourseItemViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_customise_course_item, null);

        return new CourseItemViewHolder(itemLayoutView);
    }

    public void bindHolder(final CourseItemViewHolder holder, int position) {
        final Category category = categories.get(position);

        holder.title.setText(category.getNameUni());

        // Both chips are hidden first because holders are recycled; a chip becomes visible only if
        // the category has a course of that type, so a row never keeps a chip from an earlier
        // bind.
        holder.crashItemHolder.setVisibility(View.GONE);
        holder.fullItemHolder.setVisibility(View.GONE);

        // If a category holds two courses of the same type, the later one overwrites that chip's
        // listener and colours, so only one course per type can be reached.
        for (final Course course : category.getCourses()) {
            switch (course.getType()) {
                case CRASH:
                    holder.crashItemHolder.setVisibility(View.VISIBLE);
                    holder.crashItemHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getAdapterPosition is read at click time rather than using the bound
                            // position, so the reported row stays right after items shift; it is
                            // NO_POSITION (-1) if the row is being removed.
                            listener.onItemSelected(course.getId(), holder.getAdapterPosition());
                        }
                    });

                    // mutate gives this chip its own drawable state; without it, backgrounds
                    // inflated from the same resource share state and recolouring one chip would
                    // recolour others.
                    GradientDrawable crashBackground = (GradientDrawable) holder.crashItemHolder.getBackground().mutate();

                    // Check whether the course is selected
                    if (UserSelectionManager.getInstance().isCourseSelected(course.getId())) {
                        // Selected List item
                        crashBackground.setColor(selectedColor);
                        holder.crashTitle.setTextColor(unselectedColor);
                    } else {
                        // Unselected List item
                        crashBackground.setColor(unselectedColor);
                        holder.crashTitle.setTextColor(selectedColor);
                    }
                    break;

                case FULL:
                    holder.fullItemHolder.setVisibility(View.VISIBLE);
                    holder.fullItemHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemSelected(course.getId(), holder.getAdapterPosition());
                        }
                    });

                    GradientDrawable fullBackground = (GradientDrawable) holder.fullItemHolder.getBackground().mutate();

                    // Check whether the course is selected
                    if (UserSelectionManager.getInstance().isCourseSelected(course.getId())) {
                        // Selected List item
                        fullBackground.setColor(selectedColor);
                        holder.fullTitle.setTextColor(unselectedColor);
                    } else {
                        // Unselected List item
                        fullBackground.setColor(unselectedColor);
                        holder.fullTitle.setTextColor(selectedColor);
                    }
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CourseItemViewHolder instances.
        bindHolder((CourseItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

}
