/*
 * A mutable pair of a Bluetooth device's name and MAC address, set and read through plain
 * accessors.
 */
package com.solvivel.user.bean;

/**
 * 扫描到的蓝牙设备：名称与MAC地址
 */
public class DeviceBean {
    private String name;
    private String mac;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
