/*
 * Hosts a VideoTabFragment that lists all videos, and opens Search2Activity when the top search
 * view is tapped.
 */
package com.talvitec.zlqhzxpt.activity;

import android.os.Bundle;
import android.view.View;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.fragment.VideoTabFragment;

/**
 * 资讯视频列表, 顶部搜索进入视频搜索
 */
public class VideoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        BackFinish();
        // The layout must contain both searchView and NavView, because BackFinish also looks up
        // NavView.
        findViewById(R.id.searchView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartActivity(Search2Activity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // classID "" 查询全部视频
        VideoTabFragment fragment = new VideoTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classID", "");
        fragment.setArguments(bundle);
        // Uses replace rather than add, so a fragment the manager restored into container after
        // recreation is swapped out instead of stacked under the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
