package com.solvivel.user.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.bracelet.CalibrationActivity;
import com.solvivel.user.activity.bracelet.CalibrationHrActivity;
import com.solvivel.user.activity.bracelet.CameraControlActivity;
import com.solvivel.user.activity.bracelet.EcgReportActivity;
import com.solvivel.user.constant.Constant;
import com.zjw.zhbraceletsdk.bean.EcgInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BraceletTest extends BraceletBase {

    static EcgInfo ecg(int hr, int sbp, int dbp, Double... samples) {
        return new EcgInfo(hr, sbp, dbp, true, false, 60, 30, 40, 70, 80, Arrays.asList(samples));
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** F10: a cuff reading within 80-250 / 40-150 is kept and sent; then the heart-rate calibration opens. */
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
        assertEquals("accurate", Constant.getSpValue(app, "calibration_model"));
        assertEquals(CalibrationHrActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals("提交数据成功！", toast());
        assertEquals("120", server.bracelet().calibration(MOBILE).get("calibrationSystolic").getAsString());
        assertEquals("80", server.bracelet().calibration(MOBILE).get("calibrationDiastolic").getAsString());
    }

    /** F11: a 30 s ECG run calibrates the bracelet with its last reading and sends the resting heart rate. */
    @Test
    public void calibrateHeartRate() throws Exception {
        logIn();
        CalibrationHrActivity screen = start(CalibrationHrActivity.class);
        AlertDialog tip = dialog();
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("alert_close", Constant.getSpValue(app, "is_alert"));
        tap(screen, "开始测量");
        assertEquals("请先连接设备", toast());
        connect();
        tap(screen, "开始测量");
        assertEquals("openMeasurement", lastCommand(bracelet));
        assertFalse(screen.findViewById(R.id.tv_open_measure).isEnabled());
        bracelet.respond(l -> l.onResponseEcgInfo(ecg(72, 118, 76, 0.5, 1.25)));
        idle();
        assertEquals("72 bpm", text(screen, R.id.tv_hr_value));
        later(30);
        assertTrue(bracelet.commands().contains("setUserCalibration 72/118/76"));
        assertEquals("72", Constant.getSpValue(app, "calibration_heart"));
        waitFor(screen::isFinishing);
        assertEquals("72", server.bracelet().calibration(MOBILE).get("calibrationHeart").getAsString());
    }

    /** F12: the ECG trace of a measurement is replayed; with none yet there is nothing to show. */
    @Test
    public void ecgReport() throws Exception {
        Constant.setSpValue(app, "is_alert", "alert_close");
        CalibrationHrActivity caller = start(CalibrationHrActivity.class);
        tap(caller, "心电报告");
        start(EcgReportActivity.class, next(caller));
        assertEquals("没有心电数据", toast());
        EcgReportActivity.getInstance(caller, "0.5,1.25,-0.5,");
        start(EcgReportActivity.class, next(caller));
        later(1);
        waitFor(() -> "报告生成完成".equals(toast()));
    }

    /** F24: the bracelet's shutter button takes a picture; with the screen left, it takes none. */
    @Test
    public void cameraRemote() throws Exception {
        ActivityController<CameraControlActivity> controller = Robolectric.buildActivity(CameraControlActivity.class,
                new Intent(app, CameraControlActivity.class)).setup();
        bracelet.respond(l -> l.onResponsePhoto());
        idle();
        assertEquals("照片已保存", toast());
        String photo = text(controller.get(), R.id.tv_photo_path);
        assertTrue(new File(photo).exists());
        controller.pause();
        int toasts = ShadowToast.shownToastCount();
        bracelet.respond(l -> l.onResponsePhoto());
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
