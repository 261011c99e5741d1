/*
 * Logs at error level with "akuy_" prepended to the tag, unless LogTag is false.
 */
package com.talvitec.zlqhzxpt.utils;

import android.util.Log;

public class LogUtil {
    public static Boolean LogTag = true;

    public static void e(String tag, String msg) {
        if (LogTag) {
            Log.e("akuy_" + tag, msg);
        }
    }
}
