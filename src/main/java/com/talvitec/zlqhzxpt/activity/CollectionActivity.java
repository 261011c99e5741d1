/*
 * Shows three tabs of collected items, each a CollectionTabFragment given a classID argument, in a
 * ViewPager linked to a TabLayout. onCreate calls initData before initView because the pager
 * adapter is built from the fragment and title lists that initData fills.
 */
package com.talvitec.zlqhzxpt.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.adapter.TabFragmentAdapter;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.fragment.CollectionTabFragment;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initData();
        initView();
    }

    @Override
    protected void initData() {

        // Runs i = 1, 2, 3, giving tabs 研报 (classID 1), 视频 (3) and 研图 (4) in that order. Each
        // title and its fragment are added in the same pass, so the two lists stay index-aligned.
        for (int i = 1; i <= 3; i++) {
            CollectionTabFragment tabFragment = new CollectionTabFragment();
            Bundle bundle = new Bundle();
            if (i == 3) {
                bundle.putString("classID", "4");//4 研图
                strings.add("研图");
            } else if (i == 1) {
                bundle.putString("classID", "1");//1 研报
                strings.add("研报");
            } else if (i == 2) {
                bundle.putString("classID", "3");//3 视频
                strings.add("视频");
            }
            tabFragment.setArguments(bundle);
            fragments.add(tabFragment);
        }
    }

    @Override
    protected void initView() {
        BackFinish();
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter gets both lists, so tab titles come from strings at the same positions as
        // the fragments.
        viewPager.setAdapter(new TabFragmentAdapter(fragments, strings, getSupportFragmentManager(), mContext));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_txt_1),
                getResources().getColor(R.color.tabColorSelect));
        // Deferred with post so the indicator is adjusted once the tabs set up above exist; the 30
        // and 30 values go to ViewUtils.setIndicator unchanged.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.setIndicator(tabLayout, 30, 30);
            }
        });
    }
}
