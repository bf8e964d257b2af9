// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): heart rate and blood pressure sent to the
// bracelet (UserCalibration).
package com.zjw.zhbraceletsdk.bean;

public class UserCalibration {
    private final int hr, sbp, dbp;

    public UserCalibration(int hr, int sbp, int dbp) {
        this.hr = hr;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    @Override
    public String toString() {
        return hr + "/" + sbp + "/" + dbp;
    }
}
