/*
 * Drop-down list of tag suggestions backed by a TagAutoCompleteAdapter built from the given tags.
 * The adapter gets this popup as its ExpandListener, so expanding hides the popup and collapsing
 * shows it again.
 */
package com.privovan.discussionboard.view.customview;

import android.content.Context;
import android.support.v7.widget.ListPopupWindow;

import com.privovan.discussionboard.model.entity.server.DiscussTag;
import com.privovan.discussionboard.view.adapter.TagAutoCompleteAdapter;
import com.privovan.discussionboard.view.listeners.ExpandListener;
import com.privovan.discussionboard.view.listeners.TagAddListener;

import java.util.List;

public class TagSuggestionPopup extends ListPopupWindow implements ExpandListener {

    private TagAutoCompleteAdapter adapter;

    public TagSuggestionPopup(Context context, List<DiscussTag> topDisplayedTags, TagAddListener tagAddListener) {
        super(context);
        adapter = new TagAutoCompleteAdapter(context, topDisplayedTags, tagAddListener, this);
        setAdapter(adapter);
    }

    public void filterSuggestions(CharSequence query) {
        if (adapter != null) {
            // query must not be null, since it is converted with toString before going through the
            // adapter's Filter.
            adapter.getFilter().filter(query.toString());
        }
    }

    @Override
    public void onExpand() {
        dismiss();
    }

    @Override
    public void onCollapse() {
        show();
    }
}
