/*
 * Carries one BLE notification payload and the device that sent it to bus subscribers.
 */
package com.solvivel.user.event;

import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.xsnow.event.IEvent;

/**
 * 设备通知的数据：BluetoothDeviceManager 收到设备通知后经 BusManager 发出，setter 返回 this 以便链式构建
 */
public class NotifyDataEvent implements IEvent {

    /**
     * The array is held as given, not copied, so a subscriber that changes it changes it for every
     * other subscriber of the same event.
     */
    private byte[] data;                            //设备通知的数据
    private BluetoothLeDevice bluetoothLeDevice;    //发出通知的设备

    public byte[] getData() {
        return data;
    }

    public NotifyDataEvent setData(byte[] data) {
        this.data = data;
        return this;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public NotifyDataEvent setBluetoothLeDevice(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
        return this;
    }
}
