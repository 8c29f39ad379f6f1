/*
 * Holds one process-wide AppConfig that wraps an AppConfigBuilder, and its getters read the
 * builder's string fields directly. AppConfigBuilder.build calls create, which makes the instance
 * on the first call and returns that same instance on every later call.
 */
package com.privovan.common.helper.config;

public class AppConfig {
    private static AppConfig instance;
    private final AppConfigBuilder config;

    private AppConfig(AppConfigBuilder builder) {
        // Keeps a reference, not a copy, so a setter called later on this same builder changes
        // what the getters return.
        this.config = builder;
    }

    public static AppConfig getInstance() {
        // Returns null until create has run once.
        return instance;
    }

    public static AppConfig create(AppConfigBuilder builder) {
        if (instance == null) {
            synchronized (com.ralnofen.common.helper.config.AppConfig.class) {
                if (instance == null) {
                    // Builders passed in any later call are ignored, and the getters keep reading
                    // this first builder.
                    instance = new AppConfig(builder);
                }
            }
        }
        return instance;
    }

    public String getBuildType() {
        return config.buildType;
    }
    public String getApplicationUrl() {
        return config.applicationUrl;
    }

    public String getImageUrl() {
        return config.imageUrl;
    }

    public String getRatingUrl() {
        return config.ratingUrl;
    }

    public String getReviewUrl() {
        return config.reviewUrl;
    }

    public String getProfileUrl() {
        return config.profileUrl;
    }

    public String getDiscBoardUrl() {
        return config.discBoardUrl;
    }

    public String getFeedbackUrl() {
        return config.feedbackUrl;
    }

    public String getNotificationTriggerUrl() {
        return config.notificationTriggerUrl;
    }

    public String getDiscBoardApiUrl() {
        return config.discBoardApiUrl;
    }

}
