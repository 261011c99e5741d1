/*
 * Builds a swipeable tab strip from the shared application menu. For each second-level menu entry
 * it creates an InformationTabNext1Fragment that carries the entry's id under "classID", and it
 * uses the entry's name as the tab label. onNewCreate resolves the views first. It then fills the
 * parallel fragments and strings lists, rebinding the ViewPager and TabLayout as entries are
 * added.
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

public class InformationTab1Fragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<String> strings = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Read from the static MyApplication field when the fragment is constructed. initData
     * dereferences it, so the menu must already be loaded before this fragment is built.
     */
    private AppMenuBean appMenuBean = MyApplication.appMenuBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_information_tab1, null);
    }

    @Override
    public void onNewCreate() {
        initView();
        initData();
    }

    @Override
    protected void initData() {

        //添加第一层页签
        for (AppMenuBean.SecondMenusBean item : appMenuBean.getSecondMenus()) {
            InformationTabNext1Fragment informationTabNext1Fragment = new InformationTabNext1Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("classID", item.getAppMenuId());
            informationTabNext1Fragment.setArguments(bundle);
            fragments.add(informationTabNext1Fragment);
            strings.add(item.getMenuName());
            // Each pass rebuilds the adapter over the lists as they now stand, so after the last
            // entry the pager holds every page. With no entries, the empty adapter set up in
            // onNewCreate stays in place.
            initView();
        }


    }

    @Override
    protected void initView() {

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        viewPager.setAdapter(new TabFragmentAdapter(fragments, strings, getChildFragmentManager(), mActivity));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(getResources().getColor(R.color.color_txt_1), getResources().getColor(R.color.black));

    }
}
