/*
 * Serves a fixed list of fragments to a ViewPager by position, and the page count is the list
 * size.
 */
package com.talvitec.zlqhzxpt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 首页底部tab的ViewPager适配器
 */
public class Adapter extends FragmentPagerAdapter {
    private List<Fragment> mList;

    public Adapter(List<Fragment> list, FragmentManager fm) {
        super(fm);
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Leaving the body empty skips the detach that FragmentPagerAdapter normally performs, so each
     * page keeps its view once created.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 各tab页面只建一次，离开时保留，不解除
    }
}
