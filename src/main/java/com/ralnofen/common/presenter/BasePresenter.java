package com.ralnofen.common.presenter;

import com.ralnofen.common.filter.NetworkObjectFilter;
import com.ralnofen.common.filter.ObjectFilter;
import com.ralnofen.common.helper.common.Logger;

public abstract class BasePresenter {
  /**
   * One shared filter for all presenters, so destroy() always cancels through NetworkSdk.
   */
  private static final ObjectFilter filter = new NetworkObjectFilter();
  /**
   * The default tag is the presenter itself. Override it to group requests under another tag, or
   * return null to skip cancelling in destroy().
   */
  protected Object getTag() {
    return this;
  }

  /**
   * Will cancel all the network pending task if the Tag
   * return by {@link BasePresenter#getTag()} is not null.
   * It cancel all the task for which {@link BasePresenter#getTag()}'s
   * return value was used.
   * @return True if it can cancel all the task based on the TAG
   * otherwise it will return false.
   */
  public boolean destroy() {
    final boolean canCancelTasks = getTag() != null;
    if (canCancelTasks) {
      Logger.debug("BasePresenter", "destroy: cancelling [" + getTag() + "] on " + this);
      // getTag() is called again here, so an override should return the same tag each time.
      return filter.accepts(getTag());
    }
    Logger.debug("BasePresenter", "destroy: not cancelling " + this + " tag() returned null");
    return false;
  }
}
