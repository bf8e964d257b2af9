/*
 * Holds the app's shared constants and static state, plus static helpers that the rest of the app
 * calls directly. Preference keys declared here are passed to the getSp/setSp wrappers, which all
 * go through MSharePrefsUtil under the LOGIN_SAVE file name, except the two map helpers. The
 * sensor helpers keep their running state in public static fields: runningCount reads stepList and
 * updates STEP_COUNT and delta, and effortsStrike reads hitList and updates HIT_SIZE and
 * HIT_SIZE_MX. Callers must therefore put samples into those lists before each call. Other helpers
 * format times, map values to chart coordinates, parse scanned codes into an ip and port map, look
 * up the device IP and build the user JSON for a scale.
 */
package com.solvivel.user.constant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bean.Music;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.NetworkUtils;
import com.solvivel.user.utils.ToastTools;
import com.vise.baseble.core.DeviceMirror;
import com.quanolin.vtble.VTDeviceScale;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Every member is static, so the class is used without an instance, and each mutable field is one
 * copy shared by the whole process.
 */
public class Constant {

    /**
     * Message codes numbered 1 to 6; the values are distinct, so a handler can switch on them
     * without clashes.
     */
    public static final int HANDLER_WHAT_1 = 1;
    public static final int HANDLER_WHAT_2 = 2;
    public static final int HANDLER_WHAT_3 = 3;
    public static final int HANDLER_WHAT_4 = 4;
    public static final int HANDLER_WHAT_5 = 5;
    public static final int HANDLER_WHAT_6 = 6;
    /**
     * rebirth
     */
    public static final int rebirth = 5;
    /**
     * rest
     */
    public static final int rest = 200;
    public static final int dcjMax = 255;

    /**
     * Request codes with distinct values, so a caller receiving a result can tell which request it
     * answers.
     */
    public static final int REQUEST_CODE = 123;
    public static final int REQUEST_CODE_1 = 1234;
    public static final int REQUEST_CODE_PHOTO_ALBUM = 7;
    public static final int REQUEST_CODE_PHOTO_RESULT = 8;
    public static final int REQUEST_CODE_SCAN_BLUETOOTHDEVICE = 3333;
    public static final int REQUEST_CODE_SCAN_BLUETOOTHDEVICE_2 = 33332;
    public static final int REQUEST_CODE_TAKE_PHOTO = 6;

    /**
     * 设备广播Action
     */
    public static final String ACTION_ARM_BAND = "arm_band";
    /**
     * Plain action strings with no package prefix; when passed to sendBroadcast they go through
     * LocalBroadcastManager, so they only need to be unique inside this app.
     */
    public static final String ACTION_BODY_FAT_SCALES = "body_fat_scales";
    public static final String ACTION_BRACELET = "bracelet";
    public static final String ACTION_BRAIN_WAVE = "brain_wave";
    public static final String ACTION_BREAST_MILK = "breast_milk";
    public static final String ACTION_INTERACTIVE = "action_interactive";
    public static final String ACTION_PEDOMETER = "pedometer";
    public static final String ACTION_PELVIC_FLOOR = "pelvic_floor";
    public static final String ACTION_PHYSIOMETRY = "action_physiometry";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * token
     */
    public static final String USER_TOKEN = "token";

    /**
     * 手环连接地址
     */
    public static final String BRACELET_BLUE_TOOEH_ADDRESS = "bracelet_blue_tooeh_address";
    /**
     * 手环连接名称
     */
    public static final String BRACELET_BLUE_TOOEH_NAME = "bracelet_blue_tooeh_name";
    /**
     * 手环用户性别
     */
    public static final String BRACELET_USER_SEX = "bracelet_user_sex";


    /**
     * 当前版本名称
     */
    public static final String BRACELET_VERSION_NAME = "bracelet_version_name";

    /**
     * 当前版本号
     */
    public static final String BRACELET_VERSION_NUMBER = "bracelet_version_number";

