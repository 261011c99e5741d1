/*
 * Hosts InformationFragment in a plain FragmentActivity and follows it from its menu-built tab bar
 * down to the news and report lists. child waits for a nested fragment of a given kind to have its
 * view, because those fragments appear after asynchronous loads. The test checks the tabs built
 * from MyApplication.appMenuBean, the first tab's news pager, and report paging from 10 to 12
 * rows. It also checks that switching the cycle filter starts again from page one and that a
 * load-more reply for the old filter is not shown.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.views.KNewsView;
import com.talvitec.zlqhzxpt.views.ZNewsView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InformationFragmentTest extends AppTestCase {

    /** The fragment of the given kind that the manager holds, once it has its view. */
    private static <T extends Fragment> T child(FragmentManager manager, Class<T> kind) {
        // Waits for a matching fragment that has a view; the loop below then returns it. null is
        // returned only if that fragment is gone by then.
        waitFor(() -> {
            for (Fragment f : manager.getFragments()) {
                if (kind.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : manager.getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) {
                return kind.cast(f);
            }
        }
        return null;
    }

    @Test
    public void buildsMenuTabsNewsPagesAndFilteredReports() throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InformationFragment info = new InformationFragment();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();

        RadioGroup tabs = info.getView().findViewById(R.id.radioGroup);
        // The tabs are added after the menu reply arrives; four are expected.
        waitFor(() -> tabs.getChildCount() == 4);
        assertEquals("101", MyApplication.appMenuBean.getFirstMenus().get(0).getAppMenuId());
        // The label has a line break between its two words.
        assertEquals("宏观\n研究", ((RadioButton) tabs.getChildAt(2)).getText().toString());

        // 首页签：每个二级菜单一页快讯
        InformationTab1Fragment tab1 = child(info.getChildFragmentManager(), InformationTab1Fragment.class);
        ViewPager pager = tab1.getView().findViewById(R.id.viewpager);
        // One page for each of the first tab's two second-level menus.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("周度观察", pager.getAdapter().getPageTitle(1));
        InformationTabNext1Fragment news = child(tab1.getChildFragmentManager(), InformationTabNext1Fragment.class);
        KNewsView newsList = news.getView().findViewById(R.id.listView);
        waitFor(() -> newsList.getData().size() == 3);
        assertEquals("央行开展逆回购操作", newsList.getData().get(0).getTitle());

        // 点“宏观研究”：研报按 101/201/301 过滤，分页加载
        tabs.getChildAt(2).performClick();
        InformationTab2Fragment tab2 = child(info.getChildFragmentManager(), InformationTab2Fragment.class);
        // Switching tabs hides the first tab's fragment rather than removing it.
        assertTrue(tab1.isHidden());
        InformationTabNext2Fragment reports = child(tab2.getChildFragmentManager(), InformationTabNext2Fragment.class);
        ZNewsView list = reports.getView().findViewById(R.id.listView);
        // The first page of filtered reports has 10 rows.
        waitFor(() -> list.getData().size() == 10);
        SmartRefreshLayout refresh = reports.getView().findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // later(500) inside the condition lets the load-more reply arrive; 12 rows means 2 more
        // were added after the first 10.
        waitFor(() -> {
            later(500);
            return list.getData().size() == 12;
        });

        // 周期筛选从第一页重新开始
        RadioGroup cycles = reports.getView().findViewById(R.id.gadiogroup);
        cycles.getChildAt(1).performClick();
        // The second cycle has no reports, so the list empties and the empty view shows.
        waitFor(() -> list.getData().isEmpty());
        assertEquals(View.VISIBLE, reports.getView().findViewById(R.id.emptyView).getVisibility());
        cycles.getChildAt(0).performClick();
        waitFor(() -> list.getData().size() == 10);

        // 加载更多未回时换了筛选：旧筛选的回复不显示
        reports.getData();
        cycles.getChildAt(1).performClick();
        // A second of sleep gives that reply time to arrive. The list must still be empty
        // afterwards.
        Thread.sleep(1000);
        waitFor(() -> list.getData().isEmpty());
    }
}
