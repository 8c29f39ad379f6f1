package com.ralnofen.sso.helper;

/**
 * Singleton holding the base url of the sign-on server.
 */
public class SSOContext {
    private static SSOContext instance;
    private final String baseUrl;

    /**
     * Each call replaces the previous instance, so later requests use the newest url.
     */
    public static synchronized SSOContext init(SSOConfigBuilder builder) {
        instance = new SSOContext(builder);
        return instance;
    }

    public static SSOContext getInstance() {
        if (instance == null) {
            // Requests fail fast until init has run.
            throw new IllegalStateException("SSO base url not yet initialized");
        }
        return instance;
    }

    private SSOContext(SSOConfigBuilder builder) {
        this.baseUrl = builder.baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
