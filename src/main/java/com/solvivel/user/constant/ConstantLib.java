/*
 * Static constants and helper routines shared across the app: request codes, therapy route and
 * channel codes, QR and device-name prefixes, storage path suffixes, and utilities for screen
 * orientation, device identifiers, external-storage files, navigation-bar height, foreground,
 * location and network checks, and countdown text. The mutable statics SCREEN_ORIENTATION and
 * cpDeviceToken are written only as side effects of getScreenOrientation and getDeviceToken, so
 * readers see the value from the last such call. The three getSdcardSaveFilePath variants join the
 * external storage root with one of the path suffix constants and try to create that directory
 * first.
 */
package com.solvivel.user.constant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class ConstantLib {

    public static final String SEARCH_BLUETOOTH_SPORT_NAME = "HLMS";

    public static final int REQUEST_CODE = 123;
    public static final String APP_NAME = "APP_NAME";
    public static final String POSTPARTUM_ROBOTS = "POSTPARTUM_ROBOTS";
    public static final String POSTPARTUM_ROBOTS_COUNT = "POSTPARTUM_ROBOTS_COUNT";
    public static final String POSTPARTUM_ROBOTS_OFFLINE = "POSTPARTUM_ROBOTS_OFFLINE";
    public static final String LICENSE = "LICENSE";
    /**
     * Holds the last value returned by getDeviceToken; it stays empty until that method runs, and
     * becomes empty again if the lookup fails.
     */
    public static String cpDeviceToken = "";
    /**
     * True for portrait and false for landscape; only getScreenOrientation writes it, and an
     * orientation that is neither leaves it unchanged.
     */
    public static boolean SCREEN_ORIENTATION = true;
    public static boolean isActive = false;

    public static final long countDownInterval = 1000L;
    /**
     * Read as milliseconds, like the values formateTimer takes, 180000 is three minutes, which is
     * 180 ticks of countDownInterval.
     */
    public static final long countPointTime = 180000L;
    public static final int STOP_ROUTE_THERAPY = 0;//停止
    public static final int LEFT_ROUTE_THERAPY = 4;//左路
    public static final int RIGHT_ROUTE_THERAPY = 5;//右路
    public static final int DOUBLE_ROUTE_THERAPY = 3;//双路
    /**
     * The two-digit codes put the side code in the tens place and a sub-route 1 to 3 in the units
     * place, so 42 is left (4) sub-route 2 and 53 is right (5) sub-route 3.
     */
    public static final int LEFT_ROUTE_THERAPY_1 = 41;//左路1
    public static final int LEFT_ROUTE_THERAPY_2 = 42;//左路2
    public static final int LEFT_ROUTE_THERAPY_3 = 43;//左路3
    public static final int RIGHT_ROUTE_THERAPY_1 = 51;//右路1
    public static final int RIGHT_ROUTE_THERAPY_2 = 52;//右路2
    public static final int RIGHT_ROUTE_THERAPY_3 = 53;//右路3

    public static final String SOLVIVEL_QR_CODE = "HLM:";

    public static final int DCJ_CHANNEL_1 = 1;
    public static final int DCJ_CHANNEL_2 = 2;
    public static final int DCJ_CHANNEL_3 = 3;
    public static final int DCJ_CHANNEL_4 = 4;
    public static final int DCJ_CHANNEL_5 = 5;
    public static final int DCJ_CHANNEL_6 = 6;
    public static long dcj_delay_millis = 500;

    public static final String QR_CODE_SQUARE_PELVIC_FLOOR_MARK = "solvivel:";
    public static final String QR_CODE_UNITY_UDP_MARK = "HLM_";

    public static final String QR_CODE_SPORT_ROOM_MARK = "SOLVIVEL_SPORT_ROOM_QR_CODE:";

    public static final String PRESSURE_INSTRUCTION = "4844030252110000000000f454";

    public static int dcj_add_3 = 99;
    public static int dcj_reduce_3 = 101;
    public static final boolean FLAG_SECURE = false;
    public static final int REQUEST_ENABLE_BRAIN = 222;
    public static final int REQUEST_BODY_FAT_SCALES = 2222;
    public static final int REQUEST_ENABLE_BT = 2;

    public static final int BLUTOOTH_CONNECT_SUCCESS = 1;
    public static final int BLUTOOTH_CONNECT_FAILURE = 2;
    public static final int BLUTOOTH_DISCONNECT = 3;

    /**本地文件保存路径*/
    public static final String BASE_SAVE_PATH="/Solvivel/SP/";
    /**手环音频文件保存路径*/
    public static final String BRACELET_MUSIC_SAVE_PATH="/Solvivel/bracelet/music/";
    /**
     * Like the two suffixes above, it begins and ends with a slash, so getSdcardSaveFilePath3 can
     * append it straight to the storage root and callers can append a file name.
     */
    public static final String LOG_SAVE_PATH = "/Solvivel/Log/";
    /**
     * 获取屏幕方向
     * @param ctx
     */
    public static boolean getScreenOrientation(Context ctx){
        Configuration mConfiguration = ctx.getResources().getConfiguration();
        int ori = mConfiguration.orientation;//获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            SCREEN_ORIENTATION = false;
            return false;
            //横屏
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            SCREEN_ORIENTATION = true;
            return true;
            //竖屏
        }else{
            return true;
        }
    }
    /**
     * 获取唯一DeviceID
     */
    public static String getDeviceToken(Context ctx){

        // Starting empty means a failed lookup stores and returns the empty string rather than
        // null.
        String serial = "";
        try
        {
            // Above N_MR1 (API 26 and later) it asks telephony for the device id and falls back to
            // Build.SERIAL when that is null or empty. Earlier releases call the hidden
            // SystemProperties.get through reflection. Any exception, including a permission
            // failure, is printed and leaves serial as last assigned.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1){
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                serial = tm.getDeviceId();
                if(TextUtils.isEmpty(serial)){
                    serial = Build.SERIAL;
                }
            }else{
                Class<?> c = Class.forName("android.os.SystemProperties");
                //获取SystemProperties的get方法
                Method get = c.getMethod("get", String.class);
                //利用反射调用静态的SystemProperties.get方法，“ro.boot.serialno”作为参数传入
                serial = (String) get.invoke(null, "ro.boot.serialno");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // The result is published to cpDeviceToken even when it is empty.
        cpDeviceToken = serial;
        return (serial);
    }

    /**
     * 获取唯一DeviceID
     */
    public static String getA(Context ctx){
        // Unlike getDeviceToken, this has no fallback, no caching and no exception handling, so a
        // failure reaches the caller.
        TelephonyManager m = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return m.getDeviceId();
    }



    /**
     * Creates missing parent directories and the file, then overwrites the whole file with the
     * string's bytes in the platform default charset. Errors are printed, not thrown. A path with
     * no parent makes new File(null) throw, which is caught, so nothing is written.
     */
    public static void saveStringToSdcard(String str,String path){
        try {
            File file = new File(path);
            if (!file.exists()) {
                File dir = new File(file.getParent());
                dir.mkdirs();
                file.createNewFile();
            }
            try (FileOutputStream outStream = new FileOutputStream(file)) {
                outStream.write(str.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * return navigationBarHeight
     * @param context
     * @return
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        //判断是否存在NavigationBar
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        //获取NavigationBar的高度
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns the system dimension only when that resource exists (id above 0) and the device
        // has no permanent menu key; otherwise the result stays 0.
        if (resourceId > 0 && !hasMenuKey) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
    /**
     *  app 是否处于前台
     */
    public static boolean isForeground( final Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; an empty list gives false, otherwise its top activity's
        // package is compared with this app's package.
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
        return !rti.isEmpty() && rti.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * 判断GPS或网络定位是否已开启
     *
     * @param context 上下文
     * @return true 表示开启
     */
    public static final boolean isGpsEnable(final Context context) {
        final LocationManager lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = lm
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider being enabled is enough.
        return gps || network;
    }

    /**
     * 获取sdcard文件保存路径
     *
     * @return
     */
    public static String getSdcardSaveFilePath(){
        String sdcardPath = "";
        // Returns an empty string when external storage is not mounted. Otherwise it returns a
        // path such as root plus "/Solvivel/SP/", whether or not the directory could be created.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcardPath = Environment.getExternalStorageDirectory().toString() + BASE_SAVE_PATH;
            File f = new File(sdcardPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sdcardPath;
    }

    public static String getSdcardSaveFilePath2(){
        String sdcardPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Same steps as getSdcardSaveFilePath, using the bracelet music suffix.
            sdcardPath = Environment.getExternalStorageDirectory().toString() + BRACELET_MUSIC_SAVE_PATH;
            File f = new File(sdcardPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sdcardPath;
    }

    public static String getSdcardSaveFilePath3(){
        String sdcardPath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Same steps again, using the log suffix.
            sdcardPath = Environment.getExternalStorageDirectory().toString() + LOG_SAVE_PATH;
            File f = new File(sdcardPath);
            if (!f.exists()) {
                if (!f.mkdirs()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sdcardPath;
    }

    /**
     * @param path
     * 判断指定文件是否存在
     *
     * @return true  false
     */
    public static boolean fileIsExists(String path) {
        // True only when the path exists; any exception during the check also gives false.
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static String formateTimer(long timeLeft) {
        int sTime = 0;
        int fTime = 0;
        int hTime = 0;
        // Splits milliseconds by successive division: 3723500 gives 1 hour with 123500 left, then
        // 2 minutes with 3500 left, then 3 seconds, formatted as "01时02分03秒".
        if (timeLeft >= 1000L * 3600) {
            hTime = (int) (timeLeft / (1000L * 3600));
            timeLeft = timeLeft - (long) (hTime * 1000 * 3600);
        }

        if (timeLeft >= 1000L * 60) {
            fTime = (int) (timeLeft / (1000L * 60));
            timeLeft = timeLeft - (long) (fTime * 1000 * 60);
        }
        // Any remainder under one second is truncated, so 1999 ms shows as one second.
        sTime = (int) (timeLeft / 1000L);
        return formateNumber(hTime) + "时" + formateNumber(fTime) + "分"
                + formateNumber(sTime) + "秒";
    }

    /**
     * Uses the same split but prints only minutes and seconds, so 3723500 becomes "02:03" and the
     * hour is not shown.
     */
    public static String formateTimer2(long timeLeft) {
        int sTime = 0;
        int fTime = 0;
        int hTime = 0;
        if (timeLeft >= 1000L * 3600) {
            hTime = (int) (timeLeft / (1000L * 3600));
            timeLeft = timeLeft - (long) (hTime * 1000 * 3600);
        }

        if (timeLeft >= 1000L * 60) {
            fTime = (int) (timeLeft / (1000L * 60));
            timeLeft = timeLeft - (long) (fTime * 1000 * 60);
        }
        sTime = (int) (timeLeft / 1000L);
        return formateNumber(fTime) + ":"
                + formateNumber(sTime);
    }

    private static String formateNumber(int num) {
        // Pads to at least two digits: 7 gives "07", while 123 prints in full as "123".
        return String.format("%02d", num);
    }

    /**
     * 检测网络是否可用
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Activity context) {
        Context mContext = context.getApplicationContext();
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            // Returns true at the first network whose state is CONNECTED, printing each entry's
            // state and type to standard output as it goes. A null or empty array, or no connected
            // entry, gives false.
            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    System.out.println(i + "===状态===" + networkInfo[i].getState());
                    System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isValidContext(Context ctx){
        boolean isFinish = false;
        // ctx must be an Activity; any other Context makes this cast throw ClassCastException.
        Activity activity = (Activity) ctx;

        // The method returns true only when the activity is neither destroyed nor finishing, and
        // logs both flags when it returns false.
        if (activity.isDestroyed() || activity.isFinishing()) {
            Log.i("YXH","Activity is invalid. isDestoryed-->" + activity.isDestroyed() + " isFinishing-->" + activity.isFinishing());
            isFinish = false;
        }else{
            isFinish = true;
        }
        return isFinish;
    }
}
