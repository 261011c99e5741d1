/*
 * Wraps one shared OkHttp client for GET, form POST and multipart upload requests, and turns JSON
 * replies into NetCallBack calls. The static entry points reach the private request builders
 * through the lazily created singleton, and its constructor builds the client that every request
 * uses. The asynchronous paths read the body on OkHttp's callback thread and check the server's
 * integer code field. They pass data or the whole object to onSucceed, report other codes through
 * onFailure, and for the expired-login code clear the stored tokenId and open the login screen.
 * The synchronous variants either return the raw Response or pass the whole parsed body on.
 */
package com.talvitec.zlqhzxpt.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.activity.LoginActivity;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ThreadUtil;
import com.talvitec.zlqhzxpt.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络操作类
 **/

public class HttpUtil {
    /**
     * Shared by all requests and assigned in the constructor, so each new HttpUtil replaces it
     * with a fresh client that has the same settings.
     */
    private static OkHttpClient mOkHttpClient;
    private static HttpUtil instance;
    /**
     * Server code treated as an expired login. On this code the async GET and the header POST
     * clear tokenId, open LoginActivity and call neither callback method.
     */
    private static int nologin_code=9;
    /**
     * Host names listed here fail verification outright; with the array empty, every non-empty
     * host name goes to the platform's default verifier.
     */
    private static final String[] VERIFY_HOST_NAME_ARRAY = new String[]{};

    /**
     * Returns the single instance and creates it on first use; that first call also builds
     * mOkHttpClient, which is why every static helper goes through here before touching the
     * client.
     */
    public static synchronized HttpUtil getInstance() {
        if (instance == null) {
            synchronized (HttpUtil.class) {
                if (instance == null) {
                    instance = new HttpUtil();
                }
            }
        }
        return instance;
    }

