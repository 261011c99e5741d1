/*
 * Common base for fragments. onAttach keeps the host activity and creates a loading dialog, and
 * onActivityCreated hands control to the subclass through onNewCreate once the view exists.
 * onDestroy unregisters EventBus and closes the dialog, and findViewById searches the fragment's
 * own layout.
 */
package com.talvitec.zlqhzxpt.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.talvitec.zlqhzxpt.customview.LoadingDialog;
import com.talvitec.zlqhzxpt.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment基类：子类在onCreateView中用mActivity填充布局，onActivityCreated时调用onNewCreate
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    protected LoadingDialog mDialog;
    private boolean isRegisterEventBus = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes the context passed on attach is an Activity.
        mActivity = (Activity) context;
        mDialog = new LoadingDialog(mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view returned from onCreateView exists by now, so subclasses can call findViewById
        // inside onNewCreate.
        onNewCreate();
    }

    protected abstract void onNewCreate();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 在本Fragment的布局中查找控件
     */
    public View findViewById(int id) {
        // getView is null before onCreateView returns and after the view is destroyed, so call
        // this only between those points.
        return getView().findViewById(id);
    }

    /**
     * 注册EventBus，销毁时注销
     */
    protected void RegisterEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isRegisterEventBus = true;
    }

    protected void StartActivity(Class<?> cls) {
        startActivity(new Intent(mActivity, cls));
    }

    /**
     * 可在任意线程调用
     */
    protected void showToast(String msg) {
        ToastUtil.toast(mActivity, msg);
    }

    /**
     * 关闭加载框
     */
    protected void DisMiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (isRegisterEventBus) {
            EventBus.getDefault().unregister(this);
        }
        // Closes any open loading dialog so it does not outlive the fragment.
        DisMiss();
        super.onDestroy();
    }
}
