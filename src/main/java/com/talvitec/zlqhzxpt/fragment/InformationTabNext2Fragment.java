/*
 * Shows a paged report list for a category and subcategory received as "classID" and "class2ID".
 * The list is narrowed by a third-level filter, chosen from a row of radio buttons built from the
 * shared menu's cyc entries. Tapping a button sets class3ID, resets the cursor maxId to "0" and
 * fetches again; refresh and load-more reuse the same getData path. Replies that arrive after the
 * filter has changed are dropped, and tapping a row opens its detail page in WebShareActivity.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.WebShareActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.AppMenuBean;
import com.talvitec.zlqhzxpt.model.ZNewsBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.ScreenUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.views.ZNewsView;

import org.json.JSONObject;

public class InformationTabNext2Fragment extends BaseFragment {

    private ZNewsView listView;
    private String classID = "", class2ID = "", class3ID = "";
    private View emptyView;
    private String maxId = "0";
    private RefreshLayout refreshLayout;
    private AppMenuBean appMenuBean = MyApplication.appMenuBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_information_next2, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classID = bundle.getString("classID");
            class2ID = bundle.getString("class2ID");
        }
        // The shared menu needs at least one cyc entry, since get(0) throws on an empty list. This
        // makes the initial filter match the button that addview checks first.
        class3ID = appMenuBean.getCycMenus().get(0).getAppMenuId();
        initView();
        initData();
    }

    @Override
    protected void initData() {

        getData();

    }

    @Override
    protected void initView() {

        RadioGroup gadiogroup = (RadioGroup) findViewById(R.id.gadiogroup);
        addview(gadiogroup);

        listView = (ZNewsView) findViewById(R.id.listView);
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
                ZNewsBean.DataListBean dataListBean = listView.getData().get(position);
                Intent intent = new Intent(mActivity, WebShareActivity.class);
                // The detail page address is built from the item id and the stored tokenId. The id
                // is also passed on separately to WebShareActivity.
                intent.putExtra("url", "https://portal.example/app_web/img/html/yb_det.html?id=" + dataListBean.getId() + "&tokenId=" + SharePreUtil.get("tokenId"));
                intent.putExtra("title", "研报详情");
                intent.putExtra("id", dataListBean.getId());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onNewCreate() {

    }

    public void addview(RadioGroup group) {
        int i = 0;
        //添加第二层页签
        for (final AppMenuBean.CycMenusBean btnContent : appMenuBean.getCycMenus()) {
            RadioButton radioButton = new RadioButton(mActivity);//创建按钮对象
            setRaidBtnAttribute(radioButton, btnContent, i);//给按钮设置属性与监听

            group.addView(radioButton);

            // After addView the button carries the group's params, which RadioGroup derives from
            // LinearLayout.LayoutParams, so the cast holds. 10 dp of horizontal margin is then set
            // on each side.
            LinearLayout.LayoutParams params =(LinearLayout.LayoutParams)radioButton.getLayoutParams();
            params.setMargins(ScreenUtil.dip2px(mActivity, 10f), 0, ScreenUtil.dip2px(mActivity, 10f), 0);
            radioButton.setLayoutParams(params);
            i++;
        }

    }

    /**
     * Lint's ResourceType check is suppressed because setId receives a plain loop index rather
     * than a resource id.
     */
    @SuppressLint("ResourceType")
    private void setRaidBtnAttribute(final RadioButton radioButton, final AppMenuBean.CycMenusBean btnContent, int i) {

        if (radioButton == null) {
            return;
        }

        radioButton.setBackgroundResource(R.drawable.radiobuttn2);
        radioButton.setTextColor(getResources().getColorStateList(R.drawable.color_radiobutton));
        radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Ids run 0, 1, 2 and so on in menu order, and only index 0 starts checked, matching the
        // class3ID set in onActivityCreated.
        radioButton.setId(i);
        if (i == 0) {
            radioButton.setChecked(true);
        }
        radioButton.setText(btnContent.getMenuName());
        radioButton.setGravity(Gravity.CENTER);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new filter starts from the first page, so the cursor goes back to "0" before
                // the request.
                maxId = "0";
                class3ID = btnContent.getAppMenuId();
                getData();
            }
        });
        radioButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(mActivity, 30f)));
    }

    public void getData() {
        // 换了筛选后，之前筛选的回复不再显示
        final String askedClass3ID = class3ID;

        HttpManager.getNewsList(classID, class2ID, class3ID, maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                Log.e("akuy_znews", jsonObject.toString());
                ZNewsBean zNewsBean = new Gson().fromJson(jsonObject.toString(), ZNewsBean.class);

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a request is sent for filter A, then the user taps filter B.
                        // When A's reply arrives, askedClass3ID is A but class3ID is B, so the
                        // list, the cursor and the load-more switch are left alone, and B's own
                        // reply fills the list. The refresh or load-more animation has already
                        // been finished above either way.
                        if (!askedClass3ID.equals(class3ID)) {
                            return;
                        }

                        listView.updateView(maxId.equals("0"), zNewsBean.getDataList());
                        if (listView.getData().size() > 0) {
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }

                        maxId = zNewsBean.getMaxId() + "";
                        if (zNewsBean.getDataList().size() == 0) {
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
                if (maxId.equals("0")) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }
        });


    }
}
