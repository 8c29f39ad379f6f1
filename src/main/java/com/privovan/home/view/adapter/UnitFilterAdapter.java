/*
 * Shows unit filters as rows. Each row is inflated from the given layout, with the filter name in
 * the regular font and an icon from the filter's drawable resource id. A tap anywhere on the row
 * hands the filter to the listener. The filter list backs the superclass, the count and the index
 * lookups alike, and getPosition routes through indexOf.
 */
package com.privovan.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovan.home.R;
import com.privovan.home.model.entity.UnitFilter;
import com.privovan.home.view.callback.UnitFilterListener;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;

import java.util.List;

public class UnitFilterAdapter extends ArrayAdapter {

    private final int layoutId;
    private List<UnitFilter> filters;
    private UnitFilterListener listener;

    @Override
    public int getPosition(Object item) {
        // Uses List.indexOf, so matching follows UnitFilter.equals; a filter not in the list gives
        // -1, and a non-UnitFilter argument throws ClassCastException.
        return indexOf((UnitFilter) item);
    }

    public UnitFilterAdapter(Context context, int layoutId, List<UnitFilter> filters, UnitFilterListener listener) {
        super(context, layoutId, filters);
        this.layoutId = layoutId;
        this.filters = filters;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row; convertView is not reused.
        return createView(position, parent);
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    public int indexOf(UnitFilter filter) {
        return filters.indexOf(filter);
    }

    private View createView(final int position, ViewGroup root) {
        View view = LayoutInflater.from(root.getContext()).inflate(layoutId, root, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.filter_icon);
        TextView nameView = (TextView) view.findViewById(R.id.filter_title);

        FontUtils.applyFont(nameView, FontType.RALNOFEN_REGULAR);

        final UnitFilter filter = (UnitFilter) getItem(position);
        nameView.setText(filter.getFilterName());
        imageView.setImageResource(filter.getIcon());

        // Unlike the course filter rows, the listener sits on the root view, not on an inner
        // layout.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onUnitFilterSelected(filter);
            }
        });

        return view;
    }
}
