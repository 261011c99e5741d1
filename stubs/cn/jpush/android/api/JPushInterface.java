/*
 * Stand-in for the push SDK: no push service, only the device-side state the app asks about,
 * kept in the preferences file "jpush": the registration id (made once per install), the
 * alias and whether push is stopped.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {
    private static final String TAG = "JPush";
    private static final String PREFS = "jpush";
    private static final String KEY_REG_ID = "registrationId";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_STOPPED = "stopped";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 启动时注册：本机第一次时生成注册 id
     */
    public static void init(Context context) {
        Log.i(TAG, "init, registrationId=" + getRegistrationID(context));
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString(KEY_REG_ID, "");
        if (id.isEmpty()) {
            byte[] bytes = new byte[9];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            id = sb.toString();
            sp.edit().putString(KEY_REG_ID, id).apply();
        }
        return id;
    }

    /**
     * @param sequence 调用序号，SDK 回调时带回；这里只记日志
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        Log.i(TAG, "setAlias #" + sequence + ": " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        Log.i(TAG, "deleteAlias #" + sequence);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }
}
