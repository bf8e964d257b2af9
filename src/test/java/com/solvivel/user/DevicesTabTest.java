package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivel.user.activity.BindingInstrumentActivity;
import com.solvivel.user.activity.ConfigurationDeviceActivity;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.activity.arm_band.ArmBandMeasureActivity;
import com.solvivel.user.activity.arm_band.HrMeasureActivity;
import com.solvivel.user.activity.arm_band.ScanArmBandDeviceActivity;
import com.solvivel.user.activity.brain.BrainMeasureActivity;
import com.solvivel.user.activity.heart_rate_belt.MenuListActivity;
import com.solvivel.user.activity.heart_rate_belt.SelectHrScopeActivity;
import com.solvivel.user.activity.pay.PayMoneyActivity;
import com.solvivel.user.activity.pedometer.SportActivity;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment3_1;
import com.solvivel.user.handler.BrainWaveHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.UUID;

import app.bluetooth.connect.ble.blesupport.Uuids;

/** The smart-device tab and its device screens. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTabTest extends DeviceTest {

    /** The account's devices are listed; a row that shows the pelvic-floor device without a lease after another device is blank;
     *  that device opens its binding screen; a stale session is sent to log in again. */
    @Test
    public void deviceList() throws Exception {
        MainActivity main = devicesTab();
        assertEquals("心率臂带", rowText(main, "arm_band", R.id.intelligent_title).getText().toString());
        assertEquals("未连接", rowText(main, "arm_band", R.id.tv_device_stats).getText().toString());
        ListView list = main.findViewById(R.id.interligent_listview);
        View reused = list.getAdapter().getView(row(main, "pelvic_floor"), list.getChildAt(row(main, "arm_band")), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_device_stats)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.intelligent_desc)).getText().toString());
        Intent binding = tap(main, "pelvic_floor");
        assertEquals(BindingInstrumentActivity.class.getName(), binding.getComponent().getClassName());
        assertEquals("pelvic_floor", ((InstrumentBean) binding.getSerializableExtra("ib")).getKeyword());

        Constant.setSpValue(app, Constant.LOGIN_TOKEN, "stale-token");
        main.findViewById(R.id.tab_home).performClick();
        main.findViewById(R.id.tab_device).performClick();
        assertEquals("您的账号在另一设备登录!", dialog());
    }

    /** Closing the main screen lets go of the devices tab's device broadcasts, which would reach the closed tab. */
    @Test
    public void closedTabLetsGo() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_device).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(r -> r.getIntentFilter().hasAction(BrainWaveHandler.ACTION)));
    }

    /** An overdue lease with its fee due orders the fee (overdue days x daily fee) and opens the payment; once paid, the user is asked to return the device. */
    @Test
    public void overdueLeaseFee() throws Exception {
        leased(DEVICE);
        server.leaseOverdue(MOBILE, 3);
        MainActivity main = devicesTab();
        assertEquals("逾期3天", rowText(main, "pelvic_floor", R.id.intelligent_desc).getText().toString());
        Intent pay = tap(main, "pelvic_floor");
        assertEquals(PayMoneyActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(15, pay.getIntExtra("money", 0));
        assertEquals("1", pay.getStringExtra("isOverMoney"));

        server.setOrderPaid(pay.getStringExtra("orderId"));
        click(devicesTab(), "pelvic_floor");
        waitForToast("请尽快归还设备");
    }

    /** The arm band's menu from the devices tab. */
    MenuListActivity armBandMenu() throws Exception {
        return open(tap(devicesTab(), "arm_band"));
    }

    /** The interactive game asks for the morning heart rate: none is refused; 60 sets maximum 220 - age and the intensity range, then the range is chosen. */
    @Test
    public void morningHeartRate() throws Exception {
        MenuListActivity menu = armBandMenu();
        menu.findViewById(R.id.tv_menu_name_1).performClick();
        enter("");
        waitForToast("请输入晨起心率");
        menu.findViewById(R.id.tv_menu_name_1).performClick();
        enter("60");
        assertEquals(SelectHrScopeActivity.class.getName(), next(menu).getComponent().getClassName());
        assertEquals(String.valueOf(maxHr()), Constant.getSpValue(app, "max_hr"));
        assertEquals("60", Constant.getSpValue(app, "static_hr"));
    }

    /** 220 less the user's age. */
    int maxHr() {
        return 220 - Integer.parseInt(Constant.getSpValue(app, "user_age"));
    }

    /** The range screen as the arm band's menu opens it after a morning heart rate of 60. */
    SelectHrScopeActivity rangeScreen() throws Exception {
        MenuListActivity menu = armBandMenu();
        menu.findViewById(R.id.tv_menu_name_1).performClick();
        enter("60");
        return open(next(menu));
    }

    /** The first intensity (30-45% of the reserve above 60) is shown, chosen and kept, then the band is searched; a preset shows
     *  the range it keeps; an empty custom range is refused. */
    @Test
    public void heartRateRange() throws Exception {
        SelectHrScopeActivity scope = rangeScreen();
        assertEquals("心率区间:" + (int) ((maxHr() - 60) * 0.30f + 60) + "-" + (int) ((maxHr() - 60) * 0.45f + 60),
                ((TextView) scope.findViewById(R.id.tv_hr_scope)).getText().toString());
        scope.findViewById(R.id.tv_submit).performClick();
        Intent scan = next(scope);
        assertEquals(ScanArmBandDeviceActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("action_interactive", scan.getStringExtra("action"));
        assertEquals((int) ((maxHr() - 60) * 0.30f + 60), (int) Constant.getSpIntValue(app, "select_hr_scope_min"));
        assertEquals((int) ((maxHr() - 60) * 0.45f + 60), (int) Constant.getSpIntValue(app, "select_hr_scope_max"));

        scope = rangeScreen();
        scope.findViewById(R.id.radio2).performClick();
        scope.findViewById(R.id.rb_scope_3).performClick();
        String shown = ((TextView) scope.findViewById(R.id.tv_hr_scope)).getText().toString();
        scope.findViewById(R.id.tv_submit).performClick();
        assertEquals(shown, "心率区间:" + Constant.getSpIntValue(app, "select_hr_scope_min") + "-" + Constant.getSpIntValue(app, "select_hr_scope_max"));

        scope = rangeScreen();
        scope.findViewById(R.id.radio2).performClick();
        View slider = scope.findViewById(R.id.doubleslide_withrule);
        slider.layout(0, 0, 400, 40);
        drag(slider, 10, 390);
        scope.findViewById(R.id.tv_submit).performClick();
        waitForToast("请选择心率强度范围");
    }

    /** Slides the thumb nearest to x across the slider to x2 (here the lower thumb onto the upper one). */
    static void drag(View slider, float x, float x2) {
        long t = android.os.SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static final UUID HEART_RATE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    static final String BAND = "C0:11:22:33:44:01";

    /** The band search as the range screen opens it, with the band and a stranger found. */
    ScanArmBandDeviceActivity bandSearch() throws Exception {
        SelectHrScopeActivity scope = rangeScreen();
        scope.findViewById(R.id.tv_submit).performClick();
        ScanArmBandDeviceActivity search = open(next(scope));
        advertise("C0:11:22:33:44:09", "Mi Band", null);
        advertise(BAND, "CL831-0001", null);
        return search;
    }

    /** Only arm bands are listed; picking one connects it and opens the heart-rate screen. */
    @Test
    public void findArmBand() throws Exception {
        ScanArmBandDeviceActivity search = bandSearch();
        ListView devices = search.findViewById(R.id.device_list);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        shadowOf(devices).populateItems();
        assertEquals("CL831-0001", ((TextView) devices.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertEquals(ArmBandMeasureActivity.class.getName(), next(search).getComponent().getClassName());
        BluetoothGatt gatt = accept(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND), HEART_RATE, HEART_RATE_MEASUREMENT);
        notify(gatt, HEART_RATE, HEART_RATE_MEASUREMENT, new byte[]{0, 72});
        waitFor(() -> Constant.arm_band_hr_data == 72);
    }

    /** The heart rate shows and flashes red above the chosen range; it goes to the big screen once its QR code is scanned on Wi-Fi (refused off Wi-Fi); the menu disconnects the band and tells the screen. */
    @Test
    public void heartRateForTheScreen() throws Exception {
        ScanArmBandDeviceActivity search = bandSearch();
        ListView devices = search.findViewById(R.id.device_list);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        ArmBandMeasureActivity measure = open(next(search));
        BluetoothGatt gatt = accept(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND), HEART_RATE, HEART_RATE_MEASUREMENT);

        shadowOf(measure).clickMenuItem(R.id.menu_top_right);
        waitForToast("手机与互动屏需要在同一WiFi下");
        onWifi();
        shadowOf(measure).clickMenuItem(R.id.menu_top_right);
        scanScreen(measure);
        notify(gatt, HEART_RATE, HEART_RATE_MEASUREMENT, new byte[]{1, (byte) 180, 0});
        TextView hr = measure.findViewById(R.id.tv_hr);
        waitFor(() -> "180".equals(hr.getText().toString()));
        assertEquals(R.drawable.red_box, shadowOf(measure.findViewById(R.id.ll_all).getBackground()).getCreatedFromResId());
        screenGets("180#state:high");

        MenuListActivity menu = armBandMenu();
        shadowOf(menu).clickMenuItem(R.id.menu_top_right);
        assertEquals("是否断开当前连接?", dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screenGets("hr:exit");
        assertEquals(-1, Constant.arm_band_hr_data);
    }

    /** The physique test's screen as the arm band's menu opens it, with the band its search finds showing 75. */
    HrMeasureActivity physiqueScreen() throws Exception {
        MenuListActivity menu = armBandMenu();
        menu.findViewById(R.id.tv_menu_name_2).performClick();
        Intent scan = next(menu);
        assertEquals("action_physiometry", scan.getStringExtra("action"));
        ScanArmBandDeviceActivity search = open(scan);
        advertise(BAND, "HW702C-01", null);
        ListView devices = search.findViewById(R.id.device_list);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        HrMeasureActivity measure = open(next(search));
        BluetoothGatt gatt = accept(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BAND), HEART_RATE, HEART_RATE_MEASUREMENT);
        notify(gatt, HEART_RATE, HEART_RATE_MEASUREMENT, new byte[]{0, 75});
        TextView hr = measure.findViewById(R.id.tv_hr);
        waitFor(() -> "75".equals(hr.getText().toString()));
        return measure;
    }

    /** The physique test's heart rate shows from the band its search finds; the test is refused outside the ages 20-59. */
    @Test
    public void physiqueHeartRate() throws Exception {
        Constant.setSpValue(app, "user_age", "65");
        HrMeasureActivity measure = physiqueScreen();
        shadowOf(measure).clickMenuItem(R.id.menu_top_right);
        assertEquals("您的年龄不符合体质监测的年龄段(20~59)", dialog());
    }

    /** Once the big screen starts the step test, the heart rate at 1:30 goes to it in a field of its own after the user's age. */
    @Test
    public void physiqueHeartRateForTheScreen() throws Exception {
        Constant.setSpValue(app, "user_age", "30");
        HrMeasureActivity measure = physiqueScreen();
        onWifi();
        shadowOf(measure).clickMenuItem(R.id.menu_top_right);
        scanScreen(measure);
        // the screen's start command, as MainFragment3_1 passes it on
        app.sendBroadcast(new Intent(MainFragment3_1.BROADCAST_ACTION_HR).putExtra("custom", MainFragment3_1.BROADCAST_CUSTOM_HR));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        screenGets("#30#75@");
    }

    static final String HEADBAND = "E0:11:22:33:44:01";

    /** The head-band's measuring screen as the brain-wave menu opens it, scanning. */
    BrainMeasureActivity brainScreen() throws Exception {
        MainActivity main = devicesTab();
        MenuListActivity menu = open(tapWithBluetooth(main, "brain_wave"));
        menu.findViewById(R.id.tv_menu_name_1).performClick();
        return open(next(menu));
    }

    /** A head-band packet: sync, length, payload (poor signal 0, attention, meditation), checksum. */
    static byte[] brainPacket(int attention, int meditation) {
        byte[] payload = {0x02, 0, 0x04, (byte) attention, 0x05, (byte) meditation};
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        byte[] packet = new byte[payload.length + 4];
        packet[0] = packet[1] = (byte) 0xAA;
        packet[2] = (byte) payload.length;
        System.arraycopy(payload, 0, packet, 3, payload.length);
        packet[packet.length - 1] = (byte) ~sum;
        return packet;
    }

    /** A failed connection is told; the head-band found again connects, and its relaxation and focus show and go to the big screen,
     *  then to another big screen once its QR code is scanned. */
    @Test
    public void brainWave() throws Exception {
        BrainMeasureActivity brain = brainScreen();
        BluetoothDevice band = advertise(HEADBAND, "EEG-01", null);
        waitFor(() -> !shadowOf(band).getBluetoothGatts().isEmpty());
        BluetoothGatt failed = shadowOf(band).getBluetoothGatts().get(0);
        shadowOf(failed).getGattCallback().onConnectionStateChange(failed, 133, BluetoothProfile.STATE_DISCONNECTED);
        waitForToast("连接失败");

        advertise(HEADBAND, "EEG-01", null);
        BluetoothGatt gatt = accept(band, Uuids.SERVICE_UUID, Uuids.CHARACTERISTIC_UUID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForToast("连接成功");
        onWifi();
        shadowOf(brain).clickMenuItem(R.id.menu_top_right);
        scanScreen(brain);
        notify(gatt, Uuids.SERVICE_UUID, Uuids.CHARACTERISTIC_UUID, brainPacket(60, 70));
        TextView relax = brain.findViewById(R.id.tv_1);
        waitFor(() -> "70".equals(relax.getText().toString()));
        assertEquals("60", ((TextView) brain.findViewById(R.id.tv_2)).getText().toString());
        screenGets("brain:70-60");

        com.solvivel.screen.BigScreen other = com.solvivel.screen.BigScreen.start();
        try {
            shadowOf(brain).clickMenuItem(R.id.menu_top_right);
            scanQr(brain, other.qrCode(null));
            notify(gatt, Uuids.SERVICE_UUID, Uuids.CHARACTERISTIC_UUID, brainPacket(50, 80));
            waitFor(() -> other.messages().stream().anyMatch(m -> m.contains("brain:80-50")));
        } finally {
            other.stop();
        }
    }

    /** A head-band that connects without the head-band service is told as failed, and is tried again when found again. */
    @Test
    public void brainWaveServiceMissing() throws Exception {
        brainScreen();
        BluetoothDevice band = advertise(HEADBAND, "EEG-01", null);
        waitFor(() -> !shadowOf(band).getBluetoothGatts().isEmpty());
        BluetoothGatt other = shadowOf(band).getBluetoothGatts().get(0);
        shadowOf(other).addDiscoverableService(new BluetoothGattService(HEART_RATE, BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(other).getGattCallback().onConnectionStateChange(other, 0, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForToast("连接失败");

        advertise(HEADBAND, "EEG-01", null);
        waitFor(() -> shadowOf(band).getBluetoothGatts().size() == 2);
        accept(band, Uuids.SERVICE_UUID, Uuids.CHARACTERISTIC_UUID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitForToast("连接成功");
    }

    static final String PEDOMETER = "D0:11:22:33:44:01";

    /** The pedometer's menu from the devices tab, Bluetooth allowed. */
    MenuListActivity pedometerMenu() throws Exception {
        return open(tapWithBluetooth(devicesTab(), "pedometer"));
    }

    /** The sport device the search finds is handed back to the menu, which opens the sport screen for it; refusing Bluetooth closes the search. */
    @Test
    public void pickSportDevice() throws Exception {
        MenuListActivity menu = pedometerMenu();
        menu.findViewById(R.id.tv_menu_name_1).performClick();
        Intent pick = next(menu);
        ConfigurationDeviceActivity search = open(pick);
        advertise(PEDOMETER, "SPORT-01", null);
        ListView devices = search.findViewById(R.id.lv_blue_tooth);
        waitFor(() -> devices.getAdapter().getCount() == 1);
        shadowOf(devices).populateItems();
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertEquals(8, shadowOf(search).getResultCode());
        shadowOf(menu).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        Intent sport = next(menu);
        assertEquals(SportActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals(PEDOMETER, sport.getStringExtra("mac"));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        search = open(pick);
        shadowOf(search).receiveResult(next(search), Activity.RESULT_CANCELED, null);
        assertTrue(search.isFinishing());
    }

    /** One notification of the sport device: "4844", the reading in the 7th and 8th bytes. */
    static byte[] sportPacket(int head, int value) {
        return new byte[]{(byte) (head >> 8), (byte) head, 0, 0, 0, 0, (byte) (value >> 8), (byte) value, 0, 0};
    }

    /** The sport device connects; each swing of its readings is a step, counted on the sport screen; readings without the 4844 head are ignored;
     *  once the menu disconnects it, nothing keeps writing to it. */
    @Test
    public void countSteps() throws Exception {
        MenuListActivity menu = pedometerMenu();
        SportActivity sport = start(SportActivity.class, new Intent(menu, SportActivity.class).putExtra("mac", PEDOMETER));
        BluetoothGatt gatt = accept(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PEDOMETER), Constant.RX_SERVICE_UUID, Constant.TX_CHAR_UUID);
        waitFor(() -> Constant.SPORT_DEVICE_MIRROR != null);
        for (int value : new int[]{100, 400, 100, 400, 100, 400}) {
            notify(gatt, Constant.RX_SERVICE_UUID, Constant.TX_CHAR_UUID, sportPacket(0x4844, value));
        }
        TextView steps = sport.findViewById(R.id.tv_step_count);
        waitFor(() -> "2".equals(steps.getText().toString()));
        for (int value : new int[]{100, 400, 100}) {
            notify(gatt, Constant.RX_SERVICE_UUID, Constant.TX_CHAR_UUID, sportPacket(0x5555, value));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Constant.STEP_COUNT);

        MenuListActivity menu2 = pedometerMenu();
        shadowOf(menu2).clickMenuItem(R.id.menu_top_right);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(SportActivity.class.getName() + "$")));
    }
}
