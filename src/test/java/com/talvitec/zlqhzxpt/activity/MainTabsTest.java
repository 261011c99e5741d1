/*
 * Gives the other tab tests their helpers and checks the bar, the tab-switching events, the
 * two-press back exit and the pages' alert handling. start builds the main screen, takes the
 * permission request it starts and waits for its menu rights, so each test begins on a settled
 * screen. tab taps a bar child, and show also advances the clock frame by frame so the pager's
 * scroll completes. fragment and web find a page by its class, route hands a URL to the page's
 * client, next takes a started intent and post sends a MsgEvent on the default bus.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.fragment.HomeFragment;
import com.talvitec.zlqhzxpt.fragment.MappingFragment;
import com.talvitec.zlqhzxpt.fragment.ZiXunFragment;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's bar, events and back key, its pages' alerts; helpers shared by the tab tests. */
public class MainTabsTest extends AppTestCase {

    /**
     * Starts the main screen as the app does, takes its permission request off the started
     * screens and waits for the rights it fetches on start.
     */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first screen started is the permission request; taking it here means later next()
        // calls return the screens the tests open.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        // The menu rights arrive after start, so callers wait until the stored value is no longer
        // empty.
        waitFor(() -> !SharePreUtil.get("menuList").isEmpty());
        return activity;
    }

    /**
     * The index follows the bar's order, 0 for "资讯" through 4 for "我的".
     */
    public static void tab(MainActivity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.tabbar)).getChildAt(index).performClick();
    }

    /** Taps a tab and lets the pager's scroll run to its end, drawn frame by frame as on a phone. */
    public static void show(MainActivity activity, int index) {
        tab(activity, index);
        View decor = activity.getWindow().getDecorView();
        // The canvas matches the decor view, so the window must already be laid out:
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 20 ms advance the clock by 1.2 s, with a draw on each frame so the scroll
        // animation moves on.
        for (int frame = 0; frame < 60; frame++) {
            later(20);
            decor.draw(canvas);
        }
    }

    public static <T extends Fragment> T fragment(MainActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // The first fragment of the type is returned; none at all fails the test.
        throw new AssertionError(type + " not created");
    }

    public static WebView web(MainActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView().findViewById(R.id.webView);
    }

    /** A link tapped in the page, handed to the page's client as the web view does. */
    public static void route(WebView web, String url) {
        // The client must consume the URL by returning true, so the web view does not load it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    /** The latest screen started and not yet taken; null when none. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void post(int type, String msg) {
        // The third MsgEvent argument is passed as null.
        EventBus.getDefault().post(new MsgEvent(type, msg, null));
    }

    @Test
    public void barSwitchesPagesAndBackTwiceExits() {
        MainActivity activity = start();
        // With no one signed in, the menu has two ids and an empty right.
        assertEquals("1013,1042spRight:", SharePreUtil.get("menuList"));
        ViewPager pager = activity.findViewById(R.id.view_pager);
        tab(activity, 1);
        assertEquals(1, pager.getCurrentItem());
        // The token parameter is empty because no session exists.
        assertEquals("https://portal.example/app_web/img/html/yt3.html?tokenId=", web(activity, MappingFragment.class).getUrl());
        tab(activity, 4);
        assertEquals(4, pager.getCurrentItem());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // The first back press is consumed and only shows the toast; the second, sent right after,
        // finishes the screen.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventsSwitchTabsAfterHalfASecond() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        post(3, "");
        later(400);
        // At 400 ms the bar is still on tab 2; by 500 ms event 3 has moved it to tab 0, the news
        // page.
        assertEquals(2, pager.getCurrentItem());
        later(100);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("https://portal.example/web/img/html/news.html?cateID=0&tokenId=", web(activity, ZiXunFragment.class).getUrl());
        post(4, "");
        later(500);
        // Event 4 leads to tab 1 and event 15 to tab 3.
        assertEquals(1, pager.getCurrentItem());
        post(15, "");
        later(500);
        assertEquals(3, pager.getCurrentItem());
        post(5, "");
        later(500);
        // Event 5 leaves the current tab unchanged at 3.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void pageAlertsAreAnsweredSoTheirScriptsGoOn() {
        MainActivity activity = start();
        List<Class<? extends Fragment>> pages = Arrays.asList(HomeFragment.class, MappingFragment.class, ZiXunFragment.class);
        for (int i = 0; i < pages.size(); i++) {
            tab(activity, i);
            // The web view is found by fragment class, not by the tab index just tapped.
            WebView web = web(activity, pages.get(i));
            List<String> answers = new ArrayList<>();
            // The proxy records each JsResult method name called; its boolean return is ignored
            // for those void methods.
            JsResult result = (JsResult) Proxy.newProxyInstance(JsResult.class.getClassLoader(),
                    new Class<?>[]{JsResult.class}, (proxy, method, args) -> answers.add(method.getName()));
            assertTrue(web.getWebChromeClient().onJsAlert(web, web.getUrl(), "提示", result));
            // Each page must accept the alert and call confirm exactly once, with no cancel; the
            // page's class name is the failure message.
            assertEquals(pages.get(i).getSimpleName(), Collections.singletonList("confirm"), answers);
        }
    }
}
