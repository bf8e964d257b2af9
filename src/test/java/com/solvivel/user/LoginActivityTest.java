/*
 * Drives LoginActivity and PersonDataActivity under Robolectric against the test server from
 * AppTest, and checks what each path leaves in shared preferences. Each test opens a fresh screen,
 * fills fields by view id and clicks. It then reads the latest toast at once for checks made
 * before any request, or polls with waitFor when the answer comes back from the server. A
 * successful login must start MainActivity and store the server's token. Refusals must start
 * nothing and leave the token empty.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /**
     * The screen under test, set by open() and used by type() and click(); tests that use those
     * helpers must call open() first.
     */
    private LoginActivity login;

    private LoginActivity open() {
        // The agreement box is ticked so the checks behind it can be reached;
        // passwordLoginChecksAndRefusals unticks it later to test that refusal on its own.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        return login;
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
    }

    /**
     * Polls instead of reading once, because a server refusal arrives asynchronously after the
     * click.
     */
    private void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The right password opens the main screen and keeps the session token. */
    @Test
    public void passwordLoginOpensMainScreen() throws Exception {
        open();
        type(R.id.login_mail, MOBILE);
        type(R.id.login_password, PASSWORD);
        click(R.id.login_textview);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        // The stored token must be the one the server issued for this number, and the password is
        // kept as its hash, not as typed.
        assertEquals(server.tokenOf(MOBILE), Constant.getSpValue(app, Constant.LOGIN_TOKEN));
        assertEquals(passwordHash(), Constant.getSpValue(app, "user_password"));
    }

    /** The checks before sending, and the server's refusals. */
    @Test
    public void passwordLoginChecksAndRefusals() throws Exception {
        open();
        // Local checks come in order: empty number, then a malformed number such as 12345, then an
        // empty password; each answers at once with a toast, so no wait is needed.
        click(R.id.login_textview);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.login_mail, "12345");
        click(R.id.login_textview);
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
        type(R.id.login_mail, MOBILE);
        click(R.id.login_textview);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // From here the fields pass the local checks, so the request reaches the server and its
        // refusal must be awaited: a wrong password, then an unregistered number.
        type(R.id.login_password, "654321");
        click(R.id.login_textview);
        waitForToast("密码错误!");
        type(R.id.login_mail, "13900000000");
        click(R.id.login_textview);
        waitForToast("用户不存在!");
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(false);
        click(R.id.login_textview);
        assertEquals("登录前请先仔细阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        // Across all the refusals nothing was started and no token was stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Constant.getSpValue(app, Constant.LOGIN_TOKEN));
    }

    /** A code sent by SMS logs in; a code that does not match is refused before sending. */
    @Test
    public void smsCodeLogin() throws Exception {
        open();
        // Switches the form to SMS-code mode.
        click(R.id.check_mail_textview);
        type(R.id.login_mobile, MOBILE);
        // A code the screen rejects locally, before any SMS request is made.
        type(R.id.mobile_code, "000000x");
        click(R.id.login_textview);
        assertEquals("验证码不匹配！", ShadowToast.getTextOfLatestToast());
        click(R.id.login_code_button);
        waitForToast("短信已发送");
        // Types the code the server recorded for this number's last SMS.
        type(R.id.mobile_code, server.lastSmsCode(MOBILE));
        click(R.id.login_textview);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals(server.tokenOf(MOBILE), Constant.getSpValue(app, Constant.LOGIN_TOKEN));
    }

    /** A "-2" answer (session taken over elsewhere) asks to confirm, then logs out to the log-in screen. */
    @Test
    public void unknownTokenForcesExit() throws Exception {
        // A token the server does not know, so PersonDataActivity's first request is answered with
        // -2.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        Constant.setSpValue(app, "user_phone", MOBILE);
        PersonDataActivity person = Robolectric.buildActivity(PersonDataActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号在另一设备登录!", shadowOf(confirm).getMessage().toString());
        // Confirming must start LoginActivity, finish the current screen, clear the token and set
        // the is_exit flag.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(person).getComponent().getClassName());
        assertTrue(person.isFinishing());
        assertEquals("", Constant.getSpValue(app, Constant.LOGIN_TOKEN));
        assertTrue(Constant.getSpValueBoolean(app, "is_exit"));
    }
}
