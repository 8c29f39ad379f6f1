package com.ralnofen.sso.helper;

/**
 * Builder holding the base url used by {@link SSOContext}
 */
public class SSOConfigBuilder {
    /**
     * Package-private so SSOContext can read it when it is constructed.
     */
    String baseUrl;

    public SSOConfigBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }
}
