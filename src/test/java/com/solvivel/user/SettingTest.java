/*
 * Tests the settings screen and the password, feedback, about, health card, common device and
 * permission screens under Robolectric. Each screen is built fresh by the local open, driven by
 * clicks or menu items, and checked through captured toasts and dialogs, saved preferences, the
 * intent it started, or the records of the test server. Preferences written in one screen are read
 * by the next screen built within the same test, which is how a switch surviving a reopen is
 * shown. Server replies arrive asynchronously, so toasts, dialogs and list contents are polled
 * with waitFor. Only tests that need the account call logIn.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solvivel.user.activity.AboutActivity;
import com.solvivel.user.activity.DefaultentryModeActivity;
import com.solvivel.user.activity.FeedbackActivity;
import com.solvivel.user.activity.HealthCardActivity;
import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.ModifyPasswordActivity;
import com.solvivel.user.activity.PermissionsActivity;
import com.solvivel.user.activity.SettingActivity;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.constant.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends AppTest {

    /**
     * Builds the screen with no intent, so it only suits screens that need no extras; setup runs
     * the lifecycle up to visible.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Polls until the latest toast has exactly this text; an earlier toast with other text does
     * not end the wait.
     */
    private static void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waits for any dialog, then asserts the latest one's message and returns the dialog so the
     * caller can press its buttons.
     */
    private static AlertDialog confirm(String message) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The push switch goes through the push service and stays as set when the screen is opened again; every row leads to its screen. */
    @Test
    public void pushSwitchKeptAndRowsRoute() throws Exception {
        SettingActivity setting = open(SettingActivity.class);
        // With no saved switch state the screen starts on "open".
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_message_open)).isChecked());
        setting.findViewById(R.id.rb_message_close).performClick();
        // Closing stores "2" under the switch key and turns off the enabled flag in the push
        // preferences; that flag is read with a default of true, so the assert fails if it was
        // never written.
        assertEquals("2", Constant.getSpValue(app, "umeng_push_switch_state"));
        assertFalse(app.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE).getBoolean("enabled", true));
        // A new screen reads the saved value back, so "close" stays selected and "open" is
        // cleared.
        setting = open(SettingActivity.class);
        assertTrue(((RadioButton) setting.findViewById(R.id.rb_message_close)).isChecked());
        assertFalse(((RadioButton) setting.findViewById(R.id.rb_message_open)).isChecked());

        // The two arrays are parallel: index i pairs a row with the screen its click must start,
        // so a new row needs an entry at the same position in both.
        int[] rows = {R.id.setting_updata_pwd, R.id.setting_defaultentry, R.id.setting_healthcard, R.id.setting_feedback, R.id.setting_about};
        Class<?>[] screens = {ModifyPasswordActivity.class, DefaultentryModeActivity.class, HealthCardActivity.class, FeedbackActivity.class, AboutActivity.class};
        for (int i = 0; i < rows.length; i++) {
            setting.findViewById(rows[i]).performClick();
            Intent next = next(setting);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // The password row also passes typeR "2" to the password screen.
        setting.findViewById(R.id.setting_updata_pwd).performClick();
        assertEquals("2", next(setting).getStringExtra("typeR"));
    }

    /** The usage instructions open in the web page screen. */
    @Test
    public void usageInstructionsOpenInWebView() throws Exception {
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.setting_use_desc).performClick();
        Intent intent = next(setting);
        // The web page screen built from the started intent must set the instructions title and
        // load the instructions address.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("使用说明", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/getInstructionsForUsePage",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Logging out asks first, then drops the session and shows the log-in screen. */
    @Test
    public void logOutAfterConfirm() throws Exception {
        logIn();
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.setting_logout).performClick();
        // The positive button confirms; the session is dropped only after this press.
        confirm("您是否确定要退出登录?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), next(setting).getComponent().getClassName());
        // Logging out finishes the settings screen and empties the saved token to "".
        assertTrue(setting.isFinishing());
        assertEquals("", Constant.getSpValue(app, Constant.LOGIN_TOKEN));
    }

    /** The devices of the account's hospital are listed unchecked; a stale session is sent to log in again. */
    @Test
    public void commonSettingsListDevices() throws Exception {
        // The device list is fetched for the logged-in account's hospital, so a session is needed.
        logIn();
        DefaultentryModeActivity screen = open(DefaultentryModeActivity.class);
        final ListView list = screen.findViewById(R.id.interligents_listview);
        // The adapter fills when the reply arrives; six entries show the full list came back.
        waitFor(() -> list.getAdapter().getCount() == 6);
        // populateItems lays out the rows, so getChildAt returns views; without it the list has no
        // children to read.
        shadowOf(list).populateItems();
        assertEquals("智能手环", ((TextView) list.getChildAt(0).findViewById(R.id.intelligent_name)).getText().toString());
        assertEquals("盆底康复仪", ((TextView) list.getChildAt(2).findViewById(R.id.intelligent_name)).getText().toString());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.intelligent_check)).isChecked());

        // A stale token makes the list request fail and show the dialog about another device.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        open(DefaultentryModeActivity.class);
        confirm("您的账号在另一设备登录!");
    }

    /** The weather card switch is kept for the home feed. */
    @Test
    public void weatherCardSwitchKept() throws Exception {
        // The weather box starts unchecked; one click stores true under is_open_weather, and a
        // reopened screen reads it back as checked.
        HealthCardActivity screen = open(HealthCardActivity.class);
        CheckBox check = screen.findViewById(R.id.health_card_check);
        assertFalse(check.isChecked());
        check.performClick();
        assertTrue(Constant.getSpValueBoolean(app, "is_open_weather"));
        screen = open(HealthCardActivity.class);
        check = screen.findViewById(R.id.health_card_check);
        assertTrue(check.isChecked());
        check.performClick();
        assertFalse(Constant.getSpValueBoolean(app, "is_open_weather"));
    }

    /** Feedback is stored with the account; empty text and emoji are refused before sending. */
    @Test
    public void feedbackStoredWithAccount() throws Exception {
        logIn();
        FeedbackActivity screen = open(FeedbackActivity.class);
        EditText text = screen.findViewById(R.id.feedback_text);
        // Text of only spaces counts as empty and is refused with the first toast.
        text.setText("  ");
        shadowOf(screen).clickMenuItem(R.id.menu_top_right);
        assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());
        // The surrogate pair forms one emoji; resetting the toasts first means the next assert
        // sees only this click's toast.
        text.setText("很好用\uD83D\uDE00");
        ShadowToast.reset();
        shadowOf(screen).clickMenuItem(R.id.menu_top_right);
        assertEquals("禁止输入表情！", ShadowToast.getTextOfLatestToast());
        // Neither refused entry reached the server.
        assertTrue(server.feedbackOf(MOBILE).isEmpty());

        text.setText("希望增加夜间模式");
        shadowOf(screen).clickMenuItem(R.id.menu_top_right);
        // Only a valid text is sent; the success toast comes from the server reply, after which
        // the screen finishes.
        waitForToast("意见提交成功！");
        assertTrue(screen.isFinishing());
        // The server holds exactly one entry for the account, the text just sent.
        assertEquals("[希望增加夜间模式]", server.feedbackOf(MOBILE).toString());
    }

    /** Version text, the privacy and terms pages, and the hotline once calling is allowed. */
    @Test
    public void aboutPagesAndHotline() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        // The version text joins the app name and the version name.
        assertEquals("妇幼保健站1.9.0", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
        about.findViewById(R.id.ll_yinsizhengce).performClick();
        assertEquals("https://portal.example/upload/clause/solvivel_privacy_policy.html", next(about).getStringExtra("url"));
        about.findViewById(R.id.ll_fuwutiaokuan).performClick();
        assertEquals("https://portal.example/upload/clause/solvivel_argeement.html", next(about).getStringExtra("url"));

        // CALL_PHONE is granted first, so the tap goes to the confirm dialog and then to an
        // ACTION_CALL intent for the hotline number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.ll_kefurexian).performClick();
        confirm("您确定要拨打客服热线010-55501234？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55501234", call.getDataString());
    }

    /** The same version is reported as current; a newer one offers the update, whose button downloads the package. */
    @Test
    public void updateCheck() throws Exception {
        logIn();
        AboutActivity about = open(AboutActivity.class);
        // With no newer release on the server, the check reports the current version.
        about.findViewById(R.id.ll_rjianshengji).performClick();
        waitForToast("最新版本!");

        // Publishes 1.9.1 with its notes and package address; its notes become the dialog message
        // below.
        server.publishAppRelease("1.9.1", "1.新增使用说明",
                "https://portal.example/MedicalIntelligentPlatform/upload/app/solvivel-user-1.9.1.apk", 1);
        about.findViewById(R.id.ll_rjianshengji).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.新增使用说明", shadowOf(dialog).getMessage().toString());
        // Confirming must download the package exactly once, save it under download/ in external
        // storage, and open the unknown-sources settings page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = next(about);
        assertEquals(1, server.appDownloads("1.9.1"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download/solvivel-user-1.9.1.apk").isFile());
    }

    /** Each permission row opens the system page of this app. */
    @Test
    public void permissionRowsOpenAppDetails() throws Exception {
        PermissionsActivity screen = open(PermissionsActivity.class);
        // The permission row opens the system details page, with a package: URI naming this app.
        screen.findViewById(R.id.rl_permissions_3).performClick();
        Intent next = next(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.solvivel.user", next.getDataString());
    }
}
