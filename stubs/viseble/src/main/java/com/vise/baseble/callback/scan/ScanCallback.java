/*
 * Stand-in for ViseBle's ScanCallback (com.vise.baseble.callback.scan), which Maven Central does not serve: a
 * BLE scan on Android's BluetoothAdapter (startLeScan) for SCAN_TIMEOUT_MS. Each result the stack reports to
 * onLeScan goes to the IScanCallback's onDeviceFound; at the end of the period the scan stops and the
 * IScanCallback hears onScanFinish with the devices found, or onScanTimeout when none was.
 */
package com.vise.baseble.callback.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public class ScanCallback implements BluetoothAdapter.LeScanCallback {
    public static final long SCAN_TIMEOUT_MS = 12000;

    private final IScanCallback scanCallback;
    private final BluetoothLeDeviceStore store = new BluetoothLeDeviceStore();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private boolean scanning;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            stop();
            if (store.getDeviceList().isEmpty()) {
                scanCallback.onScanTimeout();
            } else {
                scanCallback.onScanFinish(store);
            }
        }
    };

    public ScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    /** Starts (or starts again) a scan on the given adapter; null means the phone has no Bluetooth. */
    public void start(BluetoothAdapter adapter) {
        stop();
        this.adapter = adapter;
        store.clear();
        scanning = true;
        if (adapter != null) {
            adapter.startLeScan(this);
        }
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
        if (scanning && adapter != null) {
            adapter.stopLeScan(this);
        }
        scanning = false;
    }

    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                BluetoothLeDevice found = new BluetoothLeDevice(device, rssi, scanRecord);
                store.addDevice(found);
                scanCallback.onDeviceFound(found);
            }
        });
    }
}
