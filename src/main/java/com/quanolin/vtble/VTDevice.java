/*
 * Wraps a scanned BluetoothDevice and exposes its address, which VTDeviceManager uses as the key
 * for each scale.
 */
package com.quanolin.vtble;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的一台设备。
 */
public class VTDevice {
    private final BluetoothDevice device;

    public VTDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
