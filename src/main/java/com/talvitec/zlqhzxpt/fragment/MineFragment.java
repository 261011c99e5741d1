/*
 * Shows the signed-in user's profile and a menu of account entries, and puts back guest
 * placeholders on logout. onNewCreate registers for EventBus events, binds the views and wires
 * their click listeners in initView, then fetches the profile through initData. initView must come
 * first because the fetch callback writes into the views it binds. Every menu entry except the
 * adviser-phone row is gated by ControllerUtil.checkLogin; an entry that passes either opens a
 * WebActivity page whose URL carries the stored tokenId or starts a native activity. EventBus
 * events of types 1 and 12 fetch the profile again, and type 2 runs logout.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.CollectionActivity;
import com.talvitec.zlqhzxpt.activity.MyBrowseActivity;
import com.talvitec.zlqhzxpt.activity.MyShareActivity;
import com.talvitec.zlqhzxpt.activity.SystemMsgActivity;
import com.talvitec.zlqhzxpt.activity.SystemSettingsActivity;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.model.UserInfoBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MineFragment extends BaseFragment
{
    private TextView nameTxt;//昵称
    private TextView phoneTxt;//手机号码
    private TextView levelNameTxt;//用户等级
    private TextView managerPhoneTxt;//投顾或经理人手机号
    private TextView managerNameTxt;//投顾或经理人姓名
    private View myView;//账户信息点击事件
    /**
     * The most recently parsed profile, replaced on each successful fetch and read by the UI
     * runnable that the same fetch posts.
     */
    private UserInfoBean userInfoBean;
    private View AMphoneView;//投顾或经理人手机号点击事件

    /**
     * Menu rows; setOnclick gives each of the nine a login-gated listener.
     */
    private View myView1;
    private View myView2;
    private View myView3;
    private View myView4;
    private View myView5;
    private View myView6;
    private View myView7;
    private View myView8;
    private View myView9;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_mine, null);
        return view;
    }

    @Override
    public void onNewCreate()
    {
        RegisterEventBus();
        Log.e("akuy_fragment", "MineFragment");
        initView();
        initData();
    }

    @Override
    protected void initView()
    {
        AMphoneView = findViewById(R.id.AMphoneView);
        myView = findViewById(R.id.myView);
        myView1 = findViewById(R.id.myView1);
        myView2 = findViewById(R.id.myView2);
        myView3 = findViewById(R.id.myView3);
        myView4 = findViewById(R.id.myView4);
        myView5 = findViewById(R.id.myView5);
        myView6 = findViewById(R.id.myView6);
        myView7 = findViewById(R.id.myView7);
        myView8 = findViewById(R.id.myView8);
        myView9 = findViewById(R.id.myView9);
        phoneTxt = (TextView) findViewById(R.id.phoneTxt);
        managerNameTxt = (TextView) findViewById(R.id.managerNameTxt);
        managerPhoneTxt = (TextView) findViewById(R.id.managerPhoneTxt);
        nameTxt = (TextView) findViewById(R.id.nameTxt);
        //设置Typeface
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "fonts/lishu.ttf");
        // The font is loaded from the app's assets and applied only to the nickname.
        nameTxt.setTypeface(typeface);

        levelNameTxt = (TextView) findViewById(R.id.levelNameTxt);

        setOnclick();
    }

    private void setOnclick()
    {

        AMphoneView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String phone = managerPhoneTxt.getText().toString();
                // Dials only a real number. The "-----------" placeholder set by getData and
                // logout contains "-" and is refused, while "13800000000" passes because it has no
                // "-" and contains a "1".
                if (!phone.equals("-----------") && !phone.contains("-") && phone.contains("1"))//有电话号码的时候
                {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
            }
        });

        myView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // checkLogin receives a code string for each entry, and the entry opens only when
                // it returns true.
                if (ControllerUtil.checkLogin(mActivity, "1051"))
                {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", "https://portal.example/app_web/img/html/user_mas.html?tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "个人信息");
                    startActivity(intent);
                }
            }
        });

        // Opens the same personal-info page, with the same code, as myView.
        myView1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1051"))
                {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", "https://portal.example/app_web/img/html/user_mas.html?tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "个人信息");
                    startActivity(intent);
                }
            }
        });

        myView2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1053"))
                {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", "https://portal.example/app_web/img/html/cus_yz.html?tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "客户验证");
                    startActivity(intent);
                }
            }
        });

        myView7.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1058"))
                {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", "https://portal.example/app_web/img/html/my_service.html?tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "我的服务");
                    startActivity(intent);
                }
            }
        });

        myView3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1054"))
                    StartActivity(CollectionActivity.class);
            }
        });


        myView8.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the checkLogin overload without a code string.
                if (ControllerUtil.checkLogin(mActivity))
                {
                    StartActivity(SystemSettingsActivity.class);
                }
            }
        });

        myView6.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1057"))
                    StartActivity(SystemMsgActivity.class);
            }
        });

        myView9.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (ControllerUtil.checkLogin(mActivity, "10510"))
                    StartActivity(MyBrowseActivity.class);
            }
        });

        myView5.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1056"))
                {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", "https://portal.example/app_web/img/html/user_ques.html?tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "我的问答");
                    startActivity(intent);
                }
            }
        });

        myView4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ControllerUtil.checkLogin(mActivity, "1055"))
                    StartActivity(MyShareActivity.class);
            }
        });
    }

    @Override
    protected void initData()
    {
        getData();
    }

    private void getData()
    {
        // On success the response JSON is mapped onto UserInfoBean with Gson. Only the text
        // updates are posted through runOnUiThread, so they run on the main thread whichever
        // thread delivers the callback.
        HttpManager.getinfo(new NetCallBack()
        {
            @Override
            public void onSucceed(JSONObject response)
            {
                LogUtil.e("response", response.toString());
                userInfoBean = new Gson().fromJson(response.toString(), UserInfoBean.class);
                mActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nameTxt.setText(userInfoBean.getName());
                        // Masks the middle of an 11-character phone: "13812345678" becomes
                        // "138****5678". A phone shorter than 11 characters makes substring throw,
                        // and characters past the eleventh are dropped.
                        String phone = userInfoBean.getPhone().substring(0, 3) + "****" + userInfoBean.getPhone().substring(7, 11);
                        phoneTxt.setText(phone);
                        // The full, unmasked phone is stored under both "loginphone" and "phone".
                        SharePreUtil.put("loginphone", userInfoBean.getPhone());
                        levelNameTxt.setText(userInfoBean.getLevelName());
                        // A blank manager phone shows the placeholder, which the dial listener
                        // refuses, so tapping the row does nothing.
                        managerPhoneTxt.setText(userInfoBean.getManagerPhone().trim().equals("") ? "-----------" : userInfoBean.getManagerPhone());
                        // A blank manager name shows "暂无".
                        String name = userInfoBean.getManagerName().trim().equals("") ? "暂无" : userInfoBean.getManagerName();
                        managerNameTxt.setText("客户经理：" + name);
                        SharePreUtil.put("phone", userInfoBean.getPhone());
                    }
                });
            }

            // On failure the views keep whatever they showed before.
            @Override
            public void onFailure(String error)
            {
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event)
    {
        // Type 1 fetches the profile again and calls ControllerUtil.GetmenuList1, type 2 clears
        // the profile, and type 12 only fetches it again. Other types are ignored.
        if (event.getType() == 1)
        {
            getData();
            ControllerUtil.GetmenuList1();
        } else if (event.getType() == 2)
        {
            logout();
        } else if (event.getType() == 12)
        {
            getData();
        }
    }

    /**
     * Resets every profile field to guest placeholders without a network call, then calls
     * ControllerUtil.Getmenu.
     */
    private void logout()
    {//退出
        nameTxt.setText("点击登录");
        phoneTxt.setText("-----------");
        levelNameTxt.setText("游客");
        // Puts back the dial placeholder, so the adviser-phone row stops dialing after logout.
        managerPhoneTxt.setText("-----------");
        managerNameTxt.setText("客户经理：----");
        ControllerUtil.Getmenu();
    }

}
