// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet's sit reminder: on/off, a
// window within one day and a period.
package com.zjw.zhbraceletsdk.bean;

public class SitInfo {
    private boolean enable;
    private int startHour, startMin, endHour, endMin, period;

    public boolean getSitEnable() {
        return enable;
    }

    public void setSitEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSitStartHour() {
        return startHour;
    }

    public void setSitStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getSitStartMin() {
        return startMin;
    }

    public void setSitStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getSitEndHour() {
        return endHour;
    }

    public void setSitEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getSitEndMin() {
        return endMin;
    }

    public void setSitEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getSitPeriod() {
        return period;
    }

    public void setSitPeriod(int period) {
        this.period = period;
    }
}
