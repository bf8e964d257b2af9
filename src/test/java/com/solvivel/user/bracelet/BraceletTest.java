/*
 * Robolectric tests for the bracelet screens of the app. Each test drives real activities against
 * a scripted bracelet and a fake server supplied by BraceletBase. Commands the app sends to the
 * bracelet are checked as recorded strings such as "BindDevice <mac>". Bracelet callbacks are
 * fired through bracelet.respond and are seen only after idle() or later(seconds) runs the main
 * looper. Stored preferences link the tests: logIn and connect set up the profile and link, and an
 * "is_alert" value of "alert_close" keeps the measurement tip dialog from appearing.
 */
package com.solvivel.user.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.solvivel.user.R;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.activity.bracelet.BraceletManageActivity;
import com.solvivel.user.activity.bracelet.CalibrationActivity;
import com.solvivel.user.activity.bracelet.CalibrationHrActivity;
import com.solvivel.user.activity.bracelet.CameraControlActivity;
import com.solvivel.user.activity.bracelet.DeviceManageActivity;
import com.solvivel.user.activity.bracelet.EcgReportActivity;
import com.solvivel.user.activity.bracelet.HealthInfoActivity;
import com.solvivel.user.activity.bracelet.MeasurementActivity;
import com.solvivel.user.activity.bracelet.ScanDeviceActivity;
import com.solvivel.user.activity.bracelet.SportRoomActivity;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.constant.Constant;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and timers run on one simulated main
 * looper; asynchronous results therefore need idle(), later() or waitFor() before they can be
 * asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class BraceletTest extends BraceletBase {

    /**
     * Builds an ECG reading in which only heart rate, systolic and diastolic pressure vary, so
     * tests can trace them into commands such as "setMeasureInfo 75/121/79". The remaining
     * constructor arguments are the same in every call, and the samples become the trace that is
     * later joined as "0.5,1.25,".
     */
    static EcgInfo ecg(int hr, int sbp, int dbp, Double... samples) {
        return new EcgInfo(hr, sbp, dbp, true, false, 60, 30, 40, 70, 80, Arrays.asList(samples));
    }

    /**
     * Reads the shown text of a view, which must be a TextView or the cast throws
     * ClassCastException.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A scan lists the bracelets found; tapping one binds it and opens the dashboard or, from "me", its management. */
    @Test
    public void findAndBind() throws Exception {
        ScanDeviceActivity screen = start(ScanDeviceActivity.class,
                new Intent(app, ScanDeviceActivity.class).putExtra("come", "1"));
        // A device with an empty address and name is still listed (the count is 2), but tapping it
        // at position 0 neither binds it nor closes the scan.
        MainApplication.getScanDevice().found(new BleDeviceWrapper("", ""));
        MainApplication.getScanDevice().found(new BleDeviceWrapper(MAC, "ZH-B1"));
        idle();
        ListView list = screen.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertFalse(screen.isFinishing());
        assertFalse(ZhBraceletUtils.DeviceIsBand(app));
        // Tapping the real device binds it, stores its address in preferences and, with come "1",
        // moves on to the dashboard.
        list.performItemClick(null, 1, 1);
        assertEquals("BindDevice " + MAC, lastCommand(bracelet));
        assertEquals(MAC, Constant.getSpValue(app, "bracelet_blue_tooeh_address"));
        assertEquals(HealthInfoActivity.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(ZhBraceletUtils.DeviceIsBand(app));

        // A fresh scan with come "2" lists only the newly found device at position 0, and the tap
        // passes it on as the "ble_device" extra rather than opening the dashboard.
        screen = start(ScanDeviceActivity.class, new Intent(app, ScanDeviceActivity.class).putExtra("come", "2"));
        MainApplication.getScanDevice().found(new BleDeviceWrapper(MAC, "ZH-B1"));
        idle();
        ((ListView) screen.findViewById(R.id.device_list)).performItemClick(null, 0, 0);
        BleDeviceWrapper device = next(screen).getParcelableExtra("ble_device");
        assertEquals(MAC, device.getDeviceAddress());
    }

    /** The dashboard connects the bound bracelet, gives it the user and the time, and shows the last readings. */
    @Test
    public void dashboard() throws Exception {
        logIn();
        // Stored readings from an earlier measurement; the dashboard shows them after the device
        // info arrives, with the heart rate given the "bpm" suffix and no space.
        Constant.setSpValue(app, "ecg_hr", "72");
        Constant.setSpValue(app, "ecg_hrv", "55");
        bracelet.BindDevice(new BleDeviceWrapper(MAC, "ZH-B1"));
        HealthInfoActivity screen = start(HealthInfoActivity.class);
        // Starting the dashboard with a bound bracelet sends a connect attempt at once and shows a
        // progress dialog until it succeeds or fails.
        assertEquals("tryConnectDevice " + MAC, lastCommand(bracelet));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A failed connection hides the dialog, and the one-key check then refuses to start.
        bracelet.connectFailed();
        idle();
        assertEquals("设备连接失败", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(screen, "一键检测");
        assertEquals("请先连接设备", toast());
        bracelet.connected();
        idle();
        assertEquals("设备连接成功", toast());
        // The user's age is read back from preferences rather than fixed here, so the expected
        // setUserInfo string follows whatever profile logIn stored. That command is sent before
        // syncTime, which is the last command after connecting.
        assertTrue(bracelet.commands().contains(
                "setUserInfo 165cm/55kg/" + Constant.getSpValue(app, "user_age") + "/false"));
        assertEquals("syncTime", lastCommand(bracelet));
        // The firmware version from the device-info reply, "1.0.3", is kept in preferences.
        bracelet.respond(l -> l.onResponseDeviceInfo(new DeviceInfo(80, "B1", "ZH-B1", "1.0.3")));
        idle();
        assertEquals("1.0.3", Constant.getSpValue(app, "bracelet_version_number"));
        assertEquals("72bpm", text(screen, R.id.tv_ecg_hr));
        assertEquals("55", text(screen, R.id.tv_hrv_value));
    }

    /** With no height, weight or age stored yet, the dashboard still connects and syncs the time. */
    @Test
    public void dashboardWithoutProfile() throws Exception {
        // Without logIn no profile is stored, so setUserInfo cannot be built. The check is only
        // that syncTime still ends the connect sequence.
        bracelet.BindDevice(new BleDeviceWrapper(MAC, "ZH-B1"));
        start(HealthInfoActivity.class);
        bracelet.connected();
        idle();
        assertEquals("设备连接成功", toast());
        assertEquals("syncTime", lastCommand(bracelet));
    }

    /** The QR code of a room and a morning heart rate join the room; a QR code of no room is refused. */
    @Test
    public void joinSportRoom() throws Exception {
        logIn();
        connect();
        // Camera permission is granted up front so the menu item opens the QR scanner instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        HealthInfoActivity screen = start(HealthInfoActivity.class);
        shadowOf(screen).clickMenuItem(R.id.menu_1);
        // The room number is the part after the colon of the room QR prefix, here "1024", and it
        // reaches SportRoomActivity as "roomNumber".
        scanQr(screen, "SOLVIVEL_SPORT_ROOM_QR_CODE:1024");
        idle();
        AlertDialog input = dialog();
        // Confirming with an empty field gives a toast and keeps the dialog open; the morning
        // heart rate is typed into the field whose id is et_low_pressure.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入晨起心率", toast());
        ((EditText) input.findViewById(R.id.et_low_pressure)).setText("60");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        int age = Integer.parseInt(Constant.getSpValue(app, "user_age"));
        // The maximum heart rate is stored as 220 minus the stored age, so an age of 30 gives
        // "190".
        assertEquals(String.valueOf(220 - age), Constant.getSpValue(app, "max_hr"));
        Intent room = next(screen);
        assertEquals(SportRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1024", room.getStringExtra("roomNumber"));
        JsonObject member = server.bracelet().room("1024").getAsJsonObject("members").getAsJsonObject("1");
        assertEquals("60", member.get("staticHr").getAsString());

        shadowOf(screen).clickMenuItem(R.id.menu_1);
        // A code without the room prefix is refused with a toast, and the scanning screen
        // finishes.
        scanQr(screen, "https://example.com/hospital/7");
        idle();
        assertEquals("二维码无效!", toast());
        assertTrue(screen.isFinishing());
    }

    /** In the patient's own room the bracelet's heart rate is sent every 3 s until the training ends. */
    @Test
    public void sportRoom() throws Exception {
        logIn();
        connect();
        // Setting "alert_close" keeps the measurement tip dialog from covering the room screen.
        Constant.setSpValue(app, "is_alert", "alert_close");
        HealthInfoActivity home = start(HealthInfoActivity.class);
        shadowOf(home).clickMenuItem(R.id.menu_2);
        SportRoomActivity room = start(SportRoomActivity.class, next(home));
        tap(room, "开始测量");
        bracelet.respond(l -> l.onResponseHeartInfo(new HeartInfo(96, 125, 82)));
        idle();
        // The upload runs on a timer away from the test thread, so the test polls the fake server
        // until room "1" holds the heart rate 96 from the HeartInfo reply.
        waitFor(() -> server.bracelet().room("1").getAsJsonArray("data").toString().contains("\"hr\":\"96\""));
        // Ending the room on the server side makes the app show the "training has ended" dialog.
        // Confirming it closes the room, and the member with key "1" is then removed from the
        // server.
        server.bracelet().endRoom("1");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog over = dialog();
        assertEquals("该训练已经结束", ((TextView) over.findViewById(android.R.id.message)).getText().toString());
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(room.isFinishing());
        waitFor(() -> !server.bracelet().room("1").getAsJsonObject("members").has("1"));
    }

    /** A 30 s ECG/PPG measurement is kept, sent, and its report opens; without a bracelet it does not start. */
    @Test
    public void oneKeyMeasurement() throws Exception {
        logIn();
        HealthInfoActivity home = start(HealthInfoActivity.class);
        tap(home, "一键检测");
        assertEquals("请先连接设备", toast());
        connect();
        tap(home, "一键检测");
        MeasurementActivity screen = start(MeasurementActivity.class, next(home));
        // Choosing not to be reminded in the tip dialog stores "alert_close", so later screens
        // skip the tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_alert).performClick();
        assertEquals("alert_close", Constant.getSpValue(app, "is_alert"));
        tap(screen, "开始测量");
        assertEquals("openMeasurement", lastCommand(bracelet));
        bracelet.respond(l -> l.onResponseEcgInfo(ecg(75, 121, 79, 0.5, 1.25)));
        bracelet.respond(l -> l.onResponsePpgInfo(new PpgInfo(Arrays.asList(2.0, 2.5))));
        idle();
        // Advancing 30 s ends the measurement. The last ECG reading is then sent back to the
        // bracelet, its heart rate replaces the stored "ecg_hr", and the load index is stored as
        // "40".
        later(30);
        assertTrue(bracelet.commands().contains("setMeasureInfo 75/121/79"));
        assertEquals("75", Constant.getSpValue(app, "ecg_hr"));
        assertEquals("40", Constant.getSpValue(app, "load_index"));
        Intent report = next(screen);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("提交数据成功！", toast());
        JsonObject sent = server.bracelet().measurements(MOBILE).get(0);
        // Samples are uploaded as text, each value followed by a comma, so [0.5, 1.25] becomes
        // "0.5,1.25,".
        assertEquals("0.5,1.25,", sent.get("ecgData").getAsString());
        assertEquals("2.0,2.5,", sent.get("ppgData").getAsString());
        // The report URL ends with the id the server gave the stored measurement, which ties the
        // web report to this upload.
        assertTrue(report.getStringExtra("url").endsWith("measureReport?id=" + sent.get("id").getAsString()));
    }

    /** A cuff reading within 80-250 / 40-150 is kept and sent; then the heart-rate calibration opens. */
    @Test
    public void calibrateBloodPressure() throws Exception {
        logIn();
        CalibrationActivity screen = start(CalibrationActivity.class);
        tap(screen, "输入血压计测量值校准");
        AlertDialog input = dialog();
        ((EditText) input.findViewById(R.id.et_high_pressure)).setText("300");
        ((EditText) input.findViewById(R.id.et_low_pressure)).setText("80");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入正确的收缩压!", toast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.et_high_pressure)).setText("120");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An accepted cuff reading switches the calibration model to "accurate". It also opens the
        // heart-rate calibration and uploads both pressures.
        assertEquals("accurate", Constant.getSpValue(app, "calibration_model"));
        assertEquals(CalibrationHrActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("提交数据成功！", toast());
        assertEquals("120", server.bracelet().calibration(MOBILE).get("calibrationSystolic").getAsString());
        assertEquals("80", server.bracelet().calibration(MOBILE).get("calibrationDiastolic").getAsString());
    }

    /** A 30 s ECG run calibrates the bracelet with its last reading and sends the resting heart rate. */
    @Test
    public void calibrateHeartRate() throws Exception {
        logIn();
        CalibrationHrActivity screen = start(CalibrationHrActivity.class);
        AlertDialog tip = dialog();
        // Dismissing the tip with the negative button also stores "alert_close".
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("alert_close", Constant.getSpValue(app, "is_alert"));
        tap(screen, "开始测量");
        assertEquals("请先连接设备", toast());
        connect();
        tap(screen, "开始测量");
        assertEquals("openMeasurement", lastCommand(bracelet));
        // The start button stays disabled while the 30 s run is under way, which stops a second
        // run from overlapping.
        assertFalse(screen.findViewById(R.id.tv_open_measure).isEnabled());
        bracelet.respond(l -> l.onResponseEcgInfo(ecg(72, 118, 76, 0.5, 1.25)));
        idle();
        // This screen shows the heart rate with a space before "bpm", unlike the dashboard.
        assertEquals("72 bpm", text(screen, R.id.tv_hr_value));
        later(30);
        // After 30 s, the heart rate and pressures of the last ECG reading go to the bracelet as
        // its user calibration. The heart rate is stored locally, and the screen finishes before
        // the upload is checked.
        assertTrue(bracelet.commands().contains("setUserCalibration 72/118/76"));
        assertEquals("72", Constant.getSpValue(app, "calibration_heart"));
        waitFor(screen::isFinishing);
        assertEquals("72", server.bracelet().calibration(MOBILE).get("calibrationHeart").getAsString());
    }

    /** A 30 s run in which the bracelet sends no ECG ends without a reading, and can be started again. */
    @Test
    public void measurementWithoutEcg() throws Exception {
        logIn();
        connect();
        MeasurementActivity screen = start(MeasurementActivity.class);
        // This click stores "alert_close", so the CalibrationHrActivity started below shows no tip
        // dialog and its start button can be tapped at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_alert).performClick();
        tap(screen, "开始测量");
        later(30);
        // With no ECG received, the run ends after 30 s with the button enabled again.
        assertTrue(screen.findViewById(R.id.tv_open_measure).isEnabled());
        CalibrationHrActivity calibration = start(CalibrationHrActivity.class);
        tap(calibration, "开始测量");
        later(30);
        assertTrue(calibration.findViewById(R.id.tv_open_measure).isEnabled());
        // Neither screen sends a measurement or calibration command when no reading arrived.
        assertFalse(bracelet.commands().stream().anyMatch(c -> c.startsWith("setMeasureInfo") || c.startsWith("setUserCalibration")));
    }

    /** The ECG trace of a measurement is replayed; with none yet there is nothing to show. */
    @Test
    public void ecgReport() throws Exception {
        Constant.setSpValue(app, "is_alert", "alert_close");
        CalibrationHrActivity caller = start(CalibrationHrActivity.class);
        // Opening the report before any ECG trace exists only gives the no-data toast.
        tap(caller, "心电报告");
        start(EcgReportActivity.class, next(caller));
        assertEquals("没有心电数据", toast());
        // The static getInstance call launches the report from caller with the given trace, and
        // that intent is picked up through next(caller). Generating the report takes time, so the
        // test advances a second and then polls for the completion toast.
        EcgReportActivity.getInstance(caller, "0.5,1.25,-0.5,");
        start(EcgReportActivity.class, next(caller));
        later(1);
        waitFor(() -> "报告生成完成".equals(toast()));
    }

    /** The bracelet's management: find it, do-not-disturb, camera remote, settings; each needs the link. */
    @Test
    public void manageBracelet() throws Exception {
        bracelet.BindDevice(new BleDeviceWrapper(MAC, "ZH-B1"));
        BraceletManageActivity screen = start(BraceletManageActivity.class,
                new Intent(app, BraceletManageActivity.class).putExtra("ble_device", new BleDeviceWrapper()));
        tap(screen, "查找手环");
        assertEquals("请先连接设备", toast());
        bracelet.connected();
        // Advancing one second lets the connect callback show its toast and hide the progress
        // dialog.
        later(1);
        assertEquals("设备连接成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(screen, "查找手环");
        assertEquals("findDevice", lastCommand(bracelet));
        tap(screen, "勿扰模式");
        // Confirming the do-not-disturb dialog sends the setting to the bracelet as true.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("setNotDisturb true", lastCommand(bracelet));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(screen, "遥控拍照");
        assertEquals(CameraControlActivity.class.getName(), next(screen).getComponent().getClassName());
        tap(screen, "设备管理");
        // Device settings are opened for a result, and a result code of 123 coming back makes the
        // management screen finish.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(DeviceManageActivity.class.getName(), settings.getComponent().getClassName());
        shadowOf(screen).receiveResult(settings, 123, null);
        assertTrue(screen.isFinishing());
    }

    /** The bracelet's shutter button takes a picture; with the screen left, it takes none. */
    @Test
    public void cameraRemote() throws Exception {
        // setup() takes the activity through create, start and resume, so it is in the foreground
        // when the shutter press arrives.
        ActivityController<CameraControlActivity> controller = Robolectric.buildActivity(CameraControlActivity.class,
                new Intent(app, CameraControlActivity.class)).setup();
        bracelet.respond(l -> l.onResponsePhoto());
        idle();
        assertEquals("照片已保存", toast());
        String photo = text(controller.get(), R.id.tv_photo_path);
        // The shown path must name a file that now exists, proving the picture was written and not
        // only announced.
        assertTrue(new File(photo).exists());
        // Once paused, a shutter press adds no toast, so the photo is no longer handled after the
        // screen is left.
        controller.pause();
        int toasts = ShadowToast.shownToastCount();
        bracelet.respond(l -> l.onResponsePhoto());
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