    /**
     * 用户ID
     */
    public static final String USER_ID = "user_id";
    /**
     * 用户登录状态
     */
    public static final String USER_IS_EXIT = "is_exit";
    /**
     * 设备图片
     */
    public static String DEVICE_PIC = "";
    /**
     * 电话号码
     */
    public static String mobile = "010-55501234";
    /**
     * 用户Json
     **/
    public static final String USER_WEIGHT_JSON = "user_weight_json";
    /**
     * 用户信息
     **/
    public static final String USER_NAME = "user_name";
    /**
     * Keys into the LOGIN_SAVE preferences through the getSp/setSp wrappers; getWeightUserJson
     * reads USER_SEX and USER_AGE from here.
     */
    public static final String USER_SEX = "user_sex";
    public static final String USER_PIC = "pic";
    public static final String USER_WEIGHT_KG = "user_weight_kg";
    public static final String USER_HEIGHT_CM = "user_height_cm";
    public static final String USER_HEIGHT_M = "user_height_m";
    public static final String USER_PHONE = "user_phone";
    public static final String USER_EMAIL = "user_email";
    public static final String USER_AGE = "user_age";
    public static final String USER_PASSWORD = "user_password";
    /**
     * 每秒划分的点数
     */
    public static int one_second_is_divided_into_ten_points = 5;
    /**
     * 获取当前APP分享地址
     */
    public static final String AppShare = "http://sj.qq.com/myapp/detail.htm?apkName=com.solvivel.user";
    /**
     * 商城
     */
    public static final String Shopping = "http://shop.example/vshop/index?aid=0&shareid=SHARE_ID&channel=share&v=0&sionid=SESSION_ID";
    /**
     * 饮食方式
     */
    public static String FOOD_SURVEY_WAY = "";
    /**
     * 医院跳转使用
     **/
    public static final String HOS_ID = "hosid";
    public static final String HOS_NAME = "hosname";
    /**
     * Boxed Integer starting at -1; compare it with equals rather than ==, because Integer objects
     * outside the small-value cache are distinct instances.
     */
    public static Integer MNP_ID = -1;
    /**
     * 负荷指数
     */
    public static final String LOAD_INDEX = "load_index";
    /**
     * 疲劳指数
     */
    public static final String FATIGUE_INDEX = "fatigue_index";
    /**
     * 心率指数
     */
    public static final String HEART_INDEX = "heart_index";
    /**
     * token
     */
    public static String LOGIN_TOKEN = "login_token";
    /**
     * 智能食物
     **/
    public static final String SOLVIVEL_FOOD_SELECT = "solvivel_food_select";
    /**
     * 是否同意隐私协议
     **/
    public static final String KEY_PRIVACY_AGREEMENT = "privacy_agreement";
    /**
     * 保存登录信息
     **/
    public static final String LOGIN_SAVE = "solvivel_login_save";
    /**
     * 是否来自体检页面
     **/
    public static boolean PHYSIOMETRY_PAGE = false;
    /**
     * 设备Id
     **/
    public static final String DEVICE_ID = "device_id";
    /**
     * 是否已经运行过
     */
    public static final String APP_FIRST = "app_first";
    /**
     * 运动需求量
     */
    public static final String SPORT_TARGET = "sport_target";
    /**
     * 休息需求量
     */
    public static final String SLEEP_TARGET = "sleep_target";
    /**
     * 是否开启天气
     */
    public static final String ISOPENWEATHER = "is_open_weather";
    /**
     * 设备连接状态
     **/
    public static boolean BRAIN_CONNECTED_SUCCESS = false;
    /**
     * 全局心率设备
     **/
    public static DeviceMirror HR_DEVICE_MIRROR;
    /**
     * 全局运动设备
     **/
    public static DeviceMirror SPORT_DEVICE_MIRROR;
    /**
     * Sample windows for effortsStrike and runningCount. Those methods only trim them, so callers
     * append each new reading before calling, and the lists must not be empty, since
     * Collections.min and max throw on an empty list.
     */
    public static List<Integer> hitList = new ArrayList<>();
    public static List<Integer> stepList = new ArrayList<>();
    public static String STEP_NAME = "";
    /**
     * Running totals updated by runningCount (STEP_COUNT) and effortsStrike (HIT_SIZE,
     * HIT_SIZE_MX); no method in this class resets them, so callers assign zero to start a new
     * session.
     */
    public static int STEP_COUNT = 0;
    public static int HIT_SIZE = 0;
    public static int HIT_SIZE_MX = 0;
    /**
     * 脑波
     **/
    public static int hr_data = -1;
    public static int relax_data = -1;
    public static int focus_data = -1;
    /**
     * 臂带
     **/
    public static int arm_band_hr_data = -1;
    /**
     * 体重设备
     **/
    public static VTDeviceScale mDevice;
    /**
     * 体重结果设备
     **/
    public static DeviceMirror deviceMirror;
    public static String startTime = "";
    /**
     * 久坐
     */
    public static final String IS_ALERT = "is_alert";
    public static String minPercentage = "";
    public static String maxPercentage = "";
    public static String sumKcal = "";
    public static String token = "";
    public static int width = 0;
    public static int height = 0;
    public static String data = "";
    public static String pregnancy = "";
    public static String moment_type = "";
    public static String kcal_demand = "";
    public static boolean BRAIN_WAVE_RECEIVE = false;
    public static boolean ARM_BAND_RECEIVE = false;
    public static boolean HEART_RATE_BELT_RECEIVE = false;
    public static boolean STEP_COUNT_SNED_UDP = false;
    public static String UNITY_HOS_ID = "";
    public static boolean BRAIN_WAVE_DEVICE_CONNECT_STATE = false;
    /**
     * 人体心率波带数据
     **/
    public static final String HR1 = "hr1";
    public static final String HR2 = "hr2";
    public static final String HR3 = "hr3";
    /**
     * 心率强度范围
     */
    public static final String HR_INTENSITY_RANGE = "hr_intensity_range";
    /**
     * 心率驾驶舱最大心跳数
     */
    public static final String HR_SCOPE_MAX = "hr_scope_max";
    /**
     * 心率驾驶舱最小心跳数
     */
    public static final String HR_SCOPE_MIN = "hr_scope_min";
    /**
     * 心率驾驶舱名称
     */
    public static final String HR_SCOPE_NAME = "hr_scope_name";
    /**
     * 心率驾驶舱区间
     */
    public static final String HR_SCOPE = "hr_scope";
    /**
     * 心率驾驶舱血压
     */
    public static final String BLOOD_PRESSURE_LEVEL = "blood_pressure_level";
    /**
     * 心率驾驶舱选中的最大值
     */
    public static final String SELECT_HR_SCOPE_MAX = "select_hr_scope_max";
    /**
     * 心率驾驶舱选中的最小值
     */
    public static final String SELECT_HR_SCOPE_MIN = "select_hr_scope_min";
    /**
     * 心率驾驶舱百分比
     */
    public static final String HR_SCOPE_PERCENTAGE_MIN = "hr_scope_percentage_min";
    /**
     * 心率驾驶舱百分比
     */
    public static final String HR_SCOPE_PERCENTAGE_MAX = "hr_scope_percentage_max";
    /**
     * 心率驾驶舱百分比
     */
    public static final String HR_SCOPE_PERCENTAGE_VALUE = "hr_scope_percentage_value";
    /**
     * 最大心率
     */
    public static final String MAX_HR = "max_hr";
    /**
     * 静息心率
     */
    public static final String STATIC_HR = "static_hr";

