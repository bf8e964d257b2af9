/*
 * Drives StartPageActivity under Robolectric with different stored preferences and checks where it
 * sends the user. Each test builds a fresh activity with setup(), so the start page's checks run
 * while it is created. Preference keys such as app_first, user_phone, user_password and is_exit
 * are written through Constant beforehand, and the stored token is read back afterwards. Each
 * outcome is judged by the intent next(...) returns, the finishing flag, the latest toast or
 * stored values. The agreement dialog only appears while app_first is false, so every other test
 * sets it to true first to get past it.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.StartPageActivity;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The runner lets the activities be built and run on the JVM; app, server, MOBILE, next and
 * passwordHash are inherited from AppTest, since nothing in this class declares or imports them.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest extends AppTest {

    /** The agreement dialog; agreeing is remembered, disagreeing leaves. */
    @Test
    public void agreementDialogAgreeStoresDisagreeFinishes() throws Exception {
        // setup() takes the activity through create, start and resume, so the first-run dialog is
        // already showing when it is fetched.
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the privacy policy shows it in a web view without counting as consent, which is
        // why app_first is still false afterwards.
        dialog.findViewById(R.id.tv_privacy_policy).performClick();
        Intent policy = next(activity);
        assertEquals(WebViewActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getStringExtra("url").endsWith("/app_privacy_policy.html"));
        assertFalse(Constant.getSpValueBoolean(app, "app_first"));
        // Agreeing stores app_first and then moves on; it goes to log-in because no credentials
        // are stored in this test.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertTrue(Constant.getSpValueBoolean(app, "app_first"));
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        // Clearing the flag makes the next start page treat the run as a first run and show the
        // dialog again.
        Constant.setSpValueBoolean(app, "app_first", false);
        StartPageActivity second = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dont_agree).performClick();
        // Disagreeing closes the start page and leaves the consent flag unset.
        assertTrue(second.isFinishing());
        assertFalse(Constant.getSpValueBoolean(app, "app_first"));
    }

    /** Stored credentials log in silently and open the main screen. */
    @Test
    public void storedCredentialsOpenMainScreen() throws Exception {
        Constant.setSpValueBoolean(app, "app_first", true);
        Constant.setSpValue(app, "user_phone", MOBILE);
        // passwordHash() is the stored form the test server accepts for MOBILE; a plain value such
        // as the one in the next test is refused.
        Constant.setSpValue(app, "user_password", passwordHash());
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        // The token must equal the one the test server issued for MOBILE, which proves the silent
        // log-in reached the server and its reply was stored.
        assertEquals(server.tokenOf(MOBILE), Constant.getSpValue(app, Constant.LOGIN_TOKEN));
        assertNotNull(Constant.getSpValue(app, "umeng_push_token"));
        assertTrue(activity.isFinishing());
    }

    /** Without a stored password, or after logging out, or with a password the server refuses: log-in screen. */
    @Test
    public void missingOrRefusedCredentialsOpenLogin() throws Exception {
        Constant.setSpValueBoolean(app, "app_first", true);
        // Nothing but the consent flag is stored here, so there are no credentials to try.
        StartPageActivity noPassword = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(noPassword).getComponent().getClassName());

        Constant.setSpValue(app, "user_phone", MOBILE);
        Constant.setSpValue(app, "user_password", "0000");
        StartPageActivity refused = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(refused).getComponent().getClassName());
        // A refused log-in leaves the token as an empty string.
        assertEquals("", Constant.getSpValue(app, Constant.LOGIN_TOKEN));

        Constant.setSpValue(app, "user_password", passwordHash());
        // Valid credentials are stored at this point, yet is_exit set to true still sends the user
        // to log-in.
        Constant.setSpValueBoolean(app, "is_exit", true);
        StartPageActivity loggedOut = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());
    }

    /** Storage permission refused: log-in screen. */
    @Test
    public void storageRefusedOpensLogin() throws Exception {
        Constant.setSpValueBoolean(app, "app_first", true);
        // Denied permissions make the start page request them; the request is then read back so
        // the test can answer it.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The callback is called with the activity's own request code and permissions, so the
        // activity takes it as the answer to its request; there is one DENIED entry per requested
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    /** No network: a toast and the app closes. */
    @Test
    public void noNetworkFinishes() {
        Constant.setSpValueBoolean(app, "app_first", true);
        // A null active network makes the start page's connectivity check fail during setup.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
