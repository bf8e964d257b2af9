/*
 * Drives the pelvic-floor device's stimulation and standing screens through their hand-offs. Each
 * test gets a device-menu intent from leased(DEVICE) in the @Before step, starts screens with
 * start(...) and follows each screen to the next with next(...). The stimulation tests go from the
 * program details to the energy test and then the session; energyTest() and raise() repeat the
 * taps that lead there. Writes to the device are read from the BluetoothGatt that connect returns,
 * and recorded treatments come from server.pelvicLatestVisit through latestVisit, which settles
 * pending work first. The standing tests go from the stand screen to stage selection, get-ready
 * and training.
 */
package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvivel.user.activity.devices.pd.MenuListActivityA;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationMaxTestActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationTreatmentActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.FastElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.FastElectricStimulationTreatmentActivity;
import com.solvivel.user.activity.devices.pd.zl.GetReadyActivity;
import com.solvivel.user.activity.devices.pd.zl.SelectStageActivity;
import com.solvivel.user.activity.devices.pd.zl.StandActivity;
import com.solvivel.user.activity.devices.pd.zl.ZlTreatmentActivity;
import com.solvivel.user.bean.DutyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The pelvic-floor device's electrical stimulation and standing (weight-bearing) training. */
@RunWith(RobolectricTestRunner.class)
public class StimulationTest extends PelvicAppTest {
    /**
     * Intent for the device menu screen; tests that need the device link start MenuListActivityA
     * with it and pass that screen to connect.
     */
    private Intent menu;

    @Before
    public void device() throws Exception {
        // Rebuilt before each test, so every test starts from its own leased device.
        menu = leased(DEVICE);
    }

    /** The stimulation program with its phases' channels; start goes to the energy test. */
    @Test
    public void stimulationIntroductionLeadsToTheEnergyTest() throws Exception {
        // The dutyName extra decides which program the details screen loads.
        ElectricStimulationProgramDetailsActivity details = start(ElectricStimulationProgramDetailsActivity.class,
                new Intent(app, ElectricStimulationProgramDetailsActivity.class).putExtra("dutyName", "产后盆底电刺激"));
        TextView description = details.findViewById(R.id.tv_program_desc);
        // The description is filled in after the program loads, so waiting for non-empty text
        // makes sure the list below is filled before it is counted.
        waitFor(() -> description.getText().length() > 0);
        // The program shown has two entries in its list.
        assertEquals(2, ((ListView) details.findViewById(R.id.list)).getAdapter().getCount());
        details.findViewById(R.id.btn_start_treatment).performClick();
        Intent test = next(details);
        assertEquals(ElectricStimulationMaxTestActivity.class.getName(), test.getComponent().getClassName());
        // The DutyInfo handed to the energy test carries the id of the program loaded by name.
        assertEquals("pd-es-01", ((DutyInfo) test.getSerializableExtra("dutyInfo")).getDutyId());
    }

    /** Every channel of every frequency needs a tolerable energy, sent to the device, before the session. */
    @Test
    public void everyChannelNeedsAnEnergy() throws Exception {
        // The GATT returned for the connected menu screen is where the energy test's writes to the
        // device appear.
        BluetoothGatt gatt = connect(start(MenuListActivityA.class, menu));
        ElectricStimulationMaxTestActivity test = start(ElectricStimulationMaxTestActivity.class, energyTest());
        test.findViewById(R.id.tv_start).performClick();
        // With no energies set, start is refused with a toast.
        assertEquals("请调节全部能量值!", ShadowToast.getTextOfLatestToast());
        // Zeroes the first frequency's panel and raises both of its channels by one step; the
        // second channel then reads 1.
        raise(test, R.id.tv_test1_return_to_zero, R.id.iv_test1_passageway1_add, R.id.iv_test1_passageway2_add);
        assertEquals("1", ((TextView) test.findViewById(R.id.tv_test1_passageway2)).getText().toString());
        // Changing an energy writes to the device.
        assertNotNull(shadowOf(gatt).getLatestWrittenBytes());
        test.findViewById(R.id.tv_start).performClick();
        // Setting only the first frequency is not enough; start is still refused.
        assertEquals("请调节全部能量值!", ShadowToast.getTextOfLatestToast());
        // Switches to the second frequency's panel.
        test.findViewById(R.id.tv_test2).performClick();
        raise(test, R.id.tv_test2_return_to_zero, R.id.iv_test2_passageway1_add, R.id.iv_test2_passageway2_add);
        test.findViewById(R.id.tv_start).performClick();
        Intent session = next(test);
        assertEquals(ElectricStimulationTreatmentActivity.class.getName(), session.getComponent().getClassName());
        DutyInfo tested = (DutyInfo) session.getSerializableExtra("dutyInfo");
        // The energies go into the DutyInfo passed to the session: entry 1 of pList, first
        // channel, has max 1, the single step given after zeroing.
        assertEquals(1, tested.getpList().get(1).getChanStimTempList().get(0).getMax());
    }

