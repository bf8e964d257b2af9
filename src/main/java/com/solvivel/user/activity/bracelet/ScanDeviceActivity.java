/*
 * Scans for bracelets over BLE, lists them and binds the one the user taps. init registers
 * mScannerListener with the shared ScanDevice, sets up the list, handler and adapter, then starts
 * a scan that stops itself after ScanDeviceTime; the refresh button restarts the scan. Each result
 * passes from the listener to sendDeviceDate and then to mHandler, which adds it to the adapter. A
 * tap saves the device address and name, binds the device through ZhBraceletService, opens the
 * next screen chosen by the come extra and finishes. onDestroy removes the listener.
 */
package com.solvivel.user.activity.bracelet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvivel.user.R;
import com.solvivel.user.adapter.LeDeviceListAdapter;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.Utils;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.linstener.ScannerListener;
import com.zjw.zhbraceletsdk.scan.ScanDevice;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

public class ScanDeviceActivity extends TopBarBaseActivity {
    ScanDeviceActivity mySelf = this;
    /**
     * Label passed to Utils.MyLog.
     */
    private final String Tag = "ScanBlueToothDeviceActivity.class";

    private LeDeviceListAdapter mLeDeviceListAdapter;

    private ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    private ScanDevice mScanDevice = MainApplication.getScanDevice();

    private ListView device_list;

    /**
     * Scan length in milliseconds; each refresh starts a fresh 2000 ms window.
     */
    private int ScanDeviceTime = 2000;

    /**
     * Chooses the screen opened after binding: "1" leads to HealthInfoActivity, and any other
     * value to BraceletManageActivity.
     */
    String come = "";

    public static void getInstance(Activity a, String come) {
        Intent in = new Intent(a, ScanDeviceActivity.class);
        in.putExtra("come", come);
        a.startActivity(in);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_scand_device;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        come = getIntent().getStringExtra("come");
        // The listener stays registered on the shared scanner until onDestroy removes it.
        mScanDevice.addScannerListener(mScannerListener);
        setTitle("搜索设备");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton("刷新", new OnClickListener() {
            @Override
            public void onClick() {
                ScanDevice(true);
            }
        });
        // Order matters here: initHandle and initSetAdapter create the handler and adapter that
        // receive scan results, so they must run before initData starts the first scan.
        initView();
        initHandle();
        initSetAdapter();

        initData();
    }


    void initData() {
        ScanDevice(true);
    }

    void initView() {
        device_list = (ListView) findViewById(R.id.device_list);
    }

    void initSetAdapter() {
        mLeDeviceListAdapter = new LeDeviceListAdapter(this);
        device_list.setAdapter(mLeDeviceListAdapter);
        device_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int postin, long l) {
                // Nothing happens if the service is null or the address is empty. Otherwise the
                // address and name are stored under fixed preference keys before binding.
                final BleDeviceWrapper device = mLeDeviceListAdapter.getDevice(postin);
                if (mBleService != null) {
                    if (!device.getDeviceAddress().equals("")) {
                        Constant.setSpValue(mySelf, "bracelet_blue_tooeh_address", device.getDeviceAddress());
                        Constant.setSpValue(mySelf, "bracelet_blue_tooeh_name", device.getDeviceName());
                        mBleService.BindDevice(device);

                        // TextUtils.equals accepts a null come, which occurs when the extra was
                        // not supplied; the manage screen then opens.
                        if (TextUtils.equals("1", come)) {
                            HealthInfoActivity.getInstance(mySelf);
                        } else {
                            BraceletManageActivity.getInstance(mySelf, device);
                        }

                        finish();

                    }
                }

            }
        });

    }

    /**
     * The handler and runnable that end a scan are kept as fields so that removeCallbacks can find
     * the pending stop.
     */
    private final Handler mScanStopHandler = new Handler();
    private final Runnable mScanStopRunnable = new Runnable() {
        @Override
        public void run() {
            mScanDevice.stopSCan();
        }
    };

    /**
     * 搜索蓝牙
     */
    void ScanDevice(final boolean enable) {
        if (enable) {
            mScanDevice.startSCan();
            // Each enabled call replaces any pending stop with one after ScanDeviceTime.
            mScanStopHandler.removeCallbacks(mScanStopRunnable);
            mScanStopHandler.postDelayed(mScanStopRunnable, ScanDeviceTime);
        } else {
            mScanDevice.stopSCan();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScanDevice.removeScannerListener(mScannerListener);
    }

    private ScannerListener mScannerListener = new ScannerListener() {
        @Override
        public void onScan(BleDeviceWrapper device) {
            sendDeviceDate(device);
        }
    };

    /**
     * Message code that tells handleMessage the payload is a scanned device.
     */
    public static final int MESSAGE_BLE_SCANF = 101;

    //设备信息
    void sendDeviceDate(BleDeviceWrapper device) {
        // Results are posted as a Message instead of being added directly, so the adapter is
        // changed on mHandler's thread.
        Message msg = new Message();
        msg.what = MESSAGE_BLE_SCANF;
        msg.obj = device;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler;

    void initHandle() {
        // Created without a Looper argument, so it handles messages on the thread that runs
        // initHandle, which is the thread running init.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_BLE_SCANF:
                        BleDeviceWrapper device = (BleDeviceWrapper) msg.obj;
                        if (device != null) {
                            // A null payload is skipped; after each device is added, the adapter
                            // is told to redraw.
                            mLeDeviceListAdapter.addDevice(device);
                            mLeDeviceListAdapter.notifyDataSetChanged();
                        }

                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 判断是否已绑定，
     * 已绑定则直接连接设备，
     * 否则绑定设备
     */
    public void AutoJudgmentConnectDevice(BleDeviceWrapper device) {
        // Connects directly when ZhBraceletUtils reports a bound device and otherwise binds this
        // one; does nothing if the service is null.
        if (mBleService != null) {
            Boolean isToothOk = ZhBraceletUtils.DeviceIsBand(this);
            Utils.MyLog(Tag, getString(R.string.is_bind) + " = " + isToothOk);
            if (isToothOk) {
                Utils.MyLog(Tag, getString(R.string.connect_device));
                mBleService.tryConnectDevice();
            } else {
                Utils.MyLog(Tag, getString(R.string.bind_device));
                mBleService.BindDevice(device);
            }
        }
    }

}
