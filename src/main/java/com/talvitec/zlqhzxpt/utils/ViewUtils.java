/*
 * View helpers for reading the app's version code, tearing down a Tencent SDK WebView, and
 * reshaping TabLayout tabs to equal widths with fixed margins.
 */
package com.talvitec.zlqhzxpt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;

public class ViewUtils {

    /**
     * 当前应用的versionCode
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 stands for a lookup failure.
            return 0;
        }
    }

    /**
     * 销毁WebView：停止加载、从父布局移除后销毁
     */
    public static void WebViewDestroy(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // Detaching from the parent before destroy keeps the view tree from holding a destroyed
        // WebView.
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 设置TabLayout指示器左右边距（dp），每个tab等分宽度
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        // The tab container is a private field read by reflection. If the field is missing or
        // inaccessible, the error is printed and the tabs are left as they are.
        try {
            // design 28.0.0 中放置各个tab的容器字段
            Field field = TabLayout.class.getDeclaredField("slidingTabIndicator");
            field.setAccessible(true);
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        int left = ScreenUtil.dip2px(tabs.getContext(), leftDip);
        int right = ScreenUtil.dip2px(tabs.getContext(), rightDip);
        // Only tabs already added are changed, so call this after the tabs exist. Example: leftDip
        // 10 at density 2 gives a 20 px margin.
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
