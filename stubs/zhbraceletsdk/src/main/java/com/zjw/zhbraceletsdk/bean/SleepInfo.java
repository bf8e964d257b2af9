// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): a night's sleep as the bracelet reports it
// (times in minutes).
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class SleepInfo {
    private final String date;
    private final int total, deep, light, stayup, waking;
    private final List<Integer> data;

    public SleepInfo(String date, int total, int deep, int light, int stayup, int waking, List<Integer> data) {
        this.date = date;
        this.total = total;
        this.deep = deep;
        this.light = light;
        this.stayup = stayup;
        this.waking = waking;
        this.data = data;
    }

    public String getSleepDate() {
        return date;
    }

    public int getSleepTotalTime() {
        return total;
    }

    public int getSleepDeepTime() {
        return deep;
    }

    public int getSleepLightTime() {
        return light;
    }

    public int getSleepStayupTime() {
        return stayup;
    }

    public int getSleepWakingNumber() {
        return waking;
    }

    public int getTotalTime() {
        return deep + light;
    }

    public List<Integer> getSleepData() {
        return data;
    }
}