    /**
     * BMR
     */
    public static final String BMR = "bmr";
    /**
     * Spelled as it stands; getWeightUserJson reads the height in metres from this key, not from
     * USER_HEIGHT_CM or USER_HEIGHT_M.
     */
    public static final String HEIGTH = "heigth";
    public static StringBuilder HR_SB = new StringBuilder();
    public static StringBuilder ARM_BAND_HR_SB = new StringBuilder();
    public static StringBuilder RELAX_SB = new StringBuilder();
    public static StringBuilder FOCUS_SB = new StringBuilder();
    /**
     * A mutable ArrayList copy of fixed labels, so entries can be added or removed at run time;
     * index 0 holds the catch-all label.
     */
    public static final List<String> stats = new ArrayList<>(Arrays.asList("全部", "空腹",
            "早餐后", "午餐前", "午餐后", "晚餐前",
            "晚餐后", "睡前"));

    public static String terminalType = "android"; //终端类型
    /* 配置文件 */
    public static final String saveDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/com.solvivel.user";
    /**
     * Both paths sit under saveDir, which is computed once at class load from the external storage
     * root; get_savedir creates only saveDir itself, so these subfolders must be created
     * separately before writing into them.
     */
    public static final String FILE_SAVE_PATH = saveDir + File.separator + "download";  //下载
    public static final String FILE_SAVE_TEMP_FILE = saveDir + File.separator + "temp";

