/*
 * Stand-in for the update library's download listener: the steps of one APK download.
 */
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    /**
     * @param max      文件总长度（未知时为 -1）
     * @param progress 已下载的长度
     */
    void downloading(int max, int progress);

    void done(File apk);

    void error(Exception e);
}
