// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet's medical reminder: on/off, a
// window within one day and a period.
package com.zjw.zhbraceletsdk.bean;

public class MedicalInfo {
    private boolean enable;
    private int startHour, startMin, endHour, endMin, period;

    public boolean getMedicalEnable() {
        return enable;
    }

    public void setMedicalEnable(boolean enable) {
        this.enable = enable;
    }

    public int getMedicalStartHour() {
        return startHour;
    }

    public void setMedicalStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getMedicalStartMin() {
        return startMin;
    }

    public void setMedicalStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getMedicalEndHour() {
        return endHour;
    }

    public void setMedicalEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getMedicalEndMin() {
        return endMin;
    }

    public void setMedicalEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getMedicalPeriod() {
        return period;
    }

    public void setMedicalPeriod(int period) {
        this.period = period;
    }
}
