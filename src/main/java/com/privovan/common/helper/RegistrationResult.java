/*
 * Pairs a registration state with a message in final fields; only the state is exposed through a
 * getter.
 */
package com.privovan.common.helper;

public class RegistrationResult {
    private final String message;
    private final AppRegistrationHandler.RegistrationState state;

    public RegistrationResult(AppRegistrationHandler.RegistrationState state, String message) {
        this.message = message;
        this.state = state;
    }

    public AppRegistrationHandler.RegistrationState getState() {
        return state;
    }
}
