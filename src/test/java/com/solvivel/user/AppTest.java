package com.solvivel.user;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.Callable;

/** Runs the app against the stand-in backend on 127.0.0.1 (system property solvivel.server). */
public abstract class AppTest {
    protected static final String MOBILE = "13800000001";
    protected static final String PASSWORD = "123456";
    /** The second seeded account (same password), whose food survey way is the food pyramid. */
    protected static final String OTHER_MOBILE = "13800000003";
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

    /** The host's part: an SD card is in, the user allows storage, and the bracelet service binds as Android would bind it. */
    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
        logIn(MOBILE);
    }

    protected void logIn(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) login.findViewById(R.id.login_mail)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        login.findViewById(R.id.login_textview).performClick();
        next(login);
    }

    /** Width and height of the camera frames qrFrame makes. */
    protected static final int QR_FRAME = 240;

    /** The luminance of a QR_FRAME x QR_FRAME camera frame that shows a QR code of the text. */
    protected static byte[] qrFrame(String text) throws Exception {
        java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "utf-8");
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, QR_FRAME, QR_FRAME, hints);
        byte[] frame = new byte[QR_FRAME * QR_FRAME];
        for (int y = 0; y < QR_FRAME; y++) {
            for (int x = 0; x < QR_FRAME; x++) {
                frame[y * QR_FRAME + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** The camera's part for the QR scanner the activity started: it sees a QR code of the text; its answer goes back. */
    protected static void scanQr(Activity caller, String text) throws Exception {
        Intent scan = next(caller);
        shadowOf(caller).getNextStartedActivityForResult();
        com.solvivel.qrcode.QrCodeActivity scanner =
                Robolectric.buildActivity(com.solvivel.qrcode.QrCodeActivity.class, scan).setup().get();
        scanner.decodeFrame(qrFrame(text), QR_FRAME, QR_FRAME);
        shadowOf(caller).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** A slow vertical drag of a finger over the middle of the view: dy > 0 pulls down (a list at its top refreshes),
     *  dy < 0 pushes up (a list that comes to rest at its end loads more). */
    protected static void drag(android.view.View view, float dy) {
        long down = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 500 * i,
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 5500, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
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
