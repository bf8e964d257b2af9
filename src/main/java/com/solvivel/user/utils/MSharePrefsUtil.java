/*
 * Static wrappers over SharedPreferences: typed store and get calls on a named private file, plus
 * a Map saved as JSON in the default preferences file. Each call opens the file by name. Writes
 * use apply(), so they return before the data reaches disk but are visible to reads right away.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences读写（指定文件名）
 */
public class MSharePrefsUtil {

    private static SharedPreferences prefs(Context context, String fileName) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static void storePrefs(String key, String value, Context context, String fileName) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    public static void storePrefs(String key, boolean value, Context context, String fileName) {
        prefs(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static void storePrefs(String key, int value, Context context, String fileName) {
        prefs(context, fileName).edit().putInt(key, value).apply();
    }

    public static void storePrefs(String key, Set<String> value, Context context, String fileName) {
        prefs(context, fileName).edit().putStringSet(key, value).apply();
    }

    /** 无此键时返回null */
    public static String getStringPrefs(String key, Context context, String fileName) {
        // Reading a key with a different type than it was stored with throws ClassCastException.
        return prefs(context, fileName).getString(key, null);
    }

    public static boolean getBooleanPrefs(String key, Context context, String fileName) {
        // Missing keys read as false here and as 0 in getIntPrefs, so absence looks the same as a
        // stored false or 0.
        return prefs(context, fileName).getBoolean(key, false);
    }

    public static int getIntPrefs(String key, Context context, String fileName) {
        return prefs(context, fileName).getInt(key, 0);
    }

    public static Set<String> getSetPrefs(String key, Context context, String fileName) {
        // Returns null when the key is missing; copy the returned set before changing it.
        return prefs(context, fileName).getStringSet(key, null);
    }

    public static void remove(Context context, String key, String fileName) {
        prefs(context, fileName).edit().remove(key).apply();
    }

    /** Map以JSON保存在默认文件中 */
    public static void setMap(Context context, String key, Map<String, Object> map) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, new Gson().toJson(map)).apply();
    }

    public static Map<String, Object> getMap(Context context, String key) {
        // A missing key gives null json, and Gson returns null for it, so getMap returns null, not
        // an empty map.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        // Numbers come back as Gson's default type, so a stored int 3 is read back as the Double
        // 3.0.
        return new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
