// Stand-in for the ZH bracelet SDK (com.zjw.zhbraceletsdk, a vendor SDK that cannot be had): the bracelet's responses, one method each,
// doing nothing unless overridden.
package com.zjw.zhbraceletsdk.linstener;

import com.zjw.zhbraceletsdk.bean.DeviceInfo;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.MotionInfo;
import com.zjw.zhbraceletsdk.bean.OffLineEcgInfo;
import com.zjw.zhbraceletsdk.bean.PoHeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.bean.SleepInfo;
import com.zjw.zhbraceletsdk.bean.WoHeartInfo;

public class SimplePerformerListener {
    public void onResponseDeviceInfo(DeviceInfo info) {
    }

    public void onResponseMotionInfo(MotionInfo info) {
    }

    public void onResponseSleepInfo(SleepInfo info) {
    }

    public void onResponsePoHeartInfo(PoHeartInfo info) {
    }

    public void onResponseWoHeartInfo(WoHeartInfo info) {
    }

    public void onResponseComplete() {
    }

    /** The bracelet's shutter button was pressed. */
    public void onResponsePhoto() {
    }

    public void onResponseFindPhone() {
    }

    public void onResponseOffLineStart() {
    }

    public void onResponseOffLineInfo(OffLineEcgInfo info) {
    }

    public void onResponseOffLineEnd() {
    }

    public void onResponseEcgInfo(EcgInfo info) {
    }

    public void onResponsePpgInfo(PpgInfo info) {
    }

    public void onResponseHeartInfo(HeartInfo info) {
    }
}
