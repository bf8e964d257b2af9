/*
 * Stand-in for ViseBle's BluetoothGattChannel (com.vise.baseble.core), which Maven Central does not serve: one
 * characteristic (and descriptor) of a connected device's GATT, bound for writing or for notifications.
 */
package com.vise.baseble.core;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.vise.baseble.common.PropertyType;

import java.util.UUID;

public class BluetoothGattChannel {
    /** The descriptor through which a client turns notifications on. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGatt gatt;
    private final PropertyType propertyType;
    private final UUID serviceUUID;
    private final UUID characteristicUUID;
    private final UUID descriptorUUID;

    public BluetoothGattChannel(BluetoothGatt gatt, PropertyType propertyType, UUID serviceUUID,
                                UUID characteristicUUID, UUID descriptorUUID) {
        this.gatt = gatt;
        this.propertyType = propertyType;
        this.serviceUUID = serviceUUID;
        this.characteristicUUID = characteristicUUID;
        this.descriptorUUID = descriptorUUID;
    }

    public PropertyType getPropertyType() {
        return propertyType;
    }

    /** The characteristic among the services the device showed, or null. */
    public BluetoothGattCharacteristic getCharacteristic() {
        BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUUID);
        return service == null ? null : service.getCharacteristic(characteristicUUID);
    }

    /** The given descriptor, or else the notification switch, when the characteristic has it. */
    public BluetoothGattDescriptor getDescriptor() {
        BluetoothGattCharacteristic characteristic = getCharacteristic();
        if (characteristic == null) {
            return null;
        }
        return characteristic.getDescriptor(descriptorUUID != null ? descriptorUUID : CLIENT_CONFIG);
    }
}
