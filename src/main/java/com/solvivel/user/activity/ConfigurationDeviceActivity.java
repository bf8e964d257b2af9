/*
 * Scans for Bluetooth LE devices whose advertised name starts with the tag extra and hands the
 * chosen device's MAC address back to the caller. init reads the extras, wires the list and the
 * scan callback, then runs checkBluetoothPermission, which leads through enableBluetooth to
 * searchDevice and the scan. Found devices are kept once per MAC in list, which the adapter shows;
 * tapping one stops the scan and finishes with result code 8 and a "mac" extra. The scan is also
 * stopped by the back button and in onDestroy, and the refresh button repeats the whole
 * permission, enable and scan sequence.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solvivel.user.R;
import com.solvivel.user.adapter.ListAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.DeviceBean;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.scan.IScanCallback;
import com.vise.baseble.callback.scan.ScanCallback;
import com.vise.baseble.model.BluetoothLeDevice;
import com.vise.baseble.model.BluetoothLeDeviceStore;
import com.vise.baseble.utils.BleUtil;
import com.vise.xsnow.permission.OnPermissionCallback;
import com.vise.xsnow.permission.PermissionManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ConfigurationDeviceActivity extends TopBarBaseActivity {
    private static final String TAG = "ConfigurationDeviceActivity";
    ConfigurationDeviceActivity mySelf = this;
    private ListView lv_blue_tooth;
    ListAdapter adapter;
    ScanCallback scanCallback;
    int requestCode;
    String tag;

    List<DeviceBean> list = new ArrayList<>();
    /**
     * Holds the MAC addresses already listed in the current scan, despite its name.
     */
    Set<String> nameSet = new HashSet<>();
    List<String> nameList = new ArrayList<>();

    /**
     * Launches for a result; the caller gets the MAC in onActivityResult under the requestCode it
     * passed.
     */
    public static void getInstance(Activity activity, String tag, int requestCode) {
        Intent intent = new Intent(activity, ConfigurationDeviceActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("requestCode", requestCode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_bluetooth_device_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tag = getIntent().getStringExtra("tag");
        requestCode = getIntent().getIntExtra("requestCode", 0);
        setTitle("配置蓝牙设备");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                ViseBle.getInstance().stopScan(scanCallback);
                finish();
            }
        });
        setTopRightButton("刷新", new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                checkBluetoothPermission();
            }
        });

        lv_blue_tooth = (ListView) findViewById(R.id.lv_blue_tooth);
        adapter = new ListAdapter(mySelf, list);
        lv_blue_tooth.setAdapter(adapter);
        lv_blue_tooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViseBle.getInstance().stopScan(scanCallback);

                DeviceBean bean = list.get(position);
                Intent intent = new Intent();
                intent.putExtra("mac", bean.getMac());
                // Result code 8, not RESULT_OK, marks a chosen device, so callers have to test for
                // 8.
                setResult(8, intent);
                finish();
            }
        });

        scanCallback = new ScanCallback(new IScanCallback() {

            @Override
            public void onDeviceFound(BluetoothLeDevice bluetoothLeDevice) {
                String name = bluetoothLeDevice.getDevice().getName();
                String mac = bluetoothLeDevice.getDevice().getAddress();
                // Devices without a name, or whose name lacks the tag prefix, are skipped; tag
                // must be non-null for startsWith.
                if (name == null || !name.startsWith(tag)) {
                    return;
                }
                // A scan can report the same device many times, so only the first report per MAC
                // adds a row.
                if (nameSet.contains(mac)) {
                    return;
                }
                nameSet.add(mac);
                DeviceBean bean = new DeviceBean();
                bean.setName(name);
                bean.setMac(mac);
                list.add(bean);
                adapter.setList(list);
            }

            @Override
            public void onScanTimeout() {

            }

            @Override
            public void onScanFinish(BluetoothLeDeviceStore bluetoothLeDeviceStore) {
                Toast.makeText(mySelf, "搜索完毕", Toast.LENGTH_SHORT).show();
            }
        });

        //检查权限后开始搜索设备
        checkBluetoothPermission();
    }

    private void checkBluetoothPermission() {
        // Below Android 6.0 permissions are granted at install, so scanning proceeds directly;
        // from 6.0 coarse location must be granted at runtime for BLE scans to return results, and
        // a refusal closes the screen.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionManager.instance().with(this).request(new OnPermissionCallback() {
                    @Override
                    public void onRequestAllow(String permissionName) {
                        enableBluetooth();
                    }

                    @Override
                    public void onRequestRefuse(String permissionName) {
                        finish();
                    }

                    @Override
                    public void onRequestNoAsk(String permissionName) {
                        finish();
                    }
                }, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                //如果没有授权会弹出对话框

            } else {
                enableBluetooth();
            }
        } else {
            enableBluetooth();
        }
    }

    private void searchDevice() {
        // Clears the previous results so a refresh starts from an empty list.
        nameSet.clear();
        list.clear();
        adapter.setList(list);
        ViseBle.getInstance().startScan(scanCallback);
    }

    private void enableBluetooth() {
        if (!BleUtil.isBleEnable(this)) {
            // Asks the user to turn Bluetooth on; request code 1 is handled in onActivityResult.
            BleUtil.enableBluetooth(this, 1);
        } else {
            BleUtil.isSupportBle(this);
            BleUtil.isBleEnable(this);
            searchDevice();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the scan before the activity goes away so the callback no longer adds devices to
        // its list.
        ViseBle.getInstance().stopScan(scanCallback);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the user has turned Bluetooth on, enableBluetooth runs again and now reaches
        // searchDevice; cancelling the request closes the screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    enableBluetooth();
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {//如果没打开蓝牙
            finish();//直接返回
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
