/*
 * Shows a paged list of the user's favorite or shared items for one category and opens the tapped
 * item. onActivityCreated reads the category from the arguments, wires the refresh layout and
 * list, then fetches the first page. Pull-to-refresh resets the maxId cursor to "0", while
 * load-more reuses the cursor from the last reply. getData picks the request's infoType from the
 * hosting activity; on reply it replaces or appends rows and stores the new cursor. Taps are
 * routed by category to a video screen, a web page or ControllerUtil.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.VideoDetailsActivity;
import com.talvitec.zlqhzxpt.activity.WebShareActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.FavoriteBean;
import com.talvitec.zlqhzxpt.model.VideoBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.views.BrowseListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyBrowseTabFragment extends BaseFragment {


    private BrowseListView listView;

    private List<VideoBean> mData;
    private RefreshLayout refreshLayout;
    /**
     * Category id from the fragment arguments; it stays "" when there are no arguments, and it
     * decides both the request filter and where a tap leads.
     */
    private String classID = "";
    /**
     * Paging cursor sent with each request: "0" asks for the first page, and it also marks the
     * reply as answering a refresh rather than a load-more.
     */
    private String maxId = "0";
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_tab_browse, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();//从activity传过来的Bundle
        if (bundle != null) {
            classID = bundle.getString("classID");
        }
        // initView must run before initData, because getData's callbacks use refreshLayout,
        // listView and emptyView.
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
        emptyView = findViewById(R.id.emptyView);
        listView = (BrowseListView) findViewById(R.id.listView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting the cursor makes the reply replace the list instead of appending to
                // it.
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

                // Rows are read from the list view's own data, so i indexes exactly what is shown.
                FavoriteBean.DataListBean bean = listView.getData().get(i);
                // Category "3" opens the video screen with a VideoListBean built from the row,
                // using the row id as its newsId.
                if (classID.equals("3")){
                    VideoBean.VideoListBean videoBean=new VideoBean.VideoListBean();
                    videoBean.setTitle(bean.getTitle());
                    videoBean.setInfoType(bean.getInfoType());
                    videoBean.setNewsId(bean.getId());
                    Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("data", videoBean);
                    startActivity(intent);
                }else if (classID.equals("1")){

                    // Category "1" opens a web page whose query carries the row id and the stored
                    // tokenId.
                    Intent intent = new Intent(mActivity, WebShareActivity.class);
                    intent.putExtra("url", "https://portal.example/web/img/html/yb_det.html?id=" + bean.getId() + "&tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("title", bean.getTitle());
                    startActivity(intent);
                }else {
                    // Any other category hands the id, as a string, to ControllerUtil.
                    ControllerUtil.getYanTuDetail(bean.getId() + "", mActivity);
                }

            }
        });
    }

    private void getData() {
        String infoType = "3";
        // infoType is "3" when the hosting activity's component name contains MyShareActivity, and
        // "4" otherwise.
        if (getActivity().getComponentName().toString().contains("MyShareActivity")){
            infoType = "3";
        }else {
            infoType = "4";
        }
        HttpManager.getFavorite(classID, infoType, maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject obj) {
                // The cursor still holds the value sent with this request, so "0" means a refresh
                // just finished and anything else means a load-more.
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                Log.e("akuy_getFavorite", obj.toString());
                Gson gson = new Gson();
                FavoriteBean bean = gson.fromJson(obj.toString(), FavoriteBean.class);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // updateView reads the old cursor to choose between replace and append, so
                        // the cursor is overwritten only afterwards. For example, a refresh
                        // returning maxId 57 clears and fills the list, and the next load-more
                        // then sends "57".
                        listView.updateView(maxId.equals("0"), bean.getDataList());
                        maxId = bean.getMaxId() + "";

                        // The empty view depends on the whole list, not on this page, so an empty
                        // load-more keeps earlier rows visible.
                        if (listView.getData().size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        // An empty page turns load-more off; a later refresh that returns rows
                        // turns it back on.
                        if (bean.getDataList().size() == 0) {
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
                // The cursor is left unchanged on failure, so retrying requests the same page.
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
