/*
 * Works like the first-level information tab, but for a category passed in. onActivityCreated
 * reads "classID" from the arguments and then creates one InformationTabNext2Fragment per
 * second-level menu entry, giving each that classID plus the entry's id as "class2ID". Tab titles
 * come from the entry names. The pager and tab strip are bound inside the loop, so the views are
 * only resolved once the first entry is added.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.adapter.TabFragmentAdapter;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.AppMenuBean;

import java.util.ArrayList;
import java.util.List;

public class InformationTab2Fragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private AppMenuBean appMenuBean = MyApplication.appMenuBean;
    private String classID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_information_tab2, null);
    }

    /**
     * Left empty because the arguments are read, and loading is started, in onActivityCreated
     * instead.
     */
    @Override
    protected void onNewCreate() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            classID = bundle.getString("classID");
        }
        initData();
    }

    @Override
    protected void initData() {

        //添加第一层页签
        for (AppMenuBean.SecondMenusBean item : appMenuBean.getSecondMenus()) {
            InformationTabNext2Fragment informationTabNext2Fragment = new InformationTabNext2Fragment();
            Bundle bundle = new Bundle();
            // If the fragment had no arguments, classID stays null and is forwarded as null to
            // every child page.
            bundle.putString("classID", classID);
            bundle.putString("class2ID", item.getAppMenuId());
            informationTabNext2Fragment.setArguments(bundle);
            fragments.add(informationTabNext2Fragment);
            strings.add(item.getMenuName());
            initView();
        }


    }

    @Override
    protected void initView() {

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(new TabFragmentAdapter(fragments, strings, getChildFragmentManager(), mActivity));
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use color_txt_1 and the selected tab uses tabColorSelect.
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_txt_1), getResources().getColor(R.color.tabColorSelect));

    }
}
