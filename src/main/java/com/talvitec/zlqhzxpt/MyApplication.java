/*
 * Sets up process-wide state that other code reads statically. It stores the application context
 * used by SharePreUtil, initialises the JPush client and registers a lifecycle callback. That
 * callback points mActivity at whichever activity was most recently created or resumed.
 * appMenuBean is a static slot that keeps the menu data available to other screens.
 */
package com.talvitec.zlqhzxpt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talvitec.zlqhzxpt.model.AppMenuBean;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：保存全局上下文、前台Activity和菜单
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate before anything else runs; getContext returns null until then.
     */
    private static Context context;
    /**
     * 当前在前台的Activity（登录过期时在它之上打开登录页）
     */
    public static Activity mActivity;
    public static AppMenuBean appMenuBean;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // 推送初始化
        JPushInterface.init(this);
        // Only created and resumed events update mActivity, so it follows an activity the user
        // returns to as well as newly created ones.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
