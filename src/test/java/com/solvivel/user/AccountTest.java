/*
 * Robolectric tests that drive the account screens against the backend server held by AppTest.
 * They cover password reset by SMS code and password change, profile load, edit and save, the
 * last-period date and pregnancy stage, avatar upload, the QR code and the calorie range. Most
 * tests first log in, act through views, menu items and dialogs, and then check both toasts and
 * the server's account fields. Moves between screens are followed with next(activity), which
 * yields the intent that activity started. The seeded password is restored after every test, so
 * the next log-in with PASSWORD works.
 */
package com.solvivel.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solvivel.user.activity.HealthRangeActivity;
import com.solvivel.user.activity.LoginActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.ModifyPasswordActivity;
import com.solvivel.user.activity.MyQRCodeActivity;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.activity.PregnancyStageActivity;
import com.solvivel.user.activity.RegisterActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FileUtil;
import com.solvivel.user.utils.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /** The password tests change the seeded account's password: put it back through the same backend path. */
    @After
    public void seedPassword() throws Exception {
        // Runs after every test, including those that leave the password alone. Posting the seeded
        // hash for MOBILE undoes any reset or change, and the response is closed at once to free
        // the connection.
        new OkHttpClient().newCall(new Request.Builder()
                .url(server.origin() + "/MedicalIntelligentPlatform/mobile/update/user/password")
                .post(new FormBody.Builder().add("mobile", MOBILE).add("password", passwordHash()).build())
                .build()).execute().close();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // lifecycle code has run on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void waitForToast(String text) throws Exception {
        // Polls until the latest toast has this text. An older toast with the same text counts
        // too, so the wait passes at once if an earlier step already showed it.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private PersonDataActivity openProfile() throws Exception {
        PersonDataActivity person = open(PersonDataActivity.class, new Intent(app, PersonDataActivity.class).putExtra("what", "2"));
        // A filled height field is taken as the sign that the profile has loaded.
        waitFor(() -> !((TextView) person.findViewById(R.id.person_save_height)).getText().toString().isEmpty());
        return person;
    }

    /** Forgotten password, verified by SMS; the next log-in takes the new password. */
    @Test
    public void forgottenPasswordIsReset() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.login_back_password).performClick();
        // The forgotten-password link leads to the registration screen, where the SMS check runs.
        RegisterActivity register = open(RegisterActivity.class, next(login));
        type(register, R.id.register_tel, MOBILE);
        register.findViewById(R.id.tv_register_code).performClick();
        waitForToast("短信已发送");
        // The prefixed x makes the code wrong. The mismatch toast is asserted without waiting, so
        // that check runs on the click itself.
        type(register, R.id.mesg_code, "x" + server.lastSmsCode(MOBILE));
        register.findViewById(R.id.register_textview).performClick();
        assertEquals("验证码不匹配", ShadowToast.getTextOfLatestToast());
        type(register, R.id.mesg_code, server.lastSmsCode(MOBILE));
        register.findViewById(R.id.register_textview).performClick();

        ModifyPasswordActivity reset = open(ModifyPasswordActivity.class, next(register));
        type(reset, R.id.modift_new_password, "654321");
        reset.findViewById(R.id.modift_preservation).performClick();
        waitForToast("密码修改成功！");
        login = open(LoginActivity.class, next(reset));
        ((CheckBox) login.findViewById(R.id.cb_agree)).setChecked(true);
        type(login, R.id.login_mail, MOBILE);
        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.login_textview).performClick();
        // A successful log-in with the new password starts the main screen.
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    /** The reset refuses an empty or too short new password and keeps the old one. */
    @Test
    public void resetRefusesShortPassword() throws Exception {
        // typeR 1 with a mobile extra opens the reset form without a log-in.
        ModifyPasswordActivity reset = open(ModifyPasswordActivity.class, new Intent(app, ModifyPasswordActivity.class).putExtra("typeR", "1").putExtra("mobile", MOBILE));
        reset.findViewById(R.id.modift_preservation).performClick();
        assertEquals("请输入新密码！", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.modift_new_password, "12345");
        reset.findViewById(R.id.modift_preservation).performClick();
        // Five characters is one short of the six-to-twelve range in the message.
        assertEquals("密码长度为6到12位!", ShadowToast.getTextOfLatestToast());
        // Checked on the server side: the stored hash still matches the seeded one.
        assertEquals(passwordHash(), server.accountField(MOBILE, "password"));
    }

    /** Change password after the checks (here: new and confirmation differ). */
    @Test
    public void passwordIsChanged() throws Exception {
        logIn();
        // typeR 2 is the change form, which also asks for the current password.
        ModifyPasswordActivity change = open(ModifyPasswordActivity.class, new Intent(app, ModifyPasswordActivity.class).putExtra("typeR", "2"));
        type(change, R.id.modift_original_password, PASSWORD);
        type(change, R.id.modift_new_password, "abcdef");
        type(change, R.id.modift_maketrue_password, "abcdeg");
        change.findViewById(R.id.modift_preservation).performClick();
        // The mismatch is caught before any request, so the toast is asserted directly.
        assertEquals("两次输入的新密码不一致！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.modift_maketrue_password, "abcdef");
        change.findViewById(R.id.modift_preservation).performClick();
        waitForToast("密码修改成功！");
        // After a change the app returns to log-in, the server holds the MD5 of the new password,
        // and the is_exit preference is true.
        assertEquals(LoginActivity.class.getName(), next(change).getComponent().getClassName());
        assertEquals(MD5.getInstance().getMD5("abcdef"), server.accountField(MOBILE, "password"));
        assertTrue(Constant.getSpValueBoolean(app, "is_exit"));
    }

    /** The profile is loaded, checked (empty name), edited (name, region picker) and saved for the next load. */
    @Test
    public void profileIsSaved() throws Exception {
        logIn();
        PersonDataActivity person = openProfile();
        // The seeded name comes back on load.
        assertEquals("测试用户", ((EditText) person.findViewById(R.id.person_save_name)).getText().toString());
        type(person, R.id.person_save_name, "");
        // Saving is the top-right menu item; with an empty name it stops at a toast.
        shadowOf(person).clickMenuItem(R.id.menu_top_right);
        assertEquals("请输入名称！", ShadowToast.getTextOfLatestToast());

        type(person, R.id.person_save_name, "王芳");
        person.findViewById(R.id.person_ut_region).performClick();
        // Sets wheel one to 1, leaves wheel two and sets wheel three to 1; with the region data
        // this gives 上海市-上海市-徐汇区.
        pick(1, -1, 1);
        assertEquals("上海市-上海市-徐汇区", ((TextView) person.findViewById(R.id.person_save_region)).getText().toString());
        shadowOf(person).clickMenuItem(R.id.menu_top_right);
        waitForToast("保存成功！");
        // A successful save finishes the profile screen.
        assertTrue(person.isFinishing());

        // A fresh screen reloads from the server, so the saved values must round-trip.
        person = openProfile();
        assertEquals("王芳", ((EditText) person.findViewById(R.id.person_save_name)).getText().toString());
        assertEquals("上海市-上海市-徐汇区", ((TextView) person.findViewById(R.id.person_save_region)).getText().toString());
    }

    /** Turns the wheels of the picker dialog in front to those values (-1 leaves a wheel) and taps 确定. */
    private static void pick(int... values) {
        // Flattens the dialog's views in pre-order, so values[i] goes to the i-th NumberPicker in
        // layout order. There must be at least one value per wheel, or the index runs past the
        // array.
        List<View> views = views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<View>());
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                int value = values[wheel++];
                // Any negative value leaves that wheel as it is.
                if (value >= 0) {
                    ((NumberPicker) v).setValue(value);
                }
            }
        }
        for (View v : views) {
            // Clicks every button labelled 确定 once the wheels are set.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    /** A last period date 20 weeks back, saved in the profile, puts the home card at 孕中期, which opens the stage screen. */
    @Test
    public void lastPeriodGivesTheStage() throws Exception {
        server.setAccountField(MOBILE, "ststus_yz", "");
        logIn();
        PersonDataActivity person = openProfile();
        person.findViewById(R.id.person_ut_menstrual).performClick();
        Calendar last = Calendar.getInstance();
        // Goes twenty weeks before today. Calendar months count from 0, hence the +1 for the month
        // wheel.
        last.add(Calendar.WEEK_OF_YEAR, -20);
        pick(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1, last.get(Calendar.DAY_OF_MONTH));
        shadowOf(person).clickMenuItem(R.id.menu_top_right);
        waitForToast("保存成功！");

        MainActivity main = HomeTabTest.main();
        RecyclerView feed = main.findViewById(R.id.health_recyclerview);
        // Row 2 of the home feed holds the stage card.
        TextView stage = ArticleTest.row(feed, 2).findViewById(R.id.pregnancy_stage_text);
        assertEquals("孕中期", stage.getText().toString());
        stage.performClick();
        Intent opened = next(main);
        assertEquals(PregnancyStageActivity.class.getName(), opened.getComponent().getClassName());
        // 孕中期 is handed on as stage 2.
        assertEquals("2", opened.getStringExtra("pregnancy"));
    }

    /**
     * Appends the view and then its descendants, depth-first, into the given list and returns that
     * same list.
     */
    private static List<View> views(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** A refused camera permission only tells; allowed, a picked and cropped picture is uploaded and kept. */
    @Test
    public void avatarIsUploaded() throws Exception {
        logIn();
        PersonDataActivity person = openProfile();
        person.findViewById(R.id.person_updata_headimage).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(person).getLastRequestedPermission();
        // The first of the three results is denied, which ends in the missing-permission alert.
        person.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("当前应用缺少必要权限，该功能暂时无法使用。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Granting CAMERA to the app lets the second tap reach the picture chooser.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        person.findViewById(R.id.person_updata_headimage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(person).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A content URI is answered as the picked picture; the screen then starts the crop.
        shadowOf(person).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(person).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // A 500×500 red JPEG is written where the crop was told to put its output.
        try (OutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload finishes later, so the test waits for the server to hold a portrait.
        waitFor(() -> server.portraitOf(MOBILE) != null);
        File saved = null;
        // Picks the newest file in the app's directory by modification time, with ties going to
        // the later one listed. Its bytes must equal what the server received.
        for (File f : new File(FileUtil.getDirectory()).listFiles()) {
            saved = saved == null || f.lastModified() >= saved.lastModified() ? f : saved;
        }
        assertArrayEquals(Files.readAllBytes(saved.toPath()), server.portraitOf(MOBILE));

        // After the profile reloads, the server's picture path sits under upload/portrait/ and
        // matches the pic preference.
        openProfile();
        assertTrue(server.accountField(MOBILE, "picture").startsWith("upload/portrait/"));
        assertEquals(server.accountField(MOBILE, "picture"), Constant.getSpValue(app, "pic"));
    }

    /** The QR code shows the account's id. */
    @Test
    public void myQrCodeEncodesUserId() throws Exception {
        logIn();
        PersonDataActivity person = openProfile();
        person.findViewById(R.id.person_ut_qrcode).performClick();
        MyQRCodeActivity qr = open(MyQRCodeActivity.class, next(person));
        // The image view's bitmap is read back and decoded with ZXing, which takes the ARGB pixels
        // through RGBLuminanceSource.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.imageview)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        // The decoded text must be the account's patId.
        assertEquals(server.accountField(MOBILE, "patId"), new QRCodeReader().decode(image).getText());
    }

    /** From late pregnancy the stage moves on to lactation; early stages can't be changed here. */
    @Test
    public void pregnancyStageIsSaved() throws Exception {
        logIn();
        // From stage 2 the pre4 box changes nothing on the server: ststus_yz stays 2.
        PregnancyStageActivity stage = open(PregnancyStageActivity.class, new Intent(app, PregnancyStageActivity.class).putExtra("pregnancy", "2"));
        stage.findViewById(R.id.checkbox_pre4).performClick();
        shadowOf(stage).clickMenuItem(R.id.menu_top_right);
        waitForToast("数据保存成功！");
        assertEquals("2", server.accountField(MOBILE, "ststus_yz"));

        // From stage 3 the same box moves the stage to 4, finishes the screen and sends Refreshs
        // as the latest broadcast.
        stage = open(PregnancyStageActivity.class, new Intent(app, PregnancyStageActivity.class).putExtra("pregnancy", "3"));
        stage.findViewById(R.id.checkbox_pre4).performClick();
        // Cleared because the first save left the same toast text, which would satisfy the wait at
        // once.
        ShadowToast.reset();
        shadowOf(stage).clickMenuItem(R.id.menu_top_right);
        waitForToast("数据保存成功！");
        assertTrue(stage.isFinishing());
        assertEquals("4", server.accountField(MOBILE, "ststus_yz"));
        assertEquals("Refreshs", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    /** The day's calories from the stored BMR, split 30/40/30; without a stage the profile is asked for. */
    @Test
    public void calorieRangeFromBmr() throws Exception {
        logIn();
        // Constant.pregnancy is a static shared by every test in the run. When it is empty, the
        // screen asks for the profile and shows 0 kcal.
        Constant.pregnancy = "";
        HealthRangeActivity range = open(HealthRangeActivity.class, new Intent(app, HealthRangeActivity.class));
        assertEquals("请先完善个人信息！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) range.findViewById(R.id.zong_kcal)).getText().toString());

        Constant.pregnancy = "孕中期";
        try {
            // The finally puts the static back even when opening fails, so later tests do not
            // inherit 孕中期.
            range = open(HealthRangeActivity.class, new Intent(app, HealthRangeActivity.class));
        } finally {
            Constant.pregnancy = "";
        }
        // The total is 1.5 × BMR, rounded. Breakfast and dinner get 30% each by integer division
        // and lunch gets the rest: BMR 1400 gives 2100 → 630, 840, 630, and a total of 2101 gives
        // 630, 841, 630.
        int total = Math.round(1.5f * Float.parseFloat(Constant.getSpValue(app, "bmr")));
        assertEquals(String.valueOf(total), ((TextView) range.findViewById(R.id.zong_kcal)).getText().toString());
        assertEquals(String.valueOf(total * 30 / 100), ((TextView) range.findViewById(R.id.zao_kcal)).getText().toString());
        assertEquals(String.valueOf(total - total * 30 / 100 * 2), ((TextView) range.findViewById(R.id.zhong_kcal)).getText().toString());
        assertEquals(String.valueOf(total * 30 / 100), ((TextView) range.findViewById(R.id.wan_kcal)).getText().toString());
    }
}
