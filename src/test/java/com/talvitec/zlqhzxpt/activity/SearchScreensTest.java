/*
 * Opens search and the video list from the main screen, the way a user reaches them. The search
 * checks keywords that match charts and reports, only reports, or nothing, and pages more reports
 * on a separate screen. The video flow loads two pages, searches with a saved history that can be
 * cleared, and opens a video whose collect and share buttons show toasts. The search helper fills
 * a box and fires the keyboard's search action, the path each keyword takes.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.model.VideoBean;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talvitec.zlqhzxpt.activity.ListScreensTest.bridge;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.click;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.drain;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.main;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.next;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.pull;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.row;
import static com.talvitec.zlqhzxpt.activity.ListScreensTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Search and videos, opened where a user opens them. */
public class SearchScreensTest extends AppTestCase {

    @Test
    public void searchFillsTheChartAndReportSectionsAndPagesOneKind() {
        MainActivity main = main();
        drain();
        main.findViewById(R.id.searchView).performClick();
        SearchActivity search = start(next());
        ListView charts = search.findViewById(R.id.yt_listView);
        ListView reports = search.findViewById(R.id.bg_listView);
        View chartSection = search.findViewById(R.id.ytView);
        View none = search.findViewById(R.id.view_none);

        search(search, R.id.searchEdit, "铜");
        // "铜" matches one chart and one report, so both sections show and the empty view stays
        // hidden.
        waitFor(() -> chartSection.getVisibility() == View.VISIBLE && reports.getCount() == 1);
        assertEquals(1, charts.getCount());
        assertEquals(View.GONE, none.getVisibility());
        Intent open = click(charts, 0);
        assertEquals(Web2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("3001", open.getStringExtra("id"));
        assertEquals("铜库存季节性图", open.getStringExtra("title"));
        // A chart row opens Web2Activity with its id, title and a detail URL ending in that id.
        assertTrue(open.getStringExtra("url").endsWith("yt_det.html?id=3001"));
        open = click(reports, 0);
        assertEquals(WebShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("id"));

        search(search, R.id.searchEdit, "：");
        // "：" matches reports only: the chart section hides and the report list shows its first
        // 10.
        waitFor(() -> chartSection.getVisibility() == View.GONE && reports.getCount() == 10);
        assertEquals(View.VISIBLE, search.findViewById(R.id.bgView).getVisibility());
        drain();
        search.findViewById(R.id.bg_moreImg).performClick();
        SearchMoreActivity more = start(next());
        ListView list = more.findViewById(R.id.listView);
        SmartRefreshLayout layout = more.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getCount() == 10);
        pull(layout, true);
        // Pulling for more grows the list from 10 to 13, so the second page holds 3 rows.
        waitFor(() -> list.getCount() == 13);
        for (int i = 0; i < 13; i++) {
            assertTrue(row(list, i).contains("："));
        }
        // Index 12 is the last row, on the second page.
        open = click(list, 12);
        assertEquals(WebShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("id"));

        search(search, R.id.searchEdit, "期权");
        // A keyword with no match shows the empty view and hides both sections.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chartSection.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.bgView).getVisibility());
    }

    @Test
    public void videosPageAndTheirSearchKeepsAHistoryAndOpensTheVideo() {
        // Signed in first, so the video page URL below carries a token.
        signIn("13800000000", "123456");
        MainActivity main = main();
        drain();
        // Calls the bridge method a page script would call to open the video list.
        bridge(main).INTERFACE("GoVideo");
        VideoListActivity videos = start(next());
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getCount() == 10);
        pull(videos.findViewById(R.id.refreshLayout), true);
        waitFor(() -> list.getCount() == 13);
        // Index 12 is the last row after paging, 10 on the first page and 3 on the second.
        assertTrue(row(list, 12).contains("铜市场每周解读"));

        drain();
        videos.findViewById(R.id.searchView).performClick();
        Search2Activity search = start(next());
        ListView results = search.findViewById(R.id.dataListView);
        search(search, R.id.keywordEdit, "黄金");
        waitFor(() -> results.getCount() == 2);
        search(search, R.id.keywordEdit, "黄金");
        // The same keyword searched twice is stored once, as a JSON array of one entry.
        assertEquals("[\"黄金\"]", SharePreUtil.get("listStr"));

        // A fresh search screen reads the stored history and lists its single entry.
        search = start(new Intent(search, Search2Activity.class));
        ListView history = search.findViewById(R.id.listView);
        ListView found = search.findViewById(R.id.dataListView);
        assertEquals(1, history.getCount());
        history.performItemClick(null, 0, 0);
        // Tapping a history entry reruns its search and gives the same 2 results.
        waitFor(() -> found.getCount() == 2);
        search.findViewById(R.id.clearTxt).performClick();
        assertEquals(0, history.getCount());
        search(search, R.id.keywordEdit, "");
        // An empty keyword returns the unfiltered list, first 10 and then 13 after paging.
        waitFor(() -> found.getCount() == 10);
        pull(search.findViewById(R.id.refreshLayout), true);
        waitFor(() -> found.getCount() == 13);

        // Row 10 is the first row of the second page; its intent carries the bean serialized under
        // "data".
        Intent open = click(found, 10);
        VideoBean.VideoListBean bean = (VideoBean.VideoListBean) open.getSerializableExtra("data");
        assertEquals("2003", bean.getNewsId());
        VideoDetailsActivity details = start(open);
        assertEquals("黄金避险逻辑再梳理", ((TextView) details.findViewById(R.id.Nav_title_txt)).getText().toString());
        // The detail web view loads the video page with this id and the token parameter.
        assertTrue(((WebView) details.findViewById(R.id.webView)).getUrl().contains("vedio_det.html?id=2003&tokenId="));
        ShadowToast.reset();
        details.findViewById(R.id.ZanImg).performClick();
        // The collect and share buttons each report success with a toast.
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        details.findViewById(R.id.shareImg).performClick();
        waitFor(() -> ShadowToast.showedToast("分享成功"));
    }

    private static void search(android.app.Activity screen, int box, String keyword) {
        EditText edit = screen.findViewById(box);
        edit.setText(keyword);
        // onEditorAction with the search action reaches the box's editor listener, as a keyboard
        // search key does.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
