/*
 * Holds ten independent URL strings, each with a plain getter and setter and no validation or
 * cross-field logic.
 */
package com.privovan.common.model.entity.upgrade;

import java.io.Serializable;

/**
 * Server base URLs, all null unless set. PrivoVanBaseUrlContainer fills blank fields from
 * AppConfig and can rebuild this from JSON with Gson.
 */
public class BaseUrl implements Serializable{

  /**
   * Pinning the version ID lets earlier serialized copies still deserialize after edits to the
   * field list.
   */
  private static final long serialVersionUID = 2504970952502533048L;
  /**
   * Gson maps JSON keys to these field names by default, so renaming a field stops stored JSON
   * from filling it, and mergeBaseUrl then falls back to AppConfig for that field.
   */
  private String applicationUrl;
  private String imageUrl;
  private String feedbackUrl;
  private String analyticsUrl;
  private String reviewUrl;
  private String ratingUrl;
  /**
   * initBaseUrl joins this value and applicationUrl to fixed paths by plain concatenation, for
   * example a value ending in a slash plus notification/register, so both must already end with
   * their separator.
   */
  private String notificationTriggerUrl;
  private String profileUrl;
  private String discBoardUrl;
  /**
   * Kept separate from discBoardUrl; each has its own AppConfig fallback in the container.
   */
  private String discBoardApiUrl;

  public String getApplicationUrl() {
    return applicationUrl;
  }
  public void setApplicationUrl(String applicationUrl) {
    this.applicationUrl = applicationUrl;
  }
  public String getReviewUrl() {
    return reviewUrl;
  }
  public void setReviewUrl(String reviewUrl) {
    this.reviewUrl = reviewUrl;
  }
  public String getImageUrl() {
    return imageUrl;
  }
  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
  }

  public String getRatingUrl() {
    return ratingUrl;
  }
  public void setRatingUrl(String ratingUrl) {
    this.ratingUrl = ratingUrl;
  }
  public String getNotificationTriggerUrl() {
    return notificationTriggerUrl;
  }
  public void setNotificationTriggerUrl(String notificationTriggerUrl) {
    this.notificationTriggerUrl = notificationTriggerUrl;
  }
  public String getAnalyticsUrl() {
    return analyticsUrl;
  }
  public void setAnalyticsUrl(String analyticsUrl) {
    this.analyticsUrl = analyticsUrl;
  }

  public String getFeedbackUrl() {
    return feedbackUrl;
  }
  public void setFeedbackUrl(String feedbackUrl) {
    this.feedbackUrl = feedbackUrl;
  }
  public String getProfileUrl() {
    return profileUrl;
  }
  public void setProfileUrl(String profileUrl) {
    this.profileUrl = profileUrl;
  }
  public String getDiscBoardUrl() { return discBoardUrl; }
  public void setDiscBoardUrl(String discBoardUrl) { this.discBoardUrl = discBoardUrl; }
  public String getDiscBoardApiUrl() { return discBoardApiUrl; }
  public void setDiscBoardApiUrl(String discBoardApiUrl) { this.discBoardApiUrl = discBoardApiUrl; }

}
