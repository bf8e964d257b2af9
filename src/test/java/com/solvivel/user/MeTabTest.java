/*
 * Exercises the "me" tab of MainActivity: its header, the screen each row starts, hospital binding
 * by QR code, recreation of the main screen, and camera heart-rate measurement. Each test logs in
 * and binds the bracelet service first. It then reaches the tab through me(), which waits for the
 * home tab's data toast before switching and for the account name before returning. Account fields
 * on the shared test server choose which rows appear, and started intents are read back with
 * next().
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.activity.ConsultingListActivity;
import com.solvivel.user.activity.HealthRangeActivity;
import com.solvivel.user.activity.HealthReportAnalysisActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.MyCollectionActivity;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.activity.ReportDetailsActivity;
import com.solvivel.user.activity.SettingActivity;
import com.solvivel.user.activity.bracelet.emotion.EmotionSettingActivity;
import com.solvivel.user.activity.camera.CameraTestHrActivity;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The "me" tab of MainActivity and the camera heart rate it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTest {

    /** Logged in, the bracelet service bound as the start page binds it, and the camera allowed. */
    @Before
    public void logInFirst() throws Exception {
        logIn();
        ((MainApplication) app).openBleService();
        // Granted up front so opening the camera heart-rate screen does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The header shows the account; every row opens its screen; the shop shows for the account's hospital. */
    @Test
    public void rowsOpenTheirScreens() throws Exception {
        // With this account field at "2" the shop row is shown; the wait below holds until the tab
        // has applied it.
        server.setAccountField(MOBILE, "ststus_yz", "2");
        MainActivity main = me();
        waitFor(() -> main.findViewById(R.id.personal_shopping).getVisibility() == View.VISIBLE);
        // Pairs each clickable view id with the activity it must start; several rows share a
        // target, for example ll_setting and personal_setting both open SettingActivity.
        Object[][] routes = {
                {R.id.rl_consulting, ConsultingListActivity.class}, {R.id.ll_collection, MyCollectionActivity.class},
                {R.id.personal_collections, MyCollectionActivity.class}, {R.id.ll_report, HealthReportAnalysisActivity.class},
                {R.id.ll_setting, SettingActivity.class}, {R.id.personal_setting, SettingActivity.class},
                {R.id.person_head_image, PersonDataActivity.class}, {R.id.personal_message, PersonDataActivity.class},
                {R.id.personal_health, HealthRangeActivity.class}, {R.id.ll_hos, QrCodeActivity.class},
                {R.id.personal_scan, QrCodeActivity.class}, {R.id.rl_camera_test_hr, CameraTestHrActivity.class},
                {R.id.rl_play_music, EmotionSettingActivity.class}, {R.id.personal_shopping, ReportDetailsActivity.class}};
        // Each click's started intent is compared with its paired activity by class name.
        for (Object[] route : routes) {
            main.findViewById((Integer) route[0]).performClick();
            assertEquals(((Class<?>) route[1]).getName(), next(main).getComponent().getClassName());
        }
        // With the field cleared and Constant.pregnancy empty, the shop row starts an intent
        // carrying the shop title and the share URL asserted below.
        server.setAccountField(MOBILE, "ststus_yz", "");
        Constant.pregnancy = "";

        main.findViewById(R.id.personal_shopping).performClick();
        Intent shop = next(main);
        assertEquals("商城", shop.getStringExtra("deviceName"));
        assertEquals("http://shop.health-store.example/vshop/index?channel=share", shop.getStringExtra("deviceUrl"));
        main.findViewById(R.id.rl_bracelet_manage).performClick();
        // The bracelet row asks the system to turn Bluetooth on instead of opening a screen.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, next(main).getAction());
        main.findViewById(R.id.personal_app_recommend).performClick();
        // The recommend row starts an intent whose EXTRA_INTENT holds the ACTION_SEND share text.
        Intent recommend = next(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, recommend.getAction());
        assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT).startsWith("妇幼保健站是您每日记录"));
    }

    /** Without a hospital there is no report and no shop; a code that is not a hospital's is refused, a hospital's binds. */
    @Test
    public void bindHospitalByQr() throws Exception {
        // An empty hospital id on the account makes the report row refuse with a toast and hides
        // the shop row.
        server.setAccountField(MOBILE, "hosId", "");
        MainActivity main = me();
        main.findViewById(R.id.ll_report).performClick();
        assertEquals("你还没有绑定医院，无法获取分析报告！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.personal_shopping).getVisibility());

        main.findViewById(R.id.ll_hos).performClick();
        // Both scan entries open the scanner; this code has the app's scheme but is not a hospital
        // binding link, so it is refused.
        scanQr(main, "solvivel:MTIz");
        assertEquals("不是有效二维码", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.personal_scan).performClick();
        // A binding link carrying hos_id=2: the app calls the server, which records the hospital
        // on the account, and the app stores its name and id in preferences.
        scanQr(main, "https://wx.health-service.example/MedicalIntelligentPlatform/mobile/api/bindingHospital?hos_id=2");
        // Waits on the stored name because the binding answer is asynchronous; the success toast
        // and stored id are checked only after it.
        waitFor(() -> "区妇幼保健站".equals(Constant.getSpValue(app, "hosname")));
        assertEquals("医院绑定成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("2", Constant.getSpValue(app, "hosid"));
        assertEquals("2", server.accountField(MOBILE, "hosId"));
        main.findViewById(R.id.ll_report).performClick();
        assertEquals(HealthReportAnalysisActivity.class.getName(), next(main).getComponent().getClassName());
        // Puts the account's hosId back to 1 on the shared server.
        server.setAccountField(MOBILE, "hosId", "1");
    }

    /** The "me" tab comes back alone when the main screen is recreated (rotation, process restore): no tab twice, none over it. */
    @Test
    public void recreatedMainShowsOneTab() throws Exception {
        // The home tab loads first and the me tab is switched to afterwards, so two tab fragments
        // exist before recreation.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "数据获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        HomeTabTest.tab(controller.get(), R.id.tab_me);
        // recreate() saves and restores the activity; idling the main looper lets restored
        // fragments and onCreate work settle before counting.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = new ArrayList<Fragment>();
        List<Fragment> shown = new ArrayList<Fragment>();
        // Only fragments in main_content count: there must be exactly two and only MainFragment5
        // visible, so recreation neither adds another copy nor shows another tab over it.
        for (Fragment tab : controller.get().getSupportFragmentManager().getFragments()) {
            if (tab.getId() == R.id.main_content) {
                tabs.add(tab);
                if (!tab.isHidden()) {
                    shown.add(tab);
                }
            }
        }
        assertEquals(2, tabs.size());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MainFragment5);
    }

    /** No finger on the camera, no measuring; ten seconds of a finger's frames pulsing 72 times a minute read 72. */
    @Test
    public void cameraHeartRate() throws Exception {
        MainActivity main = me();
        main.findViewById(R.id.rl_camera_test_hr).performClick();
        // Builds the camera screen from the intent the row started, then feeds frames straight to
        // onFrame with a 16 x 16 size and a millisecond timestamp.
        CameraTestHrActivity camera = Robolectric.buildActivity(CameraTestHrActivity.class, next(main)).setup().get();
        TextView hr = camera.findViewById(R.id.tv_hr);
        TextView hint = camera.findViewById(R.id.tv_hr_hint);
        // About twelve seconds at one frame every 40 ms (301 frames) of flat grey frames with V
        // 128: the screen must not measure and keeps asking for a finger.
        for (int t = 0; t <= 12000; t += 40) {
            camera.onFrame(frame(90, 128), 16, 16, t);
        }
        assertEquals("--", hr.getText().toString());
        assertEquals("请将手指盖住摄像头和闪光灯", hint.getText().toString());

        // Ten seconds (251 frames at 40 ms) with V 200 and brightness swinging 80 ± 3 at 1.2 Hz;
        // 1.2 cycles a second times 60 gives the 72 expected.
        for (int t = 20000; t <= 30000; t += 40) {
            camera.onFrame(frame(80 + 3 * Math.sin(2 * Math.PI * 1.2 * t / 1000), 200), 16, 16, t);
        }
        assertEquals("72", hr.getText().toString());
        assertEquals("测量完成", hint.getText().toString());
    }

    /** MainActivity on the "me" tab, once the home tab has loaded. */
    private static MainActivity me() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home tab's data toast marks the first tab as loaded before the switch to the me tab.
        waitFor(() -> "数据获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        HomeTabTest.tab(main, R.id.tab_me);
        // The header name comes from the account data the me tab requests.
        waitFor(() -> "测试用户".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        return main;
    }

    /** A 16 x 16 camera frame (NV21) of that brightness and red difference (V; 128 grey, 200 a lit fingertip's red). */
    private static byte[] frame(double y, int v) {
        // NV21 layout: 256 luma bytes (16 x 16) followed by 128 interleaved chroma bytes, 384 in
        // all.
        byte[] frame = new byte[16 * 16 * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Chroma alternates v at even offsets and 256 - v at odd ones, so v 128 gives 128/128
            // and v 200 gives 200/56; values above 127 wrap to negative in the byte cast.
            frame[i] = (byte) (i < 256 ? (int) Math.round(y) : i % 2 == 0 ? v : 256 - v);
        }
        return frame;
    }
}
