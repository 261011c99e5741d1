/*
 * Runs a combined keyword search and shows two result sections, one filled from the response's
 * tableList and one from its reportList. Pressing search on the keyboard sends the keyword with
 * type "3" and cursor "0". The response fills both SearchListViews, hiding each section whose list
 * is empty and showing view_none when both are. The keyword is kept in keywd so that each
 * section's more button can open SearchMoreActivity for the same search with its own type code.
 * Tapping an entry in either section opens a web page for that item, and each section uses a
 * different activity.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.model.TableBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.views.SearchListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private ImageView backImg;
    private EditText keywordEdit;
    private SearchListView yt_listView,bg_listView;
    private ImageView yt_moreImg,bg_moreImg;
    /**
     * Last searched keyword; it stays empty until a search runs, so a more button pressed before
     * that passes an empty keyword.
     */
    private String keywd ="";
    private View view_none,ytView,bgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        yt_moreImg = findViewById(R.id.yt_moreImg);
        bg_moreImg = findViewById(R.id.bg_moreImg);
        // The bg button passes type "2" and the yt button type "4"; both carry keywd as it stood
        // at the last search.
        bg_moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchMoreActivity.class);
                intent.putExtra("title","报告");
                intent.putExtra("type","2");
                intent.putExtra("keywd",keywd);
                startActivity(intent);
            }
        });
        yt_moreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchMoreActivity.class);
                intent.putExtra("title","研图");
                intent.putExtra("type","4");
                intent.putExtra("keywd",keywd);
                startActivity(intent);
            }
        });
        view_none = findViewById(R.id.view_none);
        ytView = findViewById(R.id.ytView);
        bgView = findViewById(R.id.bgView);
        keywordEdit = findViewById(R.id.searchEdit);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    String keyword = keywordEdit.getText().toString().trim();
                    // The request is asynchronous, so keywd is set before any response arrives or
                    // a more button can read it.
                    getSearchData(keyword);
                    keywd = keyword;
                    return true;
                }
                return false;
            }

        });
        backImg = findViewById(R.id.backImg);
        yt_listView = findViewById(R.id.yt_listView);
        bg_listView = findViewById(R.id.bg_listView);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        yt_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TableBean tableBean = yt_listView.getData().get(position);
                Intent intent = new Intent(mContext, Web2Activity.class);
                // This section uses the item's own content field as the page address, while the
                // other section builds its address from the item id.
                intent.putExtra("url", tableBean.getContent());
                intent.putExtra("title", tableBean.getTitle());
                intent.putExtra("id",tableBean.getId());
                startActivity(intent);
            }
        });

        bg_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TableBean subjectBean = bg_listView.getData().get(position);
                Intent intent = new Intent(mContext, WebShareActivity.class);
                // The address combines the item id with the tokenId kept in shared preferences.
                intent.putExtra("url", "https://research.example/web/img/html/yb_det.html?id="+subjectBean.getId()+"&tokenId="+SharePreUtil.get("tokenId"));
                intent.putExtra("title", subjectBean.getTitle());
                intent.putExtra("id",subjectBean.getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }

    private void getSearchData(String keyword) {
        mDialog.show();
        HttpManager.getSearchData("3",keyword,"0", new NetCallBack() {
            @Override
            public void onSucceed(JSONObject jsonObject) {
                mDialog.dismiss();
                try {
                    // getString throws if either key is missing; the catch then leaves both
                    // sections as they were.
                    String ytList = jsonObject.getString("tableList");
                    String bgList = jsonObject.getString("reportList");
                    List<TableBean> tableList = new Gson().fromJson(ytList, new TypeToken<List<TableBean>>() {
                    }.getType());
                    List<TableBean> reportList = new Gson().fromJson(bgList, new TypeToken<List<TableBean>>() {
                    }.getType());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each section is hidden on its own, so one empty list does not hide
                            // the other.
                            if (tableList.size()<=0){
                                ytView.setVisibility(View.GONE);
                            }else{
                                ytView.setVisibility(View.VISIBLE);
                            }
                            if (reportList.size()<=0){
                                bgView.setVisibility(View.GONE);
                            }else{
                                bgView.setVisibility(View.VISIBLE);
                            }
                            // Passing true replaces each section's items rather than appending,
                            // since every search here asks for the first page.
                            yt_listView.updateView(true, tableList);
                            bg_listView.updateView(true, reportList);
                            // The empty-state check reads the lists back from the views after they
                            // are updated, so it reflects what is now displayed.
                            if (yt_listView.getData().size()<=0&&bg_listView.getData().size()<=0){
                                view_none.setVisibility(View.VISIBLE);
                            }else{
                                view_none.setVisibility(View.GONE);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This runs whether or not parsing succeeded, so after a malformed response the
                // empty-state view still matches whatever the lists last held.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (yt_listView.getData().size()<=0&&bg_listView.getData().size()<=0){
                            view_none.setVisibility(View.VISIBLE);
                        }else{
                            view_none.setVisibility(View.GONE);
                        }
                    }
                });

            }

            @Override
            public void onFailure(String error) {
                // On failure the previous results and section visibility stay as they were.
                mDialog.dismiss();
                showToast(error);
            }
        });
    }
}
