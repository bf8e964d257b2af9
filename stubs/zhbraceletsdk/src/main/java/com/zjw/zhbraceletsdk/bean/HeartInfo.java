// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): heart rate and blood pressure as the
// bracelet reports them.
package com.zjw.zhbraceletsdk.bean;

public class HeartInfo {
    private int hr, sbp, dbp;

    public HeartInfo(int hr, int sbp, int dbp) {
        this.hr = hr;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public int getHeartInfoHR() {
        return hr;
    }

    public void setHeartInfoHR(int hr) {
        this.hr = hr;
    }

    public int getHeartInfoSBP() {
        return sbp;
    }

    public void setHeartInfoSBP(int sbp) {
        this.sbp = sbp;
    }

    public int getHeartInfoDBP() {
        return dbp;
    }

    public void setHeartInfoDBP(int dbp) {
        this.dbp = dbp;
    }
}
