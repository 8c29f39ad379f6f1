package com.privovan.common.helper.config;

/**
 * Every field starts as "", so AppConfig getters return "" for anything never set. A setter given
 * null stores null.
 */
public class AppConfigBuilder {
    String title = "";
    String subject = "";
    String message = "";
    String url = "";
    String imageUrl = "";
    String category = "";
    String source = "";
    String section = "";
    String referrer = "";
    String label =  "";

    public AppConfigBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppConfigBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public AppConfigBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AppConfigBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public AppConfigBuilder setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public AppConfigBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public AppConfigBuilder setSection(String section) {
        this.section = section;
        return this;
    }

    public AppConfigBuilder setReferrer(String referrer) {
        this.referrer = referrer;
        return this;
    }

    public AppConfigBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public AppConfigBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * This goes through AppConfig.create, so only the first build takes effect. Building again
     * returns the earlier instance with the earlier values, not this builder's.
     */
    public AppConfig build() {
        return AppConfig.create(this);
    }

}
