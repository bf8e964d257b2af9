/*
 * Wraps ViseBle so callers pass a BluetoothLeDevice instead of its DeviceMirror. Each operation
 * looks up the mirror afresh and does nothing if ViseBle has none for the device, so calls on an
 * unconnected device have no effect and report nothing. write and registerNotify act on channels
 * set up earlier through bindChannel. Outcomes of binds and writes reach only the log, while
 * notification payloads are posted on the bus.
 */
package com.solvivel.user.utils;

import android.util.Log;

import com.solvivel.user.event.NotifyDataEvent;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.utils.HexUtil;
import com.vise.xsnow.event.BusManager;

import java.util.UUID;

/**
 * 已连接蓝牙设备的读写：绑定写通道和通知通道、打开通知、写数据。
 * 设备通知的数据以 NotifyDataEvent 经 BusManager 发给各个 @Subscribe 方法。
 */
public class BluetoothDeviceManager {
    private static final String TAG = "BluetoothDeviceManager";
    private static BluetoothDeviceManager instance;

    /**
     * 写入与绑定的结果，只记日志
     */
    private final IBleCallback bleCallback = new IBleCallback() {
        @Override
        public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
            // Null data is logged as empty, so a result without a payload does not throw.
            Log.d(TAG, "success: " + (data == null ? "" : HexUtil.encodeHexStr(data)));
        }

        @Override
        public void onFailure(BleException exception) {
            Log.e(TAG, "failure: " + exception.getDescription());
        }
    };

    /**
     * 设备通知的数据
     */
    private final IBleCallback receiveCallback = new IBleCallback() {
        @Override
        public void onSuccess(byte[] data, BluetoothGattChannel bluetoothGattChannel, BluetoothLeDevice bluetoothLeDevice) {
            // Each notification becomes a new event object holding the raw bytes and the sending
            // device.
            BusManager.getBus().post(new NotifyDataEvent().setData(data).setBluetoothLeDevice(bluetoothLeDevice));
        }

        @Override
        public void onFailure(BleException exception) {
            Log.e(TAG, "notify failure: " + exception.getDescription());
        }
    };

    public static synchronized BluetoothDeviceManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDeviceManager();
        }
        return instance;
    }

    /**
     * 为已连接的设备绑定一个通道（写或通知）
     */
    public void bindChannel(BluetoothLeDevice bluetoothLeDevice, PropertyType propertyType, UUID serviceUUID,
                            UUID characteristicUUID, UUID descriptorUUID) {
        // When ViseBle has no mirror for the device, the bind is skipped with no log or callback.
        DeviceMirror deviceMirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        if (deviceMirror != null) {
            // The channel is built on the mirror's own BluetoothGatt. propertyType decides what
            // the channel is used for, and the three UUIDs are passed through as given.
            deviceMirror.bindChannel(bleCallback, new BluetoothGattChannel(deviceMirror.getBluetoothGatt(),
                    propertyType, serviceUUID, characteristicUUID, descriptorUUID));
        }
    }

    /**
     * 打开设备的通知，收到的数据以 NotifyDataEvent 发出
     */
    public void registerNotify(BluetoothLeDevice bluetoothLeDevice, boolean isIndicate) {
        DeviceMirror deviceMirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        if (deviceMirror != null) {
            // The listener is set right after registering, so notification data from this mirror
            // goes to receiveCallback.
            deviceMirror.registerNotify(isIndicate);
            deviceMirror.setNotifyListener(receiveCallback);
        }
    }

    /**
     * 向设备的写通道写数据
     */
    public void write(BluetoothLeDevice bluetoothLeDevice, byte[] data) {
        DeviceMirror deviceMirror = ViseBle.getInstance().getDeviceMirror(bluetoothLeDevice);
        if (deviceMirror != null) {
            // Nothing is returned, and with no mirror the data is dropped without notice.
            deviceMirror.writeData(data);
        }
    }
}
