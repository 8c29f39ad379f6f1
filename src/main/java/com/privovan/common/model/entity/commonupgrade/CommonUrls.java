/*
 * Base-URL node of the config JSON; CommonUrlsEntity.applyUrls copies the authorization, sso,
 * library and payment values from it.
 */
package com.privovan.common.model.entity.commonupgrade;

public class CommonUrls {

    private String authorizationUrl;
    private String ssoUrl;
    private String libraryUrl;
    private String reviewUrl;
    private String paymentUrl;
    private String imageUrl;
    private String applicationUrl;

    public String getAuthorizationUrl() {
        return authorizationUrl;
    }

    public String getSsoUrl() {
        return ssoUrl;
    }

    public String getLibraryUrl() {
        return libraryUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }
}
