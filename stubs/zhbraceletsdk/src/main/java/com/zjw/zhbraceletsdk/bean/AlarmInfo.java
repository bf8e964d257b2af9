// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): one alarm of the bracelet; the data byte
// holds the on/off flag (bit 0) and the weekdays Monday..Sunday (bits 1..7).
package com.zjw.zhbraceletsdk.bean;

public class AlarmInfo {
    private int hour, min, data;

    public int getAlarmtHour() {
        return hour;
    }

    public void setAlarmtHour(int hour) {
        this.hour = hour;
    }

    public int getAlarmtMin() {
        return min;
    }

    public void setAlarmtMin(int min) {
        this.min = min;
    }

    public int getAlarmtData() {
        return data;
    }

    public void setAlarmtData(int data) {
        this.data = data;
    }
}
