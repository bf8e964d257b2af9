/*
 * Stand-in for ViseBle's IBleCallback (com.vise.baseble.callback), which Maven Central does not serve: told on
 * the main thread of a channel's data (bytes written, or bytes the device notified) or its failure.
 */
package com.vise.baseble.callback;

import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

public interface IBleCallback {
    void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice);

    void onFailure(BleException exception);
}
