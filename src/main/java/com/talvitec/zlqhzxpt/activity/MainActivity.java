/*
 * Hosts five top-level fragments in a NoScrollViewPager driven by a JPTabBar, opening on index 2,
 * HomeFragment. onCreate registers for EventBus before building the views and asks for runtime
 * permissions on Android 6.0 and later. It then requests menus through ControllerUtil.Getmenu and
 * a version check through CommonRequest. Tab selection goes through onTabSelect, which posts
 * refresh events for the first two tabs and moves the pager. getEvent lets other screens switch
 * tabs by posting types 3, 4 or 15, onNewIntent lets a launching intent pick the tab, and the back
 * key needs a second press within two seconds to finish.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.adapter.Adapter;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.customview.AlertDialogToast;
import com.talvitec.zlqhzxpt.customview.NoScrollViewPager;
import com.talvitec.zlqhzxpt.fragment.HomeFragment;
import com.talvitec.zlqhzxpt.fragment.MappingFragment;
import com.talvitec.zlqhzxpt.fragment.MineFragment;
import com.talvitec.zlqhzxpt.fragment.SmallToolsFragment;
import com.talvitec.zlqhzxpt.fragment.ZiXunFragment;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.CommonRequest;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ToastUtil;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部的tabbar
 */

public class MainActivity extends BaseActivity implements OnTabSelectListener {
    /**
     * The title and icon arrays are matched to the tabs by index, so each keeps five entries in
     * the same order as the fragments added to list in initView.
     */
    @Titles
    private static final int[] mTitles = {R.string.tab1, R.string.tab2, R.string.tab3
            , R.string.tab4, R.string.tab5};
    @SeleIcons
    private static final int[] mSeleIcons = {R.mipmap.tab1_selected, R.mipmap.tab2_selected, R.mipmap.tab4_selected
            , R.mipmap.tab3_selected, R.mipmap.tab5_selected,};
    @NorIcons
    private static final int[] mNormalIcons = {R.mipmap.tab1_normal, R.mipmap.tab2_normal, R.mipmap.tab4_normal
            , R.mipmap.tab3_normal, R.mipmap.tab5_normal};
    private JPTabBar mTabbar;
    private NoScrollViewPager mPager;
    private Fragment informationFragment, mappingFragment, homeFragment, smalltoolsFragment, mineFragment;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Holds the time in milliseconds of the last back press that showed the exit toast. It is 0
     * until then, so the first press always shows the toast.
     */
    private long mExitTime;
    private int mapIndex = 0;//研图tab是否已切换过，首次为0，之后为1
    private int zxIndex = 0;//资讯tab是否已切换过，首次为0，之后为1

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RegisterEventBus();
        initView();//初始化布局
        initData();//初始化数据
        // Runtime permission requests apply only from API 23 (M) onward. Older versions grant
        // manifest permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//运行时权限
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.ACCESS_FINE_LOCATION", "android.permission.CALL_PHONE", "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW",
                    "android.permission.GET_ACCOUNTS", "android.permission.WRITE_APN_SETTINGS"}, 123);
        }
        // Menus are requested once here at start and again on every tab switch in onTabSelect.
        ControllerUtil.Getmenu();
        // Passes the installed version code to the version check.
        CommonRequest.getSysVersion(ViewUtils.getVersionCode(mContext), mContext);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 获取风险提示
     */
    private void getRiskTips() {
        HttpManager.getRiskTips(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject response) {
                LogUtil.e("getRiskTips", response.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final AlertDialogToast dialog = new AlertDialogToast(MainActivity.this);
                        dialog.setCanceledOnTouchOutside(false);
                        try {
                            dialog.setMessage(response.getString("intro"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        dialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog.getType() == 2) {
                                    dialog.dismiss();
                                    EventBus.getDefault().post(new MsgEvent(5, "", null));
                                    SharePreUtil.put("iknow", "yes");
                                } else {
                                    ToastUtil.toast(mContext, "阅读完成后才可操作！");
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        mTabbar = (JPTabBar) findViewById(R.id.tabbar);
        mPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        mPager.setOffscreenPageLimit(0);

        informationFragment = new ZiXunFragment();
        mappingFragment = new MappingFragment();
        homeFragment = new HomeFragment();
        smalltoolsFragment = new SmallToolsFragment();
        mineFragment = new MineFragment();

        mTabbar.setGradientEnable(true);
        mTabbar.setPageAnimateEnable(true);
        mTabbar.setTabListener(this);

        // The order of adding sets each tab's index: 0 ZiXun, 1 Mapping, 2 Home, 3 SmallTools, 4
        // Mine. onTabSelect, getEvent and onNewIntent all rely on these indexes.
        list.add(informationFragment);
        list.add(mappingFragment);
        list.add(homeFragment);
        list.add(smalltoolsFragment);
        list.add(mineFragment);
        mPager.setAdapter(new Adapter(list,
                getSupportFragmentManager()));
        // The tab bar drives the pager through setContainer, and selecting index 2 makes
        // HomeFragment the first page shown.
        mTabbar.setContainer(mPager);
        mTabbar.setSelectTab(2);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent with the extra selettab selects that tab. Without the extra it falls back
        // to 2, the home tab.
        mTabbar.setSelectTab(intent.getIntExtra("selettab", 2));
    }

    /**
     * JPTabBar calls this on each selection. Index 1 posts type 13 and index 0 posts type 14, each
     * carrying its tab's visit flag as a string ("0" on the first visit, "1" after), before the
     * pager is moved to match.
     */
    @Override
    public void onTabSelect(int index) {
        //判断切换到研图tab，刷新数据
        if (index == 1) {
            EventBus.getDefault().post(new MsgEvent(13, mapIndex + "", null));
            mapIndex = 1;//切换一次之后，以后都传index=1
        } else if (index == 0) {//刷新资讯列表
            EventBus.getDefault().post(new MsgEvent(14, zxIndex + "", null));
            zxIndex = 1;
        }
        ControllerUtil.Getmenu();
        mPager.setCurrentItem(index);//给viewpager按照index设置当前item
        Log.e("akuy_idx", "" + index);
    }

    @Override
    public boolean onInterruptSelect(int index) {
        return false;
    }

    //点击返回键,退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed and does nothing.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With mExitTime 0, the first press always shows the toast and records a time, say
            // 10000. A press at 11500 comes 1500 ms later and finishes. A press at 12500 comes
            // 2500 ms later and only shows the toast again, resetting the time.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出",
                        Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                MainActivity.this.finish();
            }
            // Back is always consumed here, so super's default handling never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 获取视频上传权限
     */
    private void getVideoData() {
        HttpManager.getVideoData(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject response) {
                try {
                    String accessKeyId = response.getString("accessKeyId");
                    String securityToken = response.getString("securityToken");
                    String accessKeySecret = response.getString("accessKeySecret");
                    SharePreUtil.put("accessKeyId", accessKeyId);
                    SharePreUtil.put("securityToken", securityToken);
                    SharePreUtil.put("accessKeySecret", accessKeySecret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                showToast(message);
            }
        });
    }


    /**
     * 事件回调，延时切换tab
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent messageEvent) {
        // The 500 ms delay runs on the main thread, because the subscriber is delivered on MAIN
        // and new Handler() binds to that thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Type 3 selects tab 0, type 4 tab 1 and type 15 tab 3. Any other type, including
                // the 1 and 5 posted after login, does nothing.
                if (messageEvent.getType() == 3) {//点击口袋中的资讯模块
                    mTabbar.setSelectTab(0);
                } else if (messageEvent.getType() == 4) {//点击口袋中的研图模块
                    mTabbar.setSelectTab(1);
                } else if (messageEvent.getType() == 15) {//点击口袋中的小工具模块
                    mTabbar.setSelectTab(3);
                }
            }
        }, 500);
    }
}
