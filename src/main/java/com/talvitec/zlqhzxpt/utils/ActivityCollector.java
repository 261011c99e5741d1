/*
 * Keeps a static list of live activities; BaseActivity adds each one in onCreate and removes it in
 * onDestroy.
 */
package com.talvitec.zlqhzxpt.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已创建、尚未销毁的Activity
 */
public class ActivityCollector {
    private static List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 取得该类的存活实例，没有时返回null
     */
    public static <T extends Activity> T getActivity(Class<T> cls) {
        for (Activity activity : activities) {
            // This is an exact class match, so a subclass instance is not returned; when several
            // instances exist, the earliest added one wins.
            if (activity.getClass().equals(cls)) {
                return cls.cast(activity);
            }
        }
        return null;
    }
}
