package com.talvitec.zlqhzxpt.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.fragment.HomeFragment;
import com.talvitec.zlqhzxpt.model.VideoBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.JSInterface;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages, activities, collections, history and shares, opened where a user opens them. */
public class ListScreensTest extends AppTestCase {

    /**
     * The first page holds 10 rows, loading more appends the 2 rows of the next page to make 12,
     * and a refresh drops back to the first 10 before row 2 is opened.
     */
    @Test
    public void messagesPageFromMineAndOpenTheirDetail() {
        signIn("13800000000", "123456");
        SystemMsgActivity msgs = (SystemMsgActivity) fromMine(main(), R.id.myView6);
        ListView list = msgs.findViewById(R.id.listView);
        SmartRefreshLayout layout = msgs.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getCount() == 10);
        assertTrue(row(list, 0).contains("风险提示：市场波动加大"));
        pull(layout, true);
        waitFor(() -> list.getCount() == 12);
        assertTrue(row(list, 11).contains("欢迎使用资讯平台"));
        pull(layout, false);
        waitFor(() -> list.getCount() == 10);
        Intent detail = click(list, 2);
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("url").endsWith("info_det.html?msgId=7010"));
        assertEquals("客户经理变更提醒", detail.getStringExtra("title"));
    }

    /** The rules the paged lists share, seen on the message list. */
    @Test
    public void pagingKeepsItsCursorThroughAFailureAndStopsAtAnEmptyPage() {
        signIn("13800000000", "123456");
        SystemMsgActivity msgs = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        ListView list = msgs.findViewById(R.id.listView);
        SmartRefreshLayout layout = msgs.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getCount() == 10);
        String token = SharePreUtil.get("tokenId");
        // With the stored token blanked, the next load fails and the list stays at 10. The retry,
        // with the token restored, still gets page two's rows, so the failure did not move the
        // page cursor.
        SharePreUtil.put("tokenId", "");
        pull(layout, true);
        waitFor(() -> layout.getState() != RefreshState.Loading);
        assertEquals(10, list.getCount());
        SharePreUtil.put("tokenId", token);
        pull(layout, true);
        waitFor(() -> list.getCount() == 12);
        assertTrue(row(list, 10).contains("您订阅的铜周报已更新"));
        ShadowToast.reset();
        // A third load returns no rows: the no-more-data toast shows, the 12 rows stay, and the
        // empty view stays hidden because the list is not empty.
        pull(layout, true);
        waitFor(() -> ShadowToast.showedToast("暂无更多数据"));
        assertEquals(12, list.getCount());
        assertEquals(View.INVISIBLE, msgs.findViewById(R.id.emptyView).getVisibility());
        later(2000);
        // After the empty page the layout does not start another load; the refresh below resets
        // that, so loading more starts again.
        assertFalse(layout.autoLoadMore());
        pull(layout, false);
        waitFor(() -> list.getCount() == 10);
        later(2000);
        assertTrue(layout.autoLoadMore());
    }

    @Test
    public void activitiesPageFromTheBridgeAndOpenTheirPage() {
        // The bridge is called as the page's scripts call it. The drain() before the call discards
        // intents left from opening MainActivity, so next() returns the one the bridge starts.
        JSInterface bridge = bridge(main());
        drain();
        bridge.INTERFACE("GoAvtivity");
        CtivityListActivity acts = (CtivityListActivity) start(next());
        ListView list = acts.findViewById(R.id.listView);
        SmartRefreshLayout layout = acts.findViewById(R.id.refreshLayout);
        waitFor(() -> list.getCount() == 10);
        assertTrue(row(list, 0).contains("风险管理公开课"));
        pull(layout, true);
        waitFor(() -> list.getCount() == 12);
        assertTrue(row(list, 11).contains("春季投资策略会"));
        pull(layout, false);
        waitFor(() -> list.getCount() == 10);
        Intent detail = click(list, 2);
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        // The url has more query parameters after the activity id, so the check uses contains
        // rather than endsWith.
        assertTrue(detail.getStringExtra("url").contains("act_det.html?id=6010&"));
    }

    @Test
    public void favouritesShowInCollectionsOfThatUserOnly() {
        MainActivity main = main();
        // A fresh account starts with no favourites. Each detail screen below has its own
        // favourite button, and each tap is confirmed by the same toast.
        newUser();
        ((WebShareActivity) start(report())).findViewById(R.id.ZanImg).performClick();
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        ShadowToast.reset();
        ((VideoDetailsActivity) start(video())).findViewById(R.id.ZanImg).performClick();
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        ShadowToast.reset();
        ((Web2Activity) start(chart())).findViewById(R.id.scTxt).performClick();
        waitFor(() -> ShadowToast.showedToast("收藏成功"));

        // Each favourited item appears alone on its own tab. Opening the row starts the matching
        // detail screen with that item's id; the chart tab also passes type 11.
        CollectionActivity mine = (CollectionActivity) fromMine(main, R.id.myView3);
        Intent open = click(tab(mine, 0, "研报", "黄金：降息预期升温，金价高位震荡"), 0);
        assertEquals(WebShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1005", open.getStringExtra("id"));
        open = click(tab(mine, 1, "视频", "黄金避险逻辑再梳理"), 0);
        assertEquals(VideoDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2003", ((VideoBean.VideoListBean) open.getSerializableExtra("data")).getNewsId());
        open = click(tab(mine, 2, "研图", "黄金与美元指数对比"), 0);
        assertEquals(Web2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("3003", open.getStringExtra("id"));
        assertEquals("11", open.getStringExtra("type"));

        // A second new user sees all three tabs empty: each list has no rows and the empty view
        // next to it turns visible.
        newUser();
        CollectionActivity other = (CollectionActivity) fromMine(main, R.id.myView3);
        for (int i = 0; i < 3; i++) {
            ListView list = tab(other, i, null, null);
            waitFor(() -> ((View) list.getParent().getParent()).findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
            assertEquals(0, list.getCount());
        }
    }

    @Test
    public void visitsAndSharesShowInHistoryAndShares() {
        MainActivity main = main();
        newUser();
        ShadowToast.reset();
        ((VideoDetailsActivity) start(video())).findViewById(R.id.shareImg).performClick();
        waitFor(() -> ShadowToast.showedToast("分享成功"));
        // Only opening the chart screen, with no tap, is enough for it to be listed in history
        // below.
        start(chart());
        ShadowToast.reset();
        WebShareActivity report = (WebShareActivity) start(report());
        report.findViewById(R.id.shareImg).performClick();
        WebView page = report.findViewById(R.id.webView);
        // The report share waits on a script evaluated in the page. Answering its callback with a
        // code of 0 and a share title lets the share reach its success toast.
        shadowOf((android.webkit.WebView) page.getView()).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("{\"code\":\"0\",\"data\":{\"title\":\"黄金\",\"imageUrl\":\"\",\"desc\":\"\"}}");
        waitFor(() -> ShadowToast.showedToast("分享成功"));

        MyBrowseActivity history = (MyBrowseActivity) fromMine(main, R.id.myView9);
        tab(history, 1, "视频", "黄金避险逻辑再梳理");
        Intent open = click(tab(history, 2, "研图", "黄金与美元指数对比"), 0);
        assertEquals(Web2Activity.class.getName(), open.getComponent().getClassName());
        assertEquals("3003", open.getStringExtra("id"));
        // Unlike the collections tab, a history row opens the chart screen without a type extra.
        assertFalse(open.hasExtra("type"));

        MyShareActivity shares = (MyShareActivity) fromMine(main, R.id.myView4);
        open = click(tab(shares, 0, "研报", "黄金：降息预期升温，金价高位震荡"), 0);
        assertEquals(WebShareActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1005", open.getStringExtra("id"));
        tab(shares, 1, "视频", "黄金避险逻辑再梳理");
    }

    // ---- the screens as the app opens them ----

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The page bridge of the home page, as the page's scripts call it. */
    static JSInterface bridge(MainActivity main) {
        // Looks through MainActivity's fragments for the HomeFragment. It reads the object that
        // the underlying android.webkit.WebView registered as ccByteJs, and fails when no
        // HomeFragment is present.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                WebView page = f.getView().findViewById(R.id.webView);
                return (JSInterface) shadowOf((android.webkit.WebView) page.getView()).getJavascriptInterface("ccByteJs");
            }
        }
        throw new AssertionError("no home page");
    }

    static Intent report() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebShareActivity.class);
        // The token is read at call time, so the url carries the token of whoever is signed in at
        // that moment.
        intent.putExtra("url", HttpManager.YBdetailsUrl + "1005&tokenId=" + SharePreUtil.get("tokenId"));
        intent.putExtra("id", "1005");
        return intent;
    }

    static Intent video() {
        VideoBean.VideoListBean bean = new VideoBean.VideoListBean();
        bean.setNewsId("2003");
        bean.setTitle("黄金避险逻辑再梳理");
        return new Intent(RuntimeEnvironment.getApplication(), VideoDetailsActivity.class).putExtra("data", bean);
    }

    static Intent chart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Web2Activity.class);
        intent.putExtra("url", HttpManager.host + "img/html/yt_det.html?id=3003");
        intent.putExtra("id", "3003");
        return intent;
    }

    /** A new account made on the stand-in with the code it sends, signed in through the login screen. */
    static void newUser() {
        // The phone is built from the clock. For example, nanoTime 123456789012345 divided by 1000
        // is 123456789012, and mod 10^8 that is 56789012, giving 13656789012; %08d keeps the
        // number at 11 digits when the remainder is small.
        String phone = "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
        // Slot 0 receives the verify code and slot 1 the register reply's tokenId; each wait polls
        // its slot until the callback fills it.
        String[] code = {null, null};
        HttpManager.getVerifyCode(phone, "1", answer(code, 0, "verifyCode"));
        waitFor(() -> code[0] != null);
        HttpManager.register(phone, code[0], "123456", answer(code, 1, "tokenId"));
        waitFor(() -> code[1] != null);
        signIn(phone, "123456");
    }

    private static NetCallBack answer(String[] into, int at, String key) {
        return new NetCallBack() {
            @Override
            public void onSucceed(JSONObject object) {
                // optString gives an empty string, never null, for a missing key, so even a reply
                // without that key ends the wait.
                into[at] = object.optString(key);
            }

            @Override
            public void onFailure(String msg) {
                // A refused call throws with the server's message instead of leaving its slot null
                // until waitFor times out.
                throw new AssertionError(msg);
            }
        };
    }

    static Activity fromMine(MainActivity main, int entry) {
        ((ViewGroup) main.findViewById(R.id.tabbar)).getChildAt(4).performClick();
        waitFor(() -> main.findViewById(entry) != null);
        // Discards intents started earlier, so next() returns the one this entry's click starts.
        drain();
        main.findViewById(entry).performClick();
        return start(next());
    }

    /** Selects a tab of a Collections/History/Shares screen; with a title, waits for that one row. */
    static ListView tab(AppCompatActivity screen, int index, String name, String row) {
        TabLayout tabs = screen.findViewById(R.id.tablayout);
        if (name != null) {
            assertEquals(name, tabs.getTabAt(index).getText().toString());
        }
        tabs.getTabAt(index).select();
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>. The wait
        // lasts until the pager has created the selected tab's fragment and its view.
        String tag = "android:switcher:" + R.id.viewpager + ":" + index;
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && screen.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        ListView list = screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
        if (row != null) {
            // When a row text is given, the tab must hold exactly one row, and that row's drawn
            // texts must contain the text.
            waitFor(() -> list.getCount() == 1);
            assertTrue(row(list, 0).contains(row));
        }
        return list;
    }

    // ---- what a user does and sees ----

    /** Pulls down to refresh or up to load more, as the layout runs the gesture. */
    static void pull(SmartRefreshLayout layout, boolean more) {
        // Running 2 s of delayed tasks lets a previous refresh or load settle first. The assertion
        // fails if the layout does not start the gesture, and the second that follows runs it.
        later(2000);
        assertTrue(more ? layout.autoLoadMore() : layout.autoRefresh());
        later(1000);
    }

    static Intent click(ListView list, int position) {
        drain();
        // Builds a fresh row view for the click and passes the position as the row id as well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next();
    }

    /** The texts of a list row as drawn. */
    static String row(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list));
    }

    private static String text(View view) {
        if (view instanceof TextView) {
            // Each TextView adds its text and a |, visited depth-first. For example, a row with
            // title A and time B reads A|B|. Other views add only their children's texts.
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static void drain() {
        // Each round takes one started intent off the queue and runs the main looper's ready
        // tasks, which may start more, until none is left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            later(0);
        }
    }

    static Intent next() {
        Intent[] started = {null};
        // The intent is held in an array because the lambda cannot assign a local; waitFor keeps
        // idling the looper until an activity is started.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The class is taken from the intent's component, so the intent must name its target
            // class; an unknown class becomes an AssertionError.
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
