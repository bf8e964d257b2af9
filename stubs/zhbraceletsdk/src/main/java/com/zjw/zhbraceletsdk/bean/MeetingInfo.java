// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet's meeting reminder.
package com.zjw.zhbraceletsdk.bean;

public class MeetingInfo {
    private boolean enable;
    private int year, month, day, hour, min;

    public boolean getMeetingEnable() {
        return enable;
    }

    public void setMeetingEnable(boolean enable) {
        this.enable = enable;
    }

    public int getMeetingYear() {
        return year;
    }

    public void setMeetingYear(int year) {
        this.year = year;
    }

    public int getMeetingMonth() {
        return month;
    }

    public void setMeetingMonth(int month) {
        this.month = month;
    }

    public int getMeetingDay() {
        return day;
    }

    public void setMeetingDay(int day) {
        this.day = day;
    }

    public int getMeetingHour() {
        return hour;
    }

    public void setMeetingHour(int hour) {
        this.hour = hour;
    }

    public int getMeetingMin() {
        return min;
    }

    public void setMeetingMin(int min) {
        this.min = min;
    }
}
