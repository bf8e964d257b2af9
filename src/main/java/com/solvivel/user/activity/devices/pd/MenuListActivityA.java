/*
 * Shows the top-level program menu for a device and keeps its Bluetooth LE connection. init()
 * clears any earlier connection and the static Constant.deviceMirror, then starts a new connection
 * by MAC address behind a loading popup. The connection callbacks send what codes 1–3 to the
 * handler, which shows the result and binds the write and notify channels. Each onResume reloads
 * the menu from the server, rolls user counts up the nested duty lists and hands them to the
 * adapter. Item clicks need a live deviceMirror except for "负重训练", and goBlack() sets isFinish and
 * releases the connection before the activity closes.
 */
package com.solvivel.user.activity.devices.pd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.devices.pd.electricalstimulation.ElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.electricalstimulation.FastElectricStimulationProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.treatment.PdProgramDetailsActivity;
import com.solvivel.user.activity.devices.pd.zl.StandActivity;
import com.solvivel.user.adapter.MenuListAAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.event.NotifyDataEvent;
import com.solvivel.user.utils.BluetoothDeviceManager;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.vise.baseble.ViseBle;
import com.vise.baseble.callback.IConnectCallback;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.DeviceMirror;
import com.vise.baseble.exception.BleException;
import com.vise.baseble.utils.HexUtil;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.Subscribe;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 第一页菜单
 */

public class MenuListActivityA extends TopBarBaseActivity {

    private static final String TAG = "MenuListActivityB";
    private ListView list;
    private MenuListAAdapter adapter;
    
    /**
     * The handler is created with no looper argument while the activity is being built, so it runs
     * on that thread and lets the BLE callbacks do UI work. It dismisses the loading popup for
     * every message before checking isFinish.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingPopupView != null){
                loadingPopupView.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // isFinish is set by goBlack(), so messages that arrive after leaving produce
                    // no toast, sound or channel binding.
                    if (isFinish) {
                        return;
                    }
                    ToastTools.showShort(mySelf, "连接成功");

                    try {
                        MediaPlayerUtils.getInstance().play(mySelf, R.raw.bluetooth_connection_success, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The write channel pairs the TX service with the RX characteristic and the
                    // notify channel pairs the RX service with the TX characteristic. Both read
                    // Constant.deviceMirror, which onConnectSuccess sets before it sends this
                    // message.
                    BluetoothDeviceManager.getInstance().bindChannel(Constant.deviceMirror.getBluetoothLeDevice(), PropertyType.PROPERTY_WRITE, Constant.TX_SERVICE_UUID, Constant.RX_CHAR_UUID, null);
                    BluetoothDeviceManager.getInstance().bindChannel(Constant.deviceMirror.getBluetoothLeDevice(), PropertyType.PROPERTY_NOTIFY, Constant.RX_SERVICE_UUID, Constant.TX_CHAR_UUID, null);
                    BluetoothDeviceManager.getInstance().registerNotify(Constant.deviceMirror.getBluetoothLeDevice(), false);
                    break;
                case 2:
                    if (isFinish) {
                        return;
                    }
                    
                    ToastTools.showShort(mySelf, "连接失败,请从新扫码进入!");

                    // Clearing the mirror makes later menu clicks and goActivity() show the
                    // "connect first" toast instead of opening screens that need the device.
                    Constant.deviceMirror = null;

                    MediaPlayerUtils.getInstance().play(mySelf, R.raw.bluetooth_connection_fail, false);
                    break;
                case 3:
                    if (isFinish) {
                        return;
                    }
                    ToastTools.showShort(mySelf, "连接断开");

                    Constant.deviceMirror = null;

                    MediaPlayerUtils.getInstance().play(mySelf, R.raw.bluetooth_connection_disconnection, false);
                    break;
            }
        }
    };

    /**
     * The anonymous listeners and callbacks use this as their Context and as the source activity
     * for navigation.
     */
    MenuListActivityA mySelf = this;
    boolean isFinish = false;

    /**
     * Receives bus notifications and shows only those whose device address matches the connected
     * Constant.deviceMirror, as a hex string in a toast.
     */
    @Subscribe
    public void showDeviceNotifyData(NotifyDataEvent data) {
        if (data != null && data.getData() != null && data.getBluetoothLeDevice() != null && data.getBluetoothLeDevice().getAddress().equals(Constant.deviceMirror.getBluetoothLeDevice().getAddress())) {
            Log.i("showDeviceNotifyData", data.getData().toString());
            ToastTools.showShort(mySelf, new String(HexUtil.encodeHexStr(data.getData())));
        }
    }

