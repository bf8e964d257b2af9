/*
 * Drives the detail, grade, history, share and diet-analysis screens against records that the
 * tests first save through the record screens, using the helpers imported from RecordTest. Each
 * test logs in first. Saving posts to the server object, and the details and history screens then
 * load from it, which is why the tests poll with waitFor before asserting. Screens opened by other
 * screens are built from the intent the caller started, taken with next, so the extras under test
 * are the ones really passed along. FullMediaStore supplies a media store that refuses inserts,
 * and records queries the server's record list directly.
 */
package com.solvivel.user;

import static com.solvivel.user.RecordTest.clickText;
import static com.solvivel.user.RecordTest.open;
import static com.solvivel.user.RecordTest.pick;
import static com.solvivel.user.RecordTest.pickYearBefore;
import static com.solvivel.user.RecordTest.saved;
import static com.solvivel.user.RecordTest.text;
import static com.solvivel.user.RecordTest.title;
import static com.solvivel.user.RecordTest.type;
import static com.solvivel.user.RecordTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.activity.BloodSugarDetailsActivity;
import com.solvivel.user.activity.DietDetailActivity;
import com.solvivel.user.activity.DietHistoryActivity;
import com.solvivel.user.activity.HistoricalRecordActivity;
import com.solvivel.user.activity.MotionDetailActivity;
import com.solvivel.user.activity.WeightStandardActivity;
import com.solvivel.user.activity.food.RecordFoodSimpleActivity;
import com.solvivel.user.activity.record.RecordBloodActivity;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.activity.record.RecordSleepActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Details, status, history and diet analysis of the stored records. */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailsTest extends AppTest {

    /**
     * Runs before each test so every screen and the records helper act for a logged-in user.
     */
    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** A reading's grade and the reference table of its kind (after-meal and fasting sugar differ). */
    @Test
    public void valueStatus() {
        String time = String.valueOf(System.currentTimeMillis());
        // With B_BS_IS 1 and an after-lunch status, 6.5 grades normal and the after-meal table
        // shows. The same 6.5 fasting, with B_BS_IS 0, grades high and shows the fasting table
        // instead, so the grade depends on the pair and not on the value alone.
        Activity a = open(WeightStandardActivity.class, "type", "3", "W_TIME", time,
                "B_BLOODT", "6.5", "B_STATUS", "午餐后", "B_BS_IS", "1");
        assertEquals("正常", text(a, R.id.weight_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.blood_tang_status).getVisibility());
        a = open(WeightStandardActivity.class, "type", "3", "W_TIME", time,
                "B_BLOODT", "6.5", "B_STATUS", "空腹", "B_BS_IS", "0");
        assertEquals("偏高", text(a, R.id.weight_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.blood_tang_status_qian).getVisibility());
        // Type 5 reads blood pressure from B_PRE as high/low, and 150/95 must land in the mild
        // grade-1 band.
        a = open(WeightStandardActivity.class, "type", "5", "W_TIME", time, "B_PRE", "150/95");
        assertEquals("1级高血压(轻度)", text(a, R.id.weight_type));
    }

    /** A heart rate saved on its record screen shows in its details (value, grade count, chart) and history list. */
    @Test
    public void savedRecordShowsInDetailsAndHistory() throws Exception {
        // The heart-rate screen is opened with type 2, but the reading is stored and read back
        // under r_type 4; screen extras and record kinds use different numbers.
        Activity record = open(RecordBloodActivity.class, "type", "2");
        type(record, R.id.heart_rate_num, "72");
        saved(record, "4");
        Activity details = open(BloodSugarDetailsActivity.class, "type", "4");
        // Details load asynchronously, and waiting for the value first means the count and chart
        // below are already filled.
        waitFor(() -> "72".equals(text(details, R.id.blood_sugardetails_num)));
        assertEquals("正常:1次", text(details, R.id.blood_sugar_normal));
        // One saved reading gives exactly one chart entry.
        assertEquals(1, ((LineChart) details.findViewById(R.id.blood_sugar_mplinechart)).getData().getEntryCount());
        shadowOf(details).clickMenuItem(R.id.menu_top_right);
        // The history entry sits in a popup, so the click goes to the nearest clickable parent of
        // its label.
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "历史记录");
        // Built from the intent that details started, so history receives whatever record kind
        // details passed on.
        Activity history = Robolectric.buildActivity(HistoricalRecordActivity.class, next(details)).setup().get();
        waitFor(() -> rows(history) == 1);
        withText(history.getWindow().getDecorView(), "72bpm");
    }

    /** Details of a kind with no record have no status to show; with records, the grade buckets list them. */
    @Test
    public void indicatorDetails() throws Exception {
        // Weight (type 2) has no record yet here. The loading dialog closing marks the end of the
        // empty query; after that the help icon has no status to open and only toasts.
        Activity empty = open(BloodSugarDetailsActivity.class, "type", "2");
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        empty.findViewById(R.id.icon_wen).performClick();
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        // Saves two weights, with 70 the later one. Details show the latest value and its grade,
        // and only 70 falls in the heavy bucket, hence one time.
        for (String kg : new String[]{"55", "70"}) {
            Activity record = open(RecordSleepActivity.class, "value", "3");
            type(record, R.id.record_weight_num, kg);
            saved(record, "2");
        }
        Activity details = open(BloodSugarDetailsActivity.class, "type", "2");
        waitFor(() -> "70".equals(text(details, R.id.blood_sugardetails_num)));
        assertEquals("超重", text(details, R.id.weight_stauts));
        assertEquals("偏胖:1次", text(details, R.id.blood_sugar_high));
        // Tapping the bucket opens that bucket's history, whose title names weight and the heavy
        // grade and whose list holds only the 70 kg record.
        details.findViewById(R.id.blood_sugar_high).performClick();
        Activity high = Robolectric.buildActivity(DietHistoryActivity.class, next(details)).setup().get();
        assertTrue(title(high).endsWith("体重偏胖历史记录"));
        assertEquals(1, ((ListView) high.findViewById(R.id.lv_diet_history)).getAdapter().getCount());
        details.findViewById(R.id.icon_wen).performClick();
        Intent status = next(details);
        // 25.7 is the BMI of the latest 70 kg record. For example, a height of 1.65 m gives 70 /
        // 2.7225 ≈ 25.7.
        assertEquals("25.7", status.getStringExtra("W_BMI"));
    }

    /** Sharing the details when the media store refuses the picture says so, and shares nothing. */
    @Test
    public void shareRefusedByMediaStore() throws Exception {
        // Registered under the media store authority, so any insert the share makes gets a null
        // Uri back.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        Activity details = open(BloodSugarDetailsActivity.class, "type", "11");
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        shadowOf(details).clickMenuItem(R.id.menu_top_right);
        // Sharing first stores the screen as a picture. With the insert refused, it must toast and
        // start no share intent.
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "分享");
        assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /** An end date before the start date is refused; a kind with no record says so. */
    @Test
    public void history() throws Exception {
        // Kind 11 is the pelvic-floor record RecordTest saves; with none saved yet, history only
        // toasts.
        Activity none = open(HistoricalRecordActivity.class, "RecordType", "11");
        waitFor(() -> "还没有添加记录".equals(ShadowToast.getTextOfLatestToast()));
        Activity record = open(RecordBloodActivity.class, "type", "3");
        record.findViewById(R.id.pelvic_floor_layout).performClick();
        // 01:30 is picked as the measuring time, which is stored as 90 minutes and listed below as
        // 1 hour 30 minutes.
        pick("01", "30");
        saved(record, "11");
        Activity history = open(HistoricalRecordActivity.class, "RecordType", "11");
        waitFor(() -> rows(history) == 1);
        // tv_cs opens the start-date picker and tv_sc the end-date picker. The start is confirmed
        // at its shown time, then an end a year earlier must be refused.
        history.findViewById(R.id.tv_cs).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        history.findViewById(R.id.tv_sc).performClick();
        pickYearBefore();
        assertEquals("结束时间不能小于开始时间!", ShadowToast.getTextOfLatestToast());
        // Confirming the end at its shown time gives a valid range that still holds the one
        // record.
        history.findViewById(R.id.tv_sc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
        waitFor(() -> rows(history) == 1);
        withText(history.getWindow().getDecorView(), "1小时30分钟");
    }

    /** The day's meals against the 30/40/30 % targets; a meal's history, or none for a meal not eaten. */
    @Test
    public void dietAnalysis() throws Exception {
        Activity meal = open(RecordFoodActivity.class, "num", "1");
        ((ViewPager) meal.findViewById(R.id.recordfood_viewpager)).setCurrentItem(0);
        DietTest.weigh(meal, DietTest.addFood(meal, "mifan", "米饭"), "150");
        saved(meal, "9");
        // kcal_FoodZ is the day's target and kcal_FoodX the day's records as the server lists
        // them. The 1800 target split 30/40/30 gives 540 for breakfast and 720 for lunch, while
        // 174 is what the 150 g of rice came to.
        Intent intent = new Intent().putExtra("kcal_FoodZ", "1800")
                .putExtra("kcal_FoodX", (Serializable) records("9").getList());
        Activity diet = Robolectric.buildActivity(DietDetailActivity.class, intent).setup().get();
        assertEquals("174Kcal", text(diet, R.id.kcal_zaox));
        assertEquals("540Kcal", text(diet, R.id.kcal_zaoz));
        assertEquals("720Kcal", text(diet, R.id.kcal_zhongz));
        // The breakfast row opens a history listing the one saved meal.
        diet.findViewById(R.id.ll_zaofan).performClick();
        Activity breakfast = Robolectric.buildActivity(DietHistoryActivity.class, next(diet)).setup().get();
        ListView rows = breakfast.findViewById(R.id.lv_diet_history);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        assertEquals("早餐饮食记录", title(breakfast));
        // The dinner row, with nothing eaten, opens a history that only toasts.
        diet.findViewById(R.id.ll_wanfan).performClick();
        Robolectric.buildActivity(DietHistoryActivity.class, next(diet)).setup();
        waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The day's exercise against its target; the menu leads to the sport history. */
    @Test
    public void motionDetail() throws Exception {
        // 500 of a 2000 kcal target gives 25%. kcal_t is in seconds, so 5400 shows as 1 hour and
        // 30 minutes; unlike the kcal extras, it is passed as an int.
        Intent intent = new Intent().putExtra("kcal_z", "2000").putExtra("kcal_x", "500").putExtra("kcal_t", 5400);
        Activity a = Robolectric.buildActivity(MotionDetailActivity.class, intent).setup().get();
        assertEquals("25%", text(a, R.id.moment_percentage));
        assertEquals("1", text(a, R.id.moment_time));
        assertEquals("30", text(a, R.id.moment_time3));
        shadowOf(a).clickMenuItem(R.id.menu_top_right);
        clickText(shadowOf(app).getLatestPopupWindow().getContentView(), "历史记录");
        // The history link asks for record kind 1, the kind RecordTest's sport screen saves under.
        assertEquals("1", next(a).getStringExtra("RecordType"));
    }

    /** A saved food pyramid as the home card hands it over: its meal, time and one bar per food. */
    @Test
    public void pyramidDetail() throws Exception {
        Constant.getToken();
        Activity pyramid = Robolectric.buildActivity(RecordFoodSimpleActivity.class).setup().get();
        // Holds the test until the pyramid screen's food data has loaded, before paging and
        // sliding.
        DietTest.waitLoaded();
        ((ViewPager) pyramid.findViewById(R.id.vp_main)).setCurrentItem(2);
        // Two foods get slid amounts, so the saved pyramid holds two bars. The page chosen with
        // setCurrentItem(2) is the meal the details show as lunch.
        DietTest.slide(pyramid, R.id.iv_1, 40);
        DietTest.slide(pyramid, R.id.iv_3, 50);
        saved(pyramid, "13");
        CardBean card = records("13");
        // The assertions follow setup with no waiting, so the meal and bars come from the card
        // passed in cb.
        Activity a = Robolectric.buildActivity(com.solvivel.user.activity.food.FoodDetailsActivity.class,
                new Intent().putExtra("cb", card)).setup().get();
        assertEquals("午餐", text(a, R.id.tv_est_status));
        BarChart chart = a.findViewById(R.id.bc_food);
        assertEquals(2, chart.getData().getEntryCount());
        assertEquals(200f, chart.getData().getYMax(), 0.01f);
    }

    /** The media store of a host that takes no new picture (storage full or not allowed). */
    public static class FullMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * A null Uri from insert is the refusal; the other methods only return empty answers.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The record rows the list screen shows (without the pull-to-refresh header). */
    private static int rows(Activity history) {
        RecyclerView list = history.findViewById(R.id.record_list_recycler);
        // The adapter counts two items that are not records, so subtracting 2 leaves the record
        // rows, and 1 means exactly one record.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The record list of one kind as the stand-in answers it (the card the home tab hands on). */
    private static CardBean records(String rType) throws Exception {
        // Asks for the first page of up to 100 records of the kind under the current token,
        // straight over HTTP and outside any screen.
        FormBody form = new FormBody.Builder().add("token", Constant.getToken()).add("r_type", rType)
                .add("start", "1").add("page_size", "100").build();
        Request request = new Request.Builder().url(server.origin() + "/MedicalIntelligentPlatform/mobile/query/record/list")
                .post(form).build();
        // try-with-resources closes the response. get(0) needs at least one record of the kind and
        // throws on an empty list.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            CommonList<CardBean> list = new Gson().fromJson(response.body().string(),
                    new TypeToken<CommonList<CardBean>>() {
                    }.getType());
            return list.getData().get(0);
        }
    }
}
