// Stand-in for the EEG head-band SDK's BlueConnectDevice (com.boby.bluetoothconnect, a vendor SDK that cannot be
// had): a device found by a scan, with its signal strength and scan record.
package com.boby.bluetoothconnect.classic.bean;

import android.bluetooth.BluetoothDevice;

public class BlueConnectDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;

    public BlueConnectDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