    /**
     * A non-empty title replaces the default title and switches the top-left icon to a back arrow.
     */
    public static void go(Activity activity, String title) {
        Intent intent = new Intent(activity, MenuListActivityA.class);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    public static void go(Activity activity) {
        Intent intent = new Intent(activity, MenuListActivityA.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pd_menu_list_a;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Any earlier connection, bus registration and device mirror are dropped before a new
        // connection starts. A failure here is only printed and does not stop setup.
        try {
            ViseBle.getInstance().clear();
            BusManager.getBus().unregister(this);
            Constant.deviceMirror = null;
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        Init_service();
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            setTitle(getString(R.string.program_type));
            setTopLeftButton(R.drawable.main, new OnClickListener() {
                @Override
                public void onClick() {
                    goBlack();
                }
            });
        } else {
            setTitle(title);
            setTopLeftButton(R.drawable.ic_return_titlt_text_color, new OnClickListener() {
                @Override
                public void onClick() {
                    goBlack();
                }
            });
        }


        setTopRightButton(R.menu.menu_toolbar_item, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_history:
                        ProgramHistoryActivity.go(mySelf);
                        break;
                    case R.id.action_report:
                        ProgramReportActivity.go(mySelf);
                        break;
                }
                return true;
            }
        });

        list = (ListView) findViewById(R.id.list);
        // The adapter starts with the empty pList, and loadData() later replaces its contents
        // through setpList().
        adapter = new MenuListAAdapter(mySelf, pList);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dutyList and the adapter are filled from the same response list in the same
                // order, so position picks the matching DutyInfo.
                if (!TextUtils.equals("负重训练", dutyList.get(position).getDutyData())) {
                    if (Constant.deviceMirror == null) {
                        ToastTools.showShort(mySelf, "请先连接设备");
                        return;
                    }
                }

