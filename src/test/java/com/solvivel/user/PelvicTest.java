/*
 * Runs the pelvic-floor device flows end to end against the shared test server: the
 * connection-gated menu, the daily use limit, program history and introduction, the max and min
 * tests, measurement and function-evaluation sessions, and the report lists. Before each test the
 * device is leased and menu holds the intent to MenuListActivityA. Tests that need the device call
 * connect() on a new menu screen, then push readings with press(), which reach the app as GATT
 * notifications. settle() waits for uploads before a stop, and results are checked in the server's
 * stored visit records and in the screens' text.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.activity.devices.pd.GnPkReportActivity;
import com.solvivel.user.activity.devices.pd.MenuListActivityA;
import com.solvivel.user.activity.devices.pd.MenuListActivityB;
import com.solvivel.user.activity.devices.pd.ProgramHistoryActivity;
import com.solvivel.user.activity.devices.pd.ProgramReportActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdClReportActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdClTreatmentActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdGnReportActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdGnTreatmentActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdMaxTestActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdMinTestActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.zl.GetReadyActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.report.ClPkFragment;
import com.solvivel.user.fragment.report.ClReportFragment;
import com.solvivel.user.utils.PelvicFloorMuscleAnalysor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The pelvic-floor device's menus, tests, evaluation sessions and reports. */
@RunWith(RobolectricTestRunner.class)
public class PelvicTest extends PelvicAppTest {
    /**
     * A second seeded device, leased by the other account in programMenuKeepsTheDailyLimit; after
     * one counted use its program is refused for the day.
     */
    static final String[] LIMITED = {"105", "PD21A0105", "A4:C1:38:00:01:05"};
    private Intent menu;

    @Before
    public void device() throws Exception {
        // Leasing pays for the device on first scan, so each test starts from the program menu
        // intent with the device bound to this account.
        menu = leased(DEVICE);
    }

    /** The program menu, which needs the device connected except for weight-bearing training. */
    @Test
    public void menuNeedsTheDeviceConnected() throws Exception {
        MenuListActivityA failed = start(MenuListActivityA.class, menu);
        // Only waits for the connection attempt to exist; nothing answers it, so after 11 seconds
        // of idle main-looper time the screen reports a failed connection.
        gatt();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        waitFor(() -> "连接失败,请从新扫码进入!".equals(ShadowToast.getTextOfLatestToast()));
        ListView sections = failed.findViewById(R.id.list);
        waitFor(() -> sections.getAdapter().getCount() == 3);
        // Section 0 needs the device and is refused; section 2, weight-bearing training, opens
        // even without it.
        shadowOf(sections).performItemClick(0);
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());
        shadowOf(sections).performItemClick(2);
        assertEquals(MenuListActivityB.class.getName(), next(failed).getComponent().getClassName());

