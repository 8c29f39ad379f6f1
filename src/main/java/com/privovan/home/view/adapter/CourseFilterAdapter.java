/*
 * Shows a list of course filters as rows. Each row is inflated from the given layout, shows the
 * filter name in the regular font and loads the filter icon from the remote image base URL. A tap
 * on the row's inner layout area is forwarded to the listener. The same list object backs the
 * superclass, getCount and indexOf, so all three see any change to it. getPosition goes through
 * indexOf, so position lookups follow the list's equality rules.
 */
package com.privovan.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.common.model.entity.upgrade.PrivoVanBaseUrlContainer;
import com.privovan.home.R;
import com.privovan.home.model.entity.course.mem.CourseFilterMem;
import com.privovan.home.view.callback.CourseFilterListener;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.sdk.network.image.ImageLoader;

import java.util.List;

public class CourseFilterAdapter extends ArrayAdapter {

    private final int layoutId;
    private List<CourseFilterMem> filters;
    private CourseFilterListener listener;

    @Override
    public int getPosition(Object item) {
        // Casts to CourseFilterMem, so any other argument type throws ClassCastException; a filter
        // not in the list gives -1 through List.indexOf.
        return indexOf((CourseFilterMem) item);
    }

    public CourseFilterAdapter(Context context, int layoutId, List<CourseFilterMem> filters, CourseFilterListener listener) {
        super(context, layoutId, filters);
        this.layoutId = layoutId;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row's text,
        // icon and listener are set from scratch.
        return createView(position, parent);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    public int indexOf(CourseFilterMem filter) {
        return filters.indexOf(filter);
    }

    private View createView(final int position, ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.filter_icon);
        TextView nameView = (TextView) view.findViewById(R.id.filter_title);
        View lyt=view.findViewById(R.id.filter_lyt);

        final CourseFilterMem filter = (CourseFilterMem) getItem(position);
        nameView.setText(filter.getFilterName());
        FontUtils.applyFont(nameView, FontType.RALNOFEN_REGULAR);

        // The icon path is appended to the image base URL, and the default_step drawable shows
        // while the image loads.
        ImageLoader.load(
                PrivoVanBaseUrlContainer.getImageUrl() + filter.getIconUrl())
                .placeholder(R.drawable.default_step)
                .into(imageView, ImageView.ScaleType.CENTER_CROP);

        lyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCourseFilterSelected(filter);
            }
        });

        return view;
    }
}
