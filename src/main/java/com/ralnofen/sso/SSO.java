package com.ralnofen.sso;

/**
 * Another name for {@link SSOModels}, under which some screens reach the session.
 */
public class SSO extends SSOModels {
    private SSO() {
    }
}