        MenuListActivityA connected = start(MenuListActivityA.class, menu);
        // A second menu screen, this time answered by the device, so section 0 opens
        // MenuListActivityB with position 0.
        connect(connected);
        ListView list = connected.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(0);
        Intent section = next(connected);
        assertEquals(MenuListActivityB.class.getName(), section.getComponent().getClassName());
        assertEquals(0, section.getIntExtra("position", -1));
    }

    /** A program opens while the device's uses today are under its limit (the second seeded account leases
     *  that device, as an account leases one device at a time). */
    @Test
    public void programMenuKeepsTheDailyLimit() throws Exception {
        // Switches to the other seeded account because this account already holds DEVICE, and an
        // account leases one device at a time.
        logIn(OTHER_MOBILE);
        leased(LIMITED);
        // Position 2 is the weight-bearing section, whose list holds one program for this device.
        Intent training = new Intent(app, MenuListActivityB.class).putExtra("position", 2);
        MenuListActivityB programs = start(MenuListActivityB.class, training);
        ListView list = programs.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent details = next(programs);
        assertEquals(PdProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("45克负重功能评估", details.getStringExtra("dutyClass"));

        // One counted use fills this device's daily limit, so the same click is refused after a
        // server round trip and starts nothing.
        train("45克负重功能评估");
        shadowOf(list).performItemClick(0);
        waitFor(() -> "使用次数已达今日上限!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(programs).getNextStartedActivity());
    }

    /** A program run is in the history and opens again; a stale session is sent to log in. */
    @Test
    public void historyReopensAProgram() throws Exception {
        // A finished training gives the history rows to reopen.
        train("45克负重功能评估");
        MenuListActivityA programs = start(MenuListActivityA.class, menu);
        shadowOf(programs).clickMenuItem(R.id.action_history);
        ProgramHistoryActivity history = start(ProgramHistoryActivity.class, next(programs));
        ListView rows = history.findViewById(R.id.xListView);
        waitFor(() -> rows.getAdapter().getCount() >= 3);
        // Item 1 opens PdProgramDetailsActivity for the trained program, named by dutyData.
        shadowOf(rows).performItemClick(1);
        Intent details = next(history);
        assertEquals(PdProgramDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("负重功能评估", details.getStringExtra("dutyData"));

        // An unknown token makes the history request come back as a session taken over elsewhere,
        // shown in a dialog.
        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "ended-elsewhere");
        start(ProgramHistoryActivity.class, new Intent(app, ProgramHistoryActivity.class));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("您的账号在另一设备登录!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A pull to refresh the history without network ends, so the next pull loads it. */
    @Test
    public void historyRefreshesAfterAFailedRefresh() throws Exception {
        train("45克负重功能评估");
        // Points the app at a closed local port so the first pull fails; the finally block
        // restores the server origin even if a step throws.
        System.setProperty("solvivel.server", "http://127.0.0.1:1");
        ListView rows;
        try {
            rows = start(ProgramHistoryActivity.class, new Intent(app, ProgramHistoryActivity.class)).findViewById(R.id.xListView);
            // drag() pulls the list down by 400 to trigger a refresh; settle() waits until the
            // failing request has ended and its callback has run.
            drag(rows, 400);
            settle();
        } finally {
            System.setProperty("solvivel.server", server.origin());
        }
        // The second pull only loads if the failed refresh was ended, which the rows appearing
        // show.
        drag(rows, 400);
        waitFor(() -> rows.getAdapter().getCount() >= 3);
    }

    /** The program's description and phases; start goes to the max test, weight-bearing to get ready. */
    @Test
    public void programIntroductionLeadsToItsTest() throws Exception {
        // A program with phases: its description loads from the server and the phase list has two
        // entries; starting goes to the max test, carrying the class name.
        PdProgramDetailsActivity details = start(PdProgramDetailsActivity.class, new Intent(app, PdProgramDetailsActivity.class)
                .putExtra("dutyClass", "盆底功能评估").putExtra("dutyData", "功能评估"));
        TextView description = details.findViewById(R.id.tv_program_desc);
        waitFor(() -> description.getText().length() > 0);
        assertEquals(2, ((ListView) details.findViewById(R.id.list)).getAdapter().getCount());
        details.findViewById(R.id.btn_start_treatment).performClick();
        Intent test = next(details);
        assertEquals(PdMaxTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("盆底功能评估", test.getStringExtra("name"));

        // A weight-bearing program goes to GetReadyActivity instead, with title 45.
        PdProgramDetailsActivity standing = start(PdProgramDetailsActivity.class, new Intent(app, PdProgramDetailsActivity.class)
                .putExtra("dutyClass", "45克负重功能评估").putExtra("dutyData", "负重功能评估"));
        standing.findViewById(R.id.btn_start_treatment).performClick();
        Intent ready = next(standing);
        assertEquals(GetReadyActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals("45", ready.getStringExtra("title"));
    }

    /** The peak of the readings is kept; next needs one. */
    @Test
    public void maxTestNeedsAReading() throws Exception {
        // settle() lets the screen's own start-up requests finish before any reading arrives.
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        PdMaxTestActivity max = start(PdMaxTestActivity.class, maxTest("盆底功能评估", "功能评估"));
        settle();
        // Next before any reading is refused with a toast.
        max.findViewById(R.id.tv_start_treatment).performClick();
        assertEquals("请先测量最大值", ShadowToast.getTextOfLatestToast());
        // Three readings 250, 320, 280: the display keeps the peak 320, not the last value, and
        // passes it to the min test as the max extra.
        press(gatt, 250);
        press(gatt, 320);
        press(gatt, 280);
        waitFor(() -> "320".equals(((TextView) max.findViewById(R.id.tv_max)).getText().toString()));
        max.findViewById(R.id.tv_start_treatment).performClick();
        Intent min = next(max);
        assertEquals(PdMinTestActivity.class.getName(), min.getComponent().getClassName());
        assertEquals(320, min.getIntExtra("max", 0));
    }

    /** The relaxed reading must drop below the peak; then the visit is opened. */
    @Test
    public void minTestOpensTheVisit() throws Exception {
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        // Starts the min test directly with the max the max test would pass.
        PdMinTestActivity min = start(PdMinTestActivity.class, maxTest("盆底功能评估", "功能评估").putExtra("max", 320));
        settle();
        // Next before any relaxed reading shows the relax dialog instead of moving on.
        min.findViewById(R.id.tv_start_treatment).performClick();
        assertEquals("您过于紧张，请放松!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // 60 is below the 320 peak, so next opens PdGnTreatmentActivity; the visit created on the
        // server stores both bounds and the leased device's id, 101.
        press(gatt, 60);
        waitFor(() -> "60".equals(((TextView) min.findViewById(R.id.tv_min)).getText().toString()));
        min.findViewById(R.id.tv_start_treatment).performClick();
        Intent session = next(min);
        assertEquals(PdGnTreatmentActivity.class.getName(), session.getComponent().getClassName());
        JsonObject visit = server.pelvicRecord("visit", session.getStringExtra("pdVisitId"));
        assertEquals(60, visit.get("bioMin").getAsInt());
        assertEquals(320, visit.get("bioMax").getAsInt());
        assertEquals(DEVICE[0], visit.get("deviceId").getAsString());
    }

    /** Pressure notifications from the device end in the submitted visit's scores and its report page. */
    @Test
    public void pressureNotificationsEndInTheVisitScores() throws Exception {
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        // With readings(), the quick part peaks at 300 and bottoms at 25, which are the visit's
        // clZdssy and clZdfsy.
        int[] readings = readings();
        Intent report = measure(gatt, readings);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        // The report url ends with the visit id, which looks up the stored record.
        String visitId = report.getStringExtra("url").replaceAll(".*visitId=", "");
        JsonObject visit = server.pelvicRecord("visit", visitId);
        assertEquals("1", visit.get("type").getAsString());
        assertEquals(300, visit.get("clZdssy").getAsInt());
        assertEquals(25, visit.get("clZdfsy").getAsInt());
        // Readings 60 to 79 form the held contraction; the same analyser run on them with the 320
        // and 40 the session used gives the expected clJl2 and clPl2.
        int[] slow = new int[readings.length - 60];
        System.arraycopy(readings, 60, slow, 0, slow.length);
        int[] expected = PelvicFloorMuscleAnalysor.getInstance().analyze2ndClassMuscle(slow, 320, 40, 60, 20);
        assertEquals(expected[0], visit.get("clJl2").getAsInt());
        assertEquals(expected[1], visit.get("clPl2").getAsInt());
        // Raw readings are uploaded joined with '#', so the first entry starts with 300#300#.
        assertTrue(visit.getAsJsonArray("pressv").get(0).getAsString().startsWith(readings[0] + "#" + readings[1] + "#"));
        // Fetches the report page straight from the server; the \A delimiter reads the whole body
        // as one token.
        try (InputStream in = new URL(server.origin() + "/MedicalIntelligentPlatform/mobile/pat/pd/selectPdReport?visitId=" + visitId).openStream()) {
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page.contains("盆底肌力评估"));
            assertTrue(page.contains("<td>最大收缩压</td><td>300</td>"));
        }
    }

    /** A frame whose tens byte is above 127 holds no reading; it is dropped and the session ends in its scores. */
    @Test
    public void outOfRangeFrameIsDropped() throws Exception {
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        // Bytes 7 to 9 hold 3, 200 and 0; 200 cast to a byte is -56, so the tens digit is out of
        // range, and sent after the normal readings it must leave the peak at 300.
        byte[] frame = {0x48, 0x44, 0, 0, 0, 0, 0, 3, (byte) 200, 0, 0, 0, 0};
        String visitId = measure(gatt, readings(), frame).getStringExtra("url").replaceAll(".*visitId=", "");
        assertEquals(300, server.pelvicRecord("visit", visitId).get("clZdssy").getAsInt());
    }

    /** Each phase of a function evaluation is uploaded, then the visit; back does nothing before the start. */
    @Test
    public void functionEvaluationUploadsEachPhase() throws Exception {
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        // Max 300 and min 30 lead to the function-evaluation session.
        PdMinTestActivity min = start(PdMinTestActivity.class, maxTest("盆底功能评估", "功能评估").putExtra("max", 300));
        settle();
        press(gatt, 30);
        waitFor(() -> "30".equals(((TextView) min.findViewById(R.id.tv_min)).getText().toString()));
        min.findViewById(R.id.tv_start_treatment).performClick();
        Intent intent = next(min);
        PdGnTreatmentActivity session = start(PdGnTreatmentActivity.class, intent);
        // ll_go starts the session; the screen must stay open, and stop becomes usable only once
        // it has started.
        session.findViewById(R.id.ll_go).performClick();
        assertFalse(session.isFinishing());
        waitFor(() -> session.findViewById(R.id.tv_stop).isEnabled());
        // First phase: 30 readings rising by 5 from 100 to 245; the first stop uploads it as a
        // fragment.
        for (int i = 0; i < 30; i++) {
            press(gatt, 100 + i * 5);
        }
        settle();
        session.findViewById(R.id.tv_stop).performClick();
        // Second phase: 20 readings of 200; the second stop uploads it and then submits the visit.
        for (int i = 0; i < 20; i++) {
            press(gatt, 200);
        }
        settle();
        session.findViewById(R.id.tv_stop).performClick();
        Intent report = next(session);
        assertEquals(WebViewActivity.class.getName(), report.getComponent().getClassName());
        JsonObject visit = server.pelvicRecord("visit", intent.getStringExtra("pdVisitId"));
        // Type 2 marks a function evaluation: two fragments and two pressv entries, one per phase,
        // and the peak 245 is the highest reading of either phase.
        assertEquals("2", visit.get("type").getAsString());
        assertEquals(2, visit.getAsJsonArray("fragments").size());
        assertEquals(245, visit.get("clZdssy").getAsInt());
        assertEquals(2, visit.getAsJsonArray("pressv").size());
    }

    /** A finished visit in the report lists, its report page, its screens (which nothing starts), and comparing. */
    @Test
    public void reportsListAndCompareVisits() throws Exception {
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        String visitId = measure(gatt, readings()).getStringExtra("url").replaceAll(".*visitId=", "");
        MenuListActivityA programs = start(MenuListActivityA.class, menu);
        // The report menu item opens ProgramReportActivity, whose fragments are reached through
        // page().
        shadowOf(programs).clickMenuItem(R.id.action_report);
        ProgramReportActivity reports = start(ProgramReportActivity.class, next(programs));
        ListView measured = page(reports, ClReportFragment.class).findViewById(R.id.xListView);
        waitFor(() -> measured.getAdapter().getCount() >= 3);
        // Item 1 of the measured list is the visit just made; its page url ends with that visit
        // id.
        shadowOf(measured).performItemClick(1);
        Intent page = next(reports);
        assertTrue(page.getStringExtra("url").endsWith("selectPdReport?visitId=" + visitId));

        View compare = page(reports, ClPkFragment.class);
        ListView rows = compare.findViewById(R.id.xListView);
        waitFor(() -> rows.getAdapter().getCount() >= 3);
        // Compare with nothing chosen is refused; after choosing item 1 it starts with a one-entry
        // pkList.
        compare.findViewById(R.id.tv_gn_pk).performClick();
        assertEquals("请选择对比数据!", ShadowToast.getTextOfLatestToast());
        shadowOf(rows).performItemClick(1);
        compare.findViewById(R.id.tv_gn_pk).performClick();
        assertEquals(1, ((java.util.List<?>) next(reports).getSerializableExtra("pkList")).size());

        // These report screens are started by hand with the visit id; the bio line shows the min
        // 40 and max 320 measure() ran with, and the cl screen shows the peak 300.
        PdGnReportActivity gn = start(PdGnReportActivity.class, new Intent(app, PdGnReportActivity.class).putExtra("pdVisitId", visitId));
        TextView bio = gn.findViewById(R.id.tv_bio);
        waitFor(() -> bio.getText().length() > 0);
        assertEquals("最小值:40cmH₂O,最大值:320cmH₂O", bio.getText().toString());
        PdClReportActivity cl = start(PdClReportActivity.class, new Intent(app, PdClReportActivity.class)
                .putExtra("pdVisitId", visitId).putExtra("type", "submitAuditLog"));
        TextView peak = cl.findViewById(R.id.tv_cl_zdssy);
        waitFor(() -> peak.getText().toString().contains("300"));
    }

    /**
     * Returns the view of the first fragment of that class in the report screen, and fails the
     * test naming the class if none is attached.
     */
    private static View page(ProgramReportActivity reports, Class<?> fragment) {
        for (Fragment f : reports.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(fragment.getSimpleName());
    }

    /**
     * A static builder, so it takes the application from RuntimeEnvironment; name and dutyData
     * select the program and its kind of session.
     */
    private static Intent maxTest(String name, String dutyData) {
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PdMaxTestActivity.class)
                .putExtra("name", name).putExtra("dutyData", dutyData);
    }

    /** 80 readings: quick contractions, then a held one. */
    private static int[] readings() {
        // For i below 60, values with i % 10 under 5 read 300 and the others 20 + i (25 to 59);
        // from 60 on, 200 + i % 7 (200 to 206), so i = 5 gives the lowest 25 and i = 60 gives 204.
        int[] r = new int[80];
        for (int i = 0; i < r.length; i++) {
            r[i] = i < 60 ? (i % 10 < 5 ? 300 : 20 + i) : 200 + (i % 7);
        }
        return r;
    }

    /** A measurement session (测量评估) after its max and min tests, the device sending the readings and then the raw
     *  frames; returns the report screen's intent. */
    private Intent measure(BluetoothGatt gatt, int[] readings, byte[]... frames) throws Exception {
        // Max 320 and min 40 are the bounds the visit tests assert; the measurement program leads
        // to PdClTreatmentActivity.
        PdMinTestActivity min = start(PdMinTestActivity.class, maxTest("盆底肌力评估", "测量评估").putExtra("max", 320));
        settle();
        press(gatt, 40);
        waitFor(() -> "40".equals(((TextView) min.findViewById(R.id.tv_min)).getText().toString()));
        min.findViewById(R.id.tv_start_treatment).performClick();
        Intent intent = next(min);
        assertEquals(PdClTreatmentActivity.class.getName(), intent.getComponent().getClassName());
        PdClTreatmentActivity session = start(PdClTreatmentActivity.class, intent);
        // Readings are sent only once stop is enabled, so the session is recording when they
        // arrive.
        waitFor(() -> session.findViewById(R.id.tv_stop).isEnabled());
        for (int value : readings) {
            press(gatt, value);
        }
        // Extra frames go to the GATT callback unaltered, bypassing press()'s digit encoding.
        for (byte[] frame : frames) {
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
                    gatt.getService(Constant.RX_SERVICE_UUID).getCharacteristic(Constant.TX_CHAR_UUID), frame);
        }
        // Uploads finish before stop submits the visit and opens the report.
        settle();
        session.findViewById(R.id.tv_stop).performClick();
        return next(session);
    }

    /** One weight-bearing training through get-ready, left at once and confirmed: one counted use. */
    private void train(String name) throws Exception {
        // Get-ready for weight-bearing training with title 45 and isInflation 2; starting at once
        // opens ZlTreatmentActivity.
        GetReadyActivity ready = start(GetReadyActivity.class, new Intent(app, GetReadyActivity.class)
                .putExtra("name", name).putExtra("title", "45").putExtra("isInflation", "2"));
        settle();
        ready.findViewById(R.id.tv_start_at_once).performClick();
        Activity training = start(com.solvivel.user.activity.devices.pd.zl.ZlTreatmentActivity.class, next(ready));
        // Back during training asks to confirm leaving; the positive button ends it, and settle()
        // waits for the use to be recorded.
        training.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

}
