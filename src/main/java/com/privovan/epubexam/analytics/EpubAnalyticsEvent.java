package com.privovan.epubexam.analytics;

import com.ralnofen.analytics.entity.NhAnalyticsEvent;

/**
 * Implements NhAnalyticsEvent; each constant holds the analytics event name.
 */
public enum EpubAnalyticsEvent implements NhAnalyticsEvent {
  
  // Quiz related events
  QUIZ_OPEN("quiz_open"),
  QUIZ_CLOSED("quiz_closed"),
  QUIZ_COMPLETED("quiz_completed");

  private final String name;

  EpubAnalyticsEvent(String analyticName) {
    this.name = analyticName;
  }

  /**
   * Returns false for every constant, so each of these events reports itself as disabled.
   */
  @Override
  public boolean isEnabled() {
    return false;
  }
}
