/*
 * Runs the sign-on flows under Robolectric against the stub accounts server. Setup initialises the
 * app-wide singletons and registers an anonymous bus subscriber that records every LoginResult and
 * LogoutResult in one list. Each test gets its screen from openSignOnScreen, which asks SSOModels
 * for an explicit login from a throwaway host activity and builds the activity from the intent
 * that login started. The test then types into fields, clicks the shared action button and uses
 * waitFor to turn the main looper until the screen finishes, a toast or fragment appears, or a
 * result is posted. Last, it checks the server's user, reset and session maps and the saved user
 * details.
 */
package com.privovan.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.privovan.sso.view.activity.EPViewSignOnActivity;
import com.privovan.sso.view.fragment.EpForgotSuccessFragment;
import com.ralnofen.common.helper.common.AesEncryptor;
import com.ralnofen.analytics.client.AnalyticsClient;
import com.ralnofen.common.helper.common.BusProvider;
import com.ralnofen.common.helper.common.CommonUrls;
import com.ralnofen.common.helper.common.CommonUrlsBuilder;
import com.ralnofen.common.helper.common.CommonUtils;
import com.ralnofen.common.helper.config.AppConfig;
import com.ralnofen.common.helper.config.AppConfigBuilder;
import com.ralnofen.common.helper.cookie.CookieParser;
import com.ralnofen.sdk.network.NetworkSdk;
import com.ralnofen.sso.SSO;
import com.ralnofen.sso.SSOModels;
import com.ralnofen.sso.helper.SSOConfigBuilder;
import com.ralnofen.sso.helper.SSOContext;
import com.ralnofen.sso.model.entity.LoginMode;
import com.ralnofen.sso.model.entity.LoginResult;
import com.ralnofen.sso.model.entity.LoginType;
import com.ralnofen.sso.model.entity.LogoutResult;
import com.ralnofen.sso.model.entity.SSOLoginSourceType;
import com.ralnofen.sso.model.entity.SSOResult;
import com.ralnofen.sso.presenter.callback.LogoutListener;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import stub.AccountsRoutes;
import stub.StubServer;

