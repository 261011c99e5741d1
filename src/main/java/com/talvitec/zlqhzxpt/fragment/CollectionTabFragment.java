/*
 * Shows one category's favorites as a paged list and opens the matching detail screen when an item
 * is tapped. onActivityCreated reads classID from the arguments, then initView wires
 * pull-to-refresh, load-more and item clicks, and initData fetches the first page. getData sends
 * classID and the maxId cursor to HttpManager.getFavorite. When a request succeeds, the list is
 * updated on the UI thread, the cursor moves forward, and the empty view and load-more switch are
 * adjusted. The value maxId holds when the callback starts decides whether the refresh or the
 * load-more indicator is finished.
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
import com.talvitec.zlqhzxpt.views.FavoriteListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectionTabFragment extends BaseFragment {
    private FavoriteListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Comes from the "classID" argument. In the click handler, "3" opens the video screen, "1"
     * opens the web share screen, and any other value goes to ControllerUtil.getYanTuDetail.
     */
    private String classID = "";
    /**
     * Paging cursor. "0" means the next request is a first page. After each successful response it
     * takes the response's max id.
     */
    private String maxId = "0";
    private List<VideoBean> mData;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_tab_favorite, null);
        return baseView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classID = bundle.getString("classID");
        }

        initView();
        initData();
    }

    @Override
    protected void onNewCreate() {

    }

    @Override
    protected void initData() {
        mData = new ArrayList<>();
        getData();
    }

    @Override
    protected void initView() {
        emptyView = findViewById(R.id.emptyView);
        listView = (FavoriteListView) findViewById(R.id.listView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to "0" makes this a first-page request, so the callback finishes the
                // refresh and not a load-more.
                maxId = "0";
                getData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Keeps the maxId left by the last response, so the next page follows on from the
                // items already shown.
                getData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // The position indexes the list's own data. Only the id, title and info type of
                 // the favorite are passed on to the detail screens.
                 FavoriteBean.DataListBean model = listView.getData().get(position);
                if(classID.equals("3")){
                    VideoBean.VideoListBean vm=new VideoBean.VideoListBean();
                    vm.setTitle(model.getTitle());
                    vm.setInfoType(model.getInfoType());
                    vm.setNewsId(model.getId());
                    Intent intent = new Intent(mActivity, VideoDetailsActivity.class);
                    intent.putExtra("data", vm);
                    startActivity(intent);
                }else if (classID.equals("1")) {
                    Intent intent = new Intent(mActivity, WebShareActivity.class);
                    // The report page gets the favorite id and the currently stored tokenId as
                    // query parameters.
                    String url = "https://portal.example/web/img/html/yb_det.html?id=" + model.getId() + "&tokenId=" + SharePreUtil.get("tokenId");
                    intent.putExtra("url", url);
                    intent.putExtra("id", model.getId());
                    intent.putExtra("title", model.getTitle());
                    startActivity(intent);
                } else {
                    // The numeric id is turned into a string by appending "".
                    ControllerUtil.getYanTuDetail(model.getId()+"",mActivity);
                }
            }
        });
    }

    private void getData() {
        HttpManager.getFavorite(classID, "2", maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject data) {
                // maxId has not been updated yet at this point, so it still describes the request
                // that just finished.
                if (maxId.equals("0"))
                    refreshLayout.finishRefresh(true);
                else
                    refreshLayout.finishLoadMore(true);
                Log.e("akuy_getFavorite", data.toString());
                final FavoriteBean model = new Gson().fromJson(data.toString(), FavoriteBean.class);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first-page flag is read before maxId is overwritten on the next
                        // line. If the two lines were swapped, a refresh result would be treated
                        // as a follow-on page.
                        listView.updateView(maxId.equals("0"), model.getDataList());
                        maxId = model.getMaxId() + "";
                        // Depends on the whole list, not the page. A later empty page after 20
                        // loaded items keeps the empty view hidden.
                        if (listView.getData().size() > 0)
                            emptyView.setVisibility(View.INVISIBLE);
                        else
                            emptyView.setVisibility(View.VISIBLE);
                        // An empty page turns load-more off, and any non-empty page (including a
                        // refresh) turns it back on.
                        if (model.getDataList().size() == 0)
                            refreshLayout.setEnableLoadMore(false);
                        else
                            refreshLayout.setEnableLoadMore(true);

                    }
                });
            }

            @Override
            public void onFailure(String msg) {
                showToast(msg);
                // maxId is left unchanged on failure, so a retry asks for the same page again.
                if (maxId.equals("0"))
                    refreshLayout.finishRefresh(false);
                else
                    refreshLayout.finishLoadMore(false);
            }
        });
    }
}
