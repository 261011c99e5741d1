/*
 * Passes results from a CfmmcCallback to a UI Handler through one shared instance. Each cfmmcBack
 * call sends a Message with what = 10 whose Bundle holds "code" and "jsonArray".
 */
package com.talvitec.zlqhzxpt.kaihu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cfmmc.app.cfmmckh.handle.CfmmcCallback;

import java.io.Serializable;

public class MyCallback implements CfmmcCallback, Serializable {
    private int code;
    private int jsonArray;

    private static MyCallback callback;
    private static Handler handler;

    /**
     * The instance is created on the first call and reused after that. Each call replaces the
     * static handler, so results go to the Handler passed most recently.
     */
    public static MyCallback getInstance(Handler mHandler) {
        if (callback == null) {
            callback = new MyCallback();
        }
        // 结果交给最近取用它的界面
        handler = mHandler;
        return callback;
    }

    @Override
    public void cfmmcBack(int code, String jsonArray) {
        Log.e("callback", "开户云返回码：" + code + "  返回值：" + jsonArray);
        Message msg = new Message();
        msg.what = 10;
        Bundle b = new Bundle();
        b.putInt("code", code);
        b.putString("jsonArray", jsonArray);
        msg.setData(b);
        // The handler must have been set through getInstance before the SDK calls back.
        handler.sendMessage(msg);
    }

    public int getCode() {
        return code;
    }

    public int getJsonArray() {
        return jsonArray;
    }


}
