/*
 * Robolectric tests of the advice list, collections and picture sharing, plus a few single
 * screens. Each test logs in and registers MediaStoreProvider for the media authority. Records are
 * posted straight to the backend with record, so the screens open on known data, and server state
 * is read back through the record-list query in card and listed. Shared pictures are checked
 * through the chooser intent, whose stream URI must resolve to a non-empty file in that provider.
 */
package com.solvivel.user;

import static com.solvivel.user.ArticleTest.open;
import static com.solvivel.user.ArticleTest.post;
import static com.solvivel.user.ArticleTest.row;
import static com.solvivel.user.ArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvivel.user.activity.HealthAdviceActivity;
import com.solvivel.user.activity.LectureDetailsActivity;
import com.solvivel.user.activity.MotionDetailActivity;
import com.solvivel.user.activity.MyCollectionActivity;
import com.solvivel.user.activity.ShareImageActivity;
import com.solvivel.user.activity.SolarTermRegimenActivity;
import com.solvivel.user.activity.SugarControlActivity;
import com.solvivel.user.activity.record.RecordSportActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.FormBody;

/** Doctors' advice on the records, its collection and sharing, and the screens nothing starts. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest extends AppTest {

    /**
     * Set up before each test under MediaStore.AUTHORITY, so the URIs of shared pictures resolve
     * to files that assertPicture can measure.
     */
    private MediaStoreProvider media;

    @Before
    public void logInFirst() throws Exception {
        logIn();
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The advice on the records of the card's kind; a row collects its record and leads to the record screens. A kind without records says no doctor gave advice. */
    @Test
    public void adviceListCollectsAndFilters() throws Exception {
        // record takes name/value pairs. This is a type-4 heart-rate record, advised right after
        // so its row shows the doctor's memo and reply.
        String rId = record("r_type", "4", "r_hr_value", "72");
        server.adviseRecord(rId, "心率正常，保持运动", "每周三次有氧运动");
        // The types extra picks the record kind the list shows.
        HealthAdviceActivity advice = open(HealthAdviceActivity.class, "types", "4");
        RecyclerView list = advice.findViewById(R.id.advice_list_recycler);
        // Row 1 holds the first record.
        View row = row(list, 1);
        assertEquals("您的心率建议", text(row, R.id.advice_item_title));
        assertEquals("72bpm", text(row, R.id.advice_item_content));
        assertEquals("诊断建议:\n心率正常，保持运动", text(row, R.id.advice_doc_memo));
        assertEquals("每周三次有氧运动", text(row, R.id.advice_doc_reply));

        row.findViewById(R.id.advice_record_c).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // is_collection becomes 1 on collecting; un-collecting later sets it to 2.
        assertEquals("1", listed("4", rId).get("is_collection").getAsString());
        row.findViewById(R.id.advice_record_a).performClick();
        assertEquals(RecordSportActivity.class.getName(), next(advice).getComponent().getClassName());

        shadowOf(advice).clickMenuItem(R.id.menu_top_right);
        // The popup's ll_xt entry switches to a kind with no records: a toast appears, and the
        // adapter keeps its count of 2.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_xt).performClick();
        waitFor(() -> "没有医生提供健康建议".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** A row's joke button shows a joke, and confirming shows the next. A stale session is sent to log in again. */
    @Test
    public void jokePopup() throws Exception {
        record("r_type", "6", "r_md_value", "焦虑");
        HealthAdviceActivity advice = open(HealthAdviceActivity.class, "types", "6");
        View joke = row(advice.findViewById(R.id.advice_list_recycler), 1).findViewById(R.id.advice_record_e);
        assertEquals(View.VISIBLE, joke.getVisibility());
        joke.performClick();
        // dialog waits for an alert with exactly this message, so the jokes must appear in this
        // order.
        AlertDialog first = dialog("医生问：最近睡得好吗？病人答：睡得很好，就是一到上班就困。");
        assertEquals("开心一笑", shadowOf(first).getTitle().toString());
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("体重秤说：请一个一个站上来。");

        // A token the server does not know makes the next request end in the other-device log-in
        // alert.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        joke.performClick();
        dialog("您的账号在另一设备登录!");
    }

    /** A collected advice is in my collections, shares as a picture and leaves when un-collected. */
    @Test
    public void collectedAdviceSharedAndRemoved() throws Exception {
        String rId = record("r_type", "5", "r_mm_value", "120/80");
        HealthAdviceActivity advice = open(HealthAdviceActivity.class, "types", "5");
        row(advice.findViewById(R.id.advice_list_recycler), 1).findViewById(R.id.advice_record_c).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        MyCollectionActivity mine = open(MyCollectionActivity.class);
        RecyclerView list = mine.findViewById(R.id.advice_list_recycler);
        View row = row(list, 1);
        assertEquals("您的血压建议", text(row, R.id.advice_item_title));
        assertEquals("120/80mmHg", text(row, R.id.advice_item_content));

        // Sharing starts ShareImageActivity with type advice and the record kind, and it shows the
        // card with its bottom layout hidden.
        row.findViewById(R.id.advice_record_d).performClick();
        Intent shareCard = next(mine);
        assertEquals("advice", shareCard.getStringExtra("type"));
        assertEquals("5", shareCard.getStringExtra("types"));
        // Built by hand from the captured intent, so the share screen can be checked.
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, shareCard).setup().get();
        assertEquals("您的血压建议", text(share.findViewById(R.id.ll_health_advice), R.id.advice_item_title));
        assertEquals(View.GONE, share.findViewById(R.id.advice_bottom_layout).getVisibility());
        share.findViewById(R.id.share_image).performClick();
        // The share button sends a chooser carrying the JPEG.
        assertPicture(next(share));

        row.findViewById(R.id.advice_record_c).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // Un-collecting removes the row, so the adapter count drops back to 2 and the server marks
        // the record 2.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2", listed("5", rId).get("is_collection").getAsString());
    }

    /** The sugar-control plan lists its rows and a row opens the plan's dialog; the solar-term page shows the text it is given; the lecture page opens its menu. */
    @Test
    public void orphanScreens() throws Exception {
        SugarControlActivity sugar = open(SugarControlActivity.class);
        ListView plans = sugar.findViewById(R.id.sugar_list);
        // Ten plan rows; tapping the first shows a dialog.
        assertEquals(10, plans.getAdapter().getCount());
        shadowOf(plans).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The desc extra becomes the page text, while the title stays fixed.
        SolarTermRegimenActivity term = open(SolarTermRegimenActivity.class, "desc", "立春：早睡早起，多吃绿叶菜");
        assertEquals("立春：早睡早起，多吃绿叶菜", ((TextView) term.findViewById(R.id.appwidget_text)).getText().toString());
        assertEquals("节气养生", term.getTitle().toString());

        LectureDetailsActivity lecture = open(LectureDetailsActivity.class);
        lecture.findViewById(R.id.lecture_details_button).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** The home tab's weight card shares as a picture; a detail page shares its screenshot. */
    @Test
    public void cardAndScreenshotShared() throws Exception {
        record("r_type", "2", "r_wt_value", "55", "r_bmi_value", "20.2");
        // The first card of the type-2 list query, parsed into CardBean; with Position 3 the
        // weight layout is visible and shows 55KG.
        Intent card = new Intent(app, ShareImageActivity.class).putExtra("type", "health").putExtra("Position", 3)
                .putExtra("title", "健康卡片").putExtra("CardBean", new Gson().fromJson(card("2"), CardBean.class));
        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, card).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.home_record_weight).getVisibility());
        assertEquals("55KG", text(share.findViewById(R.id.ll_shou_ye), R.id.weigth_amount));
        share.findViewById(R.id.share_image).performClick();
        assertPicture(next(share));

        // The calorie extras the detail page reads: kcal_t is an int, the other two are strings.
        Intent motion = new Intent().putExtra("kcal_z", "2000").putExtra("kcal_x", "500").putExtra("kcal_t", 5400);
        Activity detail = Robolectric.buildActivity(MotionDetailActivity.class, motion).setup().get();
        shadowOf(detail).clickMenuItem(R.id.menu_top_right);
        // dialog_item_three of the menu popup shares the screenshot.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dialog_item_three).performClick();
        assertPicture(next(detail));
    }

    // ---- helpers -----------------------------------------------------------------------------------

    /** Stores a record as the record screens do (its time now) and answers its r_id. */
    static String record(String... fields) throws Exception {
        // The token and the current time come first, then the fields as name/value pairs. An odd
        // count runs fields[i + 1] past the array.
        FormBody.Builder form = new FormBody.Builder().add("token", Constant.getToken())
                .add("r_test_time_string", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        post("mobile/add/record/value", form.build());
        List<JsonObject> records = server.records(MOBILE);
        // Takes the r_id of the last record the server holds for MOBILE, taken to be the one just
        // posted.
        return records.get(records.size() - 1).get("r_id").getAsString();
    }

    /** The record list of one kind as the stand-in answers it (the card the home tab hands on). */
    private static JsonObject card(String rType) throws Exception {
        // Asks for page 1 with up to 100 rows; the first element of data is the card for that
        // kind.
        JsonObject list = post("mobile/query/record/list", new FormBody.Builder().add("token", Constant.getToken())
                .add("r_type", rType).add("start", "1").add("page_size", "100").build());
        return list.getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The row of that record as the stand-in lists it now. */
    private static JsonObject listed(String rType, String rId) throws Exception {
        // Scans that card's list; a missing r_id fails the test.
        for (JsonElement row : card(rType).getAsJsonArray("list")) {
            if (rId.equals(row.getAsJsonObject().get("r_id").getAsString())) {
                return row.getAsJsonObject();
            }
        }
        throw new AssertionError("no record " + rId);
    }

    /** The chooser shares one picture that the media store holds. */
    private void assertPicture(Intent chooser) {
        // The chooser wraps the real SEND intent in EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // The stream URI must map to a non-empty file in the provider.
        assertTrue(media.file((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).length() > 0);
    }

    private static AlertDialog dialog(String message) throws Exception {
        // Waits until an alert exists and its message matches exactly, then returns that latest
        // alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
