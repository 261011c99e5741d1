/*
 * Registers a new account with a phone number, SMS code and password. Tapping the send-code text
 * checks the phone number, asks the server for a code and, on success, starts a 60-second
 * countdown that keeps that text unclickable. Tapping register checks all three fields and calls
 * the register endpoint. A successful registration stores the returned token and menu data in
 * shared preferences, posts two events, closes this screen and any open LoginActivity, and opens a
 * web page for completing the profile. The countdown timer is shared between the send-code
 * callback and onDestroy, which cancels it.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ActivityCollector;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.TextStrUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{

    private TextView sendCodeTxt,registerTxt;
    private EditText psdEdit,phoneEdit,codeEdit;
    /**
     * Sent with every verification code request; nothing in this class changes it.
     */
    private String type = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        BackFinish();
        psdEdit = findViewById(R.id.psdEdit);
        phoneEdit = findViewById(R.id.phoneEdit);
        codeEdit = findViewById(R.id.codeEdit);
        registerTxt = findViewById(R.id.registerTxt);
        sendCodeTxt = findViewById(R.id.sendCodeTxt);
        sendCodeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = phoneEdit.getText().toString().trim();
                // The same phone check guards both buttons, so no request goes out for a malformed
                // number.
                if (!TextStrUtils.isChinaPhoneLegal(username)){
                    showToast("请输入正确的手机号");
                    return;
                }
                SendCode(username);
            }
        });
        registerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String password = psdEdit.getText().toString().trim();
                if (!TextStrUtils.isChinaPhoneLegal(username)){
                    showToast("请输入正确的手机号");
                    return;
                }
                // Only emptiness is checked for the code and password; their format is left to the
                // server.
                if (code.equals("")){
                    showToast("请输入验证码");
                    return;
                }
                if (password.equals("")){
                    showToast("请输入密码");
                    return;
                }
                Register(username,code,password);
            }
        });

    }

    private void SendCode(String username) {
        mDialog.show();
        HttpManager.getVerifyCode(username,type,new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                mDialog.dismiss();
                // Creating the timer on the UI thread binds its ticks to the main looper, so
                // onTick and onFinish can update sendCodeTxt directly. A new timer replaces the
                // reference to any earlier one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        myCountDownTimer = new MyCountDownTimer(60*1000,1000);
                        myCountDownTimer.start();
                    }
                });
                showToast("发送成功");
            }

            @Override
            public void onFailure(String error) {
                mDialog.dismiss();
                showToast(error);
            }
        });
    }


    private void Register(String username, String code, String password) {
        mDialog.show();
        HttpManager.register(username, code, password, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                mDialog.dismiss();
                try {
                    // getString throws when tokenId is absent; the catch below then skips
                    // everything after it, so nothing else is stored and the screen stays open.
                    SharePreUtil.put("tokenId",jsonObject.getString("tokenId"));
                    if (jsonObject.has("menuList")){
                        String menuList = jsonObject.getString("menuList");
                        if (jsonObject.has("spRight")){
                            // The permission string is appended to the stored menu text, e.g.
                            // menuList "abc" with spRight "x" is saved as "abcspRight:x".
                            menuList+="spRight:"+jsonObject.getString("spRight");
                        }
                        SharePreUtil.put("menuList",menuList);
                    }
                    // optString stores an empty string rather than throwing when the key is
                    // missing.
                    SharePreUtil.put("spRight",jsonObject.optString("spRight"));
                    SharePreUtil.put("levelVal",jsonObject.optString("levelVal"));
                    EventBus.getDefault().post(new MsgEvent(1,"",null));
                    EventBus.getDefault().post(new MsgEvent(5,"",null));

                    // Closing LoginActivity as well as this screen means going back from the
                    // profile page returns to neither of them.
                    LoginActivity loginActivity = ActivityCollector.getActivity(LoginActivity.class);
                    if (loginActivity!=null){
                        loginActivity.finish();
                    }
                    finish();
                    Intent intent = new Intent(mContext, WebActivity.class);
                    // The profile page is given the token just stored, read back from preferences.
                    intent.putExtra("url", "https://research.example/web/img/html/user_mas.html?tokenId="+ SharePreUtil.get("tokenId"));
                    intent.putExtra("title","完善信息");
                    intent.putExtra("type","new");
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                mDialog.dismiss();
                showToast(error);
            }
        });
    }



    @Override
    protected void initData() {

    }

    private MyCountDownTimer myCountDownTimer;
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeTxt.setText("重新获取验证码");
            sendCodeTxt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeTxt.setClickable(false);
            sendCodeTxt.setText(millisUntilFinished / 1000 + "s后重新获取");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps ticks from reaching the views after the activity is gone; the field
        // stays null until a code has been sent successfully.
        if (myCountDownTimer!=null){
            myCountDownTimer.cancel();
        }
    }
}
