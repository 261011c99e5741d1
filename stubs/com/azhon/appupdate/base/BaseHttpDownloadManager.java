/*
 * Stand-in for the update library's download base: downloads one APK and reports to the
 * listener; cancel stops a download in progress.
 */
package com.azhon.appupdate.base;

import com.azhon.appupdate.listener.OnDownloadListener;

public abstract class BaseHttpDownloadManager {

    public abstract void download(String apkUrl, String apkName, OnDownloadListener listener);

    public abstract void cancel();
}
