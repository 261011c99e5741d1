/*
 * Shows the tool list from the server and opens a tapped tool in WebActivity when the user's
 * stored permissions allow it. onNewCreate registers for EventBus events, then binds the list and
 * tap handler before initData sets up pull-to-refresh and makes the first request. getData parses
 * the reply's "tools" array and pushes it to the list on the UI thread. Pull-to-refresh and
 * MsgEvent types 5 and 2 all re-run getData. There is no paging, so load-more is turned off.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.model.ToolsBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ThreadUtil;
import com.talvitec.zlqhzxpt.utils.ToastUtil;
import com.talvitec.zlqhzxpt.views.ToolsView;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SmallToolsFragment extends BaseFragment {
    private ToolsView listView;
    /**
     * Last parsed tool list; each successful reply replaces it whole.
     */
    private List<ToolsBean> mData;
    private RefreshLayout refreshLayout;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_smalltool, null);
    }

    @Override
    public void onNewCreate() {
        Log.e("akuy_fragment", "SmallToolsFragment");
        // Registering here, together with ThreadMode.MAIN on getEvent, lets posted events reload
        // the list on the UI thread.
        RegisterEventBus();
        initView();
        initData();
    }

    @Override
    protected void initData() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Each reply carries the full list, so only pull-to-refresh is enabled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getData();
            }
        });
        // the reply ends the refresh, so the layout is set before the first request
        getData();
    }

    private void getData() {
        HttpManager.getTools(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject obj) {
                refreshLayout.finishRefresh(true);
                Log.e("akuy_getTools", obj.toString());
                try {
                    // A TypeToken keeps the List<ToolsBean> element type that Gson needs; a plain
                    // List class would lose it to erasure.
                    Type type = new TypeToken<List<ToolsBean>>() {
                    }.getType();
                    // The "tools" field holds a JSON array string. A missing field or bad JSON
                    // lands in the catch below and leaves the shown list as it was.
                    mData = new Gson().fromJson(obj.getString("tools"), type);

                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.updateView(mData);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Both the toast and the end of the refresh are posted to the main thread.
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toast(mActivity, msg);
                        refreshLayout.finishRefresh(false);
                    }
                });
            }
        });
    }

    private String getUrl(String id) {
        return "http://tools.example/abi/emobportal/weixin.do?action=turnresource&restype=3&resid=" + id + "&id=YOUR_APP_ID&pw=YOUR_PASSWORD";
    }

    @Override
    protected void initView() {
        listView = (ToolsView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The checks run in order: menu check first, then level, then spRight. Each
                // refusal shows the same toast.
                if (ControllerUtil.checkMenu(mActivity, "1042")) {
                    int levelVal = 0;
                    // An empty stored levelVal counts as level 0.
                    if (!SharePreUtil.get("levelVal").equals("")) {
                        levelVal = Integer.parseInt(SharePreUtil.get("levelVal"));
                    } else {
                        levelVal = 0;
                    }

                    ToolsBean tool = listView.getData().get(i);
                    // The user's level must be at least the tool's level. For example, a stored
                    // "2" opens a level-1 or level-2 tool but not a level-3 one.
                    if (levelVal >= tool.getLevelVal()) {
                        // A tool with no spRight, null or empty, is open to any user who passes
                        // the level check.
                        if (tool.getSpRight() == null || tool.getSpRight().equals("")) {
                            Intent intent = new Intent(mActivity, WebActivity.class);
                            intent.putExtra("url", tool.getToolLink());
                            intent.putExtra("title", tool.getToolTitle());
                            startActivity(intent);
                        } else {
                            // Otherwise the tool's spRight must equal the stored spRight exactly.
                            if (tool.getSpRight().equals(SharePreUtil.get("spRight"))) {
                                Intent intent = new Intent(mActivity, WebActivity.class);
                                intent.putExtra("url", tool.getToolLink());
                                intent.putExtra("title", tool.getToolTitle());
                                startActivity(intent);
                            } else {
                                ToastUtil.toast(mActivity, "请联系您的客户经理开通访问权限");
                            }
                        }
                    } else {
                        ToastUtil.toast(mActivity, "请联系您的客户经理开通访问权限");
                    }


                } else {
                    ToastUtil.toast(mActivity, "请联系您的客户经理开通访问权限");
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Called when a MsgEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event) {
        //在这里可以执行收到EventBus消息后的操作

        if (event.getType() == 5) {
            // Types 5 and 2 both reload the list; other types are ignored.
            getData();
        } else if (event.getType() == 2) {
            getData();
        }
    }

}
