/*
 * Shows a measurement menu for one device kind, chosen by the "come" extra that getInstance passes
 * in. init caches user profile values from stored preferences, then initView sets the menu labels
 * and adds a disconnect button when the matching device appears connected through static fields in
 * Constant. The two goActivity handlers route either to a measurement screen or to device setup.
 * Pedometer setup returns a MAC address through request code 123. Each disconnect clears the
 * shared device state in Constant and then sends a Base64 "exit" message over MainFragment4.udp.
 * For heart rate without a connected band, the user enters a morning heart rate, from which a
 * maximum heart rate and an intensity range are stored.
 */
package com.solvivel.user.activity.heart_rate_belt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.boby.bluetoothconnect.LinkManager;
import com.solvivel.user.R;
import com.solvivel.user.activity.ConfigurationDeviceActivity;
import com.solvivel.user.activity.arm_band.ArmBandMeasureActivity;
import com.solvivel.user.activity.arm_band.HrMeasureActivity;
import com.solvivel.user.activity.arm_band.ScanArmBandDeviceActivity;
import com.solvivel.user.activity.brain.BrainMeasureActivity;
import com.solvivel.user.activity.pedometer.SportActivity;
import com.solvivel.user.activity.weight.WeightMeasureActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.fragment.MainFragment4;
import com.solvivel.user.handler.ArmBandHandler;
import com.solvivel.user.handler.BrainWaveHandler;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.widget.InputNumberConfirmPopupView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.vise.baseble.ViseBle;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MenuListActivity extends TopBarBaseActivity {

    /**
     * Passes the device kind as the "come" extra, which init reads and every switch in this class
     * branches on.
     */
    public static void getInstance(Activity activity, String come) {
        Intent intent = new Intent(activity, MenuListActivity.class);
        intent.putExtra("come", come);
        activity.startActivity(intent);
    }

    MenuListActivity mySelf = this;

    /**
     * Static reference to the live menu screen. onDestroy clears it only if it still points at
     * this instance, so destroying an older screen never clears a newer one.
     */
    public static MenuListActivity instance = null;

    LinkManager bluemanage;

    @Override
    protected int getContentView() {
        return R.layout.activity_menu_list;
    }

    String come = "";
    private TextView tvMenuName1;
    private TextView tvMenuName2;

    private String patName = "";
    private String patId = "";
    private String patPicture = "";
    private String patAge = "";
    private String patSex = "";

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = mySelf;
        come = getIntent().getStringExtra("come");
        // These profile values are cached once at start because sendUdpClose puts name, id and
        // picture into every exit message.
        patAge = Constant.getSpValue(mySelf, "user_age");
        patSex = Constant.getSpValue(mySelf, "");
        if (TextUtils.equals("1", patSex)) {
            patSex = "";
        } else {
            patSex = "";
        }
        patName = Constant.getSpValue(mySelf, "user_name");
        patId = Constant.getSpValue(mySelf, "user_id");
        patPicture = Constant.getSpValue(mySelf, "");
        if (TextUtils.isEmpty(patPicture)) {
            patPicture = "";
        } else if (!patPicture.contains("http")) {
            patPicture = "" + patPicture;
        }
        initView();
    }

    private void initView() {
        setTitle("");
        setTopLeftButton(new TopBarBaseActivity.OnClickListener() {

            @Override
            public void onClick() {
                finish();
            }
        });

        tvMenuName1 = (TextView) findViewById(R.id.tv_menu_name_1);
        tvMenuName2 = (TextView) findViewById(R.id.tv_menu_name_2);

        switch (come) {
            case "body_fat_scales":
                String menu1 = mySelf.getString(R.string.system_name_physiometry);
                tvMenuName1.setText(menu1);
                break;
            case "pedometer":
                // A non-null mirror is treated as a connected pedometer, and sportDeviceClose
                // resets it to null.
                if (Constant.SPORT_DEVICE_MIRROR != null) {
                    setTopRightButton("", new TopBarBaseActivity.OnClickListener() {

                        @Override
                        public void onClick() {
                            sportDeviceClose();
                        }
                    });
                }
                break;
            case "":
                tvMenuName2.setVisibility(View.VISIBLE);
                // A heart-rate value above zero is treated as a connected arm band.
                // armBandDeviceClose resets it to -1, which hides this button on the next visit.
                if (Constant.arm_band_hr_data > 0) {
                    setTopRightButton("", new TopBarBaseActivity.OnClickListener() {
                        @Override
                        public void onClick() {
                            armBandDeviceClose();
                        }
                    });
                }
                break;
            case "brain_wave":
                // Unlike the arm band, the focus value counts as connected from zero upward, and
                // brainWaveDeviceClose resets it to -1.
                if (Constant.focus_data >= 0) {
                    setTopRightButton("", new TopBarBaseActivity.OnClickListener() {
                        @Override
                        public void onClick() {
                            brainWaveDeviceClose();
                        }
                    });
                }
                break;
        }
    }

    public void goActivity2(View view) {
        switch (come) {
            case "":
                // With a band connected this goes straight to heart-rate measuring, and otherwise
                // it starts a scan. Both paths close the menu.
                if (Constant.arm_band_hr_data > 0) {
                    HrMeasureActivity.getInstance(mySelf);
                } else {
                    ScanArmBandDeviceActivity.getInstance(mySelf, "action_physiometry");
                }
                finish();
                break;
            default:
                break;
        }
    }

    public void goActivity1(View view) {
        switch (come) {
            case "body_fat_scales":
                WeightMeasureActivity.getInstance(mySelf);
                finish();
                break;
            case "pedometer":
                if (Constant.SPORT_DEVICE_MIRROR != null) {
                    SportActivity.getInstance(mySelf, "");
                    finish();
                } else {
                    // This screen is not finished here, so it is still alive to receive the MAC
                    // address in onActivityResult under request code 123.
                    ConfigurationDeviceActivity.getInstance(mySelf, "", 123);
                }
                break;
            case "":
                if (Constant.arm_band_hr_data > 0) {
                    ArmBandMeasureActivity.getInstance(mySelf);
                    finish();
                } else {
                    // Without a connected band, the user is first asked for a morning heart rate.
                    // selectHr closes the menu only after a valid entry.
                    selectHr("");
                }
                break;
            case "brain_wave":
                BrainMeasureActivity.getInstance(mySelf);
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == mySelf) {
            instance = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result that carries a non-empty "mac" opens the sport screen. A cancelled or
        // empty result leaves the menu open.
        if (requestCode == 123) {
            if (data != null) {
                String mac = data.getStringExtra("mac");
                if (!TextUtils.isEmpty(mac)) {
                    SportActivity.getInstance(mySelf, mac);
                    finish();
                }
            }
        }
    }

    private void brainWaveDeviceClose() {
        new XPopup.Builder(mySelf).asConfirm("", "是否断开当前连接?", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                // The connection flag is cleared before the handler disconnects, and the buffers
                // and values are reset so the menu no longer treats the device as connected.
                Constant.BRAIN_WAVE_DEVICE_CONNECT_STATE = false;
                BrainWaveHandler.getInstance(mySelf).disDeviceConnect();
                sendUdpClose("brain:exit" + "-" + "exit");
                Constant.FOCUS_SB.setLength(0);
                Constant.RELAX_SB.setLength(0);
                Constant.focus_data = -1;
                Constant.relax_data = -1;
                finish();
            }
        }, null, false).show();
    }

    private void sportDeviceClose() {
        new XPopup.Builder(mySelf).asConfirm("", "是否断开当前连接?", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (Constant.SPORT_DEVICE_MIRROR != null) {
                    // The BLE link is dropped before the mirror is nulled, because the device
                    // handle is read from the mirror.
                    ViseBle.getInstance().disconnect(Constant.SPORT_DEVICE_MIRROR.getBluetoothLeDevice());
                    Constant.SPORT_DEVICE_MIRROR = null;
                }
                // Clears the step and hit lists and counters held in Constant, so the next session
                // starts from zero.
                Constant.stepList.clear();
                Constant.hitList.clear();
                Constant.STEP_COUNT = 0;
                Constant.HIT_SIZE = 0;
                Constant.HIT_SIZE_MX = 0;
                Constant.STEP_COUNT_SNED_UDP = false;
                sendUdpClose("sport:exit");
                finish();
            }
        }, null, false).show();
    }

    private void armBandDeviceClose() {
        new XPopup.Builder(mySelf).asConfirm("", "是否断开当前连接?", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                ArmBandHandler.getInstance(mySelf).close();
                Constant.arm_band_hr_data = -1;
                Constant.ARM_BAND_HR_SB.setLength(0);
                sendUdpClose("hr:exit");
                finish();
            }
        }, null, false).show();
    }

    /**
     * Sleeps 500 ms on the calling thread before sending, so the caller is blocked for that time.
     * If MainFragment4.udp is null, nothing is sent.
     */
    public void sendUdpClose(String content_type) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (MainFragment4.udp != null) {
            try {
                // Builds '#'-separated fields: IP, "port:" plus the local UDP port, name, id,
                // picture, the given content type and "state:none". The whole string is encoded as
                // UTF-8 and then Base64.
                String message = "";
                message = "" + NetworkUtils.getIPAddress(mySelf);
                message = message + "#" + "port:" + MainFragment4.udp.getMySelfPort();
                message = message + "#" + patName;
                message = message + "#" + patId;
                message = message + "#" + patPicture;
                message = message + "#" + content_type;
                message = message + "#" + "state:none";
                // Base64.DEFAULT wraps long output and ends it with a newline, and that text is
                // sent unchanged.
                byte[] encode = Base64.encode(message.getBytes("UTF-8"), Base64.DEFAULT);
                message = new String(encode);
                MainFragment4.udp.sendMessage("" + message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 输入晨起心率并计算心率强度区间
     */
    private void selectHr(String action) {
        InputNumberConfirmPopupView popupView = new InputNumberConfirmPopupView(mySelf);
        popupView.setListener(new OnInputConfirmListener() {
            @Override
            public void onConfirm(String text) {
                String regex = "";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(text);
                if (!matcher.find()) {
                    ToastTools.showShort(mySelf, "请输入有效心率");
                } else {
                    // Entries longer than three characters are rejected before any number is
                    // parsed.
                    if (text.length() > 3) {
                        ToastTools.showShort(mySelf, "请输入有效心率");
                    } else {
                        String age = Constant.getSpValue(mySelf, "user_age");
                        // When no age is stored, 20 is assumed, which gives a maximum heart rate
                        // of 200.
                        int ageInt = 20;
                        if (!TextUtils.isEmpty(age)) {
                            ageInt = Integer.valueOf(age);
                        }
                        // Uses the 220 minus age rule. For example, age 30 gives 190.
                        int maxHr = 220 - ageInt;
                        String trim = text.trim();
                        if (TextUtils.isEmpty(trim)) {
                            ToastTools.showShort(mySelf, "请输入晨起心率");
                            return;
                        }
                        int staticHr = Integer.valueOf(trim);
                        // A resting rate at or above the maximum is replaced by half of it. For
                        // example, with a maximum of 190, an entry of 200 becomes 95 and an entry
                        // of 60 stays 60.
                        if (staticHr >= maxHr) {
                            staticHr = maxHr / 2;
                        }
                        // Both rates are stored as strings before the range is computed, and then
                        // the scope screen opens and the menu closes.
                        Constant.setSpValue(mySelf, "max_hr", "" + maxHr);
                        Constant.setSpValue(mySelf, "static_hr", "" + staticHr);
                        calculatedStrengthRange(maxHr, staticHr);
                        SelectHrScopeActivity.getInstance(mySelf, action);
                        finish();
                    }
                }
            }
        }, null);
        popupView.setTitleContent("请输入晨起心率", "", null);
        new XPopup.Builder(mySelf).asCustom(popupView).show();
    }

    private void calculatedStrengthRange(int maxHR, int staticHR) {
        Map<String, Object> mapValue = FormulaUtils.calculateInterval(maxHR, staticHR);
        // A null result stores nothing, so any range saved earlier under this key stays in place.
        if (mapValue != null) {
            Constant.setSpMapValue(mySelf, "hr_intensity_range", mapValue);
        }
    }
}
