/*
 * Lists activities in a paged, pull-to-refresh list, and tapping a row opens its detail page in
 * WebActivity. Paging is driven by maxId: "0" requests the first page, and each response's maxId
 * becomes the cursor for the next load-more. A refresh resets maxId to "0" before fetching. The
 * empty view appears whenever the list holds no rows, and a response with no items turns load-more
 * off and shows a toast.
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
import com.talvitec.zlqhzxpt.model.ActivitiesBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.views.CtivityListView;

import org.json.JSONObject;

public class CtivityListActivity extends BaseActivity {

    private CtivityListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Paging cursor sent with each request; "0" marks a first-page load and is also how the
     * callbacks tell a refresh from a load-more.
     */
    private String maxId = "0";
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activitys);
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
        listView = (CtivityListView) findViewById(R.id.listView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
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
                // position indexes the list's own data, and the item id plus the stored tokenId
                // form the detail page query.
                ActivitiesBean.DataListBean bean = listView.getData().get(position);
                Intent mintent = new Intent(mContext, WebActivity.class);
                mintent.putExtra("url", "https://portal.example/zhl_web/img/html/act_det.html?id=" + bean.getId() + "&tokenId=" + SharePreUtil.get("tokenId"));
                mintent.putExtra("title", "活动详情");
                startActivity(mintent);
            }
        });
    }

    /**
     * Fetches one page at the current maxId, ends the matching refresh or load-more animation,
     * then updates the list and cursor on the main thread.
     */
    private void getData() {
        HttpManager.getActivitiesList(maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                Gson gson = new Gson();
                final ActivitiesBean bean = gson.fromJson(result.toString(), ActivitiesBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first argument is true only when this response answers a maxId of
                        // "0", i.e. a first-page load.
                        listView.updateView(maxId.equals("0"), bean.getDataList());
                        // The cursor moves only after updateView, so the check above still sees
                        // the cursor that was requested. For example, a first request with "0"
                        // that returns maxId 57 makes the next load-more send "57".
                        maxId = "" + bean.getMaxId();
                        if (listView.getData().size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // An empty page turns load-more off; only a later non-empty response, such
                        // as after a refresh, turns it back on.
                        if (bean.getDataList().size() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                            showToast("暂无更多数据");
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                // On failure maxId is left unchanged, so retrying requests the same page again.
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
