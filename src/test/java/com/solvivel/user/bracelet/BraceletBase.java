package com.solvivel.user.bracelet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivel.user.AppTest;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The bracelet screens' tests: the app binds the bracelet service as at start, the test plays the bracelet. */
abstract class BraceletBase extends AppTest {
    static final String MAC = "C4:7F:0E:11:22:33";
    ZhBraceletService bracelet;

    /** The host's part: the app binds the bracelet service as it does at start. */
    @Before
    public void bindBracelet() {
        ((MainApplication) app).openBleService();
        idle();
        bracelet = MainApplication.getZhBraceletService();
    }

    /** A bound bracelet that answers the link. */
    void connect() {
        bracelet.BindDevice(new BleDeviceWrapper(MAC, "ZH-B1"));
        bracelet.connected();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the screen the way the given intent (from its caller) asks. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Taps the view showing this text (a button of the layout). */
    static void tap(Activity activity, String text) {
        find(activity.getWindow().getDecorView(), text).performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void save(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_top_right);
        idle();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    static String lastCommand(ZhBraceletService bracelet) {
        return bracelet.commands().get(bracelet.commands().size() - 1);
    }
}
