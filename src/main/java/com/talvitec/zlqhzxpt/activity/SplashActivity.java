/*
 * Shows a full-screen splash whose image comes from the server's start page, falling back to the
 * bundled welcome image when the request fails or the reply lacks pageUrl. At the same time it
 * either shows a risk-tips dialog or, once the user has accepted it, opens MainActivity after a
 * 3-second timer. Accepting stores "iknow2" = "yes", so the dialog path is taken until then, and a
 * failed tips request falls back to the timer. The timer is cancelled in onDestroy so leaving
 * early stops the delayed start.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.customview.AlertDialogToast2;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ImgLoad;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ThreadUtil;
import com.talvitec.zlqhzxpt.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private ImageView imgbg;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before setContentView, which requestWindowFeature
        // requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        // initView runs first so imgbg is found before the image request can load into it.
        initData();

    }

    @Override
    protected void initData() {
        // The start-page image is requested on both paths below.
        getData();

        if (!SharePreUtil.get("iknow2").equals("yes")){
            getRiskTips();
        }else{
            startMain();
        }
    }

    @Override
    protected void initView() {
        imgbg = findViewById(R.id.imgbg);//背景
    }

    private void getRiskTips() {
        HttpManager.getRiskTips(new NetCallBack() {
            @Override
            public void onSucceed(final JSONObject response) {
                LogUtil.e("getRiskTips",response.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialogToast2 dialog = new AlertDialogToast2(mContext);
                        // With outside touches ignored, the positive button is the way forward on
                        // this path, since no timer is scheduled here.
                        dialog.setCanceledOnTouchOutside(false);
                        try {
                            // A reply without intro leaves the dialog without a message.
                            dialog.setMessage(response.getString("intro"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Storing "yes" makes later launches skip the dialog and use the
                                // timed start.
                                SharePreUtil.put("iknow2","yes");
                                Intent intent = new Intent(mContext, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // A failed tips request falls back to the timed start so the splash still moves
                // on.
                startMain();
            }
        });
    }

    public void getData(){
        HttpManager.getStartPage(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject object) {
                Log.e("akuy_getStartPage",object.toString());
                try {
                    final String pageUrl = object.getString("pageUrl").replaceAll("\\\\","");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Glide.with(mContext).load(pageUrl).dontAnimate().into(imgbg);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            ImgLoad.LoadImgpic(mContext,R.mipmap.welcome,imgbg);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final String msg) {
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(mContext,msg);
                        ImgLoad.LoadImgpic(mContext,R.mipmap.welcome,imgbg);
                    }
                });
            }
        });
    }

    private void startMain(){
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, MainActivity.class);
                startActivity(intent);
                finish();
                timer.cancel();
            }
        };
        timer = new Timer();
        // The first run comes after 3000 ms; the task cancels the timer itself, so the 10000 ms
        // period never produces a second run.
        timer.scheduleAtFixedRate(task,3000,10000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a still-pending start of MainActivity when the splash is destroyed
        // within the delay.
        if (timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }

    private void toMain(){
        StartActivity(MainActivity.class);
        finish();
        timer.cancel();
    }

}
