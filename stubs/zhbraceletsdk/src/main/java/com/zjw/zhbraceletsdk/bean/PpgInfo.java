// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): one PPG packet of the bracelet.
package com.zjw.zhbraceletsdk.bean;

import java.util.List;

public class PpgInfo {
    private final List<Double> data;

    public PpgInfo(List<Double> data) {
        this.data = data;
    }

    public List<Double> getPpgData() {
        return data;
    }
}
