/*
 * Mutable builder that carries the base URL into DownloadConfig.init, with a chaining setter.
 */
package com.privovan.download.helper;

public class DownloadConfigBuilder {



    String url;

    public DownloadConfigBuilder setUrl(String url) {
        this.url = url;
        return this;
    }
}
