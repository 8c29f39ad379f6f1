package com.ralnofen.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sso.helper.CredentialProvider;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.Credential;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.LogoutResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.ralnofen.sso.model.entity.SessionPayload;
import com.ralnofen.sso.presenter.CredentialLoginPresenter;
import com.ralnofen.sso.presenter.LoginPresenter;
import com.ralnofen.sso.presenter.SignOutPresenter;
import com.ralnofen.sso.presenter.callback.LogoutListener;
import com.ralnofen.sso.view.view.LoginView;

import java.io.Serializable;
import java.net.HttpCookie;
import java.util.ArrayList;

/**
 * Session state of the app: who is logged in and how. Logins are started here; every outcome
 * comes back to the SSOController, which stores the user and posts a LoginResult (or a
 * LogoutResult) on the local bus.
 */
public class SSOModels {

    private static final String PREF_FILE = "ssoUserDetails";
    private static final String SESSION_COOKIE = "session";
    private static final int REQUEST_ID = 123;

    private static SSOModels instance;

    private final SSOController controller = new SSOController();
    private final LoginPresenter loginPresenter;
    private final CredentialLoginPresenter credentialLoginPresenter;
    private final SignOutPresenter signOutPresenter;
    /**
     * Sources of the logins asked for since the last result; the next LoginResult carries them.
     */
    private final ArrayList<SSOLoginSourceType> pendingSources = new ArrayList<>();
    private boolean loginInProgress;
    private UserDetails userDetails;

    protected SSOModels() {
        loginPresenter = new LoginPresenter(controller, controller);
        credentialLoginPresenter = new CredentialLoginPresenter(controller);
        signOutPresenter = new SignOutPresenter(controller);
        userDetails = readUserDetails();
    }

    public static synchronized SSOModels getInstance() {
        if (instance == null) {
            instance = new SSOModels();
        }
        return instance;
    }

    public static SSOController getController() {
        return getInstance().controller;
    }

    public static LoginType getLoginType() {
        return getInstance().userDetails.loginType;
    }

    public static String getUserName() {
        return getInstance().userDetails.name;
    }

    public static String getUserId() {
        return getInstance().userDetails.userId;
    }

    /**
     * Same as getUserId.
     */
    public static String getCurrentUserId() {
        return getUserId();
    }

    /**
     * Same as getUserId.
     */
    public static String getAccountId() {
        return getUserId();
    }

    /**
     * Same as getUserId.
     */
    public static String getUserInfo() {
        return getUserId();
    }

    public static String getEmail() {
        return getInstance().userDetails.email;
    }

    /**
     * The password of an email login, or the provider's token of a social login.
     */
    public static String getAccessToken() {
        return getInstance().userDetails.password;
    }

