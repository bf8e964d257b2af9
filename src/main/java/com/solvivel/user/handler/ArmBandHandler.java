/*
 * Wraps one shared HeartRateManager in a lazily built singleton and fans its callbacks out to a
 * list of listeners. The callback is installed once, in the private constructor, so every later
 * caller shares the same manager and listener list. The shared heart-rate state is written into
 * Constant fields here and read elsewhere.
 */
package com.solvivel.user.handler;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.android.chileaf.bluetooth.HeartRateManager;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.interfaces.ArmBandListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 臂带/心率带：连接由 getmManager() 发起，连接成功与每次心率都告诉所有注册的监听（智能设备页、测量页）。
 * 最新心率存在 Constant.arm_band_hr_data（断开为 -1）；互动屏采集中（Constant.ARM_BAND_RECEIVE）时，
 * 心率依次记入 Constant.ARM_BAND_HR_SB，以逗号分隔。
 */
public class ArmBandHandler {
    private static ArmBandHandler instance;
    private final HeartRateManager mManager;
    private final List<ArmBandListener> listeners = new ArrayList<>();

    /**
     * Only the first call's context is used to build the manager; later calls ignore their context
     * argument.
     */
    public static synchronized ArmBandHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ArmBandHandler(context);
        }
        return instance;
    }

    private ArmBandHandler(Context context) {
        mManager = new HeartRateManager(context);
        mManager.setCallback(new HeartRateManager.Callback() {
            @Override
            public void onConnected(BluetoothDevice device) {
                // Iterating a copy lets a listener remove itself during the callback without a
                // ConcurrentModificationException.
                for (ArmBandListener listener : new ArrayList<>(listeners)) {
                    listener.deviceConnectionSuccessful();
                }
            }

            @Override
            public void onHeartRate(BluetoothDevice device, int heartRate) {
                Constant.arm_band_hr_data = heartRate;
                // Samples are appended only while collection is on. With the series at "72,75", a
                // reading of 80 gives "72,75,80"; the comma is skipped only before the first
                // value.
                if (Constant.ARM_BAND_RECEIVE) {
                    if (Constant.ARM_BAND_HR_SB.length() > 0) {
                        Constant.ARM_BAND_HR_SB.append(",");
                    }
                    Constant.ARM_BAND_HR_SB.append(heartRate);
                }
                for (ArmBandListener listener : new ArrayList<>(listeners)) {
                    listener.acceptHrData(heartRate);
                }
            }

            @Override
            public void onDisconnected(BluetoothDevice device) {
                // Only the shared value is reset here. Listeners are not told about the
                // disconnect, and the collected series is left as is.
                Constant.arm_band_hr_data = -1;
            }
        });
    }

    public HeartRateManager getmManager() {
        return mManager;
    }

    public void setArmBandListener(ArmBandListener listener) {
        // A duplicate registration, judged by equals, is ignored, so each listener is notified
        // once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ArmBandListener listener) {
        // Unregister when the owning screen goes away; otherwise the singleton keeps referencing
        // the listener.
        listeners.remove(listener);
    }

    /** 断开臂带 */
    public void close() {
        mManager.disconnect();
    }
}
