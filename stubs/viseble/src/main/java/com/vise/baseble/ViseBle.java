/*
 * Stand-in for ViseBle (com.vise.baseble.ViseBle), which Maven Central does not serve: BLE scanning and
 * connections on Android's own Bluetooth API, keeping one DeviceMirror per connected address. init(Context)
 * gives it the application context (MainApplication calls it).
 *
 * What a device sends reaches it only through Android's Bluetooth stack, so a run (under Robolectric) plays the
 * stack's part with Robolectric's shadows:
 *   - scan results: BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), shadowOf(device).setName(name),
 *     then onLeScan(device, rssi, record) on each of shadowOf(adapter).getLeScanCallbacks();
 *   - connection: the BluetoothGatt from shadowOf(device).getBluetoothGatts(); give it the device's services
 *     with shadowOf(gatt).addDiscoverableService(service) and call shadowOf(gatt).notifyConnection(mac)
 *     (onConnectSuccess follows); notifyDisconnection(mac) before that is a failed connection, after it a lost one;
 *   - notifications: shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, bytes);
 *     bytes the app wrote: shadowOf(gatt).getLatestWrittenBytes().
 * The main looper must then run for the callbacks to arrive.
 */
package com.vise.baseble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViseBle {
    private static ViseBle instance;
    private final Map<String, DeviceMirror> mirrors = new HashMap<>();
    private Context context;

    public static synchronized ViseBle getInstance() {
        if (instance == null) {
            instance = new ViseBle();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (context == null) {
            return BluetoothAdapter.getDefaultAdapter();
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public void startScan(ScanCallback scanCallback) {
        scanCallback.start(getBluetoothAdapter());
    }

    public void stopScan(ScanCallback scanCallback) {
        scanCallback.stop();
    }

    public void connectByMac(final String mac, final IConnectCallback connectCallback) {
        BluetoothAdapter adapter = getBluetoothAdapter();
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    connectCallback.onConnectFailure(new BleException("No Bluetooth, or illegal MAC address: " + mac));
                }
            });
            return;
        }
        BluetoothLeDevice device = new BluetoothLeDevice(adapter.getRemoteDevice(mac), 0, null);
        new DeviceMirror(device).connect(context, new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                mirrors.put(mac, deviceMirror);
                connectCallback.onConnectSuccess(deviceMirror);
            }

            @Override
            public void onConnectFailure(BleException exception) {
                connectCallback.onConnectFailure(exception);
            }

            @Override
            public void onDisconnect(boolean isActive) {
                mirrors.remove(mac);
                connectCallback.onDisconnect(isActive);
            }
        });
    }

    /** The connected device's mirror, or null. */
    public DeviceMirror getDeviceMirror(BluetoothLeDevice device) {
        return device == null ? null : mirrors.get(device.getAddress());
    }

    public void disconnect(BluetoothLeDevice device) {
        DeviceMirror mirror = getDeviceMirror(device);
        if (mirror != null) {
            mirror.disconnect();
        }
    }

    /** Ends every connection without telling the callbacks. */
    public void clear() {
        for (DeviceMirror mirror : new ArrayList<>(mirrors.values())) {
            mirror.clear();
        }
        mirrors.clear();
    }
}
