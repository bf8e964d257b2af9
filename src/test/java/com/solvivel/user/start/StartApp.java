/*
 * Drives the app's start-up flow as one test. Each screen is built by Robolectric from the Intent
 * that next returns for the previous activity, then filled in or tapped, then rendered by write.
 * The main and me screens are captured only after waitFor sees the expected toast or name text, so
 * their PNGs show loaded data. The step number that begins each file name makes the PNGs sort in
 * flow order.
 */
package com.solvivel.user.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivel.user.AppTest;
import com.solvivel.user.R;
import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.StartPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The program's start (README): boots MainApplication and the launcher under Robolectric against the stand-in
 * backend, does what a user does (agrees, types the seeded account, taps 登录) and writes a PNG of each screen
 * to target/screens/. Run with: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // The start page has shown its agreement dialog by the end of setup; getLatestDialog picks
        // it up so the first screenshot can draw it over the page.
        Dialog agreement = ShadowDialog.getLatestDialog();
        write(start, agreement, "1_start_page.png");
        // The click comes after the screenshot so that the dialog is still in the picture; the
        // login Intent is then taken from the start activity.
        agreement.findViewById(R.id.tv_agree).performClick();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(start)).setup().get();
        ((EditText) login.findViewById(R.id.login_mail)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.login_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        // The fields are filled before the capture, so the PNG shows the seeded account and the
        // ticked box.
        write(login, null, "2_login.png");
        login.findViewById(R.id.login_textview).performClick();

        Intent main = next(login);
        // Fails the test unless logging in started MainActivity; an Intent without an explicit
        // component gives null here and the line throws instead.
        assertTrue(main.getComponent().getClassName().equals(MainActivity.class.getName()));
        MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The screenshot waits until the latest toast carries the data-loaded message, so the main
        // screen shows fetched data rather than an empty state.
        waitFor(() -> "数据获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        write(tabs, null, "3_main.png");
        tab(tabs, R.id.tab_record, "4_records_tab.png");
        tab(tabs, R.id.tab_device, "5_devices_tab.png");
        tabs.findViewById(R.id.tab_me).performClick();
        // The me tab shows the user's name only some time after the click, so the capture waits
        // until tv_name holds the seeded user's name.
        waitFor(() -> "测试用户".contentEquals(((TextView) tabs.findViewById(R.id.tv_name)).getText()));
        write(tabs, null, "6_me_tab.png");
    }

    /** Taps a tab of the main screen and writes it. */
    private static void tab(Activity main, int id, String name) throws Exception {
        main.findViewById(id).performClick();
        write(main, null, name);
    }

    private static void write(Activity activity, Dialog dialog, String name) throws Exception {
        // Runs the tasks posted to the main looper first, so clicks and layout changes are already
        // drawn; without this the bitmap could show the previous state.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the size of the laid-out decor view: on the configured w360dp-h640dp
        // xhdpi screen that is 720 by 1280 pixels. A view of size zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White comes first because areas the views leave transparent would otherwise be saved as
        // transparent pixels.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Dims the activity with black at alpha 0x99 (153 of 255) as a scrim, then centres the
            // dialog. For example, a 600 px wide dialog on a 720 px root is shifted 60 px to the
            // right.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File dir = new File("target/screens");
        // Fails the test if the folder neither exists nor can be created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding fails; PNG is lossless, so the quality of 100
            // has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen: " + file.getPath());
    }
}
