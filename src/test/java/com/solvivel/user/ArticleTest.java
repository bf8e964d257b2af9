/*
 * Robolectric tests that log in with the seeded account, then drive the expert lecture room, the
 * article page and my collections, checking rendered rows, started intents, toasts and dialogs.
 * Screens are opened through open, and list rows are read through row, which forces a layout and
 * runs the main looper until the row is bound. Articles are closed through close, whose result
 * intent is fed back to the calling list by hand. The server is started once per class in AppTest,
 * so read and collect counts changed by one test stay on it for the tests after.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvivel.user.activity.ArticleDetailsActivity;
import com.solvivel.user.activity.ExpertLectureActivity;
import com.solvivel.user.activity.MyCollectionActivity;
import com.solvivel.user.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The expert lecture room, its articles and my collected articles. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTest {

    /**
     * Every test starts with a session the app stored from a real log-in; post below sends
     * Constant.getToken(), which depends on it.
     */
    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** The articles of the card's topic, newest first; a tap counts a read and opens the article. A topic without articles says so. */
    @Test
    public void lectureRoomListsTopicAndOpensArticle() throws Exception {
        // The "types" extra picks the topic; row positions start at 1 because position 0 is the
        // list's refresh header.
        ExpertLectureActivity room = open(ExpertLectureActivity.class, "types", "1");
        RecyclerView list = room.findViewById(R.id.expert_list_recycler);
        assertEquals("产后恢复操跟练", text(row(list, 1), R.id.article_title));
        assertEquals("视频", text(row(list, 1), R.id.article_type));
        assertEquals("孕期适量运动的好处", text(row(list, 2), R.id.article_title));
        // The read count is 12 before the tap, so the 13 checked later can only come from this
        // tap.
        assertEquals("12", text(row(list, 2), R.id.articles_read));

        row(list, 2).performClick();
        Intent article = next(room);
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The page URL is handed through the "deviceUrl" extra, and the screen title through
        // "deviceName".
        assertEquals("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=1",
                article.getStringExtra("deviceUrl"));
        assertEquals("文章详情", article.getStringExtra("deviceName"));
        // Fetches the page at the handed URL and checks that it carries the article's heading, so
        // the link points at the right article.
        assertTrue(ReportTest.fetch(article.getStringExtra("deviceUrl")).contains("<h3>孕期适量运动的好处</h3>"));
        assertEquals("2", article.getStringExtra("collection"));
        // The count reaches the open list through an HTTP answer on the main looper, so it is
        // polled with waitFor rather than read at once.
        waitFor(() -> "13".equals(text(row(list, 2), R.id.articles_read)));
        // Reopening the room loads the list again from the server, proving the server kept 13 and
        // not just the adapter.
        ExpertLectureActivity again = open(ExpertLectureActivity.class, "types", "1");
        assertEquals("13", text(row(again.findViewById(R.id.expert_list_recycler), 2), R.id.articles_read));

        // Topic 4 has no articles, so the screen shows a toast instead of rows.
        open(ExpertLectureActivity.class, "types", "4");
        waitFor(() -> "尚未添加专家讲堂文章".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Collecting and un-collecting an article, its link shared as text, and the new state handed back. A stale session is sent to log in again. */
    @Test
    public void articleCollectAndShare() throws Exception {
        // In these tests "collection" "2" marks an article not yet collected and "1" one already
        // collected, as the later taps and toasts show.
        ArticleDetailsActivity page = open(ArticleDetailsActivity.class, "deviceName", "文章详情",
                "deviceUrl", "https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=4",
                "type", "articles", "collection", "2", "ArId", "4", "title", "妊娠期血糖怎么控制");
        assertEquals("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=4",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_bottom).getVisibility());
        // ll_l toggles the collection: from "2" the first tap collects, and the second tap (below)
        // un-collects.
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collect count on topic 3's first row is read from a freshly loaded list, so 7 is the
        // server's count after this collect.
        ExpertLectureActivity room = open(ExpertLectureActivity.class, "types", "3");
        assertEquals("7", text(row(room.findViewById(R.id.expert_list_recycler), 1), R.id.articles_collect));
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.ll_l2).performClick();
        // next returns the chooser intent; the actual ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is deviceName followed directly by deviceUrl, with no separator: "文章详情"
        // + the URL.
        assertEquals("文章详情https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=4",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // After collecting and then un-collecting, back hands "2" again with result code 1, which
        // the list screens read to update their rows.
        assertEquals("2", close(page).getStringExtra("collection"));
        assertEquals(1, shadowOf(page).getResultCode());

        // Replacing the stored login token with one the server never issued makes the next collect
        // call fail its session check.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        // Only the extras the collect call needs are given here; no URL or title.
        page = open(ArticleDetailsActivity.class, "type", "articles", "collection", "2", "ArId", "4");
        page.findViewById(R.id.ll_l).performClick();
        // The session answer arrives asynchronously, so the test waits for the dialog before
        // reading its message.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的账号在另一设备登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** An article collected from the lecture room is in my collections, and leaves them when un-collected there. */
    @Test
    public void collectedArticleInMyCollections() throws Exception {
        ExpertLectureActivity room = open(ExpertLectureActivity.class, "types", "11");
        RecyclerView lectures = room.findViewById(R.id.expert_list_recycler);
        row(lectures, 1).performClick();
        // The row tap uses startActivityForResult; taking the intent from that queue lets the test
        // return the page's result to the room at the right place.
        ShadowActivity.IntentForResult opened = shadowOf(room).getNextStartedActivityForResult();
        ArticleDetailsActivity page = Robolectric.buildActivity(ArticleDetailsActivity.class, opened.intent).setup().get();
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Feeds the page's back result (code 1) to the room as Android would, and the row's
        // collect count becomes 5 without the list being reloaded.
        shadowOf(room).receiveResult(opened.intent, 1, close(page));
        assertEquals("5", text(row(lectures, 1), R.id.articles_collect));

        MyCollectionActivity mine = open(MyCollectionActivity.class);
        ((RadioButton) mine.findViewById(R.id.collection_radiobtn2)).setChecked(true);
        // The tab's list is attached only after its content loads, so findViewById is polled until
        // it returns the view.
        waitFor(() -> mine.findViewById(R.id.collection_list_recycler) != null);
        RecyclerView collected = mine.findViewById(R.id.collection_list_recycler);
        assertEquals("盆底肌训练入门", text(row(collected, 1), R.id.article_title));
        row(collected, 1).performClick();
        opened = shadowOf(mine).getNextStartedActivityForResult();
        // The article is collected now, so the list opens it with "collection" "1".
        assertEquals("1", opened.intent.getStringExtra("collection"));
        page = Robolectric.buildActivity(ArticleDetailsActivity.class, opened.intent).setup().get();
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(mine).receiveResult(opened.intent, 1, close(page));
        // After the un-collected result comes back, the adapter holds 2 items.
        assertEquals(2, collected.getAdapter().getItemCount());
        // Asks the server directly for the collection list with the app's token, so the check does
        // not rely on the screen's adapter.
        JsonObject stored = post("mobile/api/getMyCollectionList", new FormBody.Builder().add("token", Constant.getToken())
                .add("start", "1").add("page_size", "10").add("sb", "1").build());
        assertEquals("2", stored.get("code").getAsString());
    }

    // ---- helpers -----------------------------------------------------------------------------------

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        // Extras are read as alternating key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // first requests are already sent when it returns.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The app's row at that position of the list (its refresh header is position 0), once the list has it. */
    static View row(final RecyclerView list, final int position) throws Exception {
        // The list has no real window under Robolectric, so each poll measures it at exactly 1080
        // x 5000 and lays it out, which binds the rows that have arrived since the last poll.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            // A holder counts only when its item view type is above Integer.MIN_VALUE + 1, so
            // holders with the two lowest types are skipped until a row of another type sits at
            // that position.
            return holder != null && holder.getItemViewType() > Integer.MIN_VALUE + 1;
        });
        // Looks the holder up again after the wait; the last layout inside the wait bound it.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The stand-in's answer to a form POST on that path. */
    static JsonObject post(String path, FormBody form) throws Exception {
        // The path is relative to /MedicalIntelligentPlatform/ on the server's origin, for example
        // "mobile/api/getMyCollectionList".
        Request request = new Request.Builder().url(server.origin() + "/MedicalIntelligentPlatform/" + path).post(form).build();
        // try-with-resources closes the response; a body that is not a JSON object makes
        // getAsJsonObject throw.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Goes back from the article as the back key does; answers what it hands back. */
    private static Intent close(ArticleDetailsActivity page) {
        // Calls the screen's own back-key handler directly; the screen sets its result there, so
        // the shadow's result intent holds it afterwards.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return shadowOf(page).getResultIntent();
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * row has no view with that id.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
