/*
 * Builds the same three-tab screen of MyBrowseTabFragment pages keyed by classID, in a ViewPager
 * tied to a TabLayout, on the activity_my_share layout. onCreate calls initData first to fill the
 * fragment and title lists, then initView hands both lists to the adapter.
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

public class MyShareActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_share);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        // i=1, 2 and 3 map to classID "1", "3" and "4" with titles 研报, 视频 and 研图, so titles and
        // fragments stay aligned by index for TabFragmentAdapter.
        for (int i = 1; i <= 3; i++) {
            MyBrowseTabFragment fragment = new MyBrowseTabFragment();
            Bundle bundle = new Bundle();
            if (i == 1) {
                bundle.putString("classID", "1");
                strings.add("研报");
            } else if (i == 2) {
                bundle.putString("classID", "3");
                strings.add("视频");
            } else if (i == 3) {
                bundle.putString("classID", "4");
                strings.add("研图");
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
        // Creates the tabs from the pager's adapter and keeps the selected tab and the current
        // page in step both ways.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_txt_1), getResources().getColor(R.color.tabColorSelect));
        // This is posted so the indicator change runs only after the tabs have been laid out.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(tabLayout, 30, 30);
            }
        });
    }
}
