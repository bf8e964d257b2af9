package com.solvivel.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solvivel.server.StubServer;
import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.MD5;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Runs the app against the stand-in backend on 127.0.0.1 (system property solvivel.server). */
public abstract class AppTest {
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";
    protected static StubServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        System.setProperty("solvivel.server", server.origin());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The host's part: the user allows storage, and the bracelet service binds as Android would bind it. */
    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ZhBraceletService service = Robolectric.buildService(ZhBraceletService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZhBraceletService.class), service.onBind(null));
    }

    protected static String passwordHash() {
        return MD5.getInstance().getMD5(PASSWORD);
    }

    /** The next activity the given one started, once it has started one. */
    protected static Intent next(final Activity activity) throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the main looper run until the condition holds (the app's HTTP answers arrive there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Logs in with the seeded account on the log-in screen, as a user would; the app keeps the session as it does. */
    protected void logIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_mail)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_textview).performClick();
        next(login);
    }

    /** WeChat's part: the intent WeChat starts WXEntryActivity with, carrying the response (the SDK's own channel). */
    protected Intent fromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
