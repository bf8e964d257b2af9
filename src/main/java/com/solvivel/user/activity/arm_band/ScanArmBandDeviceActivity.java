/*
 * Scans for Bluetooth LE devices whose advertised names contain one of a fixed set of name
 * fragments, lists them, and on a tap connects to the chosen one and opens a follow-up screen
 * picked by the launch action. init sets up the views and the row click handling, then the scan
 * callback, then a location-permission check that leads to enabling Bluetooth and only then to a
 * scan. Found devices are kept in three lists that grow together, so a row's position indexes the
 * matching device. Server messages received through the UDP listener are shown as toasts via a
 * handler.
 */
package com.solvivel.user.activity.arm_band;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvivel.user.R;
import com.solvivel.user.adapter.ListAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.DeviceBean;
import com.solvivel.user.handler.ArmBandHandler;
import com.solvivel.user.listener.UdpCallBackListener;
import com.solvivel.user.utils.ToastTools;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;
import com.vise.xsnow.permission.OnPermissionCallback;
import com.vise.xsnow.permission.PermissionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索手环Activity
 */
public class ScanArmBandDeviceActivity extends TopBarBaseActivity implements UdpCallBackListener {
    ScanArmBandDeviceActivity mySelf = this;
    /**
     * Decides which screen opens after a device is picked; values other than the two handled in
     * the click listener open nothing and just close this screen.
     */
    String action = "";
    ListAdapter adapter;
    /**
     * 请求码 0 代表无请求码
     */
    int requestCode;
    private ListView device_list;

    /**
     * Starts this screen for a result with request code 3333 and passes the action extra; no
     * requestCode extra is added, so requestCode reads 0 when launched this way.
     */
    public static void getInstance(Activity activity, String action) {
        Intent intent = new Intent(activity, ScanArmBandDeviceActivity.class);
        intent.putExtra("action", action);
        activity.startActivityForResult(intent, 3333);
    }

    /**
     * Fragments are matched with contains, not equality, so any advertised name that includes one
     * of them is accepted.
     */
    private static final String[] FILTER_NAMES = {
            "CL831",
            "SE2",
            "sloops",
            "HW702C",
    };
    /**
     * list feeds the adapter, bList holds the matching scan records and addresses the MACs already
     * listed; each accepted device goes into all three at once, which keeps row i pointing at
     * bList.get(i).
     */
    List<DeviceBean> list = new ArrayList<>();
    ScanCallback scanCallback;
    List<BluetoothLeDevice> bList = new ArrayList<>();
    List<String> addresses = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {

        action = getIntent().getStringExtra("action");
        initView();         //初始化界面
        initCallBack();     //初始化回调函数
        // Must run after initCallBack, because the permission path can reach searchDevice, which
        // starts a scan with scanCallback.
        checkBluetoothPermission();
    }

    private void initView() {

        requestCode = getIntent().getIntExtra("requestCode", 0);
        setTitle("搜索设备");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // Refresh starts a new scan with the same callback; addresses keeps the devices already
        // listed, so they are not added a second time.
        setTopRightButton("刷新", new OnClickListener() {
            @Override
            public void onClick() {
                searchDevice();
            }
        });

        device_list = (ListView) findViewById(R.id.device_list);
        adapter = new ListAdapter(mySelf, list);
        device_list.setAdapter(adapter);
        device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The scan is stopped before connecting and before this screen finishes.
                ViseBle.getInstance().stopScan(scanCallback);
                // Rows and bList grow in step, so the tapped position selects the same device that
                // the row shows.
                BluetoothDevice bluetoothDevice = bList.get(position).getDevice();

                if (bluetoothDevice != null) {
                    ArmBandHandler.getInstance(mySelf).getmManager().connect(bluetoothDevice, false);
                }

                switch (action) {
                    case "action_interactive":  //互动游戏
                        ArmBandMeasureActivity.getInstance(mySelf);
                        break;
                    case "action_physiometry":  //体征监测
                        HrMeasureActivity.getInstance(mySelf);
                        break;
                    default:
                        break;
                }
                finish();       //跳转后结束当前页面
            }
        });
    }

    //初始化回调函数
    private void initCallBack() {
        scanCallback = new ScanCallback(new IScanCallback() {
            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {

                String address = bluetoothLeDevice.getDevice().getAddress();
                String name = bluetoothLeDevice.getDevice().getName();

                // Devices that advertise no name are skipped, since there is nothing to match
                // against the fragments.
                if (!TextUtils.isEmpty(name)) {

                    for (int i = 0; i < FILTER_NAMES.length; i++) {

                        String filter = FILTER_NAMES[i];
                        if (!TextUtils.isEmpty(filter)) {

                            if (name.contains(filter)) {

                                // The address check removes duplicates: a device reported again
                                // during a scan, or one whose name contains two fragments, such as
                                // both the first and the second, is added only on its first match.
                                if (!addresses.contains(address)) {
                                    bList.add(bluetoothLeDevice);
                                    addresses.add(address);

                                    DeviceBean deviceBean = new DeviceBean();
                                    deviceBean.setName(name);
                                    deviceBean.setMac(address);
                                    list.add(deviceBean);
                                    adapter.setList(list);
                                }
                            }
                        }
                    }
                }

            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                Toast.makeText(mySelf, "搜索完毕", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onScanTimeout() {

            }
        });
    }

    //搜索设备
    private void searchDevice() {
        ViseBle.getInstance().startScan(scanCallback);
    }

    /**
     * On API 23 and above, coarse location is checked first and requested if missing; granting
     * leads to enableBluetooth, while refusing or choosing not to be asked again closes the
     * screen. Older versions go straight to enableBluetooth.
     */
    private void checkBluetoothPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {

                PermissionManager.instance().with(this).request(new OnPermissionCallback() {

                    @Override
                    public void onRequestAllow(String s) {
                        enableBluetooth();
                    }

                    @Override
                    public void onRequestRefuse(String s) {
                        finish();
                    }

                    @Override
                    public void onRequestNoAsk(String s) {
                        finish();
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                enableBluetooth();
            }
        } else {
            enableBluetooth();
        }
    }

    private void enableBluetooth() {

        // If Bluetooth is off, a request to turn it on is made with request code 1, and scanning
        // waits for onActivityResult; otherwise the scan starts at once.
        if (!BleUtil.isBleEnable(this)) {
            BleUtil.enableBluetooth(this, 1);
        } else {

            BleUtil.isSupportBle(this);
            BleUtil.isBleEnable(this);
            searchDevice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the Bluetooth enable request; on RESULT_OK enableBluetooth runs again
        // and, with Bluetooth now on, starts the scan. Any canceled result closes the screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                enableBluetooth();
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_scand_device;
    }

    @Override
    public void serverMsgCallBack(String json) {
        // Posts the server json to handler as message 1 instead of showing it here, so the toast
        // appears on the thread that owns the handler.
        Message message = handler.obtainMessage();
        message.what = 1;
        message.obj = json;
        handler.sendMessage(message);
    }

    @Override
    public void clientMsgCallBack(String json) {
    }

    /**
     * Built as a field initializer while the activity is constructed on the main thread, so it
     * runs on the main looper; only what == 1 is acted on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                String json = (String) msg.obj;
                ToastTools.showShort(mySelf, json);
            }
        }
    };
}
