package com.privovan.discussionboard.view.listeners;

/**
 * Reports the selected position along with that item's content id.
 */
public interface ItemSelectListener {

    public void onItemSelected(int position, String contentId);
}
