package app.bluetooth.connect.ble.blesupport;

import android.util.Log;

/**
 * Debug log of the BLE connection, off unless enabled.
 */
public class Logger {
    public static boolean enabled = false;

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
