/*
 * Shows a paged video list for one category, given by the fragment arguments, and opens the tapped
 * video in VideoDetailsActivity. onActivityCreated reads classID, wires the refresh layout and
 * list, then fetches the first page. The maxId cursor drives paging. Refresh sets it to "0" so the
 * reply replaces the list, and load-more sends the cursor from the last reply so the new rows are
 * appended.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.VideoDetailsActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.VideoBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.views.VideoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoTabFragment extends BaseFragment {
    private VideoListView listView;
    private List<VideoBean> mData;
    private RefreshLayout refreshLayout;
    private String classID = "";
    /**
     * Paging cursor; "0" means the first page, and it is also how a reply knows it answers a
     * refresh.
     */
    private String maxId = "0";
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_tab_video, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            classID = bundle.getString("classID");
        }
        // Views are bound before the first request because the reply's callbacks touch them.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        getData();
    }

    @Override
    protected void initView() {
        listView = (VideoListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Back to the first page, so the reply will replace the rows.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row's own VideoListBean is passed on unchanged as the "data" extra.
                VideoBean.VideoListBean bean = listView.getData().get(i);
                Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                intent.putExtra("data", bean);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        HttpManager.getVideoList(classID, maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject obj) {
                // This is tested before the cursor is updated, so it reflects the request just
                // answered.
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                Gson gson = new Gson();
                VideoBean bean = gson.fromJson(obj.toString(), VideoBean.class);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Append or replace is chosen from the old cursor. For example, after a
                        // refresh returns maxId 40, the next load-more sends "40" and its rows are
                        // appended.
                        listView.updateView(maxId.equals("0"), bean.getVideoList());
                        // Visibility follows the full list, so an empty later page does not bring
                        // back the empty view.
                        if (listView.getData().size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        maxId = bean.getMaxId() + "";

                        // An empty page turns load-more off until a refresh returns rows again.
                        if (bean.getVideoList().size() == 0) {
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
                // On failure the cursor stays put, so the next attempt asks for the same page.
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });
    }

    @Override
    protected void onNewCreate() {

    }
}
