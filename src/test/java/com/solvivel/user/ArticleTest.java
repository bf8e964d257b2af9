package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solvivel.user.activity.ArticleDetailsActivity;
import com.solvivel.user.activity.ExpertLectureActivity;
import com.solvivel.user.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The expert lecture room and its articles (E1, E2, I3). */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTest {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** E1: the articles of the card's topic, newest first; a tap counts a read and opens the article. A topic without articles says so. */
    @Test
    public void lectureRoomListsTopicAndOpensArticle() throws Exception {
        ExpertLectureActivity room = open(ExpertLectureActivity.class, "types", "1");
        RecyclerView list = room.findViewById(R.id.expert_list_recycler);
        assertEquals("产后恢复操跟练", text(row(list, 1), R.id.article_title));
        assertEquals("视频", text(row(list, 1), R.id.article_type));
        assertEquals("孕期适量运动的好处", text(row(list, 2), R.id.article_title));
        assertEquals("12", text(row(list, 2), R.id.articles_read));

        row(list, 2).performClick();
        Intent article = next(room);
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=1",
                article.getStringExtra("deviceUrl"));
        assertEquals("文章详情", article.getStringExtra("deviceName"));
        assertEquals("2", article.getStringExtra("collection"));
        waitFor(() -> "13".equals(text(row(list, 2), R.id.articles_read)));
        ExpertLectureActivity again = open(ExpertLectureActivity.class, "types", "1");
        assertEquals("13", text(row(again.findViewById(R.id.expert_list_recycler), 2), R.id.articles_read));

        open(ExpertLectureActivity.class, "types", "4");
        waitFor(() -> "尚未添加专家讲堂文章".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** E2, I3: collecting and un-collecting an article, its link shared as text, and the new state handed back. A stale session is sent to log in again. */
    @Test
    public void articleCollectAndShare() throws Exception {
        ArticleDetailsActivity page = open(ArticleDetailsActivity.class, "deviceName", "文章详情",
                "deviceUrl", "https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=4",
                "type", "articles", "collection", "2", "ArId", "4", "title", "妊娠期血糖怎么控制");
        assertEquals("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=4",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.web_bottom).getVisibility());
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        ExpertLectureActivity room = open(ExpertLectureActivity.class, "types", "3");
        assertEquals("7", text(row(room.findViewById(R.id.expert_list_recycler), 1), R.id.articles_collect));
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.ll_l2).performClick();
        Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("文章详情https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/article/view?arId=4",
                share.getStringExtra(Intent.EXTRA_TEXT));

        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals("2", shadowOf(page).getResultIntent().getStringExtra("collection"));

        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        page = open(ArticleDetailsActivity.class, "type", "articles", "collection", "2", "ArId", "4");
        page.findViewById(R.id.ll_l).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的账号在另一设备登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    // ---- helpers -----------------------------------------------------------------------------------

    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The app's row at that position of the list (its refresh header is position 0), once the list has it. */
    static View row(final RecyclerView list, final int position) throws Exception {
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 5000);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            return holder != null && holder.getItemViewType() > Integer.MIN_VALUE + 1;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
