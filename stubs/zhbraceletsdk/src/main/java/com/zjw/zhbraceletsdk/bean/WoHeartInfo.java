// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): a day's heart rates as the bracelet reports
// them (WoHeart*).
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class WoHeartInfo {
    private final String date;
    private final int dayMax, dayMin, dayAvg, recent, sleepMax, sleepMin, sleepAvg;
    private final List<Integer> data;

    public WoHeartInfo(String date, int dayMax, int dayMin, int dayAvg, int recent,
                       int sleepMax, int sleepMin, int sleepAvg, List<Integer> data) {
        this.date = date;
        this.dayMax = dayMax;
        this.dayMin = dayMin;
        this.dayAvg = dayAvg;
        this.recent = recent;
        this.sleepMax = sleepMax;
        this.sleepMin = sleepMin;
        this.sleepAvg = sleepAvg;
        this.data = data;
    }

    public String getWoHeartDate() {
        return date;
    }

    public int getWoHeartDayMax() {
        return dayMax;
    }

    public int getWoHeartDayMin() {
        return dayMin;
    }

    public int getWoHeartDayAvg() {
        return dayAvg;
    }

    public int getWoHeartRecent() {
        return recent;
    }

    public int getWoHeartSleepMax() {
        return sleepMax;
    }

    public int getWoHeartSleepMin() {
        return sleepMin;
    }

    public int getWoHeartSleepAvg() {
        return sleepAvg;
    }

    public List<Integer> getWoHeartData() {
        return data;
    }
}
