package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.record.RecordEmotionActivity;
import com.solvivel.user.activity.record.RecordMilkActivity;
import com.solvivel.user.activity.record.RecordSleepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** The record screens of the records tab (B6-B12, B19), started as MainFragment3_2 starts them. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends AppTest {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** B6: weight outside 20-300 kg is refused; 55 kg is stored with the BMI from the stored height. */
    @Test
    public void weight() throws Exception {
        Activity a = open(RecordSleepActivity.class, "value", "3");
        type(a, R.id.record_weight_num, "10");
        save(a);
        assertEquals("体重录入范围20-300KG，请重新填写！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.record_weight_num, "55");
        JsonObject r = saved(a, "2");
        assertEquals("55", r.get("wt_value").getAsString());
        assertEquals("20.2", r.get("bmi_value").getAsString());
    }

    /** B7, B8: get-up time not after bed time is refused; adult (7) and baby (10) sleep are stored. */
    @Test
    public void sleep() throws Exception {
        Activity a = open(RecordSleepActivity.class, "value", "1");
        save(a);
        assertEquals("起床时间需大于睡觉时间，请重新填写！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.recordsleep_downtime_layout).performClick();
        pickYearBefore();
        assertEquals("睡眠偏长", text(a, R.id.records_above_text));
        assertEquals("睡眠偏长", saved(a, "7").get("s_status").getAsString());

        Activity baby = open(RecordSleepActivity.class, "value", "2");
        baby.findViewById(R.id.recordsleep_downtime_layout).performClick();
        pickYearBefore();
        JsonObject r = saved(baby, "10");
        assertTrue(Long.parseLong(r.get("s_gt_time").getAsString()) > Long.parseLong(r.get("s_sl_time").getAsString()));
    }

    /** B9: heart rate outside 40-250 is refused; 72 is stored. */
    @Test
    public void heartRate() throws Exception {
        Activity a = open(RecordBloodActivity.class, "type", "2");
        type(a, R.id.heart_rate_num, "30");
        save(a);
        assertEquals("心率录入范围40-250次/分钟，请重新录入或及时就医！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.heart_rate_num, "72");
        assertEquals("72", saved(a, "4").get("hr_value").getAsString());
    }

    /** B10: the low value may not be above or equal to the high one; 120/80 is stored. */
    @Test
    public void bloodPressure() throws Exception {
        Activity a = open(RecordBloodActivity.class, "type", "1");
        save(a);
        assertEquals("请选择血压！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.measure_num_Layout).performClick();
        pick("80", "120");
        save(a);
        assertEquals("低压值不能高于高压值！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.measure_num_Layout).performClick();
        pick("100", "100");
        save(a);
        assertEquals("低压值不能等于高压值！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.measure_num_Layout).performClick();
        pick("120", "80");
        assertEquals("120/80mmHg", text(a, R.id.measure_num_view));
        assertEquals("120/80", saved(a, "5").get("mm_value").getAsString());
    }

    /** B11: a pelvic-floor time of 00:00 is refused; 1 h 30 min is stored as 90 minutes. */
    @Test
    public void pelvicFloor() throws Exception {
        Activity a = open(RecordBloodActivity.class, "type", "3");
        a.findViewById(R.id.pelvic_floor_layout).performClick();
        pick("00", "00");
        save(a);
        assertEquals("盆底测量时长不能为0！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.pelvic_floor_layout).performClick();
        pick("01", "30");
        assertEquals("90", saved(a, "11").get("pd_value").getAsString());
    }

    /** B12: no emotion chosen is refused; the chosen one is stored. */
    @Test
    public void emotion() throws Exception {
        Activity a = open(RecordEmotionActivity.class);
        save(a);
        assertEquals("请选择情绪", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.record_emotion_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("愉悦", saved(a, "6").get("md_value").getAsString());
    }

    /** B19: a breast session under a second is too short, a longer one is posted at once; a bottle feed needs an amount. */
    @Test
    public void feeding() throws Exception {
        Activity a = open(RecordMilkActivity.class, "value", "8");
        a.findViewById(R.id.control_timer_left).performClick();
        a.findViewById(R.id.control_timer_left).performClick();
        assertEquals("您的哺乳时间太短了！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.control_timer_left).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        a.findViewById(R.id.control_timer_left).performClick();
        waitFor(() -> "数据保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject breast = last("8");
        assertEquals("65", breast.get("duration").getAsString());
        assertEquals("1", breast.get("bt_pos").getAsString());

        a.findViewById(R.id.recordmilk_radiobtn2).performClick();
        type(a, R.id.feeding_volume_view, "0");
        save(a);
        assertEquals("喂奶量不能为空！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.feeding_volume_view, "120");
        assertEquals("120", saved(a, "8").get("amount").getAsString());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the top bar's right button (保存). */
    static void save(Activity a) {
        shadowOf(a).clickMenuItem(R.id.menu_top_right);
    }

    /** Saves, waits for the screen to close, and returns the record of that type the server stored last. */
    static JsonObject saved(Activity a, String rType) throws Exception {
        save(a);
        waitFor(a::isFinishing);
        assertEquals("数据保存成功！", ShadowToast.getTextOfLatestToast());
        return last(rType);
    }

    static JsonObject last(String rType) {
        List<JsonObject> records = server.records(MOBILE);
        for (int i = records.size() - 1; i >= 0; i--) {
            if (rType.equals(records.get(i).get("r_type").getAsString())) {
                return records.get(i);
            }
        }
        throw new AssertionError("no record of type " + rType);
    }

    /** In the open CustomDatePicker: one year before the shown time, then 确定. */
    static void pickYearBefore() {
        Dialog d = ShadowDialog.getLatestDialog();
        NumberPicker year = d.findViewById(R.id.year_pv);
        year.setValue(year.getValue() - 1);
        d.findViewById(R.id.tv_select).performClick();
        assertFalse(d.isShowing());
    }

    /** In the open two-column picker: these values, then 确定. */
    static void pick(String first, String second) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new java.util.ArrayList<>();
        collect(d.getWindow().getDecorView(), views);
        int column = 0;
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                NumberPicker p = (NumberPicker) v;
                p.setValue(java.util.Arrays.asList(p.getDisplayedValues()).indexOf(column++ == 0 ? first : second));
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        ok.performClick();
    }

    private static void collect(View v, List<View> into) {
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
