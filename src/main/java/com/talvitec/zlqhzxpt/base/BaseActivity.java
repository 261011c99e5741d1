/*
 * Gives each activity shared setup and teardown. onCreate stores the context, creates a loading
 * dialog and records the activity in ActivityCollector, and onDestroy undoes all three plus any
 * EventBus registration. Subclasses set their layout first and then call initView and initData
 * themselves.
 */
package com.talvitec.zlqhzxpt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.customview.LoadingDialog;
import com.talvitec.zlqhzxpt.customview.NavView;
import com.talvitec.zlqhzxpt.utils.ActivityCollector;
import com.talvitec.zlqhzxpt.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity基类：子类在setContentView之后自行调用initView/initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected LoadingDialog mDialog;
    /**
     * Records that this activity asked for EventBus, so onDestroy knows to unregister it.
     */
    private boolean isRegisterEventBus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mDialog = new LoadingDialog(this);
        ActivityCollector.add(this);
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 注册EventBus，销毁时注销
     */
    protected void RegisterEventBus() {
        // EventBus rejects a second register of the same subscriber, so this check makes repeated
        // calls harmless; the flag is set either way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isRegisterEventBus = true;
    }

    /**
     * 标题栏左侧按钮关闭当前页
     */
    protected void BackFinish() {
        // Must run after setContentView with a layout that contains R.id.NavView, or findViewById
        // returns null here.
        NavView navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.LeftBtnIcon || type == NavView.NavBtnType.LeftBtnTxt) {
                    finish();
                }
            }
        });
    }

    /**
     * 可在任意线程调用
     */
    protected void showToast(String msg) {
        ToastUtil.toast(mContext, msg);
    }

    protected void StartActivity(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    /**
     * The receiving activity reads the value back with getStringExtra under the same key.
     */
    protected void StartActivity(String key, String value, Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 收起软键盘
     */
    protected void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            // When nothing has focus, the decor view still supplies a window token for the
            // keyboard request.
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEventBus) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing a showing dialog before the window goes away avoids a leaked-window error.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ActivityCollector.remove(this);
        super.onDestroy();
    }
}
