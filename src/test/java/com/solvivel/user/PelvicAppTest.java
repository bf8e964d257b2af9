package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.solvivel.user.activity.DeviceInfoActivity;
import com.solvivel.user.activity.devices.pd.MenuListActivityA;
import com.solvivel.user.activity.devices.pd.TermsServiceActivity;
import com.solvivel.user.constant.Constant;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Dispatcher;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The pelvic-floor device area's runs: the user's part (log in, allow location and camera, scan the device's
 * QR code), the Bluetooth stack's part for the treatment device, and the payment service's notice.
 */
public abstract class PelvicAppTest extends AppTest {
    /** Seeded devices: id, serial number, Bluetooth address. */
    static final String[] DEVICE = {"101", "PD21A0101", "A4:C1:38:00:01:01"};

    @Before
    public void user() throws Exception {
        logIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The QR code on a device: "solvivel:" and Base64 of number-mac-id. */
    static String qr(String[] device) {
        String text = device[1] + "-" + device[2] + "-" + device[0];
        return "solvivel:" + Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** Opens the terms as BindingInstrumentActivity does, agrees, turns Bluetooth on, scans; the next screen. */
    Intent scan(String code) throws Exception {
        return next(scanned(code));
    }

    /** The terms screen after the scan of that code, before the screen it may open. */
    TermsServiceActivity scanned(String code) throws Exception {
        TermsServiceActivity terms = start(TermsServiceActivity.class, new Intent(app, TermsServiceActivity.class));
        terms.findViewById(R.id.tv_agree).performClick();
        shadowOf(terms).receiveResult(next(terms), Activity.RESULT_OK, null);
        scanQr(terms, code);
        return terms;
    }

    /** Orders the lease on the device screen; returns the payment screen's intent. */
    static Intent order(Intent deviceInfo) throws Exception {
        DeviceInfoActivity info = start(DeviceInfoActivity.class, deviceInfo);
        info.findViewById(R.id.tv_submit).performClick();
        return next(info);
    }

    /** Scans the device; a first time it is leased through the app and the payment service's notice. */
    Intent leased(String[] device) throws Exception {
        Intent next = scan(qr(device));
        if (next.getComponent().getClassName().equals(DeviceInfoActivity.class.getName())) {
            server.setOrderPaid(order(next).getStringExtra("orderId"));
            next = scan(qr(device));
        }
        assertEquals(MenuListActivityA.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The device answers MenuListActivityA's connection with its FFE0/FFE1 service; returns its GATT. */
    static BluetoothGatt connect(MenuListActivityA menu) throws Exception {
        BluetoothGatt gatt = gatt();
        BluetoothGattService service = new BluetoothGattService(Constant.TX_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(Constant.TX_CHAR_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(Constant.blueoothMac);
        waitFor(() -> Constant.deviceMirror != null && "连接成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        return gatt;
    }

    /** The GATT of the app's latest connection to the scanned device. */
    static BluetoothGatt gatt() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(Constant.blueoothMac);
        waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        return shadowOf(device).getBluetoothGatts().get(shadowOf(device).getBluetoothGatts().size() - 1);
    }

    /** Waits until the app's requests are answered and the answers handled. */
    static void settle() throws Exception {
        Dispatcher requests = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        do {
            waitFor(() -> requests.runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (requests.runningCallsCount() > 0);
    }

    /** One 13-byte pressure notification; the device writes the reading's digits into bytes 7 to 9. */
    static void press(BluetoothGatt gatt, int value) {
        byte[] frame = new byte[13];
        frame[0] = 0x48;
        frame[1] = 0x44;
        frame[7] = (byte) (value / 100);
        frame[8] = (byte) (value / 10 % 10);
        frame[9] = (byte) (value % 10);
        BluetoothGattCharacteristic c = gatt.getService(Constant.RX_SERVICE_UUID).getCharacteristic(Constant.TX_CHAR_UUID);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, c, frame);
    }
}
