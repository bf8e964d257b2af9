// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet's drink reminder: on/off, a
// window within one day and a period.
package com.zjw.zhbraceletsdk.bean;

public class DrinkInfo {
    private boolean enable;
    private int startHour, startMin, endHour, endMin, period;

    public boolean getDrinkEnable() {
        return enable;
    }

    public void setDrinkEnable(boolean enable) {
        this.enable = enable;
    }

    public int getDrinkStartHour() {
        return startHour;
    }

    public void setDrinkStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getDrinkStartMin() {
        return startMin;
    }

    public void setDrinkStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getDrinkEndHour() {
        return endHour;
    }

    public void setDrinkEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getDrinkEndMin() {
        return endMin;
    }

    public void setDrinkEndMin(int endMin) {
        this.endMin = endMin;
    }

    public int getDrinkPeriod() {
        return period;
    }

    public void setDrinkPeriod(int period) {
        this.period = period;
    }
}