/**
 * The sign-on jobs, each from the sign-on screen that SSOModels opens, through the stand-in
 * accounts server. The app's start runs once per process (README, Start), so the test sets up what
 * its start would: the application holder, the app config, the network SDK, analytics and the
 * SSO base url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignOnTest {

    /**
     * Tests clear this list before the call they check, so posted.get(0) is that call's result and
     * not one from an earlier sign-in.
     */
    private final List<Object> posted = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        // Kept in a field for the shared-preferences and package-manager checks.
        app = RuntimeEnvironment.getApplication();
        CommonUtils.setApplication(app);
        AppConfig.init(new AppConfigBuilder().setAdvertisingId(app.getPackageName()));
        NetworkSdk.init(app, CookieParser.getInstance());
        CommonUrls.init(new CommonUrlsBuilder("http://beacon.rtp.example/topics/analytics-events", "", ""));
        AnalyticsClient.init(app, null);
        // Every login, sign-up, reset and logout request goes to this base URL, so it has to be
        // set before any SSOModels call.
        SSOContext.init(new SSOConfigBuilder().setBaseUrl("https://accounts.service.example/api/v1/"));
        StubServer.start();
        // Both subscriptions feed the same list, so a test can wait on either a login or a logout
        // result with one condition.
        BusProvider.getLocalBus().register(new Object() {
            @Subscribe
            public void onLogin(LoginResult result) {
                posted.add(result);
            }

            @Subscribe
            public void onLogout(LogoutResult result) {
                posted.add(result);
            }
        });
    }

    @Test
    public void signUpThenSignIn() throws Exception {
        EPViewSignOnActivity screen = openSignOnScreen();
        // Switches the screen to the sign-up form. Idling lets the fragment swap run before the
        // sign-up fields are looked up.
        screen.findViewById(R.id.ep_sign_in_singup).performClick();
        idle();
        type(screen, R.id.ep_sign_up_name, "Asha");
        type(screen, R.id.ep_sign_up_email, "asha@mail.example");
        type(screen, R.id.ep_sign_up_password, "secret1");
        // The same button id submits whichever form is showing. A successful submit finishes the
        // screen, and waitFor watches for that.
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        waitFor(screen::isFinishing);
        // The server's user map is keyed by email, so this confirms the sign-up request reached
        // it.
        assertTrue(AccountsRoutes.users().containsKey("asha@mail.example"));

        // A fresh screen is needed because the first one finished. This time the sign-in fields it
        // opens with are filled.
        screen = openSignOnScreen();
        type(screen, R.id.ep_sign_in_email, "asha@mail.example");
        type(screen, R.id.ep_sign_in_password, "secret1");
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        waitFor(screen::isFinishing);

        // After sign-in, the login type is email and the ssoUserDetails preferences hold a details
        // string that contains the address.
        assertEquals(LoginType.EMAIL, SSOModels.getLoginType());
        assertTrue(app.getSharedPreferences("ssoUserDetails", Context.MODE_PRIVATE)
                .getString("details", "").contains("asha@mail.example"));
        // Earlier results are cleared so get(0) is the result of this normal login from a new
        // host.
        posted.clear();
        SSOModels.getInstance().login(host(), LoginMode.NORMAL, SSOLoginSourceType.PROFILE);
        waitFor(() -> !posted.isEmpty());
        assertEquals(SSOResult.SUCCESS, ((LoginResult) posted.get(0)).getResult());
        assertTrue(SSOModels.getInstance().isLoggedIn(false));
    }

    @Test
    public void wrongPasswordShowsServerError() throws Exception {
        // The password is stored encrypted, in the same form the app sends for right-one.
        // wrong-one therefore does not match what the server holds.
        addUser("ravi@mail.example", "right-one");
        EPViewSignOnActivity screen = openSignOnScreen();
        type(screen, R.id.ep_sign_in_email, "ravi@mail.example");
        type(screen, R.id.ep_sign_in_password, "wrong-one");
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        // The toast shows the server's message. The screen stays open after the failed attempt.
        waitFor(() -> "The password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyEmailShowsOwnError() {
        EPViewSignOnActivity screen = openSignOnScreen();
        // There is no waitFor here because the test reads the email error right after the click,
        // with no server reply in between.
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        TextInputLayout email = (TextInputLayout) screen.findViewById(R.id.ep_sign_in_email_container);
        // getError returns a CharSequence. String.valueOf compares its text and yields "null" when
        // no error was set.
        assertEquals(screen.getString(R.string.sso_email_valid_error1), String.valueOf(email.getError()));
    }

    @Test
    public void forgotPasswordForKnownAddress() throws Exception {
        addUser("mina@mail.example", "pw-mina");
        EPViewSignOnActivity screen = openSignOnScreen();
        // Opens the forgot-password form. Idling lets its fragment replace the sign-in one before
        // the field is looked up.
        screen.findViewById(R.id.ep_sign_in_forgotpassword).performClick();
        idle();
        type(screen, R.id.ep_forgot_password_text, "mina@mail.example");
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        // Success puts EpForgotSuccessFragment into the support fragment holder, and the server
        // records the address in its resets list.
        waitFor(() -> screen.getSupportFragmentManager()
                .findFragmentById(R.id.ep_sso_fragment_holder) instanceof EpForgotSuccessFragment);
        assertTrue(AccountsRoutes.resets().contains("mina@mail.example"));
    }

    @Test
    public void logoutClearsCredential() throws Exception {
        addUser("omar@mail.example", "pw-omar");
        EPViewSignOnActivity screen = openSignOnScreen();
        type(screen, R.id.ep_sign_in_email, "omar@mail.example");
        type(screen, R.id.ep_sign_in_password, "pw-omar");
        screen.findViewById(R.id.ep_sign_on_click).performClick();
        waitFor(screen::isFinishing);
        assertTrue(SSOModels.getInstance().isLoggedIn(false));
        // The token saved after sign-in has to be a key in the server's session map. It is kept
        // here to confirm later that logout removed it.
        String session = SSOModels.getSessionToken();
        assertTrue(AccountsRoutes.sessions().containsKey(session));

        posted.clear();
        // The logout listener gives the library this host as its context. onRetry does nothing
        // here.
        final Activity profile = host();
        SSO.getInstance().logout(SSO.getLoginType(), new LogoutListener() {
            @Override
            public Context getContext() {
                return profile;
            }

            @Override
            public void onRetry() {
            }
        });
        // The test counts the logout as done only when the posted result is SUCCESS, the signed-in
        // check is false, the saved details no longer hold the address and the server has dropped
        // the session.
        waitFor(() -> !posted.isEmpty());

        assertEquals(SSOResult.SUCCESS, ((LogoutResult) posted.get(0)).getResult());
        assertFalse(SSOModels.getInstance().isLoggedIn(false));
        assertFalse(app.getSharedPreferences("ssoUserDetails", Context.MODE_PRIVATE)
                .getString("details", "").contains("omar@mail.example"));
        assertFalse(AccountsRoutes.sessions().containsKey(session));
    }

    /** A user the server already knows, with the password as the app sends it. */
    private void addUser(String email, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("userId", "u-" + email);
        user.put("name", email);
        user.put("email", email);
        // The stored value is encrypted the same way the app encrypts the typed password, so the
        // server's comparison succeeds for the right password.
        user.put("password", AesEncryptor.encrypt(password));
        AccountsRoutes.users().put(email, user);
    }

    private Activity host() {
        // A plain Activity taken through setup. It is used only as a host that starts screens or
        // as the logout context.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Asks SSOModels for an explicit login and opens the screen it starts. */
    private EPViewSignOnActivity openSignOnScreen() {
        Activity host = host();
        // USER_EXPLICIT makes SSOModels start the sign-on activity from the host. The test reads
        // that intent from the host's shadow instead of letting it launch.
        SSOModels.getInstance().login(host, LoginMode.USER_EXPLICIT, SSOLoginSourceType.PROFILE);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals("SSOActivityOpen", intent.getAction());
        // A non-null resolveActivity shows that some activity in the manifest declares the
        // SSOActivityOpen action.
        assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
        // The screen is built from the captured intent so it gets whatever extras SSOModels put
        // there. The idle lets its first fragment attach.
        EPViewSignOnActivity screen = Robolectric.buildActivity(EPViewSignOnActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Sets the text directly, with no key events; the screen reads it when the action button is
     * clicked.
     */
    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void idle() {
        // Runs only the main-looper tasks due now. Work that waits on the server needs waitFor
        // instead.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while the server answers. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 s of wall-clock time. Each turn moves the looper 50 ms and sleeps 20 ms
        // so server replies can arrive, for at most about 750 turns.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // The final check passes a condition met on the last turn and reports a timeout otherwise.
        assertTrue("condition not met in time", condition.call());
    }
}
