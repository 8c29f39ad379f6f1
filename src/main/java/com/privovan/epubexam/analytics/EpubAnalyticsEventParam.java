/*
 * Supplies the parameter keys for exam analytics events; getName returns each key's sent name, so
 * TIME_TAKEN goes out as "time_spent", and isFlurry is false for every key.
 */
package com.privovan.epubexam.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEventParam;

public enum EpubAnalyticsEventParam implements NhAnalyticsEventParam {

  ITEM_ID("item_id"),
  TIME_TAKEN("time_spent"),
  SCORE("score");
  
  private final String name;

  EpubAnalyticsEventParam(String eventParamName) {
    this.name = eventParamName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isFlurry() {
    return false;
  }
}
