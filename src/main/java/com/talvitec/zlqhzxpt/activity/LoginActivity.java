/*
 * Signs the user in either with a phone number and password or through WeChat authorization, and
 * on success keeps the session in SharePreUtil before closing. Clicks set up in initView either
 * validate the phone and password and call LoginPhone, or start authorization, whose completion
 * hands the openid to WechatLogin. Both login paths show mDialog while the HttpManager request
 * runs. On success they store tokenId, pushAlias and menu data, set the JPush alias, report the
 * registration ID through CommonRequest.getPush, post events of types 1 and 5 on the default
 * EventBus and finish. onActivityResult must forward results to UMShareAPI for the WeChat path to
 * complete.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.CommonRequest;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.TextStrUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 * 1、手机登录
 * 2、微信登录
 */

public class LoginActivity extends BaseActivity {
    private EditText phoneEdit, psdEdit;//手机号 密码
    private TextView loginTxt, toRegisterTxt, toForgetPsdTxt;
    private ImageView wxloginImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        BackFinish();
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        // Prefills the phone field with the number saved under loginphone, which is written only
        // after a successful phone login in LoginPhone.
        phoneEdit.setText(SharePreUtil.get("loginphone"));
        psdEdit = (EditText) findViewById(R.id.psdEdit);
        loginTxt = (TextView) findViewById(R.id.loginTxt);
        toRegisterTxt = (TextView) findViewById(R.id.toRegisterTxt);
        toForgetPsdTxt = (TextView) findViewById(R.id.toForgetPsdTxt);
        toForgetPsdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(ForgetPsdActivity.class);
            }
        });
        toRegisterTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(RegisterActivity.class);
            }
        });
        wxloginImg = (ImageView) findViewById(R.id.wxloginImg);
        loginTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so a password made only of spaces counts as empty and
                // is rejected below.
                String phone = phoneEdit.getText().toString().trim();
                String password = psdEdit.getText().toString().trim();
                // The phone format is checked first, and only a legal number moves on to the
                // password check, so each click shows at most one toast.
                if (!TextStrUtils.isChinaPhoneLegal(phone)) {
                    showToast("请输入正确的手机号");
                } else {
                    if (password.equals("")) {
                        showToast("请输入密码");
                    } else {
                        LoginPhone(phone, password);
                    }
                }
            }
        });
        wxloginImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //微信登录
                authorization(SHARE_MEDIA.WEIXIN);
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * 手机登录
     *
     * @param phone
     * @param password
     */
    private void LoginPhone(final String phone, String password) {
        // The dialog is shown before the request, and both callbacks dismiss it first, even when
        // parsing the response fails afterwards.
        mDialog.show();
        HttpManager.login(phone, password, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject response) {
                mDialog.dismiss();
                // spRight and levelVal may be absent and are then stored empty. Any other missing
                // key throws JSONException. The catch only logs it, so the activity stays open and
                // no keys after the failing one are stored.
                try {
                    String tokenId = response.getString("tokenId");
                    String pushAlias = response.getString("pushAlias");
                    String menuList = response.getString("menuList");
                    // With menuList "abc" and spRight "Y", the stored menuList becomes
                    // "abcspRight:Y". Without spRight it is stored unchanged.
                    if (response.has("spRight")) {
                        menuList = menuList + "spRight:" + response.getString("spRight");
                    }
                    SharePreUtil.put("spRight", response.optString("spRight"));
                    SharePreUtil.put("levelVal", response.optString("levelVal"));
                    SharePreUtil.put("tokenId", tokenId);
                    SharePreUtil.put("menuList", menuList);
                    SharePreUtil.put("pushAlias", pushAlias);
                    showToast("登录成功");
                    // The phone is saved only after all the token keys are stored, so a failed
                    // parse never prefills a number on the next visit.
                    SharePreUtil.put("loginphone", phone);
                    // Registers the push alias returned by the server with JPush using sequence
                    // number 1, then sends this device's registration ID through
                    // CommonRequest.getPush.
                    JPushInterface.setAlias(getApplicationContext(), 1, pushAlias);
                    CommonRequest.getPush(JPushInterface.getRegistrationID(getApplicationContext()));
                    // Posts events of types 1 and 5 before finishing. MainActivity.getEvent reacts
                    // to neither type.
                    EventBus.getDefault().post(new MsgEvent(1, "", null));
                    EventBus.getDefault().post(new MsgEvent(5, "", null));
                    LoginActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // On failure the server message is shown and the activity stays open for another
                // attempt.
                mDialog.dismiss();
                showToast(message);
            }
        });
    }

    /**
     * 授权。如果授权成功，则获取用户信息
     */
    private void authorization(final SHARE_MEDIA platform) {
        // Asks UMShareAPI for the user's info on the given platform. The result comes back through
        // onActivityResult and then reaches the listener below.
        UMShareAPI mShareAPI = UMShareAPI.get(this);
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                Log.d("umeng", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.d("akuy_umeng", "onComplete 授权完成");

                String uid = data.get("uid");
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String access_token = data.get("access_token");
                String refresh_token = data.get("refresh_token");
                String expires_in = data.get("expires_in");
                String name = data.get("name");
                String gender = data.get("gender");
                String iconurl = data.get("iconurl");
                // Only openid is passed on. If the map lacks it, WechatLogin receives null.
                WechatLogin(openid);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                // Errors and cancellations are only logged. No toast appears and no request is
                // sent.
                Log.d("akuy_umeng", "onError 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                Log.d("akuy_umeng", "onCancel 授权取消");
            }
        });
    }

    /**
     * 授权登录
     *
     * @param openid
     */
    private void WechatLogin(final String openid) {
        mDialog.show();
        HttpManager.WeChatLogin(openid, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject response) {
                mDialog.dismiss();
                try {
                    // bindPhone is required, because getString throws when it is missing and the
                    // catch then only logs. "N" sends the openid to BindingPhoneActivity and
                    // leaves this screen open, with nothing stored.
                    if (response.getString("bindPhone").equals("N")) {
                        //跳转到绑定手机号
                        StartActivity("openid", openid, BindingPhoneActivity.class);
                    } else {
                        String tokenId = response.getString("tokenId");
                        String pushAlias = response.getString("pushAlias");
                        SharePreUtil.put("pushAlias", pushAlias);
                        SharePreUtil.put("tokenId", tokenId);
                        // Unlike phone login, menuList is optional here. When it is absent, the
                        // stored menuList, spRight and levelVal keep their earlier values.
                        if (response.has("menuList")) {
                            String menuList = response.getString("menuList");
                            if (response.has("spRight")) {
                                menuList = menuList + "spRight:" + response.getString("spRight");
                            }
                            SharePreUtil.put("menuList", menuList);
                            SharePreUtil.put("spRight", response.optString("spRight"));
                            SharePreUtil.put("levelVal", response.optString("levelVal"));
                        }
                    JPushInterface.setAlias(getApplicationContext(), 1, pushAlias);
                    CommonRequest.getPush(JPushInterface.getRegistrationID(getApplicationContext()));
                    EventBus.getDefault().post(new MsgEvent(1, "", null));
                    EventBus.getDefault().post(new MsgEvent(5, "", null));
                    LoginActivity.this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                mDialog.dismiss();
                showToast(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs this forwarded result to deliver the authorization started in
        // authorization to its UMAuthListener.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
