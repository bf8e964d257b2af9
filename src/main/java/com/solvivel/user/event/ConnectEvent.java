/*
 * Carries the outcome of a BLE connection attempt as an event: whether it succeeded, whether the
 * device dropped, and the DeviceMirror used to talk to it.
 */
package com.solvivel.user.event;

import com.vise.baseble.core.DeviceMirror;
import com.vise.xsnow.event.IEvent;

public class ConnectEvent implements IEvent {

    private boolean isSuccess;              //设备是否连接成功
    private boolean isDisconnected;               //设备是否断开
    private DeviceMirror deviceMirror;      //镜子通道

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Each setter returns this, so an event can be built in one chained expression before it is
     * posted.
     */
    public ConnectEvent setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public boolean isDisconnected() {
        return isDisconnected;
    }

    public ConnectEvent setDisconnected(boolean disconnected) {
        isDisconnected = disconnected;
        return this;
    }

    public DeviceMirror getDeviceMirror() {
        return deviceMirror;
    }

    public ConnectEvent setDeviceMirror(DeviceMirror deviceMirror) {
        this.deviceMirror = deviceMirror;
        return this;
    }
}
