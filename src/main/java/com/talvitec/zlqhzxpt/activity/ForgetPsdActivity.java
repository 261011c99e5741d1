/*
 * Resets a forgotten password. The user requests a code for a phone number, then submits the
 * phone, the code and a new password. Both buttons first check the phone with
 * TextStrUtils.isChinaPhoneLegal, and submit also rejects an empty code or password. A successful
 * code request starts a 60-second countdown that keeps the send button unclickable. A successful
 * reset closes this screen and opens LoginActivity, and onDestroy cancels any running countdown.
 */
package com.talvitec.zlqhzxpt.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.TextStrUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPsdActivity extends BaseActivity {

    private EditText psdEdit;
    private EditText codeEdit;
    private EditText phoneEdit;
    private TextView submitTxt;
    /**
     * Code-request type passed to getVerifyCode; the phone-binding screen sends "3" instead.
     */
    private String type = "2";
    private TextView sendCodeTxt;
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsd);
        initView();
        initData();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        BackFinish();
        psdEdit = (EditText) findViewById(R.id.psdEdit);
        codeEdit = (EditText) findViewById(R.id.codeEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        submitTxt = (TextView) findViewById(R.id.submitTxt);
        sendCodeTxt = (TextView) findViewById(R.id.sendCodeTxt);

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

        submitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields are trimmed, so input made only of spaces counts as empty and
                // is rejected below.
                String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                String psd = psdEdit.getText().toString().trim();
                if (!TextStrUtils.isChinaPhoneLegal(phone)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (code.equals("")) {
                    showToast("请输入验证码");
                    return;
                }
                if (psd.equals("")) {
                    showToast("请输入密码");
                    return;
                }
                ForgotPwd(phone,code,psd);
            }
        });

    }

    /**
     * Shows the progress dialog, requests a code of type "2", and on success starts the countdown
     * and shows a toast.
     */
    private void SendCode(String phone) {
        mDialog.show();
        HttpManager.getVerifyCode(phone, type, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                mDialog.dismiss();
                try {
                    // The value read here is not kept; a missing verifyCode key is only logged,
                    // and the countdown and toast still follow.
                    result.getString("verifyCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs for 60000 ms with 1000 ms ticks; the button stays unclickable until
                        // onFinish.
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
     * Submits the phone, code and new password; the success response body is not read, only the
     * fact that it succeeded.
     */
    private void ForgotPwd(String phone,String verifyCode,String pwd) {
        mDialog.show();
        HttpManager.forgotPwd(phone,  verifyCode,  pwd, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                mDialog.dismiss();
                // This screen is finished before LoginActivity is started, so going back from the
                // login screen does not return here.
                finish();
                StartActivity(LoginActivity.class);
                showToast("修改成功");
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
            // Integer division floors the seconds, e.g. 30500 ms left shows "30s后重新获取".
            sendCodeTxt.setText(millisUntilFinished / 1000 + "s后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables clicks so another code can be requested.
            sendCodeTxt.setText("重新获取验证码");
            sendCodeTxt.setClickable(true);
        }
    }

}
