package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solvivel.user.activity.heart_rate_belt.MenuListActivity;
import com.solvivel.user.activity.weight.WeightMeasureActivity;
import com.solvivel.user.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The body-fat scale: weighing, body composition and the big screen. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest extends DeviceTest {
    static final String SCALE = "F0:11:22:33:44:01";

    /** The scale's advertisement: its model 03 03 06 0F, flags (1 = stable), weight in 0.01 kg, impedance in ohm. */
    static byte[] reading(double kg, int impedance) {
        int weight = (int) Math.round(kg * 100);
        return new byte[]{12, (byte) 0xFF, 0x34, 0x12, 3, 3, 6, 0x0F, 1, (byte) (weight >> 8), (byte) weight,
                (byte) (impedance >> 8), (byte) impedance, 0};
    }

    /** The weighing screen as the scale's menu opens it from the devices tab. */
    WeightMeasureActivity weighing() throws Exception {
        MenuListActivity menu = open(tapWithBluetooth(devicesTab(), "body_fat_scales"));
        TextView physique = menu.findViewById(R.id.tv_menu_name_1);
        assertEquals("体质监测", physique.getText().toString());
        physique.performClick();
        return open(next(menu));
    }

    /** After the big screen's QR code the user's details go to it; the stable weight shows and goes to it too; the physique test is refused outside the ages 20-59. */
    @Test
    public void weighOnTheScale() throws Exception {
        WeightMeasureActivity weighing = weighing();
        onWifi();
        shadowOf(weighing).clickMenuItem(R.id.menu_top_right);
        scanScreen(weighing);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenGets("#测试用户#1#");
        weighing.findViewById(R.id.btn_start_weight).performClick();
        advertise(SCALE, "VScale", reading(55.3, 500));
        assertEquals("55.3", dialog());
        screenGets("#weight:55.3");

        Constant.setSpValue(app, "user_age", "65");
        weighing = weighing();
        shadowOf(weighing).clickMenuItem(R.id.menu_top_right);
        assertEquals("您的年龄不符合体质监测的年龄段(20~59)", dialog());
    }

    /** A reading handed to the scale ends in the body composition the app keeps for the physique test: BMI, and body fat by 1.2 BMI + 0.23 age - 5.4 for a woman. */
    @Test
    public void bodyComposition() throws Exception {
        WeightMeasureActivity weighing = weighing();
        weighing.findViewById(R.id.btn_start_weight).performClick();
        advertise(SCALE, "VScale", reading(55.3, 500));
        waitFor(() -> Constant.getSpValue(app, "user_weight_json").contains("ratioOfFat"));
        JSONObject result = JSONObject.parseObject(Constant.getSpValue(app, "user_weight_json"));
        assertEquals(201, result.getIntValue("code"));
        JSONObject details = result.getJSONObject("details");
        double bmi = 55.3 / 1.65 / 1.65;
        int age = Integer.parseInt(Constant.getSpValue(app, "user_age"));
        assertEquals(55.3, details.getDoubleValue("weight"), 0);
        assertEquals(Math.round(bmi * 10) / 10.0, details.getDoubleValue("bmi"), 0);
        assertEquals(1.2 * bmi + 0.23 * age - 5.4, details.getDoubleValue("ratioOfFat"), 0.06);
        assertEquals(55.3 * (1.2 * bmi + 0.23 * age - 5.4) / 100, details.getDoubleValue("weightOfFat"), 0.06);
        assertEquals("标准", details.getString("bmiStatus"));
    }
}
