/*
 * Stand-in for the account-opening service's address lookup: no service is asked. It answers
 * on a worker thread that the broker uses the account-opening cloud (flag "5") at the given
 * address.
 */
package com.cfmmc.app.cfmmckh.common;

import java.util.HashMap;
import java.util.Map;

public class ManagerUtil {

    public static void getCfmmcUrl(final String url, final String brokerId, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> info = new HashMap<>();
                info.put("flag", "5");
                info.put("url", url);
                info.put("brokerId", brokerId);
                callback.success(info);
            }
        }, "cfmmc-url").start();
    }
}
