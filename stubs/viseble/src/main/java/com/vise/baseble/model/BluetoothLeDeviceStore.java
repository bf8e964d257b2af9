/*
 * Stand-in for ViseBle's BluetoothLeDeviceStore (com.vise.baseble.model), which Maven Central does not serve:
 * the devices one scan found, one per address, in the order first seen.
 */
package com.vise.baseble.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {
    private final Map<String, BluetoothLeDevice> devices = new LinkedHashMap<>();

    public void addDevice(BluetoothLeDevice device) {
        devices.put(device.getAddress(), device);
    }

    public List<BluetoothLeDevice> getDeviceList() {
        return new ArrayList<>(devices.values());
    }

    public void clear() {
        devices.clear();
    }
}
