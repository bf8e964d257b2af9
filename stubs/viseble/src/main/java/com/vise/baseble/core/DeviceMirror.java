/*
 * Stand-in for ViseBle's DeviceMirror (com.vise.baseble.core), which Maven Central does not serve: one device's
 * GATT connection on Android's Bluetooth API (BluetoothDevice.connectGatt). Once the stack reports the
 * connection and the discovered services, the IConnectCallback hears onConnectSuccess; a failure or a timeout
 * of CONNECT_TIMEOUT_MS before that gives onConnectFailure, a later loss onDisconnect. Bound channels write
 * bytes to the device and pass on what it notifies. Every callback runs on the main thread.
 */
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vise.baseble.callback.IBleCallback;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.EnumMap;
import java.util.Map;

public class DeviceMirror {
    public static final long CONNECT_TIMEOUT_MS = 10000;

    private final BluetoothLeDevice bluetoothLeDevice;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<PropertyType, BluetoothGattChannel> channels = new EnumMap<>(PropertyType.class);
    private final Map<PropertyType, IBleCallback> callbacks = new EnumMap<>(PropertyType.class);
    private IBleCallback notifyListener;
    private IConnectCallback connectCallback;
    private BluetoothGatt bluetoothGatt;
    private boolean connected;
    private boolean activeDisconnect;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            connectFailed("Connect Timeout!");
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!connected) {
                            connectFailed("Connect failed, status " + status);
                            return;
                        }
                        connected = false;
                        close();
                        if (connectCallback != null) {
                            connectCallback.onDisconnect(activeDisconnect);
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        connectFailed("Service discovery failed, status " + status);
                        return;
                    }
                    if (connected || connectCallback == null) {
                        return;
                    }
                    handler.removeCallbacks(connectTimeout);
                    connected = true;
                    connectCallback.onConnectSuccess(DeviceMirror.this);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    IBleCallback callback = callbacks.get(PropertyType.PROPERTY_WRITE);
                    if (callback == null) {
                        return;
                    }
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        callback.onSuccess(value, channels.get(PropertyType.PROPERTY_WRITE), bluetoothLeDevice);
                    } else {
                        callback.onFailure(new BleException("Write failed, status " + status));
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            notified(characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            notified(value);
        }
    };

    public DeviceMirror(BluetoothLeDevice bluetoothLeDevice) {
        this.bluetoothLeDevice = bluetoothLeDevice;
    }

    public BluetoothLeDevice getBluetoothLeDevice() {
        return bluetoothLeDevice;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect(Context context, IConnectCallback callback) {
        connectCallback = callback;
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
        bluetoothGatt = bluetoothLeDevice.getDevice().connectGatt(context, false, gattCallback);
    }

    /** Keeps the channel for its property type; the callback hears that channel's results. */
    public void bindChannel(IBleCallback callback, BluetoothGattChannel channel) {
        channels.put(channel.getPropertyType(), channel);
        callbacks.put(channel.getPropertyType(), callback);
    }

    /** Turns notifications (or indications) of the notify channel on at the device. */
    public void registerNotify(boolean isIndicate) {
        BluetoothGattChannel channel = channels.get(PropertyType.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic characteristic = channel == null ? null : channel.getCharacteristic();
        if (characteristic == null) {
            fail(PropertyType.PROPERTY_NOTIFY, "No notify channel");
            return;
        }
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = channel.getDescriptor();
        if (descriptor != null) {
            descriptor.setValue(isIndicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    /** The listener hears each value the device notifies. */
    public void setNotifyListener(IBleCallback listener) {
        notifyListener = listener;
    }

    public void writeData(byte[] data) {
        BluetoothGattChannel channel = channels.get(PropertyType.PROPERTY_WRITE);
        BluetoothGattCharacteristic characteristic = channel == null ? null : channel.getCharacteristic();
        if (characteristic == null) {
            fail(PropertyType.PROPERTY_WRITE, "No write channel");
            return;
        }
        characteristic.setValue(data);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            fail(PropertyType.PROPERTY_WRITE, "Write failed");
        }
    }

    /** Ends the connection; the IConnectCallback hears onDisconnect(true) when the stack reports it. */
    public void disconnect() {
        activeDisconnect = true;
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void close() {
        handler.removeCallbacks(connectTimeout);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        channels.clear();
        callbacks.clear();
    }

    /** Ends the connection without telling anyone. */
    public void clear() {
        connectCallback = null;
        notifyListener = null;
        disconnect();
        close();
    }

    private void notified(final byte[] value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (notifyListener != null) {
                    notifyListener.onSuccess(value, channels.get(PropertyType.PROPERTY_NOTIFY), bluetoothLeDevice);
                }
            }
        });
    }

    private void fail(final PropertyType type, final String description) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IBleCallback callback = callbacks.get(type);
                if (callback != null) {
                    callback.onFailure(new BleException(description));
                }
            }
        });
    }

    private void connectFailed(String description) {
        handler.removeCallbacks(connectTimeout);
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }
        IConnectCallback callback = connectCallback;
        connectCallback = null;
        if (callback != null) {
            callback.onConnectFailure(new BleException(description));
        }
    }
}
