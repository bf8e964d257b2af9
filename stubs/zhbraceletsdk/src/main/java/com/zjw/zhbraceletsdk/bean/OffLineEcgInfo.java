// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): an ECG measured while the phone was away,
// as the bracelet hands it over later.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class OffLineEcgInfo {
    private final String date;
    private final EcgInfo ecg;

    public OffLineEcgInfo(String date, EcgInfo ecg) {
        this.date = date;
        this.ecg = ecg;
    }

    public String getOffLineEcgDate() {
        return date;
    }

    public int getOffLineEcgHR() {
        return ecg.getEcgHR();
    }

    public int getOffLineEcgSBP() {
        return ecg.getEcgSBP();
    }

    public int getOffLineEcgDBP() {
        return ecg.getEcgDBP();
    }

    public int getOffLineHealthHrvIndex() {
        return ecg.getHealthHrvIndex();
    }

    public int getOffLineHealthFatigueIndex() {
        return ecg.getHealthFatigueIndex();
    }

    public int getOffLineHealthLoadIndex() {
        return ecg.getHealthLoadIndex();
    }

    public int getOffLineHealthBodyIndex() {
        return ecg.getHealthBodyIndex();
    }

    public int getOffLineHealtHeartIndex() {
        return ecg.getHealtHeartIndex();
    }

    public List<Double> getOffLineEcgData() {
        return ecg.getEcgData();
    }
}
