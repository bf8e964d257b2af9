/*
 * Scans for BLE devices whose advertised names match configured filters, queues them in
 * scannedDevices, and connects to them one at a time through connectNext until connectingDevices
 * reaches maxConnections. GATT callbacks drive each attempt: a connect posts a delayed message so
 * the handler discovers services on the main thread, discovery enables notifications on a fixed
 * characteristic, and notification bytes are fed to a per-address EEG parser created on first
 * data. connectingAddress marks the single attempt in flight and is cleared on success, failure or
 * disconnect; most failure and loss paths then call connectNext or startScan so free slots keep
 * being filled. A broadcast receiver restarts scanning when the adapter turns back on after a scan
 * was requested, and release tears everything down and clears the singleton.
 */
package app.bluetooth.connect.ble.core;

import app.bluetooth.connect.api.BleConnection;
import app.bluetooth.connect.ble.blesupport.Logger;
import app.bluetooth.connect.ble.blesupport.Uuids;
import app.bluetooth.connect.parser.EegDecoder;
import app.bluetooth.connect.parser.EegParser;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.boby.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.boby.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.boby.bluetoothconnect.classic.listener.OnConnectListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BLE蓝牙连接的一个具体实现类
 */
public class BleConnectionImpl implements BleConnection {

    /**
     * Singleton set by getInstance with double-checked locking and reset to null by release.
     */
    public volatile static BleConnectionImpl instance;
    public BluetoothAdapter bluetoothAdapter;
    public Context context;
    /**
     * Maps MAC address to its GATT handle; an entry is added right after connectGatt and removed
     * on every failure or disconnect, so the delayed service discovery finds nothing for a device
     * dropped in the meantime.
     */
    public Map<String, BluetoothGatt> gattMap = Collections.synchronizedMap(new HashMap<>());
    /**
     * Last discovered service and characteristic; shared by all devices and overwritten on each
     * successful discovery.
     */
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;

    /**
     * Per-address parsers, filled lazily by onCharacteristicChanged the first time a device sends
     * data.
     */
    public Map<String, EegDecoder> parserMap = Collections.synchronizedMap(new HashMap<>());
    public EEGPowerDataListener eegListener;
    public OnConnectListener connectListener;
    /**
     * With the default of 1, a second device that finishes notification setup is disconnected
     * again in setNotify.
     */
    public int maxConnections = 1;
    /**
     * Candidates accepted by the scan callback, keyed by MAC; selectedDevices holds those already
     * tried, and connectNext treats equal sizes as a finished round.
     */
    public Map<String, BlueConnectDevice> scannedDevices = Collections.synchronizedMap(new HashMap<>());
    /**
     * Devices that reached STATE_CONNECTED; this count, not the attempts, is compared with
     * maxConnections.
     */
    public Map<String, BlueConnectDevice> connectingDevices = Collections.synchronizedMap(new HashMap<>());
    public Map<String, BlueConnectDevice> selectedDevices = Collections.synchronizedMap(new HashMap<>());

    public boolean scanning = false;

    public EegDecoder globalParser;
    public long lastScanTime;

    /**
     * Set by startScan and cleared by stopScan; the state receiver restarts scanning on adapter-on
     * only while it is true.
     */
    public boolean scanRequested = false;
    /**
     * Entries are exact names, or patterns ending in "***" that match any name containing the text
     * before the stars.
     */
    public List<String> deviceNameFilters = new ArrayList<>();

    /**
     * Names are matched with a trailing comma, so "A,B," excludes A and B, while a last entry
     * without a comma never matches.
     */
    public String excludedNames;//排除某些名称的4.0蓝牙
    public boolean receiverRegistered;

    /**
     * Empty means no attempt is pending; connectNext returns early while it holds an address, so
     * only one connectGatt runs at a time.
     */
    public volatile String connectingAddress = "";

    /**
     * Counts connected devices only, not the one currently being connected.
     */
    public int getConnectingCount() {
        return connectingDevices.size();
    }

    public BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan results arrive on a Bluetooth thread, hence the synchronized maps.
            String key = device.getAddress();//用mac地址来做key，唯一

            long curTime = System.currentTimeMillis();
            if (curTime - lastScanTime > 1000) {
                lastScanTime = System.currentTimeMillis();
            }

            // A MAC already queued in this round is ignored, as is a device without an advertised
            // name, which no filter could match.
            if (scannedDevices.containsKey(key)
                    || TextUtils.isEmpty(device.getName())) {
                return;
            }

