/*
 * Shows the user's system messages as a paged list with pull-to-refresh and load-more, opening a
 * tapped message's detail page in WebActivity by its msgId. maxId carries the paging state: "0"
 * requests and replaces the first page, and each reply's max id is kept for the next load-more.
 * Each reply is parsed whole into SysMsgBean with Gson, and an empty view is shown whenever the
 * accumulated list has no rows.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.SysMsgBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.views.SystemMsgView;

import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private SystemMsgView listView;
    private View emptyView;
    /**
     * "0" means the next request is for the first page.
     */
    private String maxId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        // initView runs before initData because getData's callback uses refreshLayout, listView
        // and emptyView.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        BackFinish();

        emptyView = findViewById(R.id.emptyView);
        listView = findViewById(R.id.listView);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to "0" makes the reply replace the list and end the refresh rather
                // than a load-more.
                maxId = "0";
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SysMsgBean.MsgListBean bean = listView.getData().get(position);
                Intent intent = new Intent(mContext,WebActivity.class);
                intent.putExtra("url","https://portal.example/zhl_web/img/html/info_det.html?msgId=" + bean.getMsgId());
                intent.putExtra("title",bean.getTitle());
                startActivity(intent);
            }
        });

    }

    private void getData() {
        HttpManager.getMessageList(maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject object) {
                // maxId still holds the value sent with this request, since it is reassigned only
                // in the main-thread runnable below.
                if (maxId.equals("0")){
                    refreshLayout.finishRefresh(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }

                // Parsing happens on the callback's thread before switching to the UI thread.
                final SysMsgBean bean = new Gson().fromJson(object.toString(),SysMsgBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first-page flag is taken before maxId is reassigned, so it describes
                        // the request that was sent.
                        listView.updateView(maxId.equals("0"),bean.getMsgList());

                        // The check uses the whole list held by the view, so an empty later page
                        // does not bring back the empty view.
                        if (listView.getData().size() > 0){
                            emptyView.setVisibility(View.INVISIBLE);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // Appending "" turns the reply's max id into the string form sent with the
                        // next request, e.g. 125 becomes "125".
                        maxId = bean.getMaxId() + "";
                        // An empty page turns load-more off until a refresh returns items.
                        if (bean.getMsgList().size() == 0){
                            refreshLayout.setEnableLoadMore(false);
                            showToast("暂无更多数据");
                        }else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // maxId is not changed on failure, so retrying asks for the same page; no message
                // is shown here.
                if (maxId.equals("0")){
                    refreshLayout.finishRefresh(false);
                }else{
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
