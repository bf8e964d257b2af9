// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): a bracelet found by a scan (address, name).
package com.zjw.zhbraceletsdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BleDeviceWrapper implements Parcelable {
    private String address = "";
    private String name = "";

    public BleDeviceWrapper() {
    }

    public BleDeviceWrapper(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getDeviceAddress() {
        return address;
    }

    public String getDeviceName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(name);
    }

    public static final Creator<BleDeviceWrapper> CREATOR = new Creator<BleDeviceWrapper>() {
        @Override
        public BleDeviceWrapper createFromParcel(Parcel in) {
            return new BleDeviceWrapper(in.readString(), in.readString());
        }

        @Override
        public BleDeviceWrapper[] newArray(int size) {
            return new BleDeviceWrapper[size];
        }
    };
}
