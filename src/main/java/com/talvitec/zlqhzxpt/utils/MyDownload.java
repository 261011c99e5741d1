/*
 * Downloads a file over HttpURLConnection for the appupdate download manager. It writes the file
 * into AppUpdate under external storage and reports start, progress, completion or error to the
 * listener.
 */
package com.talvitec.zlqhzxpt.utils;

import android.os.Environment;

import com.azhon.appupdate.base.BaseHttpDownloadManager;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class MyDownload extends BaseHttpDownloadManager {

    public MyDownload() {
    }

    @Override
    public void download(String apkUrl, String saveName, OnDownloadListener listener) {
        listener.start();

        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            connection.setRequestMethod("GET");
            // The read and connect timeouts are both 5 seconds, written as milliseconds.
            connection.setReadTimeout(5 * 1000);
            // 设置连接的超时时间
            connection.setConnectTimeout(5 * 1000);
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                // getContentLength returns -1 when the server sends no length, so progress is then
                // reported against -1.
                int max = connection.getContentLength();
                byte[] bytes = new byte[1024 * 4];
                int total = 0;
                int len;
                File file = FileUtil.createFile(Environment.getExternalStorageDirectory() + "/AppUpdate", saveName);
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Copies in 4 KB chunks and reports the running total after each one. For example,
                // a 10000-byte file gives totals of 4096, 8192 and 10000.
                while ((len = inputStream.read(bytes)) != -1) {
                    fileOutputStream.write(bytes, 0, len);
                    total += len;
                    //实时下载进度
                    listener.downloading(max, total);
                }
                // done is called only after the stream is flushed and closed.
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
                //下载完成
                listener.done(file);
            }else{
                // Any status other than 200 goes to listener.error, and no file is written.
                listener.error(new SocketTimeoutException("连接超时！"));
            }
            connection.disconnect();
        } catch (Exception e) {
            // Any exception, such as a timeout or a file error, is passed to listener.error.
            listener.error(e);
            e.printStackTrace();
        }

    }

    @Override
    public void cancel() {

    }
}