                MenuListActivityB.go(mySelf, position, dutyList);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading in onResume updates the menu and counts each time the screen returns to the
        // foreground.
        initData();
    }

    List<DutyInfo> dutyList = new ArrayList<>();

    List<DutyInfo> pList = new ArrayList<>();

    private void initData() {
        OkHttpUtils
                .post()
                .url("https://service.example/MedicalIntelligentPlatform/mobile/api/pd/selectPdDeviceMenuList")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "菜单加载失败,请检查网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());

                        Gson gson = new Gson();
                        CommonList<DutyInfo> result = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        // Code "1" means success and "-2" sends the user to log in again. Any
                        // other code leaves the current menu as it is.
                        if (TextUtils.equals(result.getCode(), "1")) {
                            dutyList.clear();
                            // addAll copies references, so the count changes loadData() makes on
                            // these objects also show in dutyList.
                            dutyList.addAll(result.getData());
                            loadData(result.getData());
                        } else if (TextUtils.equals(result.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    /**
     * Rolls user totals up three levels in place. A child's totals are its own plus each
     * grandchild whose pid equals the child's dutyId, and a top item adds each child whose pid
     * equals its dutyId. For example, top "2", child "3" and grandchild "4" give a child total of
     * 7 and a top total of 9.
     */
    private void loadData(List<DutyInfo> result) {
        for (int i = 0; i < result.size(); i++) {
            String dutyId = result.get(i).getDutyId();
            // userNumber must be numeric text at every level, since Integer.valueOf throws
            // NumberFormatException otherwise. An empty userCount counts as 0.
            int userNumber = Integer.valueOf(result.get(i).getUserNumber());
            int userCount = TextUtils.isEmpty(result.get(i).getUserCount()) ? 0 : Integer.valueOf(result.get(i).getUserCount());

            for (int j = 0; j < result.get(i).getdList().size(); j++) {
                int userNumber1 = Integer.valueOf(result.get(i).getdList().get(j).getUserNumber());
                int userCount1 = TextUtils.isEmpty(result.get(i).getdList().get(j).getUserCount()) ? 0 : Integer.valueOf(result.get(i).getdList().get(j).getUserCount());


                for (int k = 0; k < result.get(i).getdList().get(j).getdList().size(); k++) {
                    if (TextUtils.equals(result.get(i).getdList().get(j).getdList().get(k).getPid(), result.get(i).getdList().get(j).getDutyId())) {
                        userNumber1 = userNumber1 + Integer.valueOf(result.get(i).getdList().get(j).getdList().get(k).getUserNumber());
                        if (!TextUtils.isEmpty(result.get(i).getdList().get(j).getdList().get(k).getUserCount())) {
                            userCount1 = userCount1 + Integer.valueOf(result.get(i).getdList().get(j).getdList().get(k).getUserCount());
                        }
                    }
                }

                // The child's totals are written back before it is added to its parent, so the
                // parent includes the grandchildren too.
                result.get(i).getdList().get(j).setUserNumber(userNumber1 + "");
                result.get(i).getdList().get(j).setUserCount(userCount1 + "");

                if (TextUtils.equals(result.get(i).getdList().get(j).getPid(), dutyId)) {
                    userNumber = userNumber + Integer.valueOf(result.get(i).getdList().get(j).getUserNumber());
                    if (!TextUtils.isEmpty(result.get(i).getdList().get(j).getUserCount())) {
                        userCount = userCount + Integer.valueOf(result.get(i).getdList().get(j).getUserCount());
                    }
                }
            }

            result.get(i).setUserNumber(userNumber + "");
            result.get(i).setUserCount(userCount + "");

        }


        adapter.setpList(result);
    }

    /**
     * Opens the screen for the duty type in dutyData, then records the selection on the server.
     * Every type except "负重功能评估" needs a connected device. Without one, the method returns before
     * the record is sent.
     */
    public void goActivity(final DutyInfo info) {
        String dutyClass = info.getDutyClass();
        String dutyData = info.getDutyData();

        switch (dutyData) {
            case "电刺激": {
                if (Constant.deviceMirror == null) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    return;
                }
                ElectricStimulationProgramDetailsActivity.go(mySelf, dutyClass);
            }
            break;
            case "快捷电刺激": {
                if (Constant.deviceMirror == null) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    return;
                }
                FastElectricStimulationProgramDetailsActivity.go(mySelf, dutyClass);
            }
            break;
            case "测量评估":
            case "功能评估": {
                if (Constant.deviceMirror == null) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    return;
                }
                PdProgramDetailsActivity.go(mySelf, dutyClass, dutyData);
            }
            break;
            case "生物反馈": {
                if (Constant.deviceMirror == null) {
                    ToastTools.showShort(mySelf, "请先连接设备");
                    return;
                }
                PdProgramDetailsActivity.go(mySelf, dutyClass, dutyData);
            }
            break;
            // This weight-bearing assessment opens without checking for a connected device.
            case "负重功能评估": {
                StandActivity.go(mySelf, dutyClass);
            }
            break;
        }

        // This also runs for a dutyData value that matches no case, so the selection is recorded
        // even though no screen opens. devicesType is sent as the fixed value "2".
        OkHttpUtils
                .post()
                .url("https://service.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", info.getDutyName())
                .addParams("dutyClass", info.getDutyClass())
                .addParams("dutyData", info.getDutyData())
                .addParams("devicesType", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());

                        Gson gson = new Gson();
                        CommonList<DutyInfo> result = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        // Success needs no action. Only "-2", which sends the user to log in
                        // again, is handled.
                        if (TextUtils.equals(result.getCode(), "1")) {
                        } else if (TextUtils.equals(result.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    LoadingPopupView loadingPopupView;
    /**
     * Shows a loading popup and starts the connection to Constant.blueoothMac. Each callback only
     * sends a what code (1 success, 2 failure, 3 disconnect) to the handler, which does the UI
     * work.
     */
    private void Init_service() {
        //连接设备
        loadingPopupView = new XPopup.Builder(mySelf).asLoading("设备连接中,请确认设备是否正常开启...");
        loadingPopupView.show();
        ViseBle.getInstance().connectByMac(Constant.blueoothMac, new IConnectCallback() {
            @Override
            public void onConnectSuccess(DeviceMirror deviceMirror) {
                // The mirror is stored before the message is sent, so the handler can read it when
                // it binds channels.
                Constant.deviceMirror = deviceMirror;
                Message message = handler.obtainMessage();
                message.what = 1;
                message.sendToTarget();
            }

            @Override
            public void onConnectFailure(BleException exception) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = exception.getDescription();
                message.sendToTarget();
            }

            @Override
            public void onDisconnect(boolean isActive) {
                Message message = handler.obtainMessage();
                message.what = 3;
                message.sendToTarget();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super is skipped and goBlack() runs, so the connection is released
        // before the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBlack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBlack() {
        try {
            // isFinish is set first, so connection messages handled after this point only dismiss
            // the popup.
            isFinish = true;
            ViseBle.getInstance().clear();
            BusManager.getBus().unregister(this);
            Constant.deviceMirror = null;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        finish();
    }
}
