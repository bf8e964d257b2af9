// Stand-in for the EEG head-band SDK's OnConnectListener (com.boby.bluetoothconnect, a vendor SDK that cannot be
// had): the stages of a head-band's connection, as the app's BleConnectionImpl reports them.
package com.boby.bluetoothconnect.classic.listener;

import com.boby.bluetoothconnect.classic.bean.BlueConnectDevice;

public interface OnConnectListener {
    void onConnectStart(BlueConnectDevice device);

    void onConnectting(BlueConnectDevice device);

    void onConnectSuccess(BlueConnectDevice device);

    void onConnectFailed(BlueConnectDevice device);

    void onConnectionLost(BlueConnectDevice device);
}
