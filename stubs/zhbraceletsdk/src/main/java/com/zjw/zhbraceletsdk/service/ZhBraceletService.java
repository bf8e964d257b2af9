/*
 * Stand-in for the ZH bracelet SDK's ZhBraceletService (com.zjw.zhbraceletsdk), a vendor SDK that cannot be
 * had: the bound service through which the app drives the bracelet. It reaches no bracelet. It keeps what the SDK
 * keeps on the phone (the bound bracelet in its preferences, the listeners, the link state, the bracelet's settings
 * and alarms as last written) and logs each command the app sends to the bracelet in commands(). A run plays the
 * bracelet with the device-side methods at the end: connected() / disconnected() / connectFailed() for the link and
 * respond() for the bracelet's responses (readings, device info, its shutter button); they reach the app's listeners
 * on the main thread. It invents no readings. Like the SDK's, the state is the process's; it starts afresh when the
 * service is created.
 */
package com.zjw.zhbraceletsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.zjw.zhbraceletsdk.bean.AlarmInfo;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.bean.DrinkInfo;
import com.zjw.zhbraceletsdk.bean.MedicalInfo;
import com.zjw.zhbraceletsdk.bean.MeetingInfo;
import com.zjw.zhbraceletsdk.bean.MesureInfo;
import com.zjw.zhbraceletsdk.bean.SitInfo;
import com.zjw.zhbraceletsdk.bean.UserCalibration;
import com.zjw.zhbraceletsdk.bean.UserInfo;
import com.zjw.zhbraceletsdk.linstener.ConnectorListener;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZhBraceletService extends Service {
    private static final List<ConnectorListener> connectors = new CopyOnWriteArrayList<>();
    private static final List<SimplePerformerListener> performers = new CopyOnWriteArrayList<>();
    private static final List<String> commands = new CopyOnWriteArrayList<>();
    private static Context context;
    private static volatile boolean connected;
    private static boolean notDisturb, taiWan, poHeart, timeFormat, unit;
    private static int sportTarget;
    private static SitInfo sitInfo;
    private static MedicalInfo medicalInfo;
    private static DrinkInfo drinkInfo;
    private static MeetingInfo meetingInfo;
    private static ArrayList<AlarmInfo> alarms;

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        public ZhBraceletService getService() {
            return ZhBraceletService.this;
        }
    }

    /** One of the bracelet's responses, handed to each SimplePerformerListener. */
    public interface Response {
        void to(SimplePerformerListener listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        connectors.clear();
        performers.clear();
        commands.clear();
        connected = false;
        defaults();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void defaults() {
        notDisturb = false;
        taiWan = false;
        poHeart = false;
        timeFormat = true;
        unit = true;
        sportTarget = 8000;
        sitInfo = new SitInfo();
        medicalInfo = new MedicalInfo();
        drinkInfo = new DrinkInfo();
        meetingInfo = new MeetingInfo();
        alarms = new ArrayList<>();
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("zhbraceletsdk", Context.MODE_PRIVATE);
    }

    /** The address of the bound bracelet, or "". */
    public static String boundAddress(Context c) {
        return prefs(c).getString("address", "");
    }

    private static void send(String command) {
        commands.add(command);
    }

    // ---- the app's side -------------------------------------------------------------------------------

    public boolean getBleConnectState() {
        return connected;
    }

    public void addConnectorListener(ConnectorListener listener) {
        connectors.add(listener);
    }

    public void removeConnectorListener(ConnectorListener listener) {
        connectors.remove(listener);
    }

    public void addSimplePerformerListenerLis(SimplePerformerListener listener) {
        performers.add(listener);
    }

    public void removeSimplePerformerListenerLis(SimplePerformerListener listener) {
        performers.remove(listener);
    }

    /** Connects the bound bracelet; the link's answer comes from the bracelet. Fails at once when none is bound. */
    public void tryConnectDevice() {
        String address = boundAddress(context);
        if (address.isEmpty()) {
            connectFailed();
        } else {
            send("tryConnectDevice " + address);
        }
    }

    public void BindDevice(BleDeviceWrapper device) {
        prefs(context).edit().putString("address", device.getDeviceAddress())
                .putString("name", device.getDeviceName()).apply();
        send("BindDevice " + device.getDeviceAddress());
    }

    public void UnBindDevice() {
        prefs(context).edit().clear().apply();
        send("UnBindDevice");
        if (connected) {
            disconnected();
        }
    }

    public void setUserInfo(UserInfo info) {
        send("setUserInfo " + info);
    }

    public void syncTime() {
        send("syncTime");
    }

    public void openMeasurement() {
        send("openMeasurement");
    }

    public void closeMeasurement() {
        send("closeMeasurement");
    }

    public void setUserCalibration(UserCalibration calibration) {
        send("setUserCalibration " + calibration);
    }

    public void setMeasureInfo(MesureInfo info) {
        send("setMeasureInfo " + info);
    }

    /** Asks the bracelet; its answer arrives through onResponseDeviceInfo. */
    public void getDeviceInfo() {
        send("getDeviceInfo");
    }

    public void findDevice() {
        send("findDevice");
    }

    public void restore_factory() {
        send("restore_factory");
        defaults();
    }

    public boolean getNotDisturb() {
        return notDisturb;
    }

    public void setNotDisturb(boolean on) {
        notDisturb = on;
        send("setNotDisturb " + on);
    }

    public boolean getTaiWan() {
        return taiWan;
    }

    public void setTaiWan(boolean on) {
        taiWan = on;
        send("setTaiWan " + on);
    }

    public boolean getPoHeart() {
        return poHeart;
    }

    public void setPoHeart(boolean on) {
        poHeart = on;
        send("setPoHeart " + on);
    }

    /** True: 24-hour clock. */
    public boolean getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(boolean is24) {
        timeFormat = is24;
        send("setTimeFormat " + is24);
    }

    /** True: metric units. */
    public boolean getUnit() {
        return unit;
    }

    public void setUnit(boolean metric) {
        unit = metric;
        send("setUnit " + metric);
    }

    public int getSportTarget() {
        return sportTarget;
    }

    public void setSportTarget(int steps) {
        sportTarget = steps;
        send("setSportTarget " + steps);
    }

    public SitInfo getSitInfo() {
        return sitInfo;
    }

    public void setSitInfo(SitInfo info) {
        sitInfo = info;
        send("setSitInfo " + info.getSitEnable() + " " + info.getSitStartHour() + ":" + info.getSitStartMin()
                + "-" + info.getSitEndHour() + ":" + info.getSitEndMin() + " " + info.getSitPeriod());
    }

    public MedicalInfo getMedicalInfo() {
        return medicalInfo;
    }

    public void setMedicalInfo(MedicalInfo info) {
        medicalInfo = info;
        send("setMedicalInfo " + info.getMedicalEnable() + " " + info.getMedicalStartHour() + ":"
                + info.getMedicalStartMin() + "-" + info.getMedicalEndHour() + ":" + info.getMedicalEndMin() + " "
                + info.getMedicalPeriod());
    }

    public DrinkInfo getDrinkInfo() {
        return drinkInfo;
    }

    public void setDrinkInfo(DrinkInfo info) {
        drinkInfo = info;
        send("setDrinkInfo " + info.getDrinkEnable() + " " + info.getDrinkStartHour() + ":" + info.getDrinkStartMin()
                + "-" + info.getDrinkEndHour() + ":" + info.getDrinkEndMin() + " " + info.getDrinkPeriod());
    }

    public MeetingInfo getMeetingInfo() {
        return meetingInfo;
    }

    public void setMeetingInfo(MeetingInfo info) {
        meetingInfo = info;
        send("setMeetingInfo " + info.getMeetingEnable() + " " + info.getMeetingYear() + "-" + info.getMeetingMonth()
                + "-" + info.getMeetingDay() + " " + info.getMeetingHour() + ":" + info.getMeetingMin());
    }

    /** A copy of the alarms last saved to the bracelet. */
    public ArrayList<AlarmInfo> getAlarmData() {
        return new ArrayList<>(alarms);
    }

    public ArrayList<AlarmInfo> addAlarmData(ArrayList<AlarmInfo> list, AlarmInfo alarm) {
        list.add(alarm);
        return list;
    }

    public ArrayList<AlarmInfo> updateAlarmData(ArrayList<AlarmInfo> list, AlarmInfo alarm, int index) {
        list.set(index, alarm);
        return list;
    }

    public ArrayList<AlarmInfo> deleteAlarmData(ArrayList<AlarmInfo> list, int index) {
        list.remove(index);
        return list;
    }

    public void saveAlarmData(ArrayList<AlarmInfo> list) {
        alarms = new ArrayList<>(list);
        StringBuilder s = new StringBuilder("saveAlarmData");
        for (AlarmInfo a : list) {
            s.append(' ').append(a.getAlarmtHour()).append(':').append(a.getAlarmtMin()).append('/').append(a.getAlarmtData());
        }
        send(s.toString());
    }

    /** Bit i of the byte as flag i (8 flags). */
    public boolean[] getCheckBoolean(byte b) {
        boolean[] flags = new boolean[8];
        for (int i = 0; i < 8; i++) {
            flags[i] = (b >> i & 1) == 1;
        }
        return flags;
    }

    public int getCheckInt(boolean[] flags) {
        int b = 0;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                b |= 1 << i;
            }
        }
        return b;
    }

    // ---- the bracelet's side (played by a run) --------------------------------------------------------

    /** The commands the app sent to the bracelet, oldest first. */
    public List<String> commands() {
        return commands;
    }

    public void connected() {
        connected = true;
        link(0);
    }

    public void disconnected() {
        connected = false;
        link(1);
    }

    public void connectFailed() {
        connected = false;
        link(2);
    }

    private void link(final int event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectorListener listener : connectors) {
                    if (event == 0) {
                        listener.onConnect();
                    } else if (event == 1) {
                        listener.onDisconnect();
                    } else {
                        listener.onConnectFailed();
                    }
                }
            }
        });
    }

    /** The bracelet responds, e.g. respond(l -> l.onResponseHeartInfo(info)). */
    public void respond(final Response response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SimplePerformerListener listener : performers) {
                    response.to(listener);
                }
            }
        });
    }
}
