// Stand-in for the EEG head-band SDK's LinkManager (com.boby.bluetoothconnect, a vendor SDK that cannot be had): the
// SDK's entry point over its BLE connection class, which the app re-declares as
// app.bluetooth.connect.ble.core.BleConnectionImpl. It scans for head-bands by name, connects them and hands their
// decoded data to the listeners. What a head-band sends reaches it only through Android's Bluetooth stack (under
// Robolectric: the adapter's LE scan callbacks and the BluetoothGatt shadows).
package com.boby.bluetoothconnect;

import android.content.Context;

import com.boby.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.boby.bluetoothconnect.classic.listener.OnConnectListener;

import java.util.Arrays;

import app.bluetooth.connect.ble.core.BleConnectionImpl;

public class LinkManager {
    private static LinkManager instance;
    private final BleConnectionImpl connection;

    private LinkManager(Context context) {
        connection = BleConnectionImpl.getInstance(context.getApplicationContext());
    }

    public static synchronized LinkManager init(Context context) {
        if (instance == null) {
            instance = new LinkManager(context);
        }
        return instance;
    }

    /** Names of the head-bands to connect; a name ending in "***" matches every name containing the rest. */
    public void setScanNameFilters(String... names) {
        connection.deviceNameFilters.clear();
        connection.deviceNameFilters.addAll(Arrays.asList(names));
    }

    public void setMaxConnectSize(int size) {
        connection.setMaxConnections(size);
    }

    public void setOnConnectListener(OnConnectListener listener) {
        connection.connectListener = listener;
    }

    public void setEEGPowerDataListener(EEGPowerDataListener listener) {
        connection.eegListener = listener;
    }

    public void startScan() {
        connection.startScan();
    }

    public void stopScan() {
        connection.stopScan();
    }

    public void disconnect(String address) {
        connection.disconnect(address);
    }

    /** Ends every connection and the scan; init builds a new manager afterwards. */
    public synchronized void close() {
        connection.release();
        instance = null;
    }
}
