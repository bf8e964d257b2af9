/*
 * Exercises each record screen of the records tab. For each kind, it checks the refused input by
 * the toast it shows, then saves a valid entry and reads back what the server stored. The static
 * helpers are shared with RecordDetailsTest: open builds a screen from string extras, type and
 * text fill and read fields, and pick and pickYearBefore drive the dialogs. saved taps save, waits
 * for the screen to finish and returns the newest stored record of the given r_type. Screens
 * number kinds in their own extras (type, value, num, category) while the server uses r_type, so
 * each test names both.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonObject;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.ocr.OcrKeepActivity;
import com.solvivel.user.activity.record.RecordEmotionActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.activity.record.RecordMilkActivity;
import com.solvivel.user.activity.record.RecordSleepActivity;
import com.solvivel.user.activity.record.RecordSportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** The record screens of the records tab, started as MainFragment3_2 starts them. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest extends AppTest {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** Weight outside 20-300 kg is refused; 55 kg is stored with the BMI from the stored height. */
    @Test
    public void weight() throws Exception {
        // value 3 puts the sleep screen in weight mode, and the weight is stored as r_type 2.
        Activity a = open(RecordSleepActivity.class, "value", "3");
        type(a, R.id.record_weight_num, "10");
        save(a);
        assertEquals("体重录入范围20-300KG，请重新填写！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.record_weight_num, "55");
        JsonObject r = saved(a, "2");
        assertEquals("55", r.get("wt_value").getAsString());
        // bmi_value is weight over the square of the stored height in metres; for example, 1.65 m
        // gives 55 / 2.7225 ≈ 20.2.
        assertEquals("20.2", r.get("bmi_value").getAsString());
    }

    /** Get-up time not after bed time is refused; adult (7) and baby (10) sleep are stored. */
    @Test
    public void sleep() throws Exception {
        Activity a = open(RecordSleepActivity.class, "value", "1");
        // With both times untouched, get-up is not after bed time, so saving is refused.
        save(a);
        assertEquals("起床时间需大于睡觉时间，请重新填写！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.recordsleep_downtime_layout).performClick();
        // Moving bed time a year back makes the sleep far too long. The grade shows at once and is
        // stored as s_status.
        pickYearBefore();
        assertEquals("睡眠偏长", text(a, R.id.records_above_text));
        assertEquals("睡眠偏长", saved(a, "7").get("s_status").getAsString());

        // value 2 is baby sleep, stored as r_type 10; only the order of the two stored timestamps
        // is checked.
        Activity baby = open(RecordSleepActivity.class, "value", "2");
        baby.findViewById(R.id.recordsleep_downtime_layout).performClick();
        pickYearBefore();
        JsonObject r = saved(baby, "10");
        assertTrue(Long.parseLong(r.get("s_gt_time").getAsString()) > Long.parseLong(r.get("s_sl_time").getAsString()));
    }

    /** Heart rate outside 40-250 is refused; 72 is stored. */
    @Test
    public void heartRate() throws Exception {
        Activity a = open(RecordBloodActivity.class, "type", "2");
        // 30 is below the 40-250 range.
        type(a, R.id.heart_rate_num, "30");
        save(a);
        assertEquals("心率录入范围40-250次/分钟，请重新录入或及时就医！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.heart_rate_num, "72");
        assertEquals("72", saved(a, "4").get("hr_value").getAsString());
    }

    /** The low value may not be above or equal to the high one; 120/80 is stored. */
    @Test
    public void bloodPressure() throws Exception {
        Activity a = open(RecordBloodActivity.class, "type", "1");
        save(a);
        assertEquals("请选择血压！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.measure_num_Layout).performClick();
        // The picker's first column is the high value and the second the low one, as the stored
        // 120/80 shows. So 80 then 120 puts low above high and is refused.
        pick("80", "120");
        save(a);
        assertEquals("低压值不能高于高压值！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.measure_num_Layout).performClick();
        // Equal values get their own message, separate from low above high.
        pick("100", "100");
        save(a);
        assertEquals("低压值不能等于高压值！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.measure_num_Layout).performClick();
        pick("120", "80");
        assertEquals("120/80mmHg", text(a, R.id.measure_num_view));
        assertEquals("120/80", saved(a, "5").get("mm_value").getAsString());
    }

    /** A pelvic-floor time of 00:00 is refused; 1 h 30 min is stored as 90 minutes. */
    @Test
    public void pelvicFloor() throws Exception {
        Activity a = open(RecordBloodActivity.class, "type", "3");
        a.findViewById(R.id.pelvic_floor_layout).performClick();
        pick("00", "00");
        save(a);
        assertEquals("盆底测量时长不能为0！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.pelvic_floor_layout).performClick();
        pick("01", "30");
        // 01:30 is read as hours and minutes: 1 × 60 + 30 = 90.
        assertEquals("90", saved(a, "11").get("pd_value").getAsString());
    }

    /** No emotion chosen is refused; the chosen one is stored. */
    @Test
    public void emotion() throws Exception {
        Activity a = open(RecordEmotionActivity.class);
        save(a);
        assertEquals("请选择情绪", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.record_emotion_gridview);
        // Clicking grid position 1 runs the grid's item listener as a tap would, choosing that
        // emotion.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("愉悦", saved(a, "6").get("md_value").getAsString());
    }

    /** A breast session under a second is too short, one that cannot be posted says so, a longer one is posted at once;
     *  a bottle feed needs an amount. */
    @Test
    public void feeding() throws Exception {
        Activity a = open(RecordMilkActivity.class, "value", "8");
        // Stopping the left timer right after starting it counts under a second and is refused.
        a.findViewById(R.id.control_timer_left).performClick();
        a.findViewById(R.id.control_timer_left).performClick();
        assertEquals("您的哺乳时间太短了！", ShadowToast.getTextOfLatestToast());
        // Pointing the save address at port 1 of the local host, where the post cannot connect,
        // makes the save fail. The finally block restores it for the later saves.
        System.setProperty("solvivel.server", "http://127.0.0.1:1");
        try {
            a.findViewById(R.id.control_timer_left).performClick();
            // Advancing the shadow clock by 65 s gives a session long enough to post without
            // waiting in real time. The session posts when the timer stops, with no save tap.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
            a.findViewById(R.id.control_timer_left).performClick();
            waitFor(() -> "网络异常，保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("solvivel.server", server.origin());
        }
        a.findViewById(R.id.control_timer_left).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        a.findViewById(R.id.control_timer_left).performClick();
        waitFor(() -> "数据保存成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored duration is the 65 s advanced, and bt_pos 1 is the left timer that was used.
        JsonObject breast = last("8");
        assertEquals("65", breast.get("duration").getAsString());
        assertEquals("1", breast.get("bt_pos").getAsString());

        a.findViewById(R.id.recordmilk_radiobtn2).performClick();
        // Bottle feeding needs an amount above zero, and 0 gets the empty-amount message.
        type(a, R.id.feeding_volume_view, "0");
        save(a);
        assertEquals("喂奶量不能为空！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.feeding_volume_view, "120");
        assertEquals("120", saved(a, "8").get("amount").getAsString());
    }

    /** A type is needed first; the time, type, duration and kcal are stored (1 h 30 min = 5400 s). */
    @Test
    public void sport() throws Exception {
        // category 1 opens the sport screen, which saves as r_type 1.
        Activity a = open(RecordSportActivity.class, "category", "1");
        save(a);
        assertEquals("请选择运动类型！", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.movement_long_layout).performClick();
        // Duration stays locked until a type is chosen, with its own toast.
        assertEquals("请先选择运动类型!", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.movement_type_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.dialog_list);
        // getView builds row 1 of the dialog's list and clicks its item view, choosing that type
        // before dialog_sure confirms it.
        list.getAdapter().getView(1, null, list).findViewById(R.id.dialog_item).performClick();
        d.findViewById(R.id.dialog_sure).performClick();
        assertEquals("轻中强度运动", text(a, R.id.movement_type));
        a.findViewById(R.id.movement_long_layout).performClick();
        pick("01", "30");
        // The kcal estimate follows from type and duration. The test compares the shown value,
        // rounded with Math.round, against the whole number stored.
        String kcal = text(a, R.id.record_above_text).replace("Kcal", "");
        JsonObject r = saved(a, "1");
        assertEquals("轻中强度运动", r.get("st_type").getAsString());
        // 1 h 30 min is stored in seconds: 90 × 60 = 5400.
        assertEquals("5400", r.get("duration").getAsString());
        assertEquals(String.valueOf(Math.round(Double.parseDouble(kcal))), r.get("heat_consumption").getAsString());
    }

    /** A Keep screenshot picked in the gallery is read by the OCR service and saved; one with no text fails. */
    @Test
    public void keepScreenshot() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        File shot = new File(app.getCacheDir(), "keep.png");
        // The picture file is only these text lines, laid out like a running summary. The OCR
        // screen fills its fields from what the read returns.
        Files.write(shot.toPath(), String.join("\n", "Keep·户外跑步", "4200", "00.30.15", "268", "步数", "用时", "千卡",
                "4200步", "140步/分钟").getBytes(StandardCharsets.UTF_8));
        Activity ocr = keep(shot);
        waitFor(() -> "户外跑步".equals(text(ocr, R.id.et_1)));
        // 00.30.15 comes back as 00:30:15 and the pace as 140 without its unit. Once saved, the
        // time becomes 30 × 60 + 15 = 1815 seconds.
        assertEquals("00:30:15", text(ocr, R.id.et_3));
        assertEquals("140", text(ocr, R.id.et_5));
        save(ocr);
        waitFor(ocr::isFinishing);
        JsonObject r = last("1");
        assertEquals("1815", r.get("duration").getAsString());
        assertEquals("268", r.get("heat_consumption").getAsString());
        assertEquals("4200", r.get("step_number").getAsString());

        File picture = new File(app.getCacheDir(), "photo.png");
        // Raw bytes instead of text lines, so the read fails, the screen toasts, and saving leaves
        // the screen open.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, (byte) 0xFE});
        Activity failed = keep(picture);
        waitFor(() -> "获取信息失败!".equals(ShadowToast.getTextOfLatestToast()));
        save(failed);
        assertFalse(failed.isFinishing());
    }

    /** The sport screen's OCR row, the gallery's part (it hands back the file), then the OCR screen it opened. */
    private Activity keep(File file) throws Exception {
        // Tapping the OCR row first opens the gallery. Its result, a file Uri, makes the sport
        // screen start the OCR screen with the file's path in url.
        Activity sport = open(RecordSportActivity.class, "category", "1");
        sport.findViewById(R.id.rl_ocr).performClick();
        Intent gallery = next(sport);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // receiveResult hands the gallery's answer to the sport screen as if the user had picked
        // the file.
        shadowOf(sport).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent ocr = next(sport);
        assertEquals(file.getPath(), ocr.getStringExtra("url"));
        return Robolectric.buildActivity(OcrKeepActivity.class, ocr).setup().get();
    }

    /** Sugar outside 2-34 is refused, and so is the 2-hour mark on a period that is not after a meal. */
    @Test
    public void bloodSugar() throws Exception {
        Activity a = open(RecordFoodActivity.class, "num", "2");
        ViewPager pager = a.findViewById(R.id.recordfood_viewpager);
        CheckBox after = a.findViewById(R.id.is_after);
        // Page 0 is a period that is not after a meal, so ticking the 2-hour box is undone at once
        // with a toast.
        pager.setCurrentItem(0);
        after.setChecked(true);
        assertEquals("非餐后时间不能选择餐后2小时血糖值", ShadowToast.getTextOfLatestToast());
        assertFalse(after.isChecked());
        // 40 is above the 2-34 mmol/L range.
        type(a, R.id.blood_sugar_num, "40");
        save(a);
        assertEquals("血糖录入范围2-34mmol/L，请重新录入或及时就医！", ShadowToast.getTextOfLatestToast());
        // Page 1 is after breakfast, where the box stays ticked, and bs_is 1 stores that tick.
        pager.setCurrentItem(1);
        after.setChecked(true);
        type(a, R.id.blood_sugar_num, "6.5");
        JsonObject r = saved(a, "3");
        assertEquals("6.5", r.get("sg_value").getAsString());
        assertEquals("早餐后", r.get("eat_status").getAsString());
        assertEquals("1", r.get("bs_is").getAsString());
    }

    /** The user leaves the main screen while the records tab still asks for the profile: its late answer opens nothing. */
    @Test
    public void leftBeforeProfileCheck() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeTabTest.tab(main.get(), R.id.tab_record);
        shadowOf((GridView) main.get().findViewById(R.id.record_gridview)).performItemClick(0);
        main.pause().stop().destroy();
        // settle lets the pending request finish after destroy, so any screen its answer started
        // would show up as the next started activity.
        PelvicAppTest.settle();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    static Activity open(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent();
        // Extras are key/value pairs, all strings. A trailing key without a value is ignored,
        // since the loop needs i + 1 in range.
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

    /** The top bar's title. */
    static String title(Activity a) {
        return ((android.widget.TextView) a.findViewById(R.id.toolbar).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the top bar's right button (保存). */
    static void save(Activity a) {
        shadowOf(a).clickMenuItem(R.id.menu_top_right);
    }

    /** Saves, waits for the screen to close, and returns the record of that type the server stored last. */
    static JsonObject saved(Activity a, String rType) throws Exception {
        save(a);
        // The screen finishing marks the end of the save, after which the success toast and the
        // stored record are checked.
        waitFor(a::isFinishing);
        assertEquals("数据保存成功！", ShadowToast.getTextOfLatestToast());
        return last(rType);
    }

    static JsonObject last(String rType) {
        List<JsonObject> records = server.records(MOBILE);
        // Scans from the end back, so it returns the latest record of the kind even when older
        // ones of that kind are listed. It fails the test if there are none.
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
        // One less on year_pv moves the shown time a year back. The assert checks that confirming
        // was accepted and closed the dialog.
        year.setValue(year.getValue() - 1);
        d.findViewById(R.id.tv_select).performClick();
        assertFalse(d.isShowing());
    }

    /** In the open two-column picker: these values, then 确定. */
    static void pick(String first, String second) {
        Dialog d = ShadowDialog.getLatestDialog();
        List<View> views = new java.util.ArrayList<>();
        // Views are gathered depth-first in layout order, so the first NumberPicker met takes the
        // first value and every later picker takes the second.
        collect(d.getWindow().getDecorView(), views);
        int column = 0;
        Button ok = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                NumberPicker p = (NumberPicker) v;
                // Each value is set by its index among the picker's displayed strings, so it must
                // be given exactly as shown, such as "01" and not "1".
                p.setValue(java.util.Arrays.asList(p.getDisplayedValues()).indexOf(column++ == 0 ? first : second));
            } else if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                ok = (Button) v;
            }
        }
        // ok stays null when the dialog has no 确定 button, and this call then throws.
        ok.performClick();
    }

    /** Clicks the nearest clickable parent of the view (under root) that shows this text. */
    static void clickText(View root, String text) {
        View v = withText(root, text);
        // The listener may sit on a containing row rather than on the label, so parents are tried
        // upward; the view itself is used when it has one.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View withText(View root, String text) {
        List<View> views = new java.util.ArrayList<>();
        collect(root, views);
        // Returns the first exact text match in the pre-order walk.
        for (View v : views) {
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static void collect(View v, List<View> into) {
        // Adds each view before its children, giving the order that pick and withText rely on.
        into.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
