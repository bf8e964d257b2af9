/*
 * Stand-in for ViseBle's IConnectCallback (com.vise.baseble.callback), which Maven Central does not serve: told
 * on the main thread when a connection is made, fails, or ends (isActive: the app ended it).
 */
package com.vise.baseble.callback;

import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;

public interface IConnectCallback {
    void onConnectSuccess(DeviceMirror deviceMirror);

    void onConnectFailure(BleException exception);

    void onDisconnect(boolean isActive);
}