    // 主机名校验
    public static final HostnameVerifier createInsecureHostnameVerifier() {
        // Rejects an empty host name and any name in VERIFY_HOST_NAME_ARRAY; otherwise accepts
        // exactly what the default HttpsURLConnection verifier accepts for this session.
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                if (TextUtils.isEmpty(hostname)) {
                    return false;
                }
                return !Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)
                        && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };
    }

    public HttpUtil() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30, TimeUnit.SECONDS);//读取超时
        builder.connectTimeout(10, TimeUnit.SECONDS);//连接超时
        builder.writeTimeout(60, TimeUnit.SECONDS);//写入超时

		// Every HTTPS request made through this client is checked by the verifier above.
		builder.hostnameVerifier(createInsecureHostnameVerifier());
        mOkHttpClient = builder.build();
    }

    /**
     * 带有登录信息的post请求
     *
     * @param url
     * @param params
     * @param back
     */
    public static void post(String url, Map<String, String> params, NetCallBack back) {
        // Sends the stored tokenId as a request header; the reply then goes through the
        // code-checking path of onAsyncPOST_BodyAndHeaders.
        Map<String, String> headerParams = new HashMap<>();
        headerParams.put("tokenId", SharePreUtil.get("tokenId"));
        HttpUtil.getInstance().onAsyncPOST_BodyAndHeaders(url, params, headerParams, back);
    }

    /**
     * 异步get请求
     *
     * @param url
     * @param back
     */
    public static void get(String url, NetCallBack back) {
        HttpUtil.getInstance().onAsyncGET(url, back);
    }

    /**
     * 异步Get请求
     */
    private void onAsyncGET(String url, final NetCallBack netCallBack) {
        final Request request = new Request.Builder()
                .get()
                .url(url) //请求的url
                .build();
        //创建一个Call
        final Call call = mOkHttpClient.newCall(request);

        //加入队列 异步操作
        call.enqueue(new Callback() {
                         @Override
                         public void onFailure(Call call, IOException e) {
                             netCallBack.onFailure(e.getMessage());
                         }

                         @Override
                         public void onResponse(Call call, Response response) throws IOException {
                             // The body is read as text on OkHttp's background thread, so both
                             // NetCallBack methods are called off the main thread.
                             String result = response.body().string();
                             LogUtil.e("post",result);
                             try {
                                 JSONObject object = new JSONObject(result);
                                 int code = object.getInt("code");
                                 // Worked cases: {"code":0,"data":{"id":1}} gives
                                 // onSucceed({"id":1}); {"code":0} gives onSucceed with the whole
                                 // object; {"code":3,"msg":"x"} gives onFailure("x"); a body that
                                 // is not JSON, or has no code, gives onFailure with the parse
                                 // message.
                                 if (code == 0) {
                                     if (object.has("data")) {
                                         // data is read as text and parsed again as an object. If
                                         // data is an array or a plain value, this throws and
                                         // onFailure gets the error.
                                         JSONObject jsonObject = new JSONObject(object.getString("data"));
                                         netCallBack.onSucceed(jsonObject);
                                     } else {
                                         netCallBack.onSucceed(object);
                                     }
                                 } else {
                                     // For code 9 the callback is never called, so a caller
                                     // waiting on onSucceed or onFailure gets neither; the screen
                                     // change is handed to ThreadUtil.runOnMain instead.
                                     if (code == nologin_code) {
                                         //提醒登录
                                         ThreadUtil.runOnMain(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // Opens the login screen from
                                                 // MyApplication.mActivity and empties tokenId, so
                                                 // the next post() sends an empty tokenId header.
                                                 MyApplication.mActivity.startActivity(
                                                         new Intent(MyApplication.mActivity, LoginActivity.class));
                                                 SharePreUtil.put("tokenId", "");
                                                 ToastUtil.toast(MyApplication.mActivity, "登录过期请重新登录");

                                             }
                                         });
                                     } else {
                                         // Every other non-zero code reports the server msg.
                                         // Without a msg field onFailure gets the error.
                                         netCallBack.onFailure(object.getString("msg"));
                                     }

                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                                 netCallBack.onFailure(e.getMessage());
                             }

                         }
                     }

        );
    }

    /**
     * 同步get请求
     *
     * @param url
     * @param netCallBack
     * @throws IOException
     */
    private void onSyncGet(String url, NetCallBack netCallBack) throws IOException {
        final Request request = new Request.Builder()
                .get()
                .url(url) //请求的url
                .build();

        //创建一个Call
        final Call call = mOkHttpClient.newCall(request);
        // Blocks the calling thread until the reply arrives; network errors come out as the
        // IOException thrown here, not through onFailure.
        Response response = call.execute();
        try {
            // Unlike the async paths, no code field is checked: any JSON object body, success or
            // not, goes to onSucceed unchanged.
            JSONObject jsonObject = new JSONObject(response.body().string());
            netCallBack.onSucceed(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            netCallBack.onFailure(e.getMessage());
        }
    }

    /**
     * 同步post请求
     */
    private Response onSyncPOST_Body(String url, Map<String, String> params) throws IOException {
        RequestBody body = getBodyParams(params);
        final Request request = new Request.Builder()
                .post(body)
                .url(url) //请求的url
                .build();
        Call call = mOkHttpClient.newCall(request);
        // The caller owns the returned Response and must read or close its body; the server code
        // is not checked here.
        Response response = call.execute();
        return response;
    }

    /**
     * 同步带头部请求
     */
    private Response onSyncPOST_BodyAndHeader(String url, Map<String, String> body, Map<String, String> headerParams) throws IOException {
        RequestBody requestBody = getBodyParams(body);
        final Request request = new Request.Builder()
                .post(requestBody)
                .headers(getRequestHeaders(headerParams))
                .url(url) //请求的url
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Same as onSyncPOST_Body, but the given map is sent as request headers; the Response is
        // returned unread.
        Response response = call.execute();
        return response;
    }

    /**
     * 异步Post请求
     */
    private void onAsyncPOST_Body(String url, Map<String, String> params, final NetCallBack netCallBack) {
        RequestBody body = getBodyParams(params);
        final Request request = new Request.Builder()
                .post(body)
                .url(url) //请求的url
                .build();

        //创建Call
        Call call = mOkHttpClient.newCall(request);
        //将Call加入调度队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCallBack.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The whole parsed body reaches onSucceed whatever its code field says, and no
                    // tokenId header is sent.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    netCallBack.onSucceed(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    netCallBack.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * 异步带有头部的请求
     */
    private void onAsyncPOST_BodyAndHeaders(final String url, final Map<String, String> params,
                                            Map<String, String> headerParams, final NetCallBack netCallBack) {
        RequestBody body = getBodyParams(params);
        final Request request = new Request.Builder()
                .post(body)
                .headers(getRequestHeaders(headerParams))
                .url(url) //请求的url
                .build();
        //创建Call
        Call call = mOkHttpClient.newCall(request);
        //将Call加入调度队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCallBack.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read once here; the same text is logged and then parsed, because an OkHttp body
                // can be consumed only once.
                String result = response.body().string();
                LogUtil.e("post",result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        // A success reply to the verifyToken URL is treated as an expired login:
                        // tokenId is cleared, LoginActivity opens, and the callback is not called.
                        if (url.equals(HttpManager.verifyToken) && code == 0) {
                            MyApplication.mActivity.startActivity(
                                    new Intent(MyApplication.mActivity, LoginActivity.class));
                            SharePreUtil.put("tokenId", "");
                            ToastUtil.toast(MyApplication.mActivity, "登录过期请重新登录");
                            return;
                        }
                        // For register and bindingPhone, a success reply that carries msg is also
                        // shown as a toast. Processing then continues, so the callback still gets
                        // the data or the object.
                        if ((url.equals(HttpManager.register)
                                || url.equals(HttpManager.bindingPhone))
                                && object.has("msg")) {
                            ThreadUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ToastUtil.toast(MyApplication.mActivity, object.getString("msg"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // As in onAsyncGET, data must be a JSON object, or onFailure gets the error.
                        if (object.has("data")) {
                            JSONObject jsonObject = new JSONObject(object.getString("data"));
                            netCallBack.onSucceed(jsonObject);
                        } else {
                            netCallBack.onSucceed(object);
                        }
                    } else {
                        // verifyToken with code 1 shows the insufficient-permission toast and
                        // returns without calling the callback; any other URL with code 1 falls
                        // through to onFailure(msg).
                        if (url.equals(HttpManager.verifyToken) && code == 1) {
                            ToastUtil.toast(MyApplication.mActivity, "权限不足");
                            return;
                        }
                        // As in onAsyncGET, code 9 clears tokenId and opens the login screen
                        // without calling the callback.
                        if (code == nologin_code) {
                            //提醒登录
                            ThreadUtil.runOnMain(new Runnable() {
                                @Override
                                public void run() {
                                    MyApplication.mActivity.startActivity(
                                            new Intent(MyApplication.mActivity, LoginActivity.class));
                                    SharePreUtil.put("tokenId", "");
                                    ToastUtil.toast(MyApplication.mActivity, "登录过期请重新登录");
                                }
                            });
                        } else {
                            netCallBack.onFailure(object.getString("msg"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    netCallBack.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * 上传图片
     *
     * @param url
     * @param files
     * @param netCallBack
     */
    public void onUpImage(String url, JSONObject files, final NetCallBack netCallBack) {
        // files maps each form field name to a local file path, and each path becomes one file
        // part. A key whose getString fails is skipped, and a null files sends an empty form.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (files != null) {
            for (Iterator<String> list = files.keys(); list.hasNext(); ) {
                String key = list.next();
                try {
                    File mFile = new File(files.getString(key));
                    // The part's filename is the absolute path and its media type is
                    // multipart/form-data. The file is read when the request is written, not at
                    // this point.
                    builder.addFormDataPart(key, mFile.getAbsolutePath(), RequestBody.create(MediaType.parse("multipart/form-data"), mFile));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Gives the whole body the multipart/form-data type; uploads carry no tokenId header.
        builder.setType(MultipartBody.FORM);
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();
        //创建Call
        Call call = mOkHttpClient.newCall(request);
        //将Call加入调度队列
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCallBack.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // As in onAsyncPOST_Body, the parsed body goes to onSucceed without its code
                    // being checked.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    netCallBack.onSucceed(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    netCallBack.onFailure(e.getMessage());
                }
            }
        });
    }


    /**
     * 异步Get请求
     *
     * @param url
     * @param netCallBack
     */
    public static void getAsyncGET(String url, NetCallBack netCallBack) {
        // Same path as get(): the reply goes through the code checks of onAsyncGET.
        HttpUtil.getInstance().onAsyncGET(url, netCallBack);
    }

    /**
     * 同步get请求
     *
     * @param url
     * @param netCallBack
     * @throws IOException
     */
    public static void getSyncGET(String url, NetCallBack netCallBack) throws IOException {
        // Runs on the caller's thread, so call it off the main thread, because Android forbids
        // network work there.
        HttpUtil.getInstance().onSyncGet(url, netCallBack);
    }

    /**
     * 同步post请求
     *
     * @param url
     * @param params
     * @return
     * @throws IOException
     */
    public static Response getSyncPOST_Body(String url, Map<String, String> params) throws IOException {
        return HttpUtil.getInstance().onSyncPOST_Body(url, params);
    }


    /**
     * 同步post请求+头部
     */
    public static Response getSyncPOST_BodyAndHeaders(String url, Map<String, String> body,
                                                      Map<String, String> headerParams) throws IOException {
        return HttpUtil.getInstance().onSyncPOST_BodyAndHeader(url, body, headerParams);
    }

    /**
     * 异步Post请求
     *
     * @param url
     * @param params
     * @param netCallBack
     */
    public static void getAsyncPostBody(String url, Map<String, String> params, NetCallBack netCallBack) {
        // No tokenId header and no code check; post() is the variant that does both.
        HttpUtil.getInstance().onAsyncPOST_Body(url, params, netCallBack);
    }

    /**
     * 异步带有头部的请求
     *
     * @param url
     * @param params
     * @param headerParams
     * @param netCallBack
     */
    public static void getAsyncPostBodyHeaders(final String url, final Map<String, String> params,
                                               Map<String, String> headerParams, final NetCallBack netCallBack) {
        // The caller supplies every header, including tokenId if it is needed; the reply is
        // handled the same way as in post().
        HttpUtil.getInstance().onAsyncPOST_BodyAndHeaders(url, params, headerParams, netCallBack);
    }

    /**
     * body构造bodyparms
     */
    private RequestBody getBodyParams(Map<String, String> params) {
        // Each map entry becomes one form field, in the map's iteration order, and a null map
        // gives an empty form body. For example, {name=a, page=1} becomes name=a&page=1.
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Iterator<?> iterator = params.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                String value = params.get(key);
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    /**
     * 构造头部
     */
    private Headers getRequestHeaders(Map<String, String> params) {
        // Each entry becomes one header, and a null map gives none. Because
        // Request.Builder.headers replaces earlier headers, these are the only headers the callers
        // set explicitly.
        Headers.Builder builder = new Headers.Builder();
        if (params != null) {
            for (Iterator<?> iterator = params.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next().toString();
                String value = params.get(key);
                builder.add(key, value);
            }
        }
        return builder.build();
    }

    public static boolean isNetWorkAvailable(Context ctx) {
        // Returns true only when an active network exists, reports itself connected and is in the
        // CONNECTED state; a missing ConnectivityManager counts as offline.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
    }

}
