/*
 * Tag input callbacks for text changes, the delete key and the enter key.
 */
package com.privovan.discussionboard.view.listeners;

public interface TagInputListener {

    public void onTextChanged(CharSequence searchText);

    public void onDeleteKey();

    public void onEnterKey();
}
