/*
 * Shows a paged list of search results for the type, keyword and title passed in the starting
 * intent, reloaded by pull-to-refresh and extended by load-more. Paging hinges on maxId: "0" asks
 * for the first page, and each successful reply replaces it with the server's max id, which the
 * next load-more request sends. While a request is pending, maxId also tells the callback whether
 * to end a refresh or a load-more, and whether to pass true to updateView. Type "4" reads the
 * table keys of the reply and opens items in Web2Activity; every other type reads the report keys
 * and opens a built detail URL in WebShareActivity.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.customview.NavView;
import com.talvitec.zlqhzxpt.model.TableBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ThreadUtil;
import com.talvitec.zlqhzxpt.views.SearchListView2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchMoreActivity extends BaseActivity {

    private NavView navView;
    private RefreshLayout refreshLayout;
    private SearchListView2 listView;
    /**
     * maxId starts at "0" so the first request fetches the first page; type, keywd and title are
     * replaced from the intent in initData.
     */
    private String type = "",keywd = "",title = "",maxId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_more);
        // initData runs before initView because initView sets the nav title from title and the
        // item click handler reads type.
        initData();
        initView();
        // the reply ends the refresh, so the layout is set before the first request
        getData();
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        keywd = getIntent().getStringExtra("keywd");
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initView() {
        navView = findViewById(R.id.NavView);
        listView = findViewById(R.id.listView);

        navView.setNavTitle(title);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType type) {
                if (type == NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to "0" makes getData fetch the first page and makes the reply end the
                // refresh and pass true to updateView.
                maxId = "0";
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // maxId is left as the last reply set it, so the server returns the page after it.
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's position indexes straight into the list view's data.
                TableBean bean = listView.getData().get(position);
                // For type "4" the item's content field is passed on as the page URL.
                if (type.equals("4")){
                    Intent intent = new Intent(mContext,Web2Activity.class);
                    intent.putExtra("url",bean.getContent());
                    intent.putExtra("title",bean.getTitle());
                    intent.putExtra("id",bean.getId());
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext,WebShareActivity.class);
                    // Other types build the detail page URL from the item id and the stored
                    // tokenId.
                    intent.putExtra("url","https://portal.example/zhl_web/img/html/yb_det.html?id=" + bean.getId()
                            + "&tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title",bean.getTitle());
                    intent.putExtra("id",bean.getId());
                    startActivity(intent);
                }
            }
        });

    }

    private void getData() {
        HttpManager.getSearchData(type, keywd, maxId, new NetCallBack() {
            @Override
            public void onSucceed(final JSONObject object) {
                // maxId is still the value this request was sent with, because it is only
                // reassigned later on the main thread, so "0" here means the reply answers a
                // refresh.
                if (maxId.equals("0")){
                    refreshLayout.finishRefresh(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }

                try {
                    if (type.equals("4")){
                        String listStr = object.getString("tableList");
                        final String max = object.getString("tableMaxId");
                        final List<TableBean> list = new Gson().fromJson(listStr,new TypeToken<List<TableBean>>(){}.getType());
                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The first-page test is made before maxId is reassigned on the
                                // next line, so it describes the request that was sent, not the
                                // reply.
                                listView.updateView(maxId.equals("0"),list);
                                // Example: a first reply with tableMaxId "37" makes the next
                                // load-more send "37".
                                maxId = max;

                                // An empty page turns load-more off and shows a "no more data"
                                // toast; a later refresh turns it back on only if its page has
                                // items.
                                if (list.size() == 0){
                                    refreshLayout.setEnableLoadMore(false);
                                    showToast("暂无更多数据");
                                }else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            }
                        });
                    }else {
                        String listStr = object.getString("reportList");
                        final String max = object.getString("reportMaxId");
                        final List<TableBean> list = new Gson().fromJson(listStr,new TypeToken<List<TableBean>>(){}.getType());
                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                listView.updateView(maxId.equals("0"),list);
                                maxId = max;

                                if (list.size() == 0){
                                    refreshLayout.setEnableLoadMore(false);
                                    showToast("暂无更多数据");
                                }else {
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A missing key leaves the list and maxId unchanged; the refresh or load-more
                    // was already finished above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // maxId is not touched on failure, so pulling again repeats the same page.
                showToast(msg);
                if (maxId.equals("0")){
                    refreshLayout.finishRefresh(false);
                }else{
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }
}
