// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): a day's heart rates as the bracelet reports
// them (PoHeart*).
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class PoHeartInfo {
    private final String date;
    private final int dayMax, dayMin, dayAvg, recent, sleepMax, sleepMin, sleepAvg;
    private final List<Integer> data;

    public PoHeartInfo(String date, int dayMax, int dayMin, int dayAvg, int recent,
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

    public String getPoHeartDate() {
        return date;
    }

    public int getPoHeartDayMax() {
        return dayMax;
    }

    public int getPoHeartDayMin() {
        return dayMin;
    }

    public int getPoHeartDayAvg() {
        return dayAvg;
    }

    public int getPoHeartRecent() {
        return recent;
    }

    public int getPoHeartSleepMax() {
        return sleepMax;
    }

    public int getPoHeartSleepMin() {
        return sleepMin;
    }

    public int getPoHeartSleepAvg() {
        return sleepAvg;
    }

    public List<Integer> getPoHeartData() {
        return data;
    }
}