    /**
     * 蓝牙UUID
     */
    public static final UUID MY_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * The TX and RX service UUIDs hold the same value, and so do the TX and RX characteristic
     * UUIDs, so both directions use one service and one characteristic; changing only one constant
     * would split them.
     */
    public static final UUID TX_SERVICE_UUID = UUID
            .fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID RX_SERVICE_UUID = UUID
            .fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID RX_CHAR_UUID = UUID
            .fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID TX_CHAR_UUID = UUID
            .fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final String DUTY_ID = "08011dc4-9742-11eb-b1ab-0242ac120002";
    public static final String DEVICE_NUMBER = "device_number";
    public static final String DEVICE_BLUEOOTH_ADDRESS = "device_blueooth_address";
    public static final String UMENG_PUSH_TOKEN = "umeng_push_token";
    public static final String UMENG_PUSH_SWITCH = "umeng_push_switch_state";

    /**
     * ECG心率
     */
    public static final String ECG_HR = "ecg_hr";
    public static final String ECG_HRV = "ecg_hrv";
    public static final String ECG_DBP = "ecg_dbp";
    public static final String ECG_SBP = "ecg_sbp";

    /**
     * 设备编码
     */
    public static String deviceNumber = "";
    public static String deviceId = "";
    public static String blueoothMac = "";
    /**
     * 校准参数
     */
    public static final String CALIBRATION_MODEL = "calibration_model";
    public static final String CALIBRATION_HEART = "calibration_heart";
    public static final String CALIBRATION_DIASTOLIC = "calibration_diastolic";
    public static final String CALIBRATION_SYSTOLIC = "calibration_systolic";
    public static final String BLUETOOTH_GET_SPEED_COMMAND = "4844060052CC0000000000B054";
    public static final String VTB_KEY = "YOUR_VTB_KEY";

    /**
     * Arming flag for runningCount: set to 1 after a low sample and reset to 0 once a high sample
     * has added it to STEP_COUNT.
     */
    public static int delta = 0; //步数增量

    /**
     * Sets the fullscreen flag first, then overwrites it: API 12 to 18 get fullscreen plus hidden
     * navigation, and API 19 and up also get sticky immersive mode. Each setSystemUiVisibility
     * call replaces the earlier flags rather than adding to them, and API 11 and below keep only
     * the fullscreen flag.
     */
    public static void fullWindows(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < 19) // lower api
        {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }

    /**
     * Uses the application context from MainApplication, so it can be called without an Activity;
     * it returns whatever NetworkUtils.getIPAddress returns.
     */
    public static String getIp() {
        String ip = NetworkUtils.getIPAddress(MainApplication.getInstance().getContext());
        return ip;
    }

    /**
     * Reads the LOGIN_TOKEN preference through getSpValue, so a missing token comes back as an
     * empty string rather than null; each call also overwrites the static token field with that
     * value.
     */
    public static String getToken() {
        token = getSpValue(MainApplication.getInstance().getContext(), LOGIN_TOKEN);
        return token;
    }

