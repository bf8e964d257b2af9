// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): a day's steps as the bracelet reports them.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class MotionInfo {
    private final String date;
    private final int step;
    private final float distance, calorie;
    private final List<Integer> data;

    public MotionInfo(String date, int step, float distance, float calorie, List<Integer> data) {
        this.date = date;
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.data = data;
    }

    public String getMotionDate() {
        return date;
    }

    public int getMotionStep() {
        return step;
    }

    public float getMotionDistance() {
        return distance;
    }

    public float getMotionCalorie() {
        return calorie;
    }

    public List<Integer> getMotionData() {
        return data;
    }
}
