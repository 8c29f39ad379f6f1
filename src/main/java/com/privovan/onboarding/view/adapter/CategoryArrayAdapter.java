/*
 * Fills a list row with a Category's display name, reusing rows through a ViewHolder stored in the
 * view tag. The context must be an Activity, because getView casts it to obtain the layout
 * inflater.
 */
package com.privovan.onboarding.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privovan.onboarding.R;
import com.privovan.onboarding.model.entity.category.Category;
import com.ralnofen.common.helper.font.FontType;
import com.ralnofen.common.helper.font.FontUtils;
import com.ralnofen.common.view.customview.fontview.NHTextView;

import java.util.ArrayList;

/**
 * Adapter to show the names of preferred Exam categories in the User Preference page
 */

public class CategoryArrayAdapter extends ArrayAdapter<Category> {

    int layoutResId;
    Context context;
    ArrayList<Category> categories = null;

    public CategoryArrayAdapter(Context context, int layoutResId, ArrayList<Category> categories) {
        super(context, layoutResId, categories);
        this.layoutResId = layoutResId;
        this.context = context;
        this.categories = categories;
    }

    /**
     * Caches the looked-up name view so a recycled row skips findViewById and keeps the font
     * already applied.
     */
    static class ViewHolder
    {
        NHTextView nameText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView == null)
        {
            // Throws ClassCastException if the adapter was built with a context that is not an
            // Activity, such as the application context.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.nameText = (NHTextView) convertView.findViewById(R.id.pref_cat_info_item_name);

            // The font is applied only when a row is first inflated; recycled rows keep it.
            FontUtils.applyFont(holder.nameText, FontType.RALNOFEN_REGULAR);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the same list that was handed to the ArrayAdapter superclass, so changes to that
        // list show after notifyDataSetChanged.
        Category category = categories.get(position);
        holder.nameText.setText(category.getNameUni());

        return convertView;
    }
}
