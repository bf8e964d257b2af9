// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): a bracelet found while scanning.
package com.zjw.zhbraceletsdk.linstener;

import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;

public interface ScannerListener {
    void onScan(BleDeviceWrapper device);
}
