/*
 * Tests the home tab's web page in MainActivity and how its links are routed, using the
 * MainTabsTest helpers. With no token the page loads with an empty tokenId, and the more-apps
 * button goes to login. Report links open WebShareActivity with their id, and list links open
 * WebActivity titled by the decoded mtitle. A menu list without the needed entry blocks reports
 * with a toast, and event types 1, 2 and 5 reload home with the current token. The second test
 * checks that a report id ends at "&tokenId" or at the end of the link, on both home and news.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.LoginActivity;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.activity.WebShareActivity;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talvitec.zlqhzxpt.activity.MainTabsTest.next;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.post;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.route;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.start;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.tab;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The home page, its links and reloads; the report-link id rule of home and news. */
public class HomeFragmentTest extends AppTestCase {
    static final String REPORT = "https://portal.example/web/img/html/yb_det.html?id=";

    /**
     * Takes the next started intent and checks its target class and one string extra; with nothing
     * started, next() returns null and this throws.
     */
    static void assertOpens(Class<?> screen, String key, String value) {
        Intent intent = next();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getStringExtra(key));
    }

    @Test
    public void homeLoadsWithTheTokenAndRoutesLinks() {
        MainActivity activity = start();
        WebView web = web(activity, HomeFragment.class);
        String home = "https://portal.example/web/img/html/index.html?tokenId=";
        assertEquals(home, web.getUrl());
        activity.findViewById(R.id.moreAppView).performClick();
        // Login is opened without a title extra.
        assertOpens(LoginActivity.class, "title", null);

        // The id is the text between "id=" and "&tokenId", here 42.
        route(web, REPORT + "42&tokenId=abc");
        assertOpens(WebShareActivity.class, "id", "42");
        // The percent-encoded mtitle is decoded into the title extra.
        route(web, "https://portal.example/web/img/html/list.html?type=1&mtitle=%E7%83%AD%E7%82%B9");
        assertOpens(WebActivity.class, "title", "热点");

        // With "1042" as the whole menu list, a report link starts nothing and shows the
        // permission toast.
        SharePreUtil.put("menuList", "1042");
        route(web, REPORT + "42");
        assertNull(next());
        assertEquals("对不起！您的权限不足，请联系您的客户经理！", ShadowToast.getTextOfLatestToast());

        SharePreUtil.put("tokenId", "t4");
        for (int type : new int[]{1, 2, 5}) {
            // Blanking the page first makes each reload show up as a change of URL.
            web.loadUrl("about:blank");
            // post(type, "") sends an event of that type, and each type reloads home with token
            // t4.
            post(type, "");
            assertEquals(home + "t4", web.getUrl());
        }
    }

    @Test
    public void reportLinkIdEndsAtTheTokenOrTheLinkEnd() {
        MainActivity activity = start();
        tab(activity, 0);
        SharePreUtil.put("tokenId", "t9");
        // A link that ends at its id gives id 7.
        route(web(activity, HomeFragment.class), REPORT + "7");
        assertOpens(WebShareActivity.class, "id", "7");
        route(web(activity, ZiXunFragment.class), REPORT + "9");
        Intent intent = next();
        assertEquals("9", intent.getStringExtra("id"));
        // The news tab passes the link on with the current token appended.
        assertEquals(REPORT + "9&tokenId=t9", intent.getStringExtra("url"));
    }
}
