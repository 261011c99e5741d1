/*
 * Searches videos by keyword page by page and keeps a local search history. The history is a JSON
 * array of strings stored in shared preferences under listStr. It is shown while the keyword box
 * is empty and is replaced by the result list once a search runs. A search from the keyboard saves
 * the keyword, resets the paging cursor and fetches the first page; tapping a history entry does
 * the same without saving it. The fields kwords and maxId hold the current keyword and the cursor
 * the server returned, so load-more requests continue the same search, and tapping a result opens
 * VideoDetailsActivity with that item.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.VideoBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.views.TextListView;
import com.talvitec.zlqhzxpt.views.VideoListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Search2Activity extends BaseActivity {

    private ImageView backImg;

    private EditText keywordEdit;
    private VideoListView dataView;
    private RefreshLayout refreshLayout;
    private TextListView listHistView;
    private View historyView;
    private TextView clearTxt;
    /**
     * Keyword of the current search, reused by refresh and load-more.
     */
    private String kwords = "";
    /**
     * Paging cursor sent with each request; "0" means the first page, otherwise it is the
     * videoMaxId returned by the previous page.
     */
    private String maxId = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search2);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Both gestures start disabled; load-more is switched on only after a page with results
        // arrives.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                maxId = "0";
                getSearchData(kwords);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getSearchData(kwords);
            }
        });
        clearTxt = findViewById(R.id.clearTxt);
        clearTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing an empty string makes getHistoryStr return an empty list.
                SharePreUtil.put("listStr","");
                listHistView.updateView(getHistoryStr());
            }
        });

        dataView = findViewById(R.id.dataListView);
        keywordEdit = findViewById(R.id.keywordEdit);
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an empty box switches back to the history; typing new text keeps the
                // current results until a search runs.
                if (keywordEdit.getText().toString().trim().equals("")){
                    historyView.setVisibility(View.VISIBLE);
                    dataView.setVisibility(View.GONE);
                }
            }
        });
        historyView = findViewById(R.id.historyView);
        listHistView = findViewById(R.id.listView);
        listHistView.updateView(getHistoryStr());
        listHistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kwords = listHistView.getData().get(position);
                // a new keyword starts from the first page
                maxId = "0";
                getSearchData(kwords);
            }
        });
        backImg = findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    String keyword = keywordEdit.getText().toString().trim();
                    // setHistoryStr skips keywords already stored, so repeating a search adds no
                    // duplicate entry.
                    setHistoryStr(keyword);
                    kwords = keyword;
                    maxId = "0";
                    getSearchData(keyword);
                    return true;
                }
                return false;
            }

        });
        dataView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoBean.VideoListBean videoListBean = dataView.getData().get(position);
                Intent intent = new Intent(mContext, VideoDetailsActivity.class);
                intent.putExtra("data", videoListBean);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getSearchData(String keyword) {
        // Every fetch, first page or not, hides the history and shows the result list.
        historyView.setVisibility(View.GONE);
        dataView.setVisibility(View.VISIBLE);
        mDialog.show();
        HttpManager.getSearchData("1",keyword,maxId, new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                mDialog.dismiss();
                // maxId still holds the cursor this request was sent with, so "0" marks a
                // first-page fetch that ends a refresh, and anything else ends a load-more.
                if (maxId.equals("0")){
                    refreshLayout.finishRefresh(true);
                }else{
                    refreshLayout.finishLoadMore(true);
                }
                try {
                    String vlistJson = jsonObject.getString("videoList");
                    // getString throws if either key is missing; the catch then leaves the list,
                    // maxId and the load-more state unchanged.
                    String max_id = jsonObject.getString("videoMaxId");
                    List<VideoBean.VideoListBean> videoList = new Gson().fromJson(vlistJson, new TypeToken<List<VideoBean.VideoListBean>>() {
                    }.getType());

                    // A non-empty page, or an empty later page, is shown. For example, with maxId
                    // "0", ten items and videoMaxId "57", the list is replaced, maxId becomes "57"
                    // and load-more is enabled. A later empty page keeps the list, disables
                    // load-more and shows a toast.
                    if (videoList!=null && (videoList.size()>0 || !maxId.equals("0"))){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The replace-or-append flag is read from maxId before the next
                                // line overwrites it with the new cursor.
                                dataView.updateView(maxId.equals("0"),videoList);
                                maxId = max_id+"";
                                if (videoList.size()==0){
                                    refreshLayout.setEnableLoadMore(false);
                                    showToast("暂无更多数据");
                                }else{
                                    refreshLayout.setEnableLoadMore(true);
                                }
                            }
                        });

                    }else{
                        // An empty first page or a null list leaves maxId and the shown list as
                        // they were.
                        showToast("没有查到相关数据");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                mDialog.dismiss();
                showToast(error);
                // The cursor is left as it was, so the next load-more asks for the same page
                // again.
                if (maxId.equals("0")){
                    refreshLayout.finishRefresh(false);
                }else{
                    refreshLayout.finishLoadMore(false);
                }
            }
        });

    }

    /**
     * Returns the stored keywords in the order they were first saved, or a new empty list when
     * nothing is stored.
     */
    private List<String> getHistoryStr() {
        List<String> lists = new ArrayList<>();
        String list_str = SharePreUtil.get("listStr");
        if (!list_str.equals("")){
            lists = new Gson().fromJson(list_str, new TypeToken<List<String>>() {}.getType());
        }
        return lists;
    }

    private void setHistoryStr(String history) {
        List<String> lists = getHistoryStr();
        // New keywords go to the end, so the oldest search stays first.
        if (!lists.contains(history)){
            lists.add(history);
        }
        SharePreUtil.put("listStr",new Gson().toJson(lists));
    }
}
