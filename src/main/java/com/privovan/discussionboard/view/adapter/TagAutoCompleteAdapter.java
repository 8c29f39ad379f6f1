/*
 * Supplies tag suggestions to an auto-complete text view. The full tag list is never changed here,
 * while filteredTags holds the matches on show. getCount, getItem and getView all read
 * filteredTags rather than the base ArrayAdapter's own list, which stays empty. TagFilter computes
 * matches from the typed text, then replaces filteredTags, calls the expand or collapse callback
 * depending on whether anything matched, and refreshes the view. Tapping a row passes its tag to
 * TagAddListener.
 */
package com.privovan.discussionboard.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.privovan.discussionboard.R;
import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.view.listeners.ExpandListener;
import com.privovan.discussionboard.view.listeners.TagAddListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 *  This is an adapter for auto complete textview to display
 *  all possible tags when user starting to write tag name
 */
public class TagAutoCompleteAdapter extends ArrayAdapter implements Filterable {

    private Context context;
    private List<DiscussTag> tags;
    /**
     * Starts as a copy of all tags, so every tag shows before the first filter run; each filter
     * result then replaces it.
     */
    private List<DiscussTag> filteredTags;
    private TagAddListener listener;
    private ExpandListener callback;
    private TagFilter filter = new TagFilter();

    /**
     * Overridden so the view reads from filteredTags; the base list, built with resource 0 and no
     * items, is never filled.
     */
    @Override
    public Object getItem(int position) {
       return getTagAt(position);
    }

    public TagAutoCompleteAdapter(Context context, List<DiscussTag> tags,TagAddListener listener,ExpandListener callback) {
        super(context,0);
        this.context=context;
        this.tags=tags;
        this.callback=callback;
        this.listener=listener;
        filteredTags = new ArrayList<>(tags);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_discuss_tag_item, parent, false);
        }

        final DiscussTag tag = filteredTags.get(position);

        if (tag != null) {
            TextView tagName = (TextView) view.findViewById(R.id.tag_name);

            tagName.setText(tag.getName());

            // A new listener is set on every bind, replacing the one a recycled row had, so a tap
            // reports the tag now shown at that position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTagAdded(tag);
                }
            });

        }

        return view;
    }


    @Override
    public int getCount() {
        return filteredTags.size();
    }

    public DiscussTag getTagAt(int position){
        return filteredTags.get(position);
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    class TagFilter extends Filter{


        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread, so filteredTags is changed only in publishResults.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // typed text is matched literally anywhere in the tag name
            String prefix = ".*"+Pattern.quote(constraint.toString().toLowerCase())+".*";
            FilterResults results = new FilterResults();

            int count = tags.size();

            ArrayList<DiscussTag> filterTags = new ArrayList<>();

            // Empty text yields no matches instead of every tag, so clearing the field empties the
            // suggestions and triggers onExpand.
            if (!TextUtils.isEmpty(constraint.toString())){

                for (int i = 0; i < count; i++) {
                    // Both sides are lowercased, so typing "And" matches "Android" and "Standard".
                    if (tags.get(i).getName().toLowerCase().matches(prefix)) {
                        filterTags.add(tags.get(i));
                    }
                }

            }

            results.values = filterTags;
            results.count = filterTags.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

            // Zero matches installs a fresh empty list and calls onExpand; any match installs the
            // result list and calls onCollapse.
            if (filterResults.count == 0) {
                filteredTags=new ArrayList<>();
                callback.onExpand();
            } else {
                filteredTags = (ArrayList<DiscussTag>) filterResults.values;
                callback.onCollapse();
            }

            // Makes the view read getCount and getView again against the new filteredTags.
            notifyDataSetChanged();

        }
    }

}
