/*
 * Collects URL and build-type strings through chained setters, each storing its argument and
 * returning this, then hands itself to AppConfig.create on build. Every field starts as an empty
 * string, so an AppConfig getter returns empty for any value never set. A setter given null stores
 * null, and the getter then returns null.
 */
package com.privovan.common.helper.config;

public class AppConfigBuilder {
    /**
     * Package-private so that AppConfig, in the same package, reads these fields directly instead
     * of through getters.
     */
    String applicationUrl = "";
    String imageUrl = "";
    String reviewUrl = "";
    String ratingUrl = "";
    String profileUrl = "";
    String discBoardUrl = "";
    String buildType = "";
    String feedbackUrl = "";
    String notificationTriggerUrl = "";
    String discBoardApiUrl =  "";

    public AppConfigBuilder setApplicationUrl(String applicationUrl) {
        this.applicationUrl = applicationUrl;
        return this;
    }

    public AppConfigBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AppConfigBuilder setReviewUrl(String reviewUrl) {
        this.reviewUrl = reviewUrl;
        return this;
    }

    public AppConfigBuilder setRatingUrl(String ratingUrl) {
        this.ratingUrl = ratingUrl;
        return this;
    }

    public AppConfigBuilder setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
        return this;
    }

    public AppConfigBuilder setDiscBoardUrl(String discBoardUrl) {
        this.discBoardUrl = discBoardUrl;
        return this;
    }

    public AppConfigBuilder setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
        return this;
    }

    public AppConfigBuilder setNotificationTriggerUrl(String notificationTriggerUrl) {
        this.notificationTriggerUrl = notificationTriggerUrl;
        return this;
    }

    public AppConfigBuilder setDiscBoardApiUrl(String discBoardApiUrl) {
        this.discBoardApiUrl = discBoardApiUrl;
        return this;
    }

    public AppConfigBuilder setBuildType(String buildType) {
        this.buildType = buildType;
        return this;
    }

    public AppConfig build() {
        // Only the first build in the process creates an AppConfig. A later build, even from
        // another builder, returns that first instance, and its own values are not used.
        return AppConfig.create(this);
    }

}
