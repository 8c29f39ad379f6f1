package com.privovan.onboarding.view.listener;

/**
 * Interface to report course selection data
 */
public interface CourseSelectionListener {
    /**
     * Reports group info clicks, group and category toggles and page changes during onboarding.
     */
    void onGroupInfoClicked(long groupId);
    void onGroupToggled(long groupId, int position);
    /**
     * A category toggle carries the group position alongside the category id, unlike the group
     * callbacks.
     */
    void onCategoryToggled(long categoryId, int position);
    void onPageChanged(int page);
}
