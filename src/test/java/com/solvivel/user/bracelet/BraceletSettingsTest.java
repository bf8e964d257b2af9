/*
 * Tests the bracelet settings screens on top of BraceletBase, which binds the bracelet service and
 * plays the device. Input is given through real gestures and dialogs: turn drags a WheelView,
 * pickTime and pickDate set a picker and press its positive button, and save clicks the top-right
 * menu item. Results are read from the service's command log through lastCommand, from preferences
 * through Constant, and from server.bracelet().calibration for what the server received. Tests
 * that need the server call logIn first; those that need the link call connect.
 */
package com.solvivel.user.bracelet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvivel.user.R;
import com.solvivel.user.activity.bracelet.AlarmInfoActivity;
import com.solvivel.user.activity.bracelet.DeviceManageActivity;
import com.solvivel.user.activity.bracelet.DrinkInfoActivity;
import com.solvivel.user.activity.bracelet.EditAlarmActivity;
import com.solvivel.user.activity.bracelet.MedicalInfoActivity;
import com.solvivel.user.activity.bracelet.MeetingInfoActivity;
import com.solvivel.user.activity.bracelet.SitInfoActivity;
import com.solvivel.user.activity.bracelet.SleepTargetActivity;
import com.solvivel.user.activity.bracelet.SportTargetActivity;
import com.solvivel.user.activity.bracelet.emotion.EmotionSettingActivity;
import com.solvivel.user.activity.bracelet.emotion.EmotionTrainActivity;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bean.EmotionTrainInfo;
import com.solvivel.user.constant.Constant;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class BraceletSettingsTest extends BraceletBase {

    /** A finger drags the wheel up by one item (half its height), slowly. */
    static void turn(WheelView wheel) {
        // Every event shares the down time t, while event times advance 100 ms per move, so the
        // wheel sees a slow drag.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // For a wheel 200 px high, the finger goes from y 100 up to y 0 in ten moves of 10 px
        // each.
        float distance = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * distance / 10, 0));
        }
        // The finger lifts two seconds after touching down, at the same point as the last move.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - distance, 0));
        // Lets the work the wheel queued run before the caller reads the result.
        idle();
    }

    /** Picks a time in the screen's time picker, opened by tapping the view. */
    static void pickTime(Activity screen, int view, int hour, int minute) {
        screen.findViewById(view).performClick();
        TimePickerDialog picker = dialog();
        // updateTime sets the picker; the positive button then passes the time to the screen's
        // listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private JsonObject calibration() {
        // The bracelet settings the test server holds for MOBILE.
        return server.bracelet().calibration(MOBILE);
    }

    /** The bracelet's step target is shown; the one chosen on the wheel goes to the bracelet and the server. */
    @Test
    public void sportTarget() throws Exception {
        logIn();
        // The screen refuses without a link to the bracelet.
        start(SportTargetActivity.class);
        assertEquals("请先连接设备", toast());
        connect();
        SportTargetActivity screen = start(SportTargetActivity.class);
        TextView steps = screen.findViewById(R.id.tv_sport);
        // The screen shows 8000 before the drag and 9000 after one item, so this wheel moves in
        // steps of 1000.
        assertEquals("8000", steps.getText().toString());
        turn(screen.findViewById(R.id.options1));
        assertEquals("9000", steps.getText().toString());
        save(screen);
        // Saving sends the target to the bracelet and stores it locally; the upload finishes
        // later, hence the wait before the server is checked.
        assertEquals("setSportTarget 9000", lastCommand(bracelet));
        assertEquals("9000", Constant.getSpValue(app, "sport_target"));
        waitFor(screen::isFinishing);
        assertEquals("提交数据成功！", toast());
        assertEquals("9000", calibration().get("sportTarget").getAsString());
    }

    /** Hours and minutes from the wheels become the sleep target "h-m"; a stale session is sent to log in. */
    @Test
    public void sleepTarget() throws Exception {
        logIn();
        SleepTargetActivity screen = start(SleepTargetActivity.class);
        turn(screen.findViewById(R.id.options1));
        turn(screen.findViewById(R.id.options2));
        // The hour wheel starts at 1 and one turn makes it 2; the minute wheel goes from 0 to 1,
        // giving "2-1".
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_sleep_hour)).getText().toString());
        save(screen);
        assertEquals("2-1", Constant.getSpValue(app, "sleep_target"));
        waitFor(screen::isFinishing);
        assertEquals("2-1", calibration().get("sleepTarget").getAsString());

        // A token the server no longer accepts makes the save end in the account dialog rather
        // than finishing.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale");
        save(start(SleepTargetActivity.class));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("您的账号在另一设备登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Saved with the wheels as they first show, the sleep target is their 1 h 0 min. */
    @Test
    public void sleepTargetAsShown() throws Exception {
        logIn();
        SleepTargetActivity screen = start(SleepTargetActivity.class);
        save(screen);
        // Untouched wheels give 1 hour 0 minutes, stored as "1-0".
        assertEquals("1-0", Constant.getSpValue(app, "sleep_target"));
        waitFor(screen::isFinishing);
        assertEquals("1-0", calibration().get("sleepTarget").getAsString());
    }

    /** The sedentary reminder's window and period go to the bracelet; an end before the start is refused. */
    @Test
    public void sitReminder() {
        connect();
        SitInfoActivity screen = start(SitInfoActivity.class,
                new Intent(app, SitInfoActivity.class).putExtra("enbale", true));
        pickTime(screen, R.id.tv_start_time, 9, 0);
        // 8:30 is before 9:00, so the save is refused and the screen stays open.
        pickTime(screen, R.id.tv_end_time, 8, 30);
        save(screen);
        assertEquals("结束时间必须大于开始时间", toast());
        assertFalse(screen.isFinishing());
        pickTime(screen, R.id.tv_end_time, 18, 0);
        screen.findViewById(R.id.rb_period_2).performClick();
        save(screen);
        assertEquals("保存成功", toast());
        // The command holds the switch, the window with unpadded minutes (9:0), and the chosen
        // period, here 2.
        assertEquals("setSitInfo true 9:0-18:0 2", lastCommand(bracelet));
        assertTrue(screen.isFinishing());
    }

    /** The medicine reminder; equal start and end are refused. */
    @Test
    public void medicineReminder() {
        connect();
        MedicalInfoActivity screen = start(MedicalInfoActivity.class,
                new Intent(app, MedicalInfoActivity.class).putExtra("enbale", false));
        pickTime(screen, R.id.tv_start_time, 8, 30);
        // Equal start and end are refused too, so the end must be strictly later.
        pickTime(screen, R.id.tv_end_time, 8, 30);
        save(screen);
        assertEquals("结束时间必须大于开始时间", toast());
        pickTime(screen, R.id.tv_end_time, 8, 31);
        screen.findViewById(R.id.rb_period_4).performClick();
        save(screen);
        // The false here comes from the enbale extra passed to this screen.
        assertEquals("setMedicalInfo false 8:30-8:31 4", lastCommand(bracelet));
        assertTrue(screen.isFinishing());
    }

    /** The drink reminder shows what the bracelet holds; without a connection nothing is sent. */
    @Test
    public void drinkReminder() {
        connect();
        Intent intent = new Intent(app, DrinkInfoActivity.class).putExtra("enbale", true);
        DrinkInfoActivity screen = start(DrinkInfoActivity.class, intent);
        pickTime(screen, R.id.tv_start_time, 10, 0);
        pickTime(screen, R.id.tv_end_time, 20, 15);
        screen.findViewById(R.id.rb_period_1).performClick();
        save(screen);
        assertEquals("setDrinkInfo true 10:0-20:15 1", lastCommand(bracelet));

        screen = start(DrinkInfoActivity.class, intent);
        // A reopened screen shows the stored end time of 20:15.
        assertEquals("20点15分", ((TextView) screen.findViewById(R.id.tv_end_time)).getText().toString());
        bracelet.disconnected();
        idle();
        // The command count before saving, used to show that the refused save adds none.
        int sent = bracelet.commands().size();
        save(screen);
        assertEquals("请先连接设备", toast());
        assertEquals(sent, bracelet.commands().size());
    }

    /** A meeting reminder in the future goes to the bracelet; one in the past is refused. */
    @Test
    public void meetingReminder() {
        connect();
        MeetingInfoActivity screen = start(MeetingInfoActivity.class,
                new Intent(app, MeetingInfoActivity.class).putExtra("enbale", true));
        Calendar day = Calendar.getInstance();
        // Yesterday first; adding two days later gives tomorrow.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(screen, day);
        pickTime(screen, R.id.tv_metting_time, 9, 30);
        save(screen);
        assertEquals("会议提醒时间不能小于当前时间", toast());
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(screen, day);
        save(screen);
        // Calendar months start at zero, so one is added to match the command's month; the date is
        // unpadded.
        assertEquals("setMeetingInfo true " + day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-"
                + day.get(Calendar.DAY_OF_MONTH) + " 9:30", lastCommand(bracelet));
        assertTrue(screen.isFinishing());
    }

    private static void pickDate(Activity screen, Calendar day) {
        screen.findViewById(R.id.tv_metting_date).performClick();
        DatePickerDialog picker = dialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Battery, feature switches and unbinding; a switch without the link is refused and sends nothing. */
    @Test
    public void deviceSettings() {
        connect();
        Constant.setSpValue(app, "bracelet_blue_tooeh_name", "ZH-B1");
        DeviceManageActivity screen = start(DeviceManageActivity.class);
        // Opening the screen asks the bracelet for its device info.
        assertTrue(bracelet.commands().contains("getDeviceInfo"));
        // The bracelet answers with level 45, which the screen shows with the 50 battery icon.
        bracelet.respond(l -> l.onResponseDeviceInfo(new DeviceInfo(45, "B1", "ZH-B1", "1.0.3")));
        idle();
        assertEquals("ZH-B1", ((TextView) screen.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(R.drawable.ic_battery_50_black_24dp,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_electricity)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.cb_tai_wan).performClick();
        assertEquals("setTaiWan true", lastCommand(bracelet));
        screen.findViewById(R.id.rb_togg_time_12).performClick();
        // Choosing the 12-hour format sends false to setTimeFormat.
        assertEquals("setTimeFormat false", lastCommand(bracelet));
        screen.findViewById(R.id.cb_togg_wx).performClick();
        // The WeChat-notification switch shows in the application's notification settings.
        assertTrue(MainApplication.getNotificationSetting().get_wx());

        bracelet.disconnected();
        idle();
        int sent = bracelet.commands().size();
        // Without the link, the heart switch is refused and nothing is sent.
        screen.findViewById(R.id.cb_po_heart).performClick();
        assertEquals("请先连接设备", toast());
        assertEquals(sent, bracelet.commands().size());
        // Unbinding still goes through while disconnected: after the confirm it sends UnBindDevice
        // and clears the bound state.
        tap(screen, "解除绑定");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("UnBindDevice", lastCommand(bracelet));
        assertFalse(ZhBraceletUtils.DeviceIsBand(app));
        assertEquals(123, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** An alarm is added, edited, switched off and deleted; each change sends the whole list to the bracelet. */
    @Test
    public void alarms() throws Exception {
        connect();
        // The list is kept as a controller so it can be paused and resumed, which reloads its
        // rows.
        ActivityController<AlarmInfoActivity> list = Robolectric.buildActivity(AlarmInfoActivity.class).setup();
        // On the list screen the top-right menu item opens the editor for a new alarm.
        save(list.get());
        EditAlarmActivity edit = start(EditAlarmActivity.class, next(list.get()));
        pickTime(edit, R.id.tv_alarm_time, 7, 30);
        edit.findViewById(R.id.cb_week_1).performClick();
        edit.findViewById(R.id.cb_week_7).performClick();
        save(edit);
        // 131 is 1 (switched on) + 2 (day 1) + 128 (day 7): unchecking day 7 leaves 3, and
        // switching the alarm off leaves 2.
        assertEquals("saveAlarmData 7:30/131", lastCommand(bracelet));
        // Pausing and resuming makes the list reload; one second of looper time lets that finish.
        list.pause().resume();
        later(1);
        View row = list.get().findViewById(R.id.ll_all_view);
        assertEquals("7--30", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // The week text has one label for each chosen day, each with a leading space.
        assertEquals(" 一 日", ((TextView) row.findViewById(R.id.tv_week)).getText().toString());

        row.performClick();
        edit = start(EditAlarmActivity.class, next(list.get()));
        edit.findViewById(R.id.cb_week_7).performClick();
        save(edit);
        assertEquals("saveAlarmData 7:30/3", lastCommand(bracelet));
        list.pause().resume();
        later(1);
        row = list.get().findViewById(R.id.ll_all_view);
        ((CheckBox) row.findViewById(R.id.cb_open)).performClick();
        assertEquals("saveAlarmData 7:30/2", lastCommand(bracelet));
        // The row's parent holds the swipe menu as its second child, whose first child deletes the
        // alarm.
        ViewGroup deleteMenu = (ViewGroup) ((ViewGroup) row.getParent()).getChildAt(1);
        deleteMenu.getChildAt(0).performClick();
        later(1);
        // With the list empty, the command name is sent with nothing after it.
        assertEquals("saveAlarmData", lastCommand(bracelet));
        assertEquals(null, list.get().findViewById(R.id.ll_all_view));
    }

    /** The training outline fills the choices; the music is downloaded once, then training starts. */
    @Test
    public void breathingTrainingSetup() throws Exception {
        logIn();
        EmotionSettingActivity screen = start(EmotionSettingActivity.class);
        // The training outline comes from the server; the default stage showing means it has
        // loaded.
        waitFor(() -> "放松训练(5分钟)".equals(text(screen, R.id.tv_emotion_stage)));
        assertEquals("轻柔钢琴", text(screen, R.id.tv_emotion_music));
        tap(screen, "4S");
        // Choosing item 2 in the frequency dialog gives 6S.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("6S", text(screen, R.id.tv_emotion_frequency));
        tap(screen, "放松训练(5分钟)");
        // Item 1 of the stage dialog picks another stage, whose content text is then shown.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals("1. 目视前方，保持坐姿\n2. 呼吸时把注意力放在呼吸上", text(screen, R.id.tv_content));
        tap(screen, "开始训练");
        // Starting without the link is refused.
        assertEquals("请先连接设备", toast());
        connect();
        tap(screen, "开始训练");
        Intent train = next(screen);
        EmotionTrainInfo info = (EmotionTrainInfo) train.getSerializableExtra("info");
        // The chosen stage's use time and the frequency's number without the S go to the training
        // screen.
        assertEquals(600, info.getStage().getUseTime());
        assertEquals("6", info.getFrequency().getName());
        // The music is downloaded to a file that is not empty before training starts.
        assertTrue(new File(info.getMusicPath()).length() > 0);

        // With a stale token the outline does not load, so no stage is chosen and start is
        // refused.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale");
        EmotionSettingActivity stale = start(EmotionSettingActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        tap(stale, "开始训练");
        assertEquals("请选择训练阶段!", toast());
    }

    /** The session measures and counts breaths down to "训练结束。"; without the bracelet it does not measure. */
    @Test
    public void breathingTraining() throws Exception {
        Constant.setSpValue(app, "is_alert", "alert_close");
        // A two-unit use time and frequency "1" keep the session short enough to run to its end
        // dialog.
        Intent intent = new Intent(app, EmotionTrainActivity.class).putExtra("info", new Gson().fromJson(
                "{stage:{name:'放松训练',useTime:2,content:''},music:{name:'轻柔钢琴',fileName:'breath.wav'},"
                        + "frequency:{name:'1'},musicPath:''}", EmotionTrainInfo.class));
        // Without the link the session only shows a toast; it is destroyed so it cannot interfere
        // with the next session.
        ActivityController<EmotionTrainActivity> unlinked = Robolectric.buildActivity(EmotionTrainActivity.class, intent).setup();
        assertEquals("请先连接设备", toast());
        unlinked.destroy();
        connect();
        ActivityController<EmotionTrainActivity> session = Robolectric.buildActivity(EmotionTrainActivity.class, intent).setup();
        // With the link, the session starts a measurement on the bracelet.
        assertEquals("openMeasurement", lastCommand(bracelet));
        assertEquals("次数:1", text(session.get(), R.id.tv_frequency));
        // BraceletTest.ecg builds a reading whose first value, 70, is shown as the heart rate.
        bracelet.respond(l -> l.onResponseEcgInfo(BraceletTest.ecg(70, 118, 76, 0.5)));
        idle();
        assertEquals("70 bpm", text(session.get(), R.id.tv_hr_value));
        // The session ends on its own after the stage's use time, with a dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.support.v7.app.AlertDialog end = dialog();
        assertEquals("训练结束。", ((TextView) end.findViewById(android.R.id.message)).getText().toString());
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(session.get().isFinishing());
        session.destroy();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