            boolean matched = false;
            for (String name : deviceNameFilters) {
                // Example: filter "EEG***" becomes "EEG" and matches "MyEEG01"; the filter "EEG"
                // matches only a device named exactly "EEG".
                if (name.endsWith("***")) {
                    //以***结尾的设备名，进行模糊匹配
                    name = name.replace("***", "");
                    if (device.getName().contains(name)) {
                        matched = true;
                        break;
                    }
                } else if (name.equals(device.getName())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                return;
            }

            BlueConnectDevice blueDevice = new BlueConnectDevice(device, rssi, scanRecord);

            // The exclusion check runs after the name filters, so a device must both match a
            // filter and be absent from the list.
            if (!TextUtils.isEmpty(excludedNames) && excludedNames.contains(device.getName() + ",")) {
                return;
            }

            // connectNext returns at once if an attempt is already pending, so the queued device
            // waits for the next call.
            scannedDevices.put(key, blueDevice);
            connectNext();
        }

    };

    /**
     * Callbacks arrive on a Bluetooth thread; service discovery is posted to the main looper
     * through handler.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            BluetoothDevice device = gatt.getDevice();
            String address = device.getAddress();
            switch (newState) {
                case BluetoothProfile.STATE_DISCONNECTED:
                {
                    // Read before removal so the listener receives the device object; it is null
                    // if the device never reached STATE_CONNECTED.
                    BlueConnectDevice blueDevice =connectingDevices.get(address);
                    //连接断开
                    gattMap.remove(address);

                    gatt.disconnect();
                    gatt.close();

                    connectingDevices.remove(address);

                    // A drop of the pending address counts as a failed connect; any other drop
                    // counts as a lost connection.
                    if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(gatt.getDevice().getAddress())) {
                        connectingAddress = "";
                        if (connectListener != null) {
                            connectListener.onConnectFailed(blueDevice);
                        }
                    } else {
                        if (connectListener != null) {
                            connectListener.onConnectionLost(blueDevice);
                        }
                    }
                    // Refills the freed slot: starts a new scan, or picks the next queued device
                    // if a scan is running.
                    if (connectingDevices.size() < maxConnections) {
                        if (!scanning) {
                            startScan();//尝试继续搜索蓝牙
                        } else {
                            connectNext();
                        }
                    }
                }

                    break;
                case BluetoothProfile.STATE_CONNECTING: {
                    connectListener.onConnectting(connectingDevices.get(address));
                }
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    // Discovery is posted with the address and a 500 ms delay instead of being
                    // called here; the device is recorded as connected at once with rssi 0 and no
                    // scan record, so it already counts toward maxConnections.
                    Message message = handler.obtainMessage();
                    message.what = newState;
                    message.obj = address;
                    //延迟500ms后在主线程发现服务
                    handler.sendMessageDelayed(message, 500);
                    connectingDevices.put(address, new BlueConnectDevice(device, 0, null));
                    break;
                // Only clears the pending marker; cleanup is left to the STATE_DISCONNECTED
                // callback.
                case BluetoothProfile.STATE_DISCONNECTING:
                    Logger.log(getTag(), "STATE_DISCONNECTING");
                    if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(gatt.getDevice().getAddress())) {
                        connectingAddress = "";
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // On success setNotify takes over and decides success or failure; a failed status or a
            // missing service falls through to closing the link and reporting failure.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                service = gatt.getService(Uuids.SERVICE_UUID);
                if (service != null) {
                    characteristic = service.getCharacteristic(Uuids.CHARACTERISTIC_UUID);
                    setNotify(true, gatt, characteristic);
                    return;
                }
            }
            Logger.log("onServicesDiscovered", "获取服务失败");
            gatt.disconnect();
            gatt.close();
            // Clears the pending marker so connectNext can start the next queued device.
            gattMap.remove(gatt.getDevice().getAddress());
            connectingAddress = "";
            BlueConnectDevice device = connectingDevices.remove(gatt.getDevice().getAddress());
            connectListener.onConnectFailed(device);
            connectNext();

        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // A parser is only created when eegListener is set; each notification is then fed byte
            // by byte to the device's parser and as a whole array to globalParser when one exists.
            String addr = gatt.getDevice().getAddress();
            if (!parserMap.containsKey(addr) && eegListener != null) {
                //第一次收到数据后添加解析器
                Logger.log("添加解释器", addr);
                parserMap.put(addr, new EegParser(eegListener, BleConnectionImpl.this, addr));
            }

            EegDecoder p = parserMap.get(addr);
            if (p != null) {
                byte[] data = characteristic.getValue();
                for (byte b : data) {
                    ((EegParser) p).feed(b);
                }
            }

            if (globalParser != null) {
                byte[] data = characteristic.getValue();
                ((EegParser) globalParser).feed(data);
            }
        }
    };

    /**
     * Runs on the main looper and handles only STATE_CONNECTED messages, whose obj is the device
     * address.
     */
    public final class ConnectHandler extends Handler {

        public ConnectHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BluetoothProfile.STATE_CONNECTED:
                    // A null handle means the device was disconnected during the 500 ms delay, so
                    // the message is dropped.
                    BluetoothGatt gatt = gattMap.get((String) msg.obj);
                    if (gatt != null) {
                        boolean success = gatt.discoverServices();
                        // discoverServices returning false is handled like a failed discovery:
                        // close, forget the device, report failure, try the next one.
                        if (!success) {
                            //如果发现服务崩了
                            gatt.disconnect();
                            gatt.close();
                            gattMap.remove(msg.obj);
                            if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(msg.obj)) {
                                connectingAddress = "";
                            }
                            BlueConnectDevice failedDevice = connectingDevices.remove(msg.obj);
                            connectListener.onConnectFailed(failedDevice);
                            connectNext();
                        }
                    }

                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    public ConnectHandler handler = new ConnectHandler(Looper.getMainLooper());

    /**
     * Takes the default adapter and registers stateReceiver for adapter state changes;
     * receiverRegistered lets release unregister it once.
     */
    @SuppressLint("WrongConstant")
    public BleConnectionImpl(Context context) {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

            // Batching options apply only on API 23 and later, and the report delay only when the
            // adapter supports offloaded batching.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
                scanSettingsBuilder.setMatchMode(ScanSettings.MATCH_MODE_STICKY);
                if (bluetoothAdapter.isOffloadedScanBatchingSupported()) {
                    scanSettingsBuilder.setReportDelay(0L);
                }
                scanSettingsBuilder.build();
            }
        }
        if (stateReceiver == null) {
            stateReceiver = new StateReceiver();
        }
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(stateReceiver, filter);
        receiverRegistered = true;
    }

    /**
     * Reacts only to ACTION_STATE_CHANGED, and only to STATE_ON.
     */
    public volatile StateReceiver stateReceiver =new StateReceiver();
    public class StateReceiver extends
            BroadcastReceiver {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // A missing extra yields 0, which matches no case.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            // Resumes scanning after the adapter comes back on if a scan was
                            // requested before it went off.
                            if (scanRequested) {
                                //重新开始扫描...
                                startScan();
                            }
                            break;
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no instance exists and context is null; the context from the first
     * successful call is kept for connecting and receiver registration.
     */
    public static BleConnectionImpl getInstance(Context context) {
        if (instance == null && context != null) {
            synchronized (BleConnectionImpl.class) {
                if (instance == null) {
                    instance = new BleConnectionImpl(context);
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so concurrent callbacks cannot both pick a device; picks the first scanned
     * device not yet selected.
     */
    public final synchronized void connectNext() {
        //连接下一个扫描到但尚未尝试的设备
        if (!TextUtils.isEmpty(connectingAddress)) {
            return;
        }
        BlueConnectDevice device = null;

        // Round finished: e.g. scanned {A,B}, selected {A,B}, connected {A} resets both to {A}, so
        // B can be found and tried again in the next scan.
        if (selectedDevices.size() == scannedDevices.size()) {
            //扫描到的设备都已尝试连接
            selectedDevices.clear();
            scannedDevices.clear();
            //重置为当前已连接的设备
            synchronized (connectingDevices) {
                selectedDevices.putAll(connectingDevices);
                scannedDevices.putAll(connectingDevices);
            }

            if (!scanning) {
                //继续扫
                startScan();
            }
            return;
        }
        // Iterates a copy because the scan callback may add entries concurrently; HashMap order
        // decides which device is "first".
        for (String key : new ArrayList<>(scannedDevices.keySet())) {
            if (!selectedDevices.containsKey(key)) {
                device = scannedDevices.get(key);
                break;
            }
        }

        if (device == null) {
            return;
        }
        // All slots taken; the device stays unselected and is retried on a later call.
        if (connectingDevices.size() >= maxConnections) {
            return;
        }

        if (connectingDevices.containsKey(device.getAddress())) {
            //得到的device对象已经存在，已经连接或连接中
            return;
        }

        // Marked before connecting so a failing device is not retried in the same round.
        selectedDevices.put(device.getAddress(), device);

        BluetoothDevice bluetoothDevice = device.getDevice();
        int rssi = device.getRssi();
        byte[] scanRecord = device.getScanRecord();

        // The connection is only started when a connectListener is set.
        if (connectListener != null) {
            BlueConnectDevice destDevice = new BlueConnectDevice(bluetoothDevice,
                    rssi, scanRecord);

            connectListener.onConnectStart(destDevice);
            // Set before connectGatt so callbacks and other connectNext calls see the attempt as
            // pending.
            String address = connectingAddress = bluetoothDevice.getAddress();

            BluetoothGatt gatt = null;
            // API 24 and later connect with autoConnect true over LE transport, API 23 connects
            // directly over LE, older versions use the call without a transport argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                gatt = bluetoothDevice
                        .connectGatt(context, true, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = bluetoothDevice
                        .connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = bluetoothDevice
                        .connectGatt(context, false, gattCallback);
            }

            gattMap.put(address, gatt);
        }
    }

    @SuppressLint("MissingPermission")
    public void startScan() {
        if (!scanning) {
            if (bluetoothAdapter.startLeScan(scanCallback)) {
                scanning = true;
            }
            scanRequested = true;
            Logger.log(getTag(), "开始扫描4.0设备");
        }
    }

    @SuppressLint("MissingPermission")
    public void stopScan() {
        bluetoothAdapter.stopLeScan(scanCallback);
        scannedDevices.clear();
        selectedDevices.clear();
        scanning = false;
        Logger.log(getTag(), "停止扫描4.0设备");
        scanRequested = false;
    }

    @Override
    public void disconnect(String address) {
        BluetoothGatt gatt = gattMap.get(address);
        gattMap.remove(address);
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
        }
        BlueConnectDevice device = connectingDevices.get(address);
        connectingDevices.remove(address);

        gattMap.remove(address);
        if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(address)) {
            connectingAddress = "";
        }
        //将会尝试连接下一个蓝牙设备
        if (connectingDevices.size() < maxConnections) {
            if (!scanning) {
                startScan();
            } else {
                connectNext();
            }
        }
        if (connectListener != null) {
            connectListener.onConnectionLost(device);
        }
    }

    /**
     * Only affects later checks; devices already connected are not dropped when the limit is
     * lowered.
     */
    public void setMaxConnections(int maxConnections) {
        Logger.log(getTag(), "最大连接数量" + maxConnections);
        this.maxConnections = maxConnections;
    }

    @SuppressLint("MissingPermission")
    public final void setNotify(boolean enable, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return;
        }

        gatt.setCharacteristicNotification(characteristic, enable);

        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                Uuids.DESCRIPTOR_UUID);

        if (enable) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }

        if (gatt.writeDescriptor(descriptor)) {
            Logger.log(getTag(), " 打开通知监听");

            // The attempt is over, so the next device may be tried.
            connectingAddress = "";
            // Capacity reached: scanning stops; if the count exceeds the limit, this device is
            // dropped, e.g. max 1 with A connected and B arriving here gives 2 > 1, so B is
            // disconnected.
            if (connectingDevices.size() >= maxConnections) {
                //从此状态开始不再扫描和连接新的蓝牙设备
                if (scanning) {
                    stopScan();
                }
                if (connectingDevices.size() > maxConnections) {
                    //超出最大连接数，断开当前设备
                    gatt.disconnect();
                    gatt.close();
                    BlueConnectDevice connectDevice = connectingDevices.remove(gatt.getDevice().getAddress());
                    // Removed from selectedDevices so the device can be picked again in a later
                    // round.
                    selectedDevices.remove(gatt.getDevice().getAddress());
                    connectListener.onConnectFailed(connectDevice);
                    return;
                }
                if (connectListener != null) {
                    String address = gatt.getDevice().getAddress();
                    connectListener.onConnectSuccess(connectingDevices.get(address));
                }
            } else {
                // Below capacity: report success and start the next queued device.
                if (connectListener != null) {
                    String address = gatt.getDevice().getAddress();
                    connectListener.onConnectSuccess(connectingDevices.get(address));
                }
                connectNext();
            }
        } else {
            // 打开通知失败，断开连接
            gatt.disconnect();
            gatt.close();
            gattMap.remove(gatt.getDevice().getAddress());
            if (!TextUtils.isEmpty(connectingAddress) && connectingAddress.equals(gatt.getDevice().getAddress())) {
                connectingAddress = "";
            }
            BlueConnectDevice failedDevice = connectingDevices.remove(gatt.getDevice().getAddress());
            connectListener.onConnectFailed(failedDevice);
            connectNext();
        }
    }

    /**
     * Stops scanning, closes every GATT handle, clears all maps, unregisters the receiver and
     * nulls the singleton so the next getInstance builds a fresh object.
     */
    public void release() {
        stopScan();
        if (gattMap != null) {
            if (Logger.enabled) {
                Log.i("####", "=======断开蓝牙连接======");
            }
            // Iterates a copy of the keys because callbacks may still change gattMap.
            for (String addr : new ArrayList<>(gattMap.keySet())) {
                BluetoothGatt gatt = gattMap.get(addr);
                if (gatt != null) {
                    gatt.disconnect();
                    gatt.close();
                }
            }
            gattMap.clear();
        }
        parserMap.clear();
        connectingDevices.clear();
        scannedDevices.clear();
        selectedDevices.clear();

        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
            receiverRegistered = !receiverRegistered;
        }

        instance = null;
        scanRequested = false;
        connectingAddress = "";
    }

    /**
     * Fixed tag used for this class's Logger calls.
     */
    public static String getTag() {
        return "O8\u3007oO8\u300788";
    }
}
