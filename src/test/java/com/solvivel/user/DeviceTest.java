package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.boby.bluetoothconnect.LinkManager;
import com.quanolin.vtble.VTDeviceManager;
import com.solvivel.screen.BigScreen;
import com.solvivel.user.activity.MainActivity;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.handler.ArmBandHandler;
import com.solvivel.user.handler.BrainWaveHandler;
import com.solvivel.user.utils.UdpUtil;
import com.vise.baseble.ViseBle;
import com.vise.xsnow.event.BusManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.DatagramSocket;
import java.util.UUID;

import app.bluetooth.connect.ble.core.BleConnectionImpl;

/**
 * The smart-device tab's runs: the user's part (the devices tab, location and Bluetooth on), the Bluetooth stack's
 * part for the wearables, and the interactive big screen (stubs/screen) on 127.0.0.1.
 */
public abstract class DeviceTest extends PelvicAppTest {
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    protected BigScreen screen;
    private final java.util.List<MainActivity> mains = new java.util.ArrayList<>();

    @Before
    public void devices() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        UdpUtil.mySelfPort = freePort();
        UdpUtil.mySelfPortClient = freePort();
        screen = BigScreen.start();
    }

    @After
    public void closeDevices() {
        if (MainFragment4.udp != null) {
            MainFragment4.udp.closeUdp();
            MainFragment4.udp = null;
        }
        screen.stop();
        Constant.SPORT_DEVICE_MIRROR = null;
        Constant.arm_band_hr_data = Constant.focus_data = Constant.relax_data = -1;
        Constant.stepList.clear();
        Constant.hitList.clear();
        Constant.STEP_COUNT = Constant.HIT_SIZE = Constant.HIT_SIZE_MX = 0;
        Constant.PHYSIOMETRY_PAGE = false;
        // the next test is a new process: its tab and device singletons start afresh
        for (MainActivity main : mains) {
            for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
                BusManager.getBus().unregister(tab);
            }
        }
        ViseBle.getInstance().clear();
        BleConnectionImpl.instance = null;
        for (Class<?> singleton : new Class<?>[]{BrainWaveHandler.class, LinkManager.class, ArmBandHandler.class, VTDeviceManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
    }

    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** The main screen, on the devices tab the user taps, once it lists the account's devices. */
    MainActivity devicesTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mains.add(main);
        main.findViewById(R.id.tab_device).performClick();
        waitFor(() -> {
            ListView list = main.findViewById(R.id.interligent_listview);
            return list != null && list.getAdapter().getCount() == 6;
        });
        shadowOf((ListView) main.findViewById(R.id.interligent_listview)).populateItems();
        return main;
    }

    /** The row of the device with that keyword. */
    static int row(MainActivity main, String keyword) {
        ListView list = main.findViewById(R.id.interligent_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (keyword.equals(((InstrumentBean) list.getAdapter().getItem(i)).getKeyword())) {
                return i;
            }
        }
        throw new AssertionError("no " + keyword);
    }

    static TextView rowText(MainActivity main, String keyword, int id) {
        ListView list = main.findViewById(R.id.interligent_listview);
        return list.getChildAt(row(main, keyword)).findViewById(id);
    }

    /** Taps the device's row. */
    static void click(MainActivity main, String keyword) {
        ListView list = main.findViewById(R.id.interligent_listview);
        int i = row(main, keyword);
        list.performItemClick(list.getChildAt(i), i, i);
    }

    /** Taps the device's row; returns what the app starts next. */
    static Intent tap(MainActivity main, String keyword) throws Exception {
        click(main, keyword);
        return next(main);
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The message of the dialog on top, once there is one. */
    static String dialog() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the device's row and allows Android's request to turn Bluetooth on; returns the screen opened then. */
    static Intent tapWithBluetooth(MainActivity main, String keyword) throws Exception {
        Intent request = tap(main, keyword);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        return next(main);
    }

    /** The Bluetooth stack's part: a device with that name and address shows up in the running LE scans. */
    static BluetoothDevice advertise(String mac, String name, byte[] scanRecord) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(device, -50, scanRecord);
        }
        return device;
    }

    /** The device accepts the app's latest connection and offers one notifying characteristic; returns its GATT. */
    static BluetoothGatt accept(BluetoothDevice device, UUID service, UUID characteristic) throws Exception {
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
        BluetoothGattService s = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(characteristic,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        s.addCharacteristic(c);
        shadowOf(gatt).addDiscoverableService(s);
        shadowOf(gatt).allowCharacteristicNotification(c);
        shadowOf(gatt).notifyConnection(device.getAddress());
        return gatt;
    }

    /** The device notifies these bytes on the characteristic. */
    static void notify(BluetoothGatt gatt, UUID service, UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(characteristic);
        c.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, value);
    }

    /** Starts the screen the intent names, as Android would. */
    static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** The user types the text into the input popup on top and confirms it. */
    static void enter(String text) throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The phone is on Wi-Fi (the big screen must be on the same Wi-Fi). */
    void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Scans the big screen's QR code from a device screen (the code it asks the scanner for is 123). */
    void scanScreen(Activity caller) throws Exception {
        scanQr(caller, screen.qrCode(null));
    }

    /** Waits until the big screen has a message from the app that contains the text. */
    void screenGets(String text) throws Exception {
        waitFor(() -> screen.messages().stream().anyMatch(m -> m.contains(text)));
    }
}
