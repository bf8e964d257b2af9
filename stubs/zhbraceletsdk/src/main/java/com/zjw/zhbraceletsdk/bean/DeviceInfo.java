// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet's answer to getDeviceInfo().
package com.zjw.zhbraceletsdk.bean;

public class DeviceInfo {
    private final int battery;
    private final String type, versionName, versionNumber;

    public DeviceInfo(int battery, String type, String versionName, String versionNumber) {
        this.battery = battery;
        this.type = type;
        this.versionName = versionName;
        this.versionNumber = versionNumber;
    }

    public int getDeviceBattery() {
        return battery;
    }

    public String getDeviceType() {
        return type;
    }

    public String getDeviceVersionName() {
        return versionName;
    }

    public String getDeviceVersionNumber() {
        return versionNumber;
    }
}
