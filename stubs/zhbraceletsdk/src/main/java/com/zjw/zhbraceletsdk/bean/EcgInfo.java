// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): one ECG packet as the bracelet
// reports it during a measurement (values and samples come from the bracelet, here from the run that plays it).
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class EcgInfo {
    private final int hr, sbp, dbp, hrv, fatigue, load, body, heart;
    private final boolean fallOff, guideOff;
    private final List<Double> data;

    public EcgInfo(int hr, int sbp, int dbp, boolean fallOff, boolean guideOff,
                   int hrv, int fatigue, int load, int body, int heart, List<Double> data) {
        this.hr = hr;
        this.sbp = sbp;
        this.dbp = dbp;
        this.fallOff = fallOff;
        this.guideOff = guideOff;
        this.hrv = hrv;
        this.fatigue = fatigue;
        this.load = load;
        this.body = body;
        this.heart = heart;
        this.data = data;
    }

    public int getEcgHR() {
        return hr;
    }

    public int getEcgSBP() {
        return sbp;
    }

    public int getEcgDBP() {
        return dbp;
    }

    public boolean getEcgFallOff() {
        return fallOff;
    }

    public boolean getGuideOff() {
        return guideOff;
    }

    public int getHealthHrvIndex() {
        return hrv;
    }

    public int getHealthFatigueIndex() {
        return fatigue;
    }

    public int getHealthLoadIndex() {
        return load;
    }

    public int getHealthBodyIndex() {
        return body;
    }

    public int getHealtHeartIndex() {
        return heart;
    }

    public List<Double> getEcgData() {
        return data;
    }
}
