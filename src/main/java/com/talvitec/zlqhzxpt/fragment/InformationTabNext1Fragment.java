/*
 * Shows a pull-to-refresh, paged news list for one category id received as "classID". A string
 * cursor, maxId, drives paging: "0" asks for the first page, and each successful reply replaces it
 * with the server's maxId so the next load-more continues from there. Refresh resets the cursor
 * before fetching, while load-more reuses it. getData sends the request; on the reply it ends the
 * matching refresh or load-more animation and updates the list, the empty view and the load-more
 * switch.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.KNewsBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.views.KNewsView;

import org.json.JSONObject;

public class InformationTabNext1Fragment extends BaseFragment {

    private String classID;
    private KNewsView listView;
    private View emptyView;
    private RefreshLayout refreshLayout;

    private String maxId = "0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_information_next1, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classID = bundle.getString("classID");
        }
        // Views and listeners must exist before initData, because the response callbacks touch
        // listView, emptyView and refreshLayout.
        initView();
        initData();
    }

    @Override
    protected void initData() {

        getData();

    }

    @Override
    protected void initView() {

        listView = (KNewsView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                maxId = "0";
                getData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    protected void onNewCreate() {

    }

    public void getData() {

        HttpManager.getKNewsList(classID, maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                // The cursor still holds the value that was sent, since it is only replaced inside
                // the posted runnable, so this picks the animation that started the request.
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                Log.e("akuy_knews", jsonObject.toString());

                KNewsBean kNewsBean = new Gson().fromJson(jsonObject.toString(), KNewsBean.class);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The first argument tells the list whether this reply answers a
                        // first-page request. For example, after a refresh it is true, and a reply
                        // carrying maxId 120 makes the next load-more send "120" and pass false
                        // here.
                        listView.updateView(maxId.equals("0"), kNewsBean.getNewsList());
                        maxId = kNewsBean.getMaxId() + "";
                        if (listView.getData().size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // An empty page turns load-more off, so only a refresh can fetch again; a
                        // refresh that returns results turns it back on.
                        if (kNewsBean.getNewsList().size() == 0) {
                            refreshLayout.setEnableLoadMore(false);
                        } else {
                            refreshLayout.setEnableLoadMore(true);
                        }


                    }
                });

            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                // The cursor is left unchanged, so a retried load-more asks for the same page
                // again.
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });


    }
}
