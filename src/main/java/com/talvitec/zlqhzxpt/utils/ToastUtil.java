/*
 * Shows a short toast from any thread by routing it through ThreadUtil.runOnMain; off the main
 * thread the toast appears after the call returns.
 */
package com.talvitec.zlqhzxpt.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 任意线程均可调用
     */
    public static void toast(final Context context, final String msg) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
