/*
 * Builds the settings screen: logout, disclaimer and privacy pages, a version check, cache size
 * display and clearing, and a switch that stops or resumes push. All wiring happens in initView,
 * which onCreate calls before the empty initData. The handlers share no state apart from the
 * views; the cache label is measured once at setup and set to "0.00KB" after clearing.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.CommonRequest;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.DataCleanManager;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;

public class SystemSettingsActivity extends BaseActivity {

    private View checkVersionView,cleanCacheView,mzsmView,yszcView;
    private TextView exitTxt, versionNameTxt,cacheSizeTxt;
    private Switch mSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        BackFinish();
        exitTxt = findViewById(R.id.exitTxt);//退出登录
        exitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout empties the stored tokenId, calls ControllerUtil.GetmenuList, removes the
                // push alias with sequence 1, and posts a MsgEvent with code 2 to EventBus
                // subscribers before closing the screen.
                SharePreUtil.put("tokenId","");
                ControllerUtil.GetmenuList();
                JPushInterface.deleteAlias(getApplicationContext(), 1);
                EventBus.getDefault().post(new MsgEvent(2,"",null));
                finish();
            }
        });

        versionNameTxt = findViewById(R.id.versionNameTxt);
        cacheSizeTxt = findViewById(R.id.cacheSizeTxt);
        checkVersionView = findViewById(R.id.checkVersionView);
        mzsmView = findViewById(R.id.mzsmView);
        yszcView = findViewById(R.id.yszcView);
        mzsmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("url","https://portal.example/zhl_web/img/news/ques_det_mz.html");
                intent.putExtra("title","免责声明");
                startActivity(intent);
            }
        });
        yszcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("url","https://portal.example/zhl_web/img/news/ques_det_user.html");
                intent.putExtra("title","隐私政策");
                startActivity(intent);
            }
        });
        checkVersionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is shown first, then handed to the version request along with
                // the installed version code.
                mDialog.show();
                CommonRequest.getSysVersionDialog(mDialog, ViewUtils.getVersionCode(mContext),mContext);
            }
        });

        cleanCacheView = findViewById(R.id.cleanCacheView);
        // getCacheSize yields an empty label if measuring the cache throws.
        cacheSizeTxt.setText(getCacheSize());
        cleanCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("清除缓存？");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleanCache();
                        // The label is set directly rather than measured again after clearing.
                        cacheSizeTxt.setText("0.00KB");
                        dialog.dismiss();
                    }
                });
                builder.create();
                builder.show();
            }
        });

        versionNameTxt.setText("V" + ControllerUtil.getAppVersionName(mContext));

        mSwitch = findViewById(R.id.switch1);
        // The initial state is set before the listener is attached, so showing the current push
        // state does not itself stop or resume push.
        mSwitch.setChecked(!JPushInterface.isPushStopped(getApplicationContext()));
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked resumes push and unchecked stops it, keeping the switch in step with
                // JPushInterface.isPushStopped.
                if (isChecked){
                    JPushInterface.resumePush(getApplicationContext());
                }else{
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
    }

    private String getCacheSize() {
        String cacheSize = "";
        try {
            // Any exception while measuring is caught, so the method returns "" instead of failing
            // the screen setup.
            cacheSize = DataCleanManager.getTotalCacheSize(mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    private void cleanCache(){
        DataCleanManager.clearAllCache(mContext);
    }

    /**
     * Left empty because initView already reads every value this screen shows.
     */
    @Override
    protected void initData() {

    }
}
