/*
 * Drives the report screens under Robolectric, with a log-in before each test. Each step builds an
 * activity, clicks its views, reads the toast or dialog the shadows captured, and builds the next
 * screen from the intent the last one started, read with next. The analysis test goes from the
 * validation toasts, through seeded records, to the generated list, the history and a report page.
 * It then fetches that page through the app's HTTP client to check the record cells. Expected
 * report addresses embed Constant.getToken, so they follow whatever session logIn saved.
 */
package com.solvivel.user;

import static com.solvivel.user.ArticleTest.open;
import static com.solvivel.user.ArticleTest.row;
import static com.solvivel.user.ArticleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.solvivel.user.activity.HealthReportAnalysisActivity;
import com.solvivel.user.activity.InteractiveReportActivity;
import com.solvivel.user.activity.RegisterActivity;
import com.solvivel.user.activity.ReportDetailsActivity;
import com.solvivel.user.activity.ReportListActivity;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.constant.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Scanner;

/** Health analysis reports, their history and report pages. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {

    /**
     * Runs before every test, so each screen here starts with a saved session whose token the
     * report addresses carry.
     */
    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** A report needs a type and a period and records in it; the made report is listed, then in the history, and opens its page, which names the records it counted. A stale session is sent to log in again. */
    @Test
    public void analysisReportAndHistory() throws Exception {
        // A bare activity serves as the caller, so the intent that getInstance starts can be taken
        // from it with next.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        HealthReportAnalysisActivity.getInstance(me);
        // Built from the intent getInstance started rather than a new one, so any extras it set
        // reach the screen.
        HealthReportAnalysisActivity analysis = Robolectric.buildActivity(HealthReportAnalysisActivity.class, next(me)).setup().get();
        // With no type chosen, generating is refused with a toast before the period is looked at.
        analysis.findViewById(R.id.hra_generate_report).performClick();
        assertEquals("请选择报告类型！", ShadowToast.getTextOfLatestToast());
        // Tapping the pregnancy report row ticks the first box, so the next click fails on the
        // missing period instead.
        analysis.findViewById(R.id.hra_pregnancy_reportr).performClick();
        assertTrue(((CheckBox) analysis.findViewById(R.id.hra_checkbox1)).isChecked());
        analysis.findViewById(R.id.hra_generate_report).performClick();
        assertEquals("请选择时间！", ShadowToast.getTextOfLatestToast());
        // With a type and a week chosen the request is sent; no records exist yet, so the "no
        // report" toast arrives later, hence waitFor rather than a direct assert.
        analysis.findViewById(R.id.hra_week1).performClick();
        analysis.findViewById(R.id.hra_generate_report).performClick();
        waitFor(() -> "暂无分析报告！".equals(ShadowToast.getTextOfLatestToast()));

        // Seeds a heart rate of 80, and a weight of 52.5 with BMI 20.5, for this account, so the
        // same request now produces a report; the fetched page below must show the first two
        // values as table cells.
        AdviceTest.record("r_type", "4", "r_hr_value", "80");
        AdviceTest.record("r_type", "2", "r_wt_value", "52.5", "r_bmi_value", "20.5");
        analysis.findViewById(R.id.hra_generate_report).performClick();
        Intent made = next(analysis);
        assertEquals("分析报告已生成！", ShadowToast.getTextOfLatestToast());
        // The generated list is opened with R_type "1" for the pregnancy type chosen above.
        assertEquals("1", made.getStringExtra("R_type"));
        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class, made).setup().get();
        assertTrue(text(row(list.findViewById(R.id.report_list_view), 1), R.id.message_title).startsWith("孕期健康分析报告"));

        // The top-right menu item opens the history, a second list built from the intent it
        // starts.
        shadowOf(analysis).clickMenuItem(R.id.menu_top_right);
        ReportListActivity history = Robolectric.buildActivity(ReportListActivity.class, next(analysis)).setup().get();
        View first = row(history.findViewById(R.id.report_list_view), 1);
        assertTrue(text(first, R.id.message_title).startsWith("孕期健康分析报告"));
        // Clicking the history row starts the details screen; the first report made in this test
        // is expected to have id 1.
        first.performClick();
        ReportDetailsActivity page = Robolectric.buildActivity(ReportDetailsActivity.class, next(history)).setup().get();
        // Report pages load from the platform path with the session token appended as the last
        // query parameter.
        assertEquals("https://platform.example/MedicalIntelligentPlatform/mobile/report/view?reportId=1&token="
                + Constant.getToken(), loaded(page));
        // Fetching the loaded address checks the page's content, not only which address the web
        // view was given.
        String html = fetch(loaded(page));
        assertTrue(html.contains("<td>心率</td><td>80</td>"));
        assertTrue(html.contains("<td>体重</td><td>52.5</td>"));

        // Overwriting the saved token makes the list's server call fail as a stale session, which
        // must end in the dialog about another device.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        open(ReportListActivity.class, "R_type", "2");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的账号在另一设备登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The agreement page is the app's own asset; a report page is the platform's with the session; an article page collects and hands the change back. Unchanged, nothing is handed back. */
    @Test
    public void reportPages() throws Exception {
        // Registration opened with type "2" shows the agreement link checked here.
        RegisterActivity register = open(RegisterActivity.class, "type", "2");
        register.findViewById(R.id.register_agreement).performClick();
        ReportDetailsActivity agreement = Robolectric.buildActivity(ReportDetailsActivity.class, next(register)).setup().get();
        // The agreement comes from the app's assets under that exact file name, not from the
        // platform.
        assertEquals("file:///android_asset/argeement.html", loaded(agreement));
        // The "\\A" delimiter makes Scanner return the whole stream as one token, so contains
        // searches the full page.
        try (InputStream page = app.getAssets().open("argeement.html")) {
            assertEquals(true, new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<title>用户协议</title>"));
        }
        assertEquals(View.GONE, agreement.findViewById(R.id.web_bottom).getVisibility());

        // A relative url extra is joined to the platform base and the token, the same form as the
        // history row's page.
        ReportDetailsActivity report = open(ReportDetailsActivity.class, "url", "mobile/report/view?reportId=7");
        assertEquals("https://platform.example/MedicalIntelligentPlatform/mobile/report/view?reportId=7&token="
                + Constant.getToken(), loaded(report));
        // A back press on a plain report must finish with result code 1 and carry no collection
        // extra.
        back(report);
        assertEquals(1, shadowOf(report).getResultCode());
        assertFalse(shadowOf(report).getResultIntent().hasExtra("collection"));

        // These extras mark the page as an article whose collection extra starts at "2";
        // collecting and going back must hand "1" back.
        ReportDetailsActivity article = open(ReportDetailsActivity.class, "deviceName", "文章详情", "type", "articles",
                "deviceUrl", "https://platform.example/MedicalIntelligentPlatform/mobile/article/view?arId=5",
                "collection", "2", "ArId", "5", "title", "孕期血压的正常范围");
        // The bottom bar with the collect control shows for the article and stays hidden for the
        // agreement.
        assertEquals(View.VISIBLE, article.findViewById(R.id.web_bottom).getVisibility());
        article.findViewById(R.id.ll_l).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        back(article);
        assertEquals("1", shadowOf(article).getResultIntent().getStringExtra("collection"));
    }

    /** The session's psychological and sport reports open as web pages. */
    @Test
    public void interactiveReports() throws Exception {
        // The card carries the two report addresses the screen reads when each button is clicked.
        CommonList<Object> card = new CommonList<>();
        card.setPsychologicalReportUrl("https://platform.example/report/psy?id=3");
        card.setSportReportUrl("https://platform.example/report/sport?id=3");
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        InteractiveReportActivity.getInstance(tab, card);
        InteractiveReportActivity reports = Robolectric.buildActivity(InteractiveReportActivity.class, next(tab)).setup().get();
        reports.findViewById(R.id.psychological_report).performClick();
        Intent page = next(reports);
        // Both buttons start the generic web page screen and pass the card's address in the "url"
        // extra.
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://platform.example/report/psy?id=3", page.getStringExtra("url"));
        reports.findViewById(R.id.sport_report).performClick();
        assertEquals("https://platform.example/report/sport?id=3", next(reports).getStringExtra("url"));
    }

    /** The page at that address, fetched as the app's web view would, through the app's client. */
    static String fetch(String url) throws Exception {
        // Builds a plain GET and runs it synchronously on the client OkHttpUtils holds;
        // try-with-resources closes the response once the body is read.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * Robolectric's WebView shadow records the last URL passed to loadUrl; no page is rendered, so
     * this is only the address the screen asked for.
     */
    private static String loaded(ReportDetailsActivity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static void back(ReportDetailsActivity screen) {
        // Sends only the key-down event, straight to onKeyDown; the result code and extras
        // asserted after each call are whatever that handler set.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
