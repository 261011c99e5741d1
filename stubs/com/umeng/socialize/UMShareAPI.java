/*
 * Stand-in for the share SDK's sign-in: no platform app is involved. getPlatformInfo answers on
 * the main thread with the openid set in the system property "umeng.openid" (onComplete), or
 * onCancel when none is set, as when the user backs out of the sign-in.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** 获取用户信息 */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private UMAuthListener listener;
    private String openid;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        this.platform = platform;
        this.listener = listener;
        this.openid = System.getProperty("umeng.openid", "");
        listener.onStart(platform);
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver();
            }
        });
    }

    /**
     * 授权结果经由宿主的 onActivityResult 交回：还在等待的结果在这里交给监听
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        deliver();
    }

    private void deliver() {
        UMAuthListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        if (openid.isEmpty()) {
            l.onCancel(platform, ACTION_GET_PROFILE);
        } else {
            Map<String, String> info = new HashMap<>();
            info.put("openid", openid);
            info.put("uid", openid);
            l.onComplete(platform, ACTION_GET_PROFILE, info);
        }
    }
}
