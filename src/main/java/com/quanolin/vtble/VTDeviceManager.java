/*
 * Keeps one shared manager that runs a timed BLE scan, filters advertisements by model and routes
 * each reading to one VTDeviceScale per address. Scan results are posted to the main looper before
 * parsing, so advertised() and the listener callbacks run there, while the public methods run on
 * the caller's thread. startBle must come before startScan, because without an adapter startScan
 * returns without scanning. disconnectAll and releaseBleManager drop every scale, so listeners and
 * user info set on old scale objects stop receiving readings.
 */
package com.quanolin.vtble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 体脂秤的蓝牙管理：在 Android 的 BluetoothAdapter 上扫描秤的广播。秤在广播的厂商数据（AD 类型 0xFF）里
 * 发出读数：两字节厂商号，四字节型号（VTModelIdentifier），一字节 flags（最低位 1 为体重已稳定），
 * 两字节体重（0.01 kg，高字节在前），两字节阻抗（Ω，高字节在前）。型号在扫描列表里的秤第一次出现时
 * 监听收到 onDeviceAdvDiscovered，之后它的每条读数交给这台 VTDeviceScale。回调都在主线程。
 * 这是秤的 SDK 设备一侧的替身：读数只来自 Android 蓝牙栈交来的广播（测试里由 Robolectric 的蓝牙影子交来）。
 */
public class VTDeviceManager {

    /**
     * In this class only onInited, onScanStop and onDeviceAdvDiscovered are called.
     */
    public interface VTDeviceManagerListener {
        void onInited();

        void onScanStop();

        void onDeviceDiscovered(VTDevice device);

        void onDeviceAdvDiscovered(VTDevice device);

        void onDeviceConnected(VTDevice device);

        void onDeviceServiceDiscovered(VTDevice device);

        void onDeviceDisconnected(VTDevice device);
    }

    private static VTDeviceManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keyed by device address; an entry is created on the first matching advertisement and reused
     * for later ones.
     */
    private final Map<String, VTDeviceScale> scales = new HashMap<>();
    /**
     * Empty until startScan, so no advertisement matches before a scan has been started with
     * models.
     */
    private List<VTModelIdentifier> models = new ArrayList<>();
    private VTDeviceManagerListener listener;
    private BluetoothAdapter adapter;
    private String key;
    /**
     * Holds the result of startLeScan; the posted runnable checks it so results queued before
     * stopScan are dropped.
     */
    private boolean scanning;

    /**
     * The only path that reports onScanStop; an explicit stopScan does not call the listener.
     */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            if (listener != null) {
                listener.onScanStop();
            }
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Moves every scan result onto the main looper, so the scales map and listener calls
            // are touched on one thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        advertised(device, rssi, scanRecord);
                    }
                }
            });
        }
    };

    /**
     * Lazily creates the single manager; synchronized so two first callers cannot create two
     * instances.
     */
    public static synchronized VTDeviceManager getInstance() {
        if (instance == null) {
            instance = new VTDeviceManager();
        }
        return instance;
    }

    /** SDK 的应用密钥 */
    public void setKey(String key) {
        this.key = key;
    }

    public void setDeviceManagerListener(VTDeviceManagerListener listener) {
        this.listener = listener;
    }

    public void startBle(Context context) {
        // adapter stays null when the system has no Bluetooth service; onInited is still posted in
        // that case.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInited();
                }
            }
        });
    }

    /** 扫描 timeoutSeconds 秒，只认这些型号的秤 */
    public void startScan(int timeoutSeconds, ArrayList<VTModelIdentifier> modelIdentifiers) {
        // Stopping first cancels a pending timeout and any earlier scan, so a repeated startScan
        // restarts the timer instead of adding a second one.
        stopScan();
        models = new ArrayList<>(modelIdentifiers);
        // With no adapter no timeout is posted either, so onScanStop never arrives for this call.
        if (adapter == null) {
            return;
        }
        scanning = adapter.startLeScan(scanCallback);
        // Posted even when startLeScan returned false; for example 10 seconds becomes 10000 ms,
        // after which stopScan skips stopLeScan because scanning is false.
        handler.postDelayed(scanTimeout, timeoutSeconds * 1000L);
    }

    public void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanning && adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanning = false;
    }

    /** 广播秤没有连接：忘掉已发现的秤，下次的读数重新报 */
    public void disconnectAll() {
        scales.clear();
    }

    public void releaseBleManager() {
        stopScan();
        scales.clear();
    }

    private void advertised(BluetoothDevice device, int rssi, byte[] record) {
        byte[] data = manufacturerData(record);
        if (data == null) {
            return;
        }
        // Any one matching model is enough; all of them are checked against the four bytes after
        // the two-byte company id.
        boolean known = false;
        for (VTModelIdentifier model : models) {
            known |= model.matches(data, 2);
        }
        // 11 bytes are needed: company id 2, model 4, flags 1, weight 2 and impedance 2.
        if (!known || data.length < 11) {
            return;
        }
        VTDeviceScale scale = scales.get(device.getAddress());
        if (scale == null) {
            scale = new VTDeviceScale(device);
            scales.put(device.getAddress(), scale);
            if (listener != null) {
                listener.onDeviceAdvDiscovered(scale);
            }
        }
        // Big-endian hundredths of a kilogram: bytes 0x1A 0x2C give 6700, that is 67.00 kg;
        // impedance bytes 0x01 0xF4 give 500 Ω.
        double weight = ((data[7] & 0xFF) << 8 | (data[8] & 0xFF)) / 100.0;
        int impedance = (data[9] & 0xFF) << 8 | (data[10] & 0xFF);
        scale.onReading(rssi, (data[6] & 1) == 1, weight, impedance);
    }

    /** 广播里第一段厂商数据（类型 0xFF），不含长度与类型字节 */
    private static byte[] manufacturerData(byte[] record) {
        // Walks the advertisement's length-type-data structures. For a record starting 02 01 06 0C
        // FF, the first structure has type 0x01 and is skipped to index 3, where length 12 with
        // type 0xFF yields the 11 bytes from index 5.
        int i = 0;
        // A zero length byte marks the end of the used part of the record, and a null record gives
        // null.
        while (record != null && i < record.length && record[i] != 0) {
            int length = record[i] & 0xFF;
            // The structure's last byte would be at i + length; if that lies past the record, the
            // record is rejected.
            if (i + length >= record.length) {
                return null;
            }
            if ((record[i + 1] & 0xFF) == 0xFF) {
                byte[] data = new byte[length - 1];
                System.arraycopy(record, i + 2, data, 0, length - 1);
                return data;
            }
            i += length + 1;
        }
        return null;
    }
}
