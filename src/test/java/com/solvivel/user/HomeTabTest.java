/*
 * Drives MainActivity's home feed and records grid under Robolectric against the test server.
 * Records are placed on the server with AdviceTest.record or saved from a record screen, and
 * main() builds MainActivity and waits for its load toast before rows are read. Rows are read at
 * fixed positions: 1 is the banner, 2 the profile row and 4 the newest card. Each tap is checked
 * through the intent it starts, and the feed is reloaded by the Refreshs and Refresh broadcasts or
 * by a pull. main and tab are also used by DietTest.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solvivel.user.activity.BloodSugarDetailsActivity;
import com.solvivel.user.activity.DietDetailActivity;
import com.solvivel.user.activity.ExpertLectureActivity;
import com.solvivel.user.activity.HealthAdviceActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.MotionDetailActivity;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.activity.ReportDetailsActivity;
import com.solvivel.user.activity.ShareImageActivity;
import com.solvivel.user.activity.food.FoodDetailsActivity;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.bean.CardBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The home and records tabs of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTest {

    /**
     * Runs before every test, so each one starts as the default account.
     */
    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** Banner, profile row (no stage yet) and the newest card first, with its routes, swipe share and delete; "Refreshs" and MainActivity's "Refresh" reload. */
    @Test
    public void homeFeed() throws Exception {
        // Stored before MainActivity is built, so this blood-sugar reading is the newest card at
        // row 4.
        AdviceTest.record("r_type", "3", "r_sg_value", "5.6", "r_is", "0", "eat_status", "空腹");
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.health_recyclerview);
        // The starting row count, against which the delete and both reloads are measured.
        int rows = feed.getAdapter().getItemCount();

        // The banner's first child is its pager; tapping the pager's first page opens the article
        // in ReportDetailsActivity.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ArticleTest.row(feed, 1).findViewById(R.id.banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent banner = next(main);
        assertEquals(ReportDetailsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals("https://wx.health-service.example/MedicalIntelligentPlatform/mobile/article/view?arId=1",
                banner.getStringExtra("deviceUrl"));
        // With no last period date set, the profile row asks for one instead of showing a stage.
        assertEquals("请添加末次月经时间！", text(ArticleTest.row(feed, 2), R.id.pregnancy_stage_text));

        View card = ArticleTest.row(feed, 4);
        assertEquals("5.6mmol/L", text(card, R.id.bloodsugar_amount));
        card.findViewById(R.id.bloodsugar_layout).performClick();
        Intent details = next(main);
        assertEquals(BloodSugarDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen gets the card's record type, "3", as its "type" extra.
        assertEquals("3", details.getStringExtra("type"));
        card.findViewById(R.id.home_bottom_left).performClick();
        assertEquals(HealthAdviceActivity.class.getName(), next(main).getComponent().getClassName());
        card.findViewById(R.id.home_bottom_right).performClick();
        Intent lecture = next(main);
        assertEquals(ExpertLectureActivity.class.getName(), lecture.getComponent().getClassName());
        // The lecture screen gets the same record type as its "types" extra.
        assertEquals("3", lecture.getStringExtra("types"));

        // The card's second child is its swipe menu: child 1 shares and child 0 deletes.
        ViewGroup menu = (ViewGroup) ((ViewGroup) card).getChildAt(1);
        menu.getChildAt(1).performClick();
        Intent share = next(main);
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3", ((CardBean) share.getSerializableExtra("CardBean")).getType());
        menu.getChildAt(0).performClick();
        // Delete drops the row from the feed straight away, without waiting for a reload.
        assertEquals(rows - 1, feed.getAdapter().getItemCount());

        AdviceTest.record("r_type", "6", "r_md_value", "愉悦");
        // The Refreshs broadcast reloads the feed; the count must reach rows + 1 with the mood
        // record on top.
        app.sendBroadcast(new Intent("Refreshs"));
        waitFor(() -> feed.getAdapter().getItemCount() == rows + 1);
        assertEquals(View.VISIBLE, ArticleTest.row(feed, 4).findViewById(R.id.home_record_emotion).getVisibility());

        // Both sleep times are now, written in the pattern the record fields use.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        AdviceTest.record("r_type", "10", "r_s_status", "正常", "r_s_sl_time_string", now, "r_s_gt_time_string", now);
        // The Refresh broadcast reloads the feed the same way.
        app.sendBroadcast(new Intent("Refresh"));
        waitFor(() -> feed.getAdapter().getItemCount() == rows + 2);
        assertEquals("婴儿睡眠", text(ArticleTest.row(feed, 4), R.id.home_sleep_title));
    }

    /** Each kind of record the record screens store is a card of its own kind that opens its details. */
    @Test
    public void everyCardType() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.CHINA).format(new Date());
        // Each row is a flat key/value list stored as one record, one per card kind in the table
        // below.
        String[][] records = {
                {"r_type", "1", "r_st_type", "低强度运动", "r_start_time_string", now, "r_duration", "1800", "heat_consumption", "150"},
                {"r_type", "2", "r_wt_value", "55", "r_bmi_value", "20.2"},
                {"r_type", "5", "r_mm_value", "120/80"},
                {"r_type", "7", "r_s_status", "正常", "r_s_sl_time_string", now, "r_s_gt_time_string", now},
                {"r_type", "8", "type", "2", "amount", "120", "r_eat_time_string", now},
                {"r_type", "9", "foods", "food_id:1,name:米饭,weight:150,kcal:116", "food_kcal", "116", "weight", "174",
                        "eat_stauts", "早餐", "r_eat_time_string", now},
                {"r_type", "11", "r_pd_value", "30"},
                {"r_type", "13", "foods", "food_id:1,name:米饭,weight:150", "weight", "150", "eat_stauts", "午餐",
                        "r_eat_time_string", now}};
        for (String[] record : records) {
            AdviceTest.record(record);
        }
        // the card's section, the view a tap opens its details from, and the screen it opens
        Object[][] cards = {
                {R.id.home_record_motion, R.id.home_record_motion, MotionDetailActivity.class},
                {R.id.home_record_weight, R.id.weigth_layout, BloodSugarDetailsActivity.class},
                {R.id.home_record_bloodpressure, R.id.bloodpressure_layout, BloodSugarDetailsActivity.class},
                {R.id.home_record_sleep, R.id.home_bottom_left, HealthAdviceActivity.class},
                {R.id.home_record_breastmilk, R.id.home_record_breastmilk, BloodSugarDetailsActivity.class},
                {R.id.home_record_food, R.id.home_record_food, DietDetailActivity.class},
                {R.id.home_record_pelvicfloor, R.id.pelvicfloor_layout, BloodSugarDetailsActivity.class},
                {R.id.home_record_pagoda, R.id.home_record_pagoda, FoodDetailsActivity.class}};
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.health_recyclerview);
        // Holds the card kinds already tapped, so each kind is clicked once even if several rows
        // show it.
        java.util.Set<Object> shown = new java.util.HashSet<>();
        // Rows before 4 are the banner, profile and other fixed rows, as in homeFeed.
        for (int position = 4; position < feed.getAdapter().getItemCount(); position++) {
            // Scrolls first so the row at this position is laid out before it is read.
            feed.scrollToPosition(position);
            View card = ArticleTest.row(feed, position);
            for (Object[] kind : cards) {
                // add returns false for a kind already seen, and the && keeps the click from
                // running then.
                if (card.findViewById((Integer) kind[0]).getVisibility() == View.VISIBLE && shown.add(kind[0])) {
                    card.findViewById((Integer) kind[1]).performClick();
                    assertEquals(((Class<?>) kind[2]).getName(), next(main).getComponent().getClassName());
                }
            }
        }
        // All eight kinds must have appeared and opened their screens.
        assertEquals(cards.length, shown.size());
    }

    /** The home tab offers a newer release (none while the app is current); without the install permission it closes. */
    @Test
    public void updatePrompt() throws Exception {
        main();
        // Gives any version check half a second and runs what it posted; with no newer release no
        // alert may show.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Publishes 1.9.2 with the notes "1.首页改版", so a newly built MainActivity offers it.
        server.publishAppRelease("1.9.2", "1.首页改版",
                "https://portal.example/MedicalIntelligentPlatform/upload/app/solvivel-user-1.9.2.apk", 1);
        MainActivity main = main();
        // The prompt is found by its message, which is the release notes.
        AlertDialog dialog = dialog("1.首页改版");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = next(main);
        // Without the install permission, updating first sends the user to the unknown-sources
        // setting.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        // Coming back cancelled shows the toast and closes MainActivity.
        shadowOf(main).receiveResult(install, Activity.RESULT_CANCELED, null);
        assertEquals("未打开'安装未知来源'开关,无法安装,请打开后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    /** A cell opens its record screen and the diet cell the way the doctors set; an incomplete profile is sent to fill it in. */
    @Test
    public void recordGrid() throws Exception {
        MainActivity main = main();
        tab(main, R.id.tab_record);
        GridView grid = main.findViewById(R.id.record_gridview);
        // The grid has eight cells; cell 4 opens the blood pressure screen with type "1".
        assertEquals(8, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(4);
        Intent pressure = next(main);
        assertEquals(RecordBloodActivity.class.getName(), pressure.getComponent().getClassName());
        assertEquals("1", pressure.getStringExtra("type"));
        shadowOf(grid).performItemClick(7);
        Intent diet = next(main);
        assertEquals(RecordFoodActivity.class.getName(), diet.getComponent().getClassName());
        // For this account the diet cell opens the meal screen with num "1".
        assertEquals("1", diet.getStringExtra("num"));

        // With an empty weight the profile counts as incomplete, so cell 0 shows the gate dialog.
        server.setAccountField(MOBILE, "weight", "");
        shadowOf(grid).performItemClick(0);
        AlertDialog gate = dialog("由于您的个人信息没有完善,您不能使用该功能!");
        server.setAccountField(MOBILE, "weight", "55");
        // Confirming the gate opens the profile screen.
        gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(PersonDataActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /** A heart rate saved from the records tab is a card on the home tab. */
    @Test
    public void recordSavedShowsOnHome() throws Exception {
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.health_recyclerview);
        int rows = feed.getAdapter().getItemCount();
        tab(main, R.id.tab_record);
        // Cell 3 opens the heart-rate screen; saved stores its reading as record type "4".
        shadowOf((GridView) main.findViewById(R.id.record_gridview)).performItemClick(3);
        Activity heartRate = Robolectric.buildActivity(RecordBloodActivity.class, next(main)).setup().get();
        RecordTest.type(heartRate, R.id.heart_rate_num, "88");
        RecordTest.saved(heartRate, "4");

        tab(main, R.id.tab_home);
        // Back on the home tab the feed grows, and the new card at row 4 shows 88bpm.
        waitFor(() -> feed.getAdapter().getItemCount() > rows);
        assertEquals("88bpm", text(ArticleTest.row(feed, 4), R.id.bloodpressure_amount));
    }

    /** A pull to refresh without network is told and ends, so the next pull reloads the feed. */
    @Test
    public void refreshAfterFailedRefresh() throws Exception {
        MainActivity main = main();
        RecyclerView feed = main.findViewById(R.id.health_recyclerview);
        // Port 1 on the loopback address, so the pull fails with the server-error toast; finally
        // points requests back at the test server.
        System.setProperty("solvivel.server", "http://127.0.0.1:1");
        try {
            drag(feed, 400);
            waitFor(() -> "服务器异常！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("solvivel.server", server.origin());
        }
        // The second pull after the failure must load again and show the success toast.
        drag(feed, 400);
        waitFor(() -> "数据获取成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** MainActivity as the app starts it, once its home tab has loaded. */
    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The success toast marks the home tab's first load, so callers can read the feed right
        // away.
        waitFor(() -> "数据获取成功！".equals(ShadowToast.getTextOfLatestToast()));
        return main;
    }

    /** The alert dialog in front once it shows that message. */
    static AlertDialog dialog(String message) throws Exception {
        // Waits for an alert with exactly this message, skipping any other alert that shows first.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the tab's button and lets its page show. */
    static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Runs the work the tab switch posted, so the page's views exist when the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
