/*
 * Binds a phone number to the account whose openid arrives in the launching intent. Requesting a
 * verification code returns isReg, and that value shows or hides the password field and is later
 * sent with the bind request. On a successful bind, the token, push alias, menu list and rights go
 * to shared preferences, and the JPush alias and registration are updated. Two events are then
 * posted, any tracked LoginActivity and this screen are finished, and a web page for completing
 * user info opens. A 60-second countdown keeps the send-code button unclickable between requests.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.CommonRequest;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ActivityCollector;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.TextStrUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText psdEdit;
    private EditText codeEdit;
    private TextView registerTxt;
    /**
     * Code-request type passed to getVerifyCode; the forgot-password screen sends "2" instead.
     */
    private String type = "3";
    private TextView sendCodeTxt;
    private MyCountDownTimer myCountDownTimer;
    private View PSDView;
    /**
     * isReg starts as "0", so until a code response replaces it the bind button demands a
     * password.
     */
    private String openid="",isReg="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        // getStringExtra returns null when the extra is absent, replacing the "" default; the
        // value is passed unchanged to bindingPhone.
        openid=getIntent().getStringExtra("openid");
        initView();
        initData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        BackFinish();
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        psdEdit = (EditText) findViewById(R.id.psdEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        registerTxt = (TextView) findViewById(R.id.registerTxt);
        sendCodeTxt = (TextView) findViewById(R.id.sendCodeTxt);
        PSDView = findViewById(R.id.PSDView);

        sendCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                if (!TextStrUtils.isChinaPhoneLegal(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                SendCode(phone);
            }
        });

        registerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (!TextStrUtils.isChinaPhoneLegal(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (code.equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                // psd stays empty unless isReg is "0", so a number the server already reports as
                // registered is bound without a password.
                String psd="";
                if (isReg.equals("0")) {
                    psd=psdEdit.getText().toString().trim();
                    if (psd.equals("")) {
                        showToast("请输入密码");
                        return;
                    }
                }
                Binding(phone,code,psd);

            }
        });
    }
    /**
     * Shows the progress dialog, requests a code of this screen's type, and on success stores
     * isReg, toggles the password field and starts the countdown.
     */
    private void SendCode(String phone) {
        mDialog.show();
        HttpManager.getVerifyCode(phone, type, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                mDialog.dismiss();
                try {
                    // If isReg is missing, the JSONException is caught, isReg keeps its previous
                    // value, and the countdown and success toast still run.
                    isReg=result.getString("isReg");
                    // Visibility is changed through runOnUiThread so it happens on the main
                    // thread, whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isReg.equals("0")) {
                                PSDView.setVisibility(View.VISIBLE);
                            }else {
                                PSDView.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs for 60000 ms with 1000 ms ticks, so about 60 ticks update the
                        // button text.
                        myCountDownTimer = new MyCountDownTimer(60000, 1000);
                        myCountDownTimer.start();
                    }
                });
                showToast("发送成功");
            }
            @Override
            public void onFailure(String msg) {
                mDialog.dismiss();
                showToast(msg);
            }
        });


    }

    /**
     * Sends isReg, password, phone, code and openid, then turns the response into stored session
     * data, push setup and navigation.
     */
    private void Binding(final String phone,String code,String psd) {
        mDialog.show();
        HttpManager.bindingPhone(isReg,psd, phone, code,openid, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                mDialog.dismiss();
                try {
                    // tokenId and pushAlias are read with getString, so a missing key throws and
                    // every later step is skipped, leaving this screen open with the dialog
                    // already dismissed.
                    SharePreUtil.put("tokenId", result.getString("tokenId"));
                    String pushAlias = result.getString("pushAlias");
                    SharePreUtil.put("pushAlias", pushAlias);
                    if (result.has("menuList")) {
                        String menuList = result.getString("menuList");
                        if (result.has("spRight")) {
                            // spRight is appended with no separator, e.g. menuList "a,b" and
                            // spRight "X" are stored as "a,bspRight:X".
                            menuList = menuList + "spRight:" + result.getString("spRight");
                        }
                        SharePreUtil.put("menuList", menuList);
                    }
                    // spRight and levelVal may be absent and are then stored empty.
                    SharePreUtil.put("spRight", result.optString("spRight"));
                    SharePreUtil.put("levelVal", result.optString("levelVal"));
                    // The alias is set with sequence number 1, and the registration ID is then
                    // reported through CommonRequest.getPush.
                    JPushInterface.setAlias(getApplicationContext(), 1, pushAlias);
                    CommonRequest.getPush(JPushInterface.getRegistrationID(getApplicationContext()));
                    // Event codes 1 and 5 are posted with empty text and no payload for
                    // subscribers elsewhere.
                    EventBus.getDefault().post(new MsgEvent(1, "", null));
                    EventBus.getDefault().post(new MsgEvent(5, "", null));
                    // ActivityCollector returns null when no LoginActivity is tracked, so that
                    // finish is skipped.
                    LoginActivity mLoginActivity = ActivityCollector.getActivity(LoginActivity.class);
                    if (mLoginActivity != null) {
                        mLoginActivity.finish();
                    }
                    finish();
                    // finish() does not return from this method, so the next screen is still
                    // started after it.
                    Intent mintent=new Intent(mContext,WebActivity.class);
                    // tokenId is read back from preferences right after being stored above and is
                    // appended to the page query.
                    mintent.putExtra("url", "https://portal.example/zhl_web/img/html/user_mas.html?tokenId=" + SharePreUtil.get("tokenId"));
                    mintent.putExtra("title", "完善信息");
                    mintent.putExtra("type", "new");
                    startActivity(mintent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(String msg) {
                mDialog.dismiss();
                showToast(msg);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching sendCodeTxt after the activity is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }


    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTxt.setClickable(false);
            // Integer division floors the seconds, e.g. 59999 ms left shows "59s后重新获取".
            sendCodeTxt.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the label and makes the button clickable again so a new code can be
            // requested.
            sendCodeTxt.setText("重新获取验证码");
            sendCodeTxt.setClickable(true);
        }
    }

}
