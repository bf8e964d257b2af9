/*
 * Turns headband connection and EEG callbacks into in-app broadcasts and shared Constant values. A
 * singleton holds the application context and a LinkManager that init() creates lazily.
 * disDeviceConnect() closes and drops that manager, so the next init() builds a fresh one. The
 * library callbacks call the listener-interface methods implemented here, so each reading takes
 * one path: update Constant, append to a series if collecting, then broadcast.
 */
package com.solvivel.user.handler;

import android.content.Context;
import android.content.Intent;

import com.boby.bluetoothconnect.LinkManager;
import com.boby.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.boby.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.boby.bluetoothconnect.classic.listener.OnConnectListener;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.interfaces.BrainWaveListener;

/**
 * 脑电头环：init() 准备连接（名称含 EEG 的头环，一次连一个），getBluemanage().startScan() 开始搜索并连接。
 * 结果以广播 "1994" 发出，extra "custom" 为事件、"data" 为数值：112233 连接成功，223344 连接失败或断开，
 * 334455 放松度，445566 专注度，556677 原始脑波（画线用）。最新的放松度、专注度存在 Constant.relax_data、
 * Constant.focus_data（未连接为 -1）；互动屏采集中（Constant.BRAIN_WAVE_RECEIVE）时依次记入
 * Constant.RELAX_SB、Constant.FOCUS_SB，以逗号分隔。
 */
public class BrainWaveHandler implements BrainWaveListener {
    public static final String ACTION = "1994";
    private static final String NAME_FILTER = "EEG***";
    private static BrainWaveHandler instance;
    private final Context context;
    private LinkManager bluemanage;

    public BrainWaveHandler(Context context) {
        // Keeping the application context means the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized BrainWaveHandler getInstance(Context context) {
        if (instance == null) {
            instance = new BrainWaveHandler(context);
        }
        return instance;
    }

    /** 初始化脑电连接 */
    public void init() {
        // A second init() before disDeviceConnect() returns early, keeping the existing manager
        // and its listeners.
        if (bluemanage != null) {
            return;
        }
        // getBluemanage() returns null until this runs, so init() must come before startScan().
        bluemanage = LinkManager.init(context);
        bluemanage.setScanNameFilters(NAME_FILTER);
        bluemanage.setMaxConnectSize(1);
        bluemanage.setOnConnectListener(new OnConnectListener() {
            @Override
            public void onConnectStart(BlueConnectDevice device) {
            }

            @Override
            public void onConnectting(BlueConnectDevice device) {
            }

            @Override
            public void onConnectSuccess(BlueConnectDevice device) {
                deviceConnectionSuccessful();
            }

            @Override
            public void onConnectFailed(BlueConnectDevice device) {
                send("223344", "");
            }

            @Override
            public void onConnectionLost(BlueConnectDevice device) {
                // On a lost link both shared values drop to -1; on a failed connect they are left
                // unchanged.
                Constant.relax_data = -1;
                Constant.focus_data = -1;
                send("223344", "");
            }
        });
        bluemanage.setEEGPowerDataListener(new EEGPowerDataListener() {
            @Override
            public void onBrainWave(String address, int poorSignal, int attention, int meditation) {
                // Meditation feeds the relax value and attention feeds the focus value. Relax is
                // handled first, so its broadcast goes out before focus.
                acceptRelaxaData(meditation);
                acceptFocusData(attention);
            }

            @Override
            public void onRawData(String address, int raw) {
                acceptLineDrawingData(raw);
            }

            @Override
            public void onEegPower(String address, int[] bands) {
            }
        });
    }

    public LinkManager getBluemanage() {
        return bluemanage;
    }

    /** 断开头环 */
    public void disDeviceConnect() {
        if (bluemanage != null) {
            // Nulling the field lets the next init() build a new manager instead of returning
            // early.
            bluemanage.close();
            bluemanage = null;
        }
    }

    @Override
    public void deviceConnectionSuccessful() {
        send("112233", "");
    }

    @Override
    public void acceptLineDrawingData(int dataValue) {
        send("556677", String.valueOf(dataValue));
    }

    @Override
    public void acceptFocusData(int focusValue) {
        Constant.focus_data = focusValue;
        // Focus values are appended only while collection is on; see append for how values are
        // joined.
        if (Constant.BRAIN_WAVE_RECEIVE) {
            append(Constant.FOCUS_SB, focusValue);
        }
        send("445566", String.valueOf(focusValue));
    }

    @Override
    public void acceptRelaxaData(int relaxaValue) {
        Constant.relax_data = relaxaValue;
        if (Constant.BRAIN_WAVE_RECEIVE) {
            append(Constant.RELAX_SB, relaxaValue);
        }
        send("334455", String.valueOf(relaxaValue));
    }

    /**
     * Puts a comma only between values: an empty builder given 60 becomes "60", and then given 61
     * becomes "60,61".
     */
    private static void append(StringBuilder series, int value) {
        if (series.length() > 0) {
            series.append(",");
        }
        series.append(value);
    }

    /**
     * Both extras are always strings. Readings go through String.valueOf, and connection events
     * carry an empty data string.
     */
    private void send(String custom, String data) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("custom", custom);
        intent.putExtra("data", data);
        // Limiting the broadcast to this package means only receivers in this app get the
        // readings.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
