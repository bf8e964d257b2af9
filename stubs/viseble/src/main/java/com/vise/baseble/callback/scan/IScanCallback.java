/*
 * Stand-in for ViseBle's IScanCallback (com.vise.baseble.callback.scan), which Maven Central does not serve:
 * told on the main thread of each device a scan reports, and when the scan period ends with devices
 * (onScanFinish) or without (onScanTimeout).
 */
package com.vise.baseble.callback.scan;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;

public interface IScanCallback {
    void onDeviceFound(BluetoothLeDevice bluetoothLeDevice);

    void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore);

    void onScanTimeout();
}
