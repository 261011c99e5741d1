/*
 * Checks the news tab (index 0). Its web view loads the news address on first show and is the same
 * instance after switching to tab 2 and back, so the page is not rebuilt. Links are then fed
 * through route: a report link opens WebShareActivity with id 5, a link on the portal host loads
 * in place, and any other host goes out as an ACTION_VIEW intent. Last, a type-3 post loads the
 * address it carries, and type-1 and type-2 posts with empty text reload the news page with the
 * current token appended.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.content.Intent;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.activity.WebShareActivity;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import static com.talvitec.zlqhzxpt.activity.MainTabsTest.next;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.post;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.route;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.show;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.start;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;

/** The news page is built on the first visit, loads what it is sent and routes its links. */
public class ZiXunFragmentTest extends AppTestCase {

    @Test
    public void newsBuildsOnFirstVisitReloadsAndRoutesLinks() {
        MainActivity activity = start();
        show(activity, 0);
        WebView web = web(activity, ZiXunFragment.class);
        // The address ends in an empty tokenId because nobody is signed in yet.
        String news = "https://portal.example/web/img/html/news.html?cateID=0&tokenId=";
        assertEquals(news, web.getUrl());
        // 离开两个tab再回来，显示的仍是建好的那一页
        show(activity, 2);
        show(activity, 0);
        assertSame(web, web(activity, ZiXunFragment.class));
        assertEquals(news, web.getUrl());

        route(web, HomeFragmentTest.REPORT + "5&tokenId=");
        HomeFragmentTest.assertOpens(WebShareActivity.class, "id", "5");
        String own = "https://portal.example/web/img/html/kuaix.html?page=2";
        route(web, own);
        // A link on the portal's own host starts no screen and is loaded in the same view.
        assertNull(next());
        assertEquals(own, web.getUrl());
        route(web, "https://other.example/a?b=1");
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://other.example/a?b=1", view.getDataString());

        post(3, "https://portal.example/web/img/html/news.html?cateID=3");
        assertEquals("https://portal.example/web/img/html/news.html?cateID=3", web.getUrl());
        SharePreUtil.put("tokenId", "t5");
        for (int type : new int[]{1, 2}) {
            // Loading about:blank first ensures the next check sees a reload caused by the post,
            // not the earlier address.
            web.loadUrl("about:blank");
            post(type, "");
            assertEquals(news + "t5", web.getUrl());
        }
    }
}