    /**
     * Produces the literal IMG_, then the current time down to the second as fourteen digits, then
     * the given extension such as ".jpg". The quotes keep IMG literal in the pattern, and two
     * calls within the same second yield the same name.
     */
    public static String getPictureName(String extension) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMddHHmmss", Locale.CHINESE);
        return dateFormat.format(date) + extension;
    }

    /**
     * Creates saveDir and any missing parent folders on first use, and returns the File whether or
     * not creation succeeded.
     */
    public static File get_savedir() {
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the package's versionName string, not the numeric version code; any failure is
     * printed and the empty string is returned.
     */
    public static String getVersionCode(Context ctx) {
        String versionName = "";
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Resolves the application label through its string resource id; returns null when the package
     * lookup throws NameNotFoundException.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the music stream to half its maximum, rounded down (a maximum of 15 gives 7), with no
     * UI flag, then hands the same integer to MediaPlayerUtils as both channel volumes.
     */
    public static void getMusicVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);//当前音量
        MediaPlayerUtils.getInstance().setVolume((float) volume, (float) volume);
    }

    /**
     * Performs exactly the same steps as getMusicVolume.
     */
    public static void getMusicVolume2(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);//当前音量
        MediaPlayerUtils.getInstance().setVolume((float) volume, (float) volume);
    }

    /**
     * 获取本机的网络类型，以及根据网络类型获取本机的相应的IP地址
     *
     * @param pContext
     * @return
     */
    public static String getLocalIP(Context pContext) {
        // The result starts as null and stays null unless the Wi-Fi or Ethernet branch succeeds;
        // mobile and other network types fall through to null, and any exception is printed before
        // null is returned.
        String hostAddress = null;
        try {
            // 获取系统服务, 不断地管理不同的网络连接类型
            ConnectivityManager connectivityManager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkINfo = connectivityManager.getActiveNetworkInfo();
            boolean isAvailable = networkINfo.isAvailable();
            boolean isConnected = networkINfo.isConnected();
            if (isAvailable && isConnected) {
                String netTypeName = networkINfo.getTypeName();
                // The type name is compared as exact text; on Wi-Fi the address comes from
                // WifiInfo as a packed int and convertIP turns it into dotted form.
                if ("WIFI".equals(netTypeName)) {
                    WifiManager wifiManager = (WifiManager) pContext.getSystemService(Context.WIFI_SERVICE);
                    boolean wifiEnabled = wifiManager.isWifiEnabled();
                    if (wifiEnabled) {
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if (connectionInfo != null) {
                            int ipAddress = connectionInfo.getIpAddress();
                            hostAddress = convertIP(ipAddress);
                            return hostAddress;
                        }
                    }
                } else if ("ETH".equals(netTypeName.substring(0, 3))) {
                    // Reached for type names starting with ETH; a name shorter than three
                    // characters throws from substring, and the catch turns that into a null
                    // result. A null from getLocalHostAddress also ends in the catch.
                    hostAddress = getLocalHostAddress().getHostAddress();
                    return hostAddress;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hostAddress;
    }

    /**
     * 将数字类型的ip地址转换为String类型的
     *
     * @param ipAddress
     * @return
     */
    private static String convertIP(int ipAddress) {
        int b1 = ipAddress & 0xff;// 获得最低位，下边以此类推
        int b2 = (ipAddress >> 8 & 0xff);
        int b3 = (ipAddress >> 16 & 0xff);
        int b4 = ipAddress >> 24 & 0xff;
        return b1 + "." + b2 + "." + b3 + "." + b4;
    }

    /**
     * 获取NIF的IP地址对象
     *
     * @return
     */
    public static InetAddress getLocalHostAddress() {
        // Returns the first non-IPv6 address of the first interface that is up, not loopback and
        // not virtual, in the order the system lists them. With several such interfaces the choice
        // depends on that order; it returns null if none qualifies or on any exception.
        try {
            Enumeration<NetworkInterface> nis;
            nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (!ni.isLoopback() && !ni.isVirtual() && ni.isUp()) {
                    Enumeration<InetAddress> addresses = ni.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        if (!(address instanceof Inet6Address)) {
                            return address;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends 30 entries in a fixed order to the caller's list without clearing it, so calling
     * twice duplicates every track; each track's list position follows this order.
     */
    public static void getMusicInfo(List<Music> list) {
        list.add(new Music(R.raw.s, "天空之城"));
        list.add(new Music(R.raw.a, "nocturne"));
        list.add(new Music(R.raw.b, "爱情调色板"));
        list.add(new Music(R.raw.c, "初雪"));
        list.add(new Music(R.raw.d, "孤独的牧羊人"));
        list.add(new Music(R.raw.e, "灰色空间"));
        list.add(new Music(R.raw.f, "喀秋莎"));
        list.add(new Music(R.raw.g, "卡农"));
        list.add(new Music(R.raw.h, "梁祝（独奏）"));
        list.add(new Music(R.raw.j, "绿袖子"));
        list.add(new Music(R.raw.k, "梦中的婚礼"));
        list.add(new Music(R.raw.l, "棋魂钢琴曲"));
        list.add(new Music(R.raw.m, "千与千寻片尾曲"));
        list.add(new Music(R.raw.n, "秋日私语"));
        list.add(new Music(R.raw.o, "秋意浓"));
        list.add(new Music(R.raw.p, "人鬼情未了（排箫)"));
        list.add(new Music(R.raw.q, "人龙传说"));
        list.add(new Music(R.raw.r, "水边的阿狄丽娜"));
        list.add(new Music(R.raw.t, "往事"));
        list.add(new Music(R.raw.u, "我心如小提琴"));
        list.add(new Music(R.raw.v, "仙客来"));
        list.add(new Music(R.raw.w, "小夜曲"));
        list.add(new Music(R.raw.x, "星之所在"));
        list.add(new Music(R.raw.y, "雪千寻"));
        list.add(new Music(R.raw.z, "雪人"));
        list.add(new Music(R.raw.a1, "摇篮曲"));
        list.add(new Music(R.raw.b1, "遥想"));
        list.add(new Music(R.raw.c1, "幽默曲"));
        list.add(new Music(R.raw.d1, "紫色的梦--排箫+钢琴"));
        list.add(new Music(R.raw.e1, "最终幻想"));
    }

    /**
     * Like the other wrappers below, except the map helpers, it passes LOGIN_SAVE as the
     * preferences file name, so a value is read back only through the matching getter with the
     * same key.
     */
    public static void setSpIntValue(Context context, String key, int value) {
        MSharePrefsUtil.storePrefs(key, value, context, LOGIN_SAVE);
    }

    /**
     * 删除指定的SP键值对
     *
     * @param context Context
     */
    public static void removeSpValue(Context context, String key) {
        MSharePrefsUtil.remove(context, key, LOGIN_SAVE);
    }

    /**
     * 获取指定的SP键值对
     *
     * @param context Context
     * @return Integer
     */
    public static Integer getSpIntValue(Context context, String key) {
        // Passes through the boxed Integer that MSharePrefsUtil returns; unboxing it into an int
        // throws if it is null.
        Integer result = MSharePrefsUtil.getIntPrefs(key, context, LOGIN_SAVE);
        return result;
    }

    /**
     * 设置指定的SP键值对
     *
     * @param context Context
     */
    public static void setSpValue(Context context, String key, String value) {
        MSharePrefsUtil.storePrefs(key, value, context, LOGIN_SAVE);
    }

    /**
     * 获取指定Set的SP键值对
     *
     * @param context Context
     * @return set
     */
    public static Set<String> getPsValues(Context context, String key) {
        // Pairs with the Set overload of setSpValue under the same LOGIN_SAVE file.
        Set<String> ss = MSharePrefsUtil.getSetPrefs(key, context, LOGIN_SAVE);
        return ss;
    }

    /**
     * 设置指定Set的SP键值对
     *
     * @param context Context
     */
    public static void setSpValue(Context context, String key, Set<String> value) {
        // Java picks the overload from the argument's static type: a Set<String> lands here, a
        // String lands in the other setSpValue.
        MSharePrefsUtil.storePrefs(key, value, context, LOGIN_SAVE);
    }

    /**
     * 获取指定的SP键值对
     *
     * @param context Context
     * @return String
     */
    public static String getSpValue(Context context, String key) {
        // Collapses null and empty into "", so callers can't tell a missing key from a stored
        // empty string; getToken and getWeightUserJson rely on never getting null back.
        String result = MSharePrefsUtil.getStringPrefs(key, context, LOGIN_SAVE);
        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    /**
     * 设置指定的SP键值对
     *
     * @param context Context
     */
    public static void setSpValueBoolean(Context context, String key, boolean value) {
        MSharePrefsUtil.storePrefs(key, value, context, LOGIN_SAVE);
    }

    /**
     * 获取指定的SP键值对
     *
     * @param context Context
     * @return Boolean
     */
    public static Boolean getSpValueBoolean(Context context, String key) {
        // Returned as a boxed Boolean straight from MSharePrefsUtil; unboxing a null result would
        // throw.
        Boolean result = MSharePrefsUtil.getBooleanPrefs(key, context, LOGIN_SAVE);
        return result;
    }

    /**
     * 获取手机信息
     *
     * @param context
     * @return
     */
    public static String getAudioMemo(Context context) {
        // Builds a short device description from the SDK level and model name; the context
        // parameter is not used.
        return "手机系统版本：" + Build.VERSION.SDK_INT + "  手机型号：" + Build.MODEL;
    }

    /**
     * 用于MAP集合
     */
    public static void setSpMapValue(Context context, String key, Map<String, Object> value) {
        // Unlike the other wrappers, the map helpers don't pass LOGIN_SAVE, so the map is stored
        // wherever MSharePrefsUtil.setMap chooses; read it back only with getSpMapValue.
        MSharePrefsUtil.setMap(context, key, value);
    }

    /**
     * 获取map集合
     */
    public static Map<String, Object> getSpMapValue(Context context, String key) {
        return MSharePrefsUtil.getMap(context, key);
    }

    /**
     * Maps two values to screen y coordinates with 0 at the top. A value above max pins to 0, one
     * at or below min pins to maxY - 1, and values between fall linearly. Example: max 200, min
     * 100, maxY 300, position 150 gives differPosition 50 and y = (100 - 50) / 100 * 300 = 150.
     * When max equals min every value takes a pinned branch, so the division is never reached.
     */
    public static float[] getY1Y2(int position, int position2, int max, int min, float maxY) {
        int differVal = max - min;
        float y1 = 0.0f, y2 = 0.0f;
        if (position > max) {
            y1 = 0.0f;
        } else if (position <= min) {
            y1 = maxY - 1.0f;
        } else {
            int differPosition = position - min;
            y1 = (differVal - differPosition) * 1.0f / differVal * maxY;
        }
        if (position2 > max) {
            y2 = 0.0f;
        } else if (position2 <= min) {
            y2 = maxY - 1.0f;
        } else {
            int differPosition = position2 - min;
            y2 = (differVal - differPosition) * 1.0f / differVal * maxY;
        }
        return new float[]{y1, y2};
    }

    /**
     * Sends the broadcast only inside the app process through LocalBroadcastManager, so only
     * receivers registered with the same manager see it; both extras are Strings under the keys
     * "custom" and "data".
     */
    public static void sendBroadcast(Context context, String action, String custom, String data) {
        Intent local = new Intent();
        local.setAction(action);
        local.putExtra("custom", custom);
        local.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(local);
    }

    public static void runningCount(int value, TextView tvStepCount) {
        // Drops the oldest sample when five or more are held, keeping the window short; value
        // itself is never added to stepList here.
        if (stepList.size() >= 5) {
            stepList.remove(0);
        }
        int min = Collections.min(stepList);
        int max = Collections.max(stepList);
        // A spread of 50 or less counts as no movement and leaves the count, delta and display
        // untouched.
        if (max - min > 50) {
            // The lower third of the range arms delta, and the upper third adds it and disarms, so
            // one low-then-high swing counts one step. Example: min 100, max 250 gives thresholds
            // 150 and 200; value 140 sets delta to 1, 210 then adds 1, and a further 220 adds 0.
            // Values between the thresholds change nothing.
            if (value < (min * 2 + max) / 3) {
                delta = 1;
            } else if (value > (max * 2 + min) / 3) {
                STEP_COUNT += delta;
                delta = 0;
            }
            // The TextView may be null so the count can update without touching the UI; the text
            // is refreshed only when the spread test passed.
            if (tvStepCount != null) {
                tvStepCount.setText(STEP_COUNT + "");
            }
        }
    }

    /**
     * efforts Strike
     *
     * @param value
     */
    public static void effortsStrike(int value, TextView tvHitCount) {
        // min is read before any trimming, so even when the smallest element is removed below, the
        // sum is still offset by this earlier minimum.
        int min = Collections.min(hitList);
        // At 25 or more samples the list is sorted in place, which permanently reorders hitList,
        // then one end is dropped: if value is at least the largest sample the smallest goes,
        // otherwise the largest goes.
        if (hitList.size() >= 25) {
            // 排序list
            Collections.sort(hitList);
            // 移除最大值或最小值
            int size = hitList.size();
            if (value >= hitList.get(size - 1)) {
                hitList.remove(0);
            } else {
                hitList.remove(size - 1);
            }
        }
        // HIT_SIZE becomes two thirds of the total excess of every sample over min, using integer
        // division. Example: hitList [10, 20, 30] with min 10 sums to 60, minus 10 * 3 gives 30,
        // then 2 * 30 / 3 = 20.
        HIT_SIZE = 0;
        for (int i = 0; i < hitList.size(); i++) {
            HIT_SIZE += hitList.get(i);
        }
        HIT_SIZE -= min * hitList.size();
        HIT_SIZE = 2 * HIT_SIZE / 3;
        // HIT_SIZE_MX keeps the highest HIT_SIZE seen; zero counts as unset, and after that only a
        // larger HIT_SIZE replaces it.
        if (HIT_SIZE_MX == 0) {
            HIT_SIZE_MX = HIT_SIZE;
        } else if (HIT_SIZE_MX < HIT_SIZE) {
            HIT_SIZE_MX = HIT_SIZE;
        }
        if (tvHitCount != null) {
            tvHitCount.setText(HIT_SIZE + "");
        }
    }

    /**
     * Splits a millisecond count into whole hours, minutes and seconds, dropping leftover
     * milliseconds, and pads each part to two digits. Example: 3,725,000 ms gives 1 hour with
     * 125,000 left, then 2 minutes with 5,000 left, then 5 seconds, so "01:02:05". With shownHour
     * false it gives "02:05", because the hour is dropped rather than added to the minutes.
     */
    public static String formateTimer(long time, boolean shownHour) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time >= 3600000) {
            hour = (int) (time / 3600000);
            time -= hour * 1000 * 3600;
        }
        if (time >= 60 * 1000) {
            minute = (int) (time / (60 * 1000));
            time -= minute * 1000 * 60;
        }
        second = (int) (time / 1000);
        if (shownHour) {
            return formateNumber(hour) + ":" + formateNumber(minute) + ":" + formateNumber(second);
        } else {
            return formateNumber(minute) + ":" + formateNumber(second);
        }
    }

    private static String formateNumber(int num) {
        // %02d pads to at least two digits, so 100 or more hours prints three; String.format
        // without a locale uses the default locale.
        String number = String.format("%02d", num);
        return number;
    }

    /**
     * 解析二维码数据
     *
     * @param code 二维码内容
     */
    public static Map<String, Object> parsingData(String code, Activity activity) {
        // Rejected codes get a toast and an empty map rather than null, so callers check the map
        // for "ip" and "port".
        Map<String, Object> map = new HashMap<>();
        if (code.contains("HLM_")) {
            // The split must give exactly two pieces: "HLM_xyz" gives "" and "xyz". A code
            // containing the marker twice, or with nothing after it (trailing empty pieces are
            // dropped), is rejected.
            String[] codeSplit = code.split("HLM_");
            if (codeSplit.length == 2) {
                String baseCode = codeSplit[1];
                try {
                    // The Base64 text is decoded, then turned back into a String with the platform
                    // default charset; malformed Base64 raises IllegalArgumentException, which
                    // rejects the code.
                    baseCode = new String(Base64.decode(baseCode.getBytes("UTF-8"), Base64.DEFAULT));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    ToastTools.showShort(activity, "二维码无效!");
                    return map;
                }
                if (baseCode.contains("#")) {
                    // Two fields mean ip#port; three mean an id, then ip, then port, and the id is
                    // written to the static UNITY_HOS_ID as a side effect. Example: decoded
                    // "A#B#9000" sets UNITY_HOS_ID to "A" and gives ip "B" and port 9000 as an
                    // Integer.
                    String[] partCode = baseCode.split("#");
                    if (partCode.length == 2) {
                        map.put("ip", partCode[0]);
                        map.put("port", Integer.valueOf(partCode[1]));
                    } else if (partCode.length == 3) {
                        UNITY_HOS_ID = partCode[0];
                        map.put("ip", partCode[1]);
                        map.put("port", Integer.valueOf(partCode[2]));
                    } else {
                        ToastTools.showShort(activity, "二维码无效!");
                    }
                } else {
                    ToastTools.showShort(activity, "二维码无效!");
                }
            } else {
                ToastTools.showShort(activity, "二维码无效!");
            }
        } else {
            ToastTools.showShort(activity, "二维码无效!");
        }
        return map;
    }

    /**
     * 获取体重的用户信息JSON
     */
    public static JSONObject getWeightUserJson(Activity activity) {
        // All three values are put as strings; a missing age becomes "" because getSpValue never
        // returns null.
        JSONObject user = new JSONObject();
        try {
            user.put("age", getSpValue(activity, USER_AGE));
            // Example: a stored "1.75" becomes "175", since 1.75 * 100 is rounded to the nearest
            // int.
            String height = getSpValue(activity, HEIGTH);
            // HEIGTH holds metres; the scale takes centimetres. When no height is stored, the default "182" is sent.
            if (TextUtils.isEmpty(height)) height = "182";
            else height = String.valueOf(Math.round(Float.parseFloat(height) * 100));
            user.put("height", height);
            String sex = "0";
            // A stored sex of "1" maps to gender "0"; any other value, including a missing one,
            // maps to "1".
            if (TextUtils.equals("1", getSpValue(activity, USER_SEX))) {
                sex = "0";
            } else {
                sex = "1";
            }
            user.put("gender", sex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

}
