// Stand-in for the CHILEAF heart-rate band SDK's device manager (com.android.chileaf, a vendor SDK that cannot be
// had): one arm band / heart-rate belt over Android's Bluetooth API. connect opens the GATT connection, turns on
// the notifications of the standard Heart Rate Measurement characteristic (service 0x180D, characteristic 0x2A37)
// and reads each notification as that characteristic is defined: flags bit 0 clear, an 8-bit value; set, a 16-bit
// little-endian value (beats per minute). The callback hears the connection, each heart rate and the loss of the
// connection, on the main thread. What the band sends reaches it only through Android's Bluetooth stack (under
// Robolectric: shadowOf(gatt).notifyConnection(mac), a discoverable service, then onCharacteristicChanged).
package com.android.chileaf.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class HeartRateManager {
    public static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
    public static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** What the band reports. */
    public interface Callback {
        void onConnected(BluetoothDevice device);

        void onHeartRate(BluetoothDevice device, int heartRate);

        void onDisconnected(BluetoothDevice device);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private BluetoothGatt gatt;
    private boolean connected;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean was = connected;
                        connected = false;
                        g.close();
                        if (was && callback != null) {
                            callback.onDisconnected(g.getDevice());
                        }
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, int status) {
            BluetoothGattService service = status == BluetoothGatt.GATT_SUCCESS ? g.getService(HEART_RATE_SERVICE) : null;
            BluetoothGattCharacteristic measurement = service == null ? null : service.getCharacteristic(HEART_RATE_MEASUREMENT);
            if (measurement == null) {
                g.disconnect();
                return;
            }
            g.setCharacteristicNotification(measurement, true);
            BluetoothGattDescriptor config = measurement.getDescriptor(CLIENT_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connected = true;
                    if (callback != null) {
                        callback.onConnected(g.getDevice());
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            measured(g, characteristic, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            measured(g, characteristic, value);
        }
    };

    public HeartRateManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return connected;
    }

    /** Connects the band (a connection already open is closed first). */
    public void connect(BluetoothDevice device, boolean autoConnect) {
        disconnect();
        gatt = device.connectGatt(context, autoConnect, gattCallback);
    }

    public void disconnect() {
        connected = false;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    private void measured(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!HEART_RATE_MEASUREMENT.equals(characteristic.getUuid()) || value == null || value.length < 2) {
            return;
        }
        boolean wide = (value[0] & 1) == 1;
        if (wide && value.length < 3) {
            return;
        }
        final int heartRate = wide ? (value[1] & 0xFF) | (value[2] & 0xFF) << 8 : value[1] & 0xFF;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onHeartRate(g.getDevice(), heartRate);
                }
            }
        });
    }
}