    /** Holding a frequency's total plus ramps its energy while the finger is down; a gesture the system cancels
     *  ends the ramp as lifting the finger does. */
    @Test
    public void cancelledHoldStopsTheEnergyRamp() throws Exception {
        connect(start(MenuListActivityA.class, menu));
        ElectricStimulationMaxTestActivity test = start(ElectricStimulationMaxTestActivity.class, energyTest());
        test.findViewById(R.id.tv_test1_return_to_zero).performClick();
        // The panel-wide plus button has no channel number in its id, unlike the per-channel
        // buttons that raise uses.
        View plus = test.findViewById(R.id.iv_test1_passageway_add);
        long down = SystemClock.uptimeMillis();
        // Touch down and a long click start the ramp; the cancel that follows must end it the way
        // lifting the finger does.
        plus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plus.performLongClick();
        plus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // Lets three seconds of scheduled main-thread work run, so a ramp still going would show
        // in the reading that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("3", ((TextView) test.findViewById(R.id.tv_test1_passageway1)).getText().toString());
    }

    /** A stimulation session is recorded as a type-3 treatment and in the history. */
    @Test
    public void stimulationSessionIsRecorded() throws Exception {
        connect(start(MenuListActivityA.class, menu));
        ElectricStimulationMaxTestActivity test = start(ElectricStimulationMaxTestActivity.class, energyTest());
        raise(test, R.id.tv_test1_return_to_zero, R.id.iv_test1_passageway1_add, R.id.iv_test1_passageway2_add);
        test.findViewById(R.id.tv_test2).performClick();
        raise(test, R.id.tv_test2_return_to_zero, R.id.iv_test2_passageway1_add, R.id.iv_test2_passageway2_add);
        test.findViewById(R.id.tv_start).performClick();
        // The session is started with the intent the energy test produced, which carries the
        // tested DutyInfo.
        ElectricStimulationTreatmentActivity session = start(ElectricStimulationTreatmentActivity.class, next(test));
        // The stop control becomes enabled only once the session is running.
        waitFor(() -> session.findViewById(R.id.tv_stop).isEnabled());
        session.findViewById(R.id.iv_go).performClick();
        settle();
        assertEquals("本次治疗结束!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Type "3" selects stimulation visits; the standing test reads type "4".
        JsonObject visit = latestVisit("3");
        assertEquals("pd-es-01", visit.get("dutyId").getAsString());
        // The visit records the first id of the leased DEVICE array.
        assertEquals(DEVICE[0], visit.get("deviceId").getAsString());
    }

    /** The quick stimulation's picture by its class; start opens the session. */
    @Test
    public void quickStimulationIntroduction() throws Exception {
        FastElectricStimulationProgramDetailsActivity details = start(FastElectricStimulationProgramDetailsActivity.class,
                new Intent(app, FastElectricStimulationProgramDetailsActivity.class).putExtra("dutyName", "子宫复旧"));
        TextView description = details.findViewById(R.id.tv_introduction_of_the_program);
        waitFor(() -> description.getText().length() > 0);
        ImageView picture = details.findViewById(R.id.iv_cf);
        // getCreatedFromResId tells which drawable resource the picture was made from; this
        // program is shown with cf4.
        assertEquals(R.drawable.cf4, shadowOf(picture.getDrawable()).getCreatedFromResId());
        details.findViewById(R.id.tv_mr_start).performClick();
        assertEquals(FastElectricStimulationTreatmentActivity.class.getName(), next(details).getComponent().getClassName());
    }

    /** A treatment time must be chosen; an untimed one is recorded when stopped. */
    @Test
    public void quickStimulationNeedsATime() throws Exception {
        connect(start(MenuListActivityA.class, menu));
        FastElectricStimulationProgramDetailsActivity details = start(FastElectricStimulationProgramDetailsActivity.class,
                new Intent(app, FastElectricStimulationProgramDetailsActivity.class).putExtra("dutyName", "子宫复旧"));
        // Lets the details screen finish loading before start is tapped.
        settle();
        details.findViewById(R.id.tv_mr_start).performClick();
        FastElectricStimulationTreatmentActivity session = start(FastElectricStimulationTreatmentActivity.class, next(details));
        TextView start = session.findViewById(R.id.tv_mr_start);
        start.performClick();
        // Without a chosen time, start is refused.
        assertEquals("请选择治疗时间", ShadowToast.getTextOfLatestToast());
        session.findViewById(R.id.ll_select_time).performClick();
        AlertDialog times = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) times.findViewById(R.id.rb_three)).setChecked(true);
        times.findViewById(R.id.tv_ok).performClick();
        assertEquals("不定时治疗", ((TextView) session.findViewById(R.id.tv_treatment_time)).getText().toString());
        start.performClick();
        // The same view toggles: the first tap starts and relabels it, the second stops the
        // session, which records the visit.
        assertEquals("停止治疗", start.getText().toString());
        start.performClick();
        settle();
        JsonObject visit = latestVisit("3");
        assertEquals("pd-fes-01", visit.get("dutyId").getAsString());
        // The recorded pdId begins with PD000.
        assertTrue(visit.get("pdId").getAsString().startsWith("PD000"));
    }

    /** Without inflation, a weight stage leads to get-ready; nothing starts these screens. */
    @Test
    public void standingChoosesAStage() throws Exception {
        // Started directly with a name extra, since no other screen in the test opens it.
        StandActivity stand = start(StandActivity.class, new Intent(app, StandActivity.class).putExtra("name", "盆底控尿功能评估"));
        stand.findViewById(R.id.tv_non_inflation).performClick();
        stand.findViewById(R.id.tv_start).performClick();
        Intent stages = next(stand);
        // Choosing no inflation is passed on as isInflation "2".
        assertEquals("2", stages.getStringExtra("isInflation"));
        SelectStageActivity select = start(SelectStageActivity.class, stages);
        android.support.v4.view.ViewPager pager = select.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // Moving the pager to page 2 selects the third dot, so the indicator follows the pager.
        assertTrue(((android.view.ViewGroup) select.findViewById(R.id.dotView)).getChildAt(2).isSelected());
        // Taps start on the first fragment the manager holds; its stage goes on as the title "20".
        select.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_start).performClick();
        Intent ready = next(select);
        assertEquals(GetReadyActivity.class.getName(), ready.getComponent().getClassName());
        assertEquals("20", ready.getStringExtra("title"));
    }

    /** Get ready, then tighten/relax training; leaving asks first and records the type-4 treatment. */
    @Test
    public void standingTrainingIsRecorded() throws Exception {
        GetReadyActivity ready = start(GetReadyActivity.class, new Intent(app, GetReadyActivity.class)
                .putExtra("name", "45克负重功能评估").putExtra("title", "45").putExtra("isInflation", "2"));
        // The label is built from the title extra, here "45", followed by fixed text.
        assertEquals("45克负重训练", ((TextView) ready.findViewById(R.id.tv_first_stage_training)).getText().toString());
        settle();
        ready.findViewById(R.id.tv_start_at_once).performClick();
        ZlTreatmentActivity training = start(ZlTreatmentActivity.class, next(ready));
        assertEquals("45克负重功能评估", ((TextView) training.findViewById(R.id.tv_pd_kn_gn)).getText().toString());
        // Back is passed as a bare key code with a null event; the activity answers it with the
        // confirm dialog.
        training.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("退出将会结束训练!", ((TextView) leave.findViewById(android.R.id.message)).getText().toString());
        // Confirming the leave ends the training and records the visit read below.
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JsonObject visit = latestVisit("4");
        assertEquals("pd-zl-01", visit.get("dutyId").getAsString());
        assertEquals(DEVICE[0], visit.get("deviceId").getAsString());
    }

    /** The energy test as the stimulation introduction opens it. */
    private Intent energyTest() throws Exception {
        // Opens the stimulation program the same way the first test does.
        ElectricStimulationProgramDetailsActivity details = start(ElectricStimulationProgramDetailsActivity.class,
                new Intent(app, ElectricStimulationProgramDetailsActivity.class).putExtra("dutyName", "产后盆底电刺激"));
        // Lets the program load before start is tapped, so the intent returned carries a filled
        // DutyInfo.
        settle();
        details.findViewById(R.id.btn_start_treatment).performClick();
        return next(details);
    }

    /** Zeroes a frequency's panel, then raises the given channels by one step. */
    private static void raise(ElectricStimulationMaxTestActivity test, int zero, int... channels) {
        // Zeroing first makes each listed channel end at exactly one step, whatever was pressed
        // before.
        test.findViewById(zero).performClick();
        for (int channel : channels) {
            test.findViewById(channel).performClick();
        }
    }

    private JsonObject latestVisit(String type) throws Exception {
        // Settles first so an upload the screen queued reaches the server before the visit is
        // read.
        settle();
        return server.pelvicLatestVisit(MOBILE, type);
    }
}
