/*
 * Receives either the parsed JSON result or an error message from a request.
 */
package com.talvitec.zlqhzxpt.network;

import org.json.JSONObject;

/**
 * 网络回调类
 **/

public interface NetCallBack {
    void onSucceed(JSONObject jsonObject);

    void onFailure(String error);
}
