/*
 * Reads and writes strings in one private preferences file reached through MultiApplication, so it
 * works only after that application's onCreate.
 */
package com.bravoza.lib.wechat.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravoza.lib.wechat.Base.MultiApplication;

/**
 * Persistent key/value strings (SharedPreferences). A key never saved, or saved as null, reads as "".
 */
public class DataUtil {

    private static SharedPreferences prefs() {
        return MultiApplication.getInstance().getSharedPreferences("data_util", Context.MODE_PRIVATE);
    }

    public static String getKey(String key) {
        return prefs().getString(key, "");
    }

    public static void saveKey(String key, String value) {
        // apply() writes to disk asynchronously, but the in-memory values change at once, so a
        // getKey right after sees the new value.
        prefs().edit().putString(key, value).apply();
    }
}
