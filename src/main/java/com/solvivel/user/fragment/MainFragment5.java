/*
 * Drives a profile screen: it shows the user's name and avatar and the shopping row based on
 * server replies, and sends taps on its rows to other screens. Taps that need the camera
 * permission, Bluetooth or location start a request and finish in onActivityResult or a permission
 * callback. Hospital binding takes a URL from a QR scan or a broadcast and accepts it only if
 * isTrustedUrl passes. It then posts that URL with the session token, stores the returned hospital
 * id, and looks up and stores the hospital name. initView must bind the views before initData and
 * requestInformation run, because their callbacks write to those views; both calls run again each
 * time the fragment is shown.
 */
package com.solvivel.user.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solvivel.qrcode.QrCodeActivity;
import com.solvivel.user.R;
import com.solvivel.user.activity.ConsultingListActivity;
import com.solvivel.user.activity.HealthRangeActivity;
import com.solvivel.user.activity.HealthReportAnalysisActivity;
import com.solvivel.user.activity.MyCollectionActivity;
import com.solvivel.user.activity.PersonDataActivity;
import com.solvivel.user.activity.ReportDetailsActivity;
import com.solvivel.user.activity.SettingActivity;
import com.solvivel.user.activity.bracelet.BraceletManageActivity;
import com.solvivel.user.activity.bracelet.ScanDeviceActivity;
import com.solvivel.user.activity.bracelet.emotion.EmotionSettingActivity;
import com.solvivel.user.activity.camera.CameraTestHrActivity;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.PersonBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.utils.MPermissionUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.ZhBraceletUtils;
import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import io.reactivex.functions.Consumer;

import okhttp3.Call;

public class MainFragment5 extends Fragment implements View.OnClickListener {

    LinearLayout ll_setting;
    LinearLayout ll_hos;
    LinearLayout ll_report;
    LinearLayout ll_collection;
    TextView tv_name;
    ImageView person_head_image;
    private RelativeLayout rlConsulting;



    private static final String TAG = "MainFragment5";
    /**
     * Matches only broadcasts whose action is exactly "sendBroadcast"; it is registered in
     * onViewCreated and unregistered in onDestroy.
     */
    IntentFilter filter = new IntentFilter("sendBroadcast");

    private LinearLayout personal_message;
    private LinearLayout personal_scan;
    private LinearLayout personal_setting;
    private LinearLayout personal_collections;
    private RelativeLayout personal_health, personal_shopping, personal_app_recommend;
    private RelativeLayout rl_bracelet_manage;
    private RelativeLayout rl_play_music;
    private RelativeLayout rl_camera_test_hr;

    /**
     * Receives a URL in the "data" extra from another component and binds a hospital with it,
     * under the same host check used for scanned codes.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String code = intent.getStringExtra("data");
                // An empty extra and a URL that fails isTrustedUrl both end in the same "invalid
                // QR code" toast; no request is sent for either.
                if (!TextUtils.isEmpty(code) && isTrustedUrl(code)){
                    // The Handler takes the current thread's looper, so the binding runs only
                    // after onReceive has returned.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            BoundHospital(code);
                        }
                    });
                }else {
                    ToastTools.showShort(getActivity(),"不是有效二维码");
                }

            }
        }
    };
    /**
     * Read from the application once, when the fragment object is built, not on each view
     * creation.
     */
    private ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    /**
     * Request code for the system location settings screen; onActivityResult matches it to check
     * again whether location is on.
     */
    private final int SDK_PERMISSION_REQUEST = 1271;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_center, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is assigned at construction, so this check passes and the receiver registered
        // in onViewCreated is removed.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first, because the network callbacks started below write to personal_shopping,
        // tv_name and person_head_image.
        initView(view);

