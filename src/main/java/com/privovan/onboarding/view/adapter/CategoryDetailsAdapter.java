/*
 * Shows each CategoryDetails as a key text and a value text in a reusable list row, inflating a
 * row only when none is offered for reuse and keeping its views in a tagged holder. Rows are
 * inflated through the owning Activity's inflater, so the context passed in must be an Activity.
 */
package com.privovan.onboarding.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privovan.onboarding.R;
import com.privovan.onboarding.model.entity.category.CategoryDetails;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

/**
 * Adapter to handle preferred Exam category info in the User Preference page
 */

public class CategoryDetailsAdapter extends ArrayAdapter<CategoryDetails> {

    int layoutResId;
    Context context;
    ArrayList<CategoryDetails> details = null;

    public CategoryDetailsAdapter(Context context, int layoutResId, ArrayList<CategoryDetails> details) {
        super(context, layoutResId, details);
        this.layoutResId = layoutResId;
        this.context = context;
        this.details = details;
    }

    /**
     * Holds both text views so a recycled row is rebound with two setText calls and no view
     * lookups.
     */
    static class ViewHolder
    {
        NHTextView keyText;
        NHTextView valueText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null)
        {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.keyText = (NHTextView) convertView.findViewById(R.id.pref_subcat_info_key);
            holder.valueText = (NHTextView) convertView.findViewById(R.id.pref_subcat_info_value);

            // Fonts are applied only on first inflation; recycled rows keep them.
            FontUtils.applyFont(holder.keyText, FontType.RALNOFEN_REGULAR);
            FontUtils.applyFont(holder.valueText, FontType.RALNOFEN_REGULAR);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The local name shadows the field, which is why the list is reached through this.details.
        CategoryDetails details = this.details.get(position);
        holder.keyText.setText(details.getKey());
        holder.valueText.setText(details.getVal());

        return convertView;
    }
}
