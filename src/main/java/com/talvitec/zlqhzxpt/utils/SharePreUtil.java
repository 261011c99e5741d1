/*
 * Reads and writes strings in one private preferences file through the application context, so it
 * works only after MyApplication.onCreate has set that context.
 */
package com.talvitec.zlqhzxpt.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvitec.zlqhzxpt.MyApplication;

/**
 * 本地存储（同一个SharedPreferences文件）
 */
public class SharePreUtil {
    private static final String FILE_NAME = "app_data";

    private static SharedPreferences getSp() {
        return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有时返回""
     */
    public static String get(String key) {
        return getSp().getString(key, "");
    }

    public static void put(String key, String value) {
        // apply persists asynchronously, but get sees the new value immediately.
        getSp().edit().putString(key, value).apply();
    }
}
