package com.ralnofen.sso.model.entity;

/**
 * Outcome of a login, logout or session check.
 */
public enum SSOResult {
    SUCCESS, SESSION_INVALID, NETWORK_ERROR, LOGIN_INVALID, UNEXPECTED_ERROR, CANCELLED
}
