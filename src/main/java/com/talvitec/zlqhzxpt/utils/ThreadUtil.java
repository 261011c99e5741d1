/*
 * Main-thread dispatch: the task runs inline when already on the main thread, and otherwise it is
 * posted and runs later, not before runOnMain returns.
 */
package com.talvitec.zlqhzxpt.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * 在主线程执行；已在主线程时直接执行
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