        // 数据初始化
        initData();
        requestInformation();
        // 注册广播
        getActivity().registerReceiver(receiver, filter);
    }

    private void initView(View view) {


        rlConsulting = (RelativeLayout) view.findViewById(R.id.rl_consulting);
        // Only this row gets its own listener; every other clickable view below passes this
        // fragment and is handled by id in onClick.
        rlConsulting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConsultingListActivity.getInstance(getActivity());
            }
        });

        ll_setting = (LinearLayout) view.findViewById(R.id.ll_setting);
        ll_setting.setOnClickListener(this);
        ll_hos = (LinearLayout) view.findViewById(R.id.ll_hos);
        ll_hos.setOnClickListener(this);
        ll_report = (LinearLayout) view.findViewById(R.id.ll_report);
        ll_report.setOnClickListener(this);
        ll_collection = (LinearLayout) view.findViewById(R.id.ll_collection);
        ll_collection.setOnClickListener(this);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        person_head_image = (ImageView) view.findViewById(R.id.person_head_image);
        // Tapping the avatar opens the personal data screen with no "what" extra, unlike the
        // personal_message row.
        person_head_image.setOnClickListener(this);
        rl_bracelet_manage = (RelativeLayout) view.findViewById(R.id.rl_bracelet_manage);

        personal_message = (LinearLayout) view.findViewById(R.id.personal_message);
        personal_scan = (LinearLayout) view.findViewById(R.id.personal_scan);
        personal_setting = (LinearLayout) view.findViewById(R.id.personal_setting);
        personal_collections = (LinearLayout) view.findViewById(R.id.personal_collections);
        // personal_health, personal_shopping and personal_app_recommend are RelativeLayouts, so
        // their casts differ from the LinearLayout rows above.
        personal_health = (RelativeLayout) view.findViewById(R.id.personal_health);
        personal_shopping = (RelativeLayout) view.findViewById(R.id.personal_shopping);
        personal_app_recommend = (RelativeLayout) view.findViewById(R.id.personal_app_recommend);

        personal_message.setOnClickListener(this);
        //音乐治疗
        rl_play_music = (RelativeLayout) view.findViewById(R.id.rl_play_music);
        rl_play_music.setOnClickListener(this);
        //hr测量
        rl_camera_test_hr = (RelativeLayout) view.findViewById(R.id.rl_camera_test_hr);
        rl_camera_test_hr.setOnClickListener(this);

        personal_collections.setOnClickListener(this);
        personal_scan.setOnClickListener(this);
        personal_setting.setOnClickListener(this);
        personal_health.setOnClickListener(this);
        personal_shopping.setOnClickListener(this);
        personal_app_recommend.setOnClickListener(this);
        rl_bracelet_manage.setOnClickListener(this);
    }

    /**
     * 将权限申请结果交给MPermissionUtils处理
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Forwarding here lets MPermissionUtils call the OnPermissionListener passed in the
        // rl_camera_test_hr case, which used request code 1.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public void onClick(View v) {

        // Several ids lead to the same screen: ll_collection and personal_collections, ll_setting
        // and personal_setting, and ll_hos and personal_scan.
        switch (v.getId()) {
            case R.id.ll_collection:
                MyCollectionActivity.getInstance(getActivity());
                break;
            case R.id.ll_hos:
                //绑定医院
                RxPermissions rxPermissions = new RxPermissions(getActivity());
                // requestEachCombined sends one Permission for the whole request; here that
                // request is just CAMERA.
                rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                // Both refusal branches show the same dialog, so a normal refusal
                                // and a "never ask again" refusal look the same to the user.
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    QrCodeActivity.getInstance(getActivity(), 1234);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    ToastTools.showNoPermissionDialog(getActivity());
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    ToastTools.showNoPermissionDialog(getActivity());
                                }
                            }
                        });

                break;
            case R.id.ll_report:
                //查看报告
                if (TextUtils.isEmpty(Constant.getSpValue(getActivity(), "hosid"))) {
                    ToastTools.showShort(getActivity(), "你还没有绑定医院，无法获取分析报告！");
                } else {
                    HealthReportAnalysisActivity.getInstance(getActivity());
                }
                break;
            case R.id.ll_setting:
                //系统设置
                SettingActivity.getInstance(getActivity());
                break;
            case R.id.person_head_image:
                PersonDataActivity.getInstance(getActivity());
                break;
            case R.id.personal_app_recommend:
                // Opens the system share chooser with a plain-text message, so any app that
                // accepts text/plain can receive it.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, "妇幼保健站是您每日记录，跟踪健康的必备之选!http://sj.qq.com/myapp/detail.htm?apkName=com.solvivel.user");
                getActivity().startActivity(Intent.createChooser(intent, "妇幼保健站"));
                break;
            case R.id.personal_collections:
                //我的收藏
                MyCollectionActivity.getInstance(getActivity());
                break;
            case R.id.personal_health:
                //身体健康范围
                String bmr = MSharePrefsUtil.getStringPrefs("bmr", getActivity(), "solvivel_login_save");
                if (!TextUtils.isEmpty(bmr) && !TextUtils.isEmpty(Constant.pregnancy)) {
                    startActivity(new Intent(getActivity(), HealthRangeActivity.class));
                } else {
                    ToastTools.showShort(getActivity(), "请先完善个人信息！");
                }
                break;
            case R.id.personal_message:
                Intent intent1 = new Intent(getActivity(), PersonDataActivity.class);
                // The "what" extra set to "2" tells this launch apart from the avatar tap, which
                // opens the same activity without it.
                intent1.putExtra("what", "2");
                startActivity(intent1);
                break;
            case R.id.personal_scan:
                RxPermissions rxPermissions1 = new RxPermissions(getActivity());
                rxPermissions1.requestEachCombined(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {
                                    // 用户已经同意该权限
                                    QrCodeActivity.getInstance(getActivity(), 1234);
                                } else if (permission.shouldShowRequestPermissionRationale) {
                                    // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                                    ToastTools.showNoPermissionDialog(getActivity());
                                } else {
                                    // 用户拒绝了该权限，并且选中『不再询问』
                                    ToastTools.showNoPermissionDialog(getActivity());
                                }
                            }
                        });
                break;
            case R.id.personal_setting:
                //系统设置
                SettingActivity.getInstance(getActivity());
                break;
            case R.id.personal_shopping:
                //商城
                Intent intent2 = new Intent(getActivity(), ReportDetailsActivity.class);
                intent2.putExtra("deviceName", "商城");
                intent2.putExtra("deviceUrl", "http://shop.health-store.example/vshop/index?channel=share");
                intent2.putExtra("type", "device");
                startActivity(intent2);
                break;
            case R.id.rl_bracelet_manage:
                // Asks the system to turn on Bluetooth; the outcome comes back to onActivityResult
                // with request code 2, where the bracelet flow continues.
                Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, 2);
                break;

            case R.id.rl_camera_test_hr:
                //hr测量
                MPermissionUtils.requestPermissionsResult(this, 1,
                        new String[]{Manifest.permission.CAMERA}, new MPermissionUtils.OnPermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                //请求的权限已经被授予
                                CameraTestHrActivity.getInstance(getActivity());
                            }

                            @Override
                            public void onPermissionDenied() {
                                //尝试申请的权限被拒绝
                                MPermissionUtils.showTipsDialog(getActivity());
                            }
                        });
                break;
            case R.id.rl_play_music:
                //音乐疗法
                EmotionSettingActivity.getInstance(getActivity());
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the QR scanner started with 1234. A missing intent does nothing, a missing
        // extras bundle returns silently, and other failures show the "invalid QR code" toast.
        if (requestCode == 1234) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String result = bundle.getString("data");
                if (TextUtils.isEmpty(result)) {
                    ToastTools.showShort(getActivity(), "不是有效二维码");
                } else {
                    // A result containing this marker word is rejected before the http check, even
                    // if it is a valid URL.
                    if (result.contains("solvivel")) {
                        ToastTools.showShort(getActivity(), "不是有效二维码");
                    } else if (result.contains("http")) {
                        if (isTrustedUrl(result)) {
                            BoundHospital(result);
                        } else {
                            ToastTools.showShort(getActivity(), "不是有效二维码");
                        }
                    } else {
                        ToastTools.showShort(getActivity(), "不是有效二维码");
                    }
                }
            }
        } else if (requestCode == 2) {
            // A result other than RESULT_OK means the user declined to turn Bluetooth on, so the
            // last branch only shows a toast.
            if (resultCode == Activity.RESULT_OK) {
                // On API 23 and above, location must also be on before the bracelet screens open,
                // because Bluetooth LE scanning on those versions depends on location.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean gpsEnable = ConstantLib.isGpsEnable(getActivity());
                    if (gpsEnable) {
                        // A device that is already bound opens the management screen with an empty
                        // BleDeviceWrapper; otherwise the scan screen opens with mode "2".
                        if (ZhBraceletUtils.DeviceIsBand(getActivity())) {
                            BraceletManageActivity.getInstance(getActivity(), new BleDeviceWrapper());
                        } else {
                            ScanDeviceActivity.getInstance(getActivity(), "2");
                        }
                    } else {
                        // If the user confirms, the system location settings open with
                        // SDK_PERMISSION_REQUEST, so returning from them comes back to the branch
                        // below.
                        new XPopup.Builder(getActivity())
                                .asConfirm("提示", "需要开启定位权限，否则功能不能使用!",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                startActivityForResult(intent, SDK_PERMISSION_REQUEST);
                                            }
                                        }, null, true)
                                .show();
                    }
                } else {
                    if (ZhBraceletUtils.DeviceIsBand(getActivity())) {
                        BraceletManageActivity.getInstance(getActivity(), new BleDeviceWrapper());
                    } else {
                        ScanDeviceActivity.getInstance(getActivity(), "2");
                    }
                }
            } else {
                ToastTools.showShort(getActivity(), "蓝牙未打开");
            }
        } else if (requestCode == SDK_PERMISSION_REQUEST) {
            // Runs on any result code, because the settings screen gives no useful result; only
            // the current location state decides what happens.
            boolean gpsEnable = ConstantLib.isGpsEnable(getActivity());
            if (gpsEnable) {
                if (ZhBraceletUtils.DeviceIsBand(getActivity())) {
                    BraceletManageActivity.getInstance(getActivity(), new BleDeviceWrapper());
                } else {
                    ScanDeviceActivity.getInstance(getActivity(), "2");
                }
            } else {
                ToastTools.showShort(getActivity(), "定位未开启!");
            }
        }
    }


    /**
     * Accepts only https, compared ignoring case, with a host exactly equal to one of the two
     * listed names. Subdomains, other ports' hosts and strings with no host (where getHost is
     * null) all return false.
     */
    private boolean isTrustedUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // Putting the literals first means a null scheme or host gives false instead of throwing.
        return "https".equalsIgnoreCase(uri.getScheme())
                && ("wx.health-service.example".equalsIgnoreCase(host) || "dev.health-service.example".equalsIgnoreCase(host));
    }

    /**
     * Posts the scanned URL itself as the binding request. On code "1" it saves the hospital id
     * and chains gethosName; on "-2" it sends the user to log in again.
     */
    private void BoundHospital(String code) {
        if (!TextUtils.isEmpty(code)) {
            // With no session token the method returns quietly: no request is sent and no toast is
            // shown.
            if (!TextUtils.isEmpty(Constant.getToken())) {
                // The token is joined with "&", so this assumes the scanned URL already has a
                // query string. For example, "...?hos=5" becomes "...?hos=5&token=<token>".
                String url = code + "&token=" + Constant.getToken();
                OkHttpUtils.post()
                        .url(url)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        // Network errors show the "not a hospital QR code" toast only when the URL
                        // lacks the platform path segment; otherwise they are just logged.
                        if (!code.contains("MedicalIntelligentPlatform")) {
                            ToastTools.showShort(getActivity(), "不是医院二维码！");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        if (response != null) {
                            if (response.length() > 0) {
                                try {
                                    // A reply that is not valid JSON throws JsonSyntaxException
                                    // and is reported as a non-hospital code. A code other than
                                    // "1", "-1" or "-2" does nothing.
                                    Bean bean = new Gson().fromJson(response, Bean.class);
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        ToastTools.showShort(getActivity(), "医院绑定成功！");
                                        // Writes "hosid" to the login preference file before the
                                        // name lookup, so the id stays saved even if gethosName
                                        // fails.
                                        MSharePrefsUtil.storePrefs("hosid", bean.getHosId(), getActivity(), "solvivel_login_save");
                                        // 如果有id 查询对应的名称存到本地
                                        gethosName(bean.getHosId());
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(getActivity(), "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(getActivity());
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    ToastTools.showShort(getActivity(), "不是医院二维码！");
                                }
                            }
                        }
                    }
                });
            }
        } else {
            ToastTools.showShort(getActivity(), "二维码扫描失败！");
        }
    }


    /**
     * Looks up the hospital by id and, on code "1", saves its name as "hosname". An empty id shows
     * a toast and sends no request.
     */
    private void gethosName(final String id) {
        if (!TextUtils.isEmpty(id)) {
            String url = "https://wx.health-service.example/MedicalIntelligentPlatform/mobile/api/getHospitalInfoByHosId";
            OkHttpUtils.post().url(url)
                    .addParams("token", Constant.getToken())
                    .addParams("hos_id", id)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, String.valueOf(e.getMessage()));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response.toString());
                            if (response != null) {
                                if (response.length() > 0) {
                                    Gson gson = new Gson();
                                    CommonBean<Bean> bean;
                                    try {
                                        // The TypeToken subclass keeps the generic type
                                        // CommonBean<Bean> so Gson can fill the nested bean;
                                        // malformed JSON just ends the callback.
                                        bean = gson.fromJson(response, new TypeToken<CommonBean<Bean>>() {
                                        }.getType());
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    if (TextUtils.equals(bean.getCode(), "1")) {
                                        // This assumes the reply carries a nested bean when the
                                        // code is "1"; getBean() is called without a null check.
                                        MSharePrefsUtil.storePrefs("hosname", bean.getBean().getHosName(), getActivity(), "solvivel_login_save");
                                    } else if (TextUtils.equals(bean.getCode(), "-1")) {
                                        ToastTools.showShort(getActivity(), "服务器异常！");
                                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                        ToastTools.numberLogin(getActivity());
                                    }
                                }
                            }
                        }
                    });
        } else {
            ToastTools.showShort(getActivity(), "获取医院信息条件不足！");
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes only when the fragment is shown again after being hidden, for example when the
        // host switches tabs with hide/show; hiding does nothing.
        if (!hidden) {
            // 数据初始化
            initData();
            requestInformation();
        }
    }

    /**
     * Asks the server whether to show the shop row. It becomes visible only when code is "1" and
     * the token field is also "1". Code "1" with token "0", code "2", "-1", a JSON error or a
     * network error all hide it.
     */
    private void initData() {
        String url = "https://wx.health-service.example/MedicalIntelligentPlatform/mobile/api/getAppIsShowShopping";
        OkHttpUtils.post().url(url)
                .addParams("token", Constant.getToken())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                personal_shopping.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());
                if (response != null) {
                    if (response.length() > 0) {
                        Gson gson = new Gson();
                        CommonBean<Bean> bean;
                        try {
                            bean = gson.fromJson(response, new TypeToken<CommonBean<Bean>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            personal_shopping.setVisibility(View.GONE);
                            return;
                        }
                        if (TextUtils.equals(bean.getCode(), "1")) {
                            if (TextUtils.equals("1", bean.getToken())) {
                                personal_shopping.setVisibility(View.VISIBLE);
                            } else {
                                personal_shopping.setVisibility(View.GONE);
                            }
                        } else if (TextUtils.equals(bean.getCode(), "2")) {
                            personal_shopping.setVisibility(View.GONE);
                        } else if (TextUtils.equals(bean.getCode(), "-1")) {
                            personal_shopping.setVisibility(View.GONE);
                        } else if (TextUtils.equals(bean.getCode(), "-2")) {
                            ToastTools.numberLogin(getActivity());
                        }

                    }

                }
            }
        });
    }

    /**
     * Gets the user's profile by token and stored phone number, then fills the name and avatar and
     * caches both in preferences.
     */
    private void requestInformation() {
        // 填写网址
        String url = "https://wx.health-service.example/MedicalIntelligentPlatform/mobile/query/user";
        String userPhone = Constant.getSpValue(getActivity(), "user_phone");
        OkHttpUtils.post().url(url)
                .addParams("token", Constant.getToken())
                .addParams("mobile", userPhone)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(getActivity(), "获取信息失败!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        // Skips the reply if the fragment has already left its activity, because
                        // every branch below needs a Context.
                        if (getActivity() == null) return;
                        if (response != null) {
                            if (response.length() > 0) {
                                Gson gson = new Gson();
                                CommonBean<PersonBean> bean;
                                try {
                                    bean = gson.fromJson(response, new TypeToken<CommonBean<PersonBean>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    ToastTools.showShort(getActivity(), "获取信息失败!");
                                    return;
                                }
                                if (TextUtils.equals(bean.getCode(), "1")) {
                                    PersonBean dataBean = bean.getDataBean();
                                    if (dataBean != null) {
                                        // Empty fields are skipped, so the name or avatar already
                                        // on screen stays unchanged instead of being cleared.
                                        if (!TextUtils.isEmpty(dataBean.getPatName())) {
                                            tv_name.setText(dataBean.getPatName());
                                            Constant.setSpValue(getActivity(), "user_name", dataBean.getPatName());
                                        }
                                        if (!TextUtils.isEmpty(dataBean.getPicture())) {
                                            String pic = dataBean.getPicture();
                                            //保存头像到本地
                                            Constant.setSpValue(getActivity(), "pic", pic);

                                            String imgUrl = pic;
                                            // A picture path without "http" is treated as relative
                                            // and prefixed with the service's https base address;
                                            // for example, "upload/a.jpg" becomes that base
                                            // followed by "upload/a.jpg".
                                            if (!imgUrl.contains("http")) {
                                                imgUrl = "https://wx.health-service.example/" + pic;
                                            }
                                            // The raw picture value saved under "pic" comes before
                                            // this prefix is added, so the cached value may be a
                                            // relative path.
                                            ImageUtils.loadCircleImageView(getActivity(), imgUrl, person_head_image);
                                        }
                                    }
                                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                                    ToastTools.numberLogin(getActivity());
                                } else {
                                    ToastTools.showShort(getActivity(), "获取信息失败!");
                                }
                            } else {
                                ToastTools.showShort(getActivity(), "获取信息失败!");
                            }
                        } else {
                            ToastTools.showShort(getActivity(), "获取信息失败!");
                        }
                    }
                });
    }
}
