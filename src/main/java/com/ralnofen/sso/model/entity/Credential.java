package com.ralnofen.sso.model.entity;

/**
 * The client id and secret of this install, sent as guestUser and guestPassword. Callers read
 * them under three pairs of names.
 */
public class Credential {
    private final String clientId;
    private final String clientSecret;

    public Credential(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getId() {
        return clientId;
    }

    public String getToken() {
        return clientSecret;
    }

    public String getGuestUser() {
        return clientId;
    }

    public String getGuestPassword() {
        return clientSecret;
    }
}