    /**
     * The session the server set as a cookie at the last login; empty when there is none.
     */
    public static String getSessionToken() {
        for (HttpCookie cookie : CookieParser.getCookies(SSOContext.getInstance().getBaseUrl())) {
            if (SESSION_COOKIE.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return "";
    }

    /**
     * The login details of the current user as JSON, sent to other servers to authenticate them.
     */
    public String getSessionPayload() {
        return new Gson().toJson(new SessionPayload(userDetails));
    }

    /**
     * Same as getSessionPayload.
     */
    public String getSsoToken() {
        return getSessionPayload();
    }

    public UserDetails getUserDetails() {
        return userDetails;
    }

    /**
     * Same as getUserDetails.
     */
    public UserDetails getLoginInfo() {
        return userDetails;
    }

    public String getGuestUserId() {
        return CredentialProvider.getCredential(CommonUtils.getApplication()).getId();
    }

    /**
     * @param allowGuest whether a guest session counts
     */
    public boolean isLoggedIn(boolean allowGuest) {
        switch (userDetails.loginType) {
            case NONE:
                return false;
            case GUEST:
                return allowGuest;
            default:
                return true;
        }
    }

    /**
     * BACKGROUND_ONLY, or no activity to show a screen from, logs in again with the stored
     * details (or as guest). NORMAL with a signed-in user checks the session first. Otherwise the
     * sign-on screen opens.
     */
    public void login(Activity activity, LoginMode loginMode, SSOLoginSourceType sourceType) {
        if (!pendingSources.contains(sourceType)) {
            pendingSources.add(sourceType);
        }
        if (loginMode == LoginMode.BACKGROUND_ONLY || activity == null) {
            if (!loginInProgress) {
                loginInProgress = true;
                loginWithStoredDetails();
            }
        } else if (loginMode == LoginMode.NORMAL && isLoggedIn(false)) {
            loginPresenter.verifySession(REQUEST_ID);
        } else {
            Intent intent = new Intent("SSOActivityOpen");
            intent.putExtra("sso_is_sign_up", loginMode == LoginMode.SIGN_UP);
            activity.startActivity(intent);
        }
    }

    /**
     * Ends the session on the server, then with the provider; the result comes as a LogoutResult
     * on the local bus.
     */
    public void logout(LoginType loginType, LogoutListener listener) {
        signOutPresenter.signOut(loginType, listener);
    }

    private void loginWithStoredDetails() {
        UserDetails details = userDetails;
        switch (details.loginType) {
            case EMAIL:
                loginPresenter.loginWithEmail(details.email, details.password, REQUEST_ID, false);
                break;
            case FACEBOOK:
                loginPresenter.socialLogin(details.userId, details.password, LoginType.FACEBOOK,
                        REQUEST_ID, false);
                break;
            case GOOGLE:
                loginPresenter.startSocialLogin(details.userId, details.password, LoginType.GOOGLE,
                        REQUEST_ID, false, details.subType);
                break;
            default:
                credentialLoginPresenter.loginWithCredential();
                break;
        }
    }

    private void storeUserDetails(UserDetails details) {
        userDetails = details;
        getPreferences().edit().putString("details", new Gson().toJson(details)).apply();
    }

    private UserDetails readUserDetails() {
        String json = getPreferences().getString("details", null);
        return json == null ? new UserDetails(LoginType.NONE, "", "", "", "", "")
                : new Gson().fromJson(json, UserDetails.class);
    }

    private SharedPreferences getPreferences() {
        return CommonUtils.getApplication().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    private void publish(SSOResult result, boolean userChanged) {
        ArrayList<SSOLoginSourceType> sources = new ArrayList<>(pendingSources);
        pendingSources.clear();
        loginInProgress = false;
        BusProvider.getLocalBus().post(new LoginResult(result, userDetails, userChanged, sources));
    }

    /**
     * The stored login of the current user.
     */
    public static class UserDetails implements Serializable {
        private final LoginType loginType;
        private final String name;
        private final String userId;
        private final String email;
        private final String password;
        private final String subType;

        UserDetails(LoginType loginType, String name, String userId, String email, String password,
                    String subType) {
            this.loginType = loginType;
            this.name = name;
            this.userId = userId;
            this.email = email;
            this.password = password;
            this.subType = subType;
        }

        public LoginType getLoginType() {
            return loginType;
        }

        public String getUserId() {
            return userId;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public String getSubType() {
            return subType;
        }
    }

    /**
     * Receives the outcome of every login, session check and logout, and answers the session
     * questions of the app.
     */
    public class SSOController implements LoginView {

        public boolean isLoggedIn(boolean allowGuest) {
            return SSOModels.this.isLoggedIn(allowGuest);
        }

        /**
         * Same as isLoggedIn.
         */
        public boolean isSignedIn(boolean allowGuest) {
            return isLoggedIn(allowGuest);
        }

        /**
         * Same as isLoggedIn.
         */
        public boolean checkLogin(boolean allowGuest) {
            return isLoggedIn(allowGuest);
        }

        public void login(Activity activity, LoginMode loginMode, SSOLoginSourceType sourceType) {
            SSOModels.this.login(activity, loginMode, sourceType);
        }

        /**
         * Same as login.
         */
        public void startLogin(Activity activity, LoginMode loginMode,
                               SSOLoginSourceType sourceType) {
            login(activity, loginMode, sourceType);
        }

        /**
         * Same as getSessionPayload.
         */
        public String getAuthToken() {
            return getSessionPayload();
        }

        /**
         * Same as getSessionPayload.
         */
        public String getToken() {
            return getSessionPayload();
        }

        /**
         * A valid session is a successful login; otherwise the stored details log in again.
         */
        public void onSessionVerifyResult(SSOResult result) {
            if (result == SSOResult.SUCCESS) {
                publish(SSOResult.SUCCESS, false);
            } else {
                loginInProgress = true;
                loginWithStoredDetails();
            }
        }

        public void onLoginResult(SSOResult result, LoginType loginType, String name, String id,
                                  String password) {
            onLoginResultWithSubType(result, loginType, name, id, password, "");
        }

        /**
         * A successful login stores the user: for an email login id is the email address and
         * token the password, for a social login the provider's user id and token.
         */
        public void onLoginResultWithSubType(SSOResult result, LoginType loginType, String name,
                                             String id, String token, String subType) {
            if (result != SSOResult.SUCCESS || loginType == LoginType.NONE) {
                publish(result, false);
                return;
            }
            boolean userChanged = userDetails.loginType != loginType
                    || !userDetails.userId.equals(id);
            String email = loginType == LoginType.EMAIL ? id : "";
            storeUserDetails(new UserDetails(loginType, name, id, email, token, subType));
            publish(result, userChanged);
        }

        public void onLoginError(SSOResult result) {
            publish(result, false);
        }

        public void onCredentialLoginResult(Credential credential, SSOResult result) {
            if (result != SSOResult.SUCCESS) {
                publish(result, false);
                return;
            }
            boolean userChanged = userDetails.loginType != LoginType.GUEST;
            storeUserDetails(new UserDetails(LoginType.GUEST, "", credential.getId(), "", "", ""));
            publish(result, userChanged);
        }

        /**
         * A successful logout forgets the stored user.
         */
        public void onLogoutResult(SSOResult result) {
            LogoutResult logoutResult = new LogoutResult(result);
            if (result == SSOResult.SUCCESS) {
                logoutResult.setLastLoggedUser(userDetails.email);
                storeUserDetails(new UserDetails(LoginType.NONE, "", "", "", "", ""));
            }
            BusProvider.getLocalBus().post(logoutResult);
        }

        /**
         * The stored details no longer log in: forget them and log in as guest.
         */
        @Override
        public void onLoginFailed() {
            storeUserDetails(new UserDetails(LoginType.NONE, "", "", "", "", ""));
            credentialLoginPresenter.loginWithCredential();
        }
    }
}
