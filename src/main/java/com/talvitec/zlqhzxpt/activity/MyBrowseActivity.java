/*
 * Shows three tabs of MyBrowseTabFragment, each given a classID argument, in a ViewPager linked to
 * a TabLayout. initData builds the fragment and title lists, and initView must run after it
 * because the adapter is created from those lists.
 */
package com.talvitec.zlqhzxpt.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.adapter.TabFragmentAdapter;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.fragment.MyBrowseTabFragment;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class MyBrowseActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_browse);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        // Tabs come out in loop order: i=1 gives classID "1" titled 研报, i=2 gives "3" titled 视频,
        // and i=3 gives "4" titled 研图. The order of the branches inside the loop does not matter.
        for (int i = 1; i <= 3; i++) {
            MyBrowseTabFragment fragment = new MyBrowseTabFragment();
            Bundle bundle = new Bundle();
            if (i == 3) {
                bundle.putString("classID", "4");
                strings.add("研图");
            } else if (i == 1) {
                bundle.putString("classID", "1");
                strings.add("研报");
            } else if (i == 2) {
                bundle.putString("classID", "3");
                strings.add("视频");
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    @Override
    protected void initView() {
        BackFinish();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new TabFragmentAdapter(fragments, strings, getSupportFragmentManager(), mContext));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_txt_1), getResources().getColor(R.color.tabColorSelect));
        // This is posted so the indicator change runs only after the TabLayout has laid out the
        // tabs added by setupWithViewPager.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(tabLayout, 30, 30);
            }
        });

    }
}
