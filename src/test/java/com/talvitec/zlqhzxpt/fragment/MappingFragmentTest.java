/*
 * Tests the charts tab, index 1 of MainActivity. Its WebView loads the charts URL with an empty
 * token when first shown and is still the same page after leaving for another tab. Report links go
 * to WebShareActivity and other chart links to WebActivity. Event types 1, 2, 5 and 12 reload the
 * page with the current token.
 */
package com.talvitec.zlqhzxpt.fragment;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.activity.WebShareActivity;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import static com.talvitec.zlqhzxpt.activity.MainTabsTest.post;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.route;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.show;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.start;
import static com.talvitec.zlqhzxpt.activity.MainTabsTest.web;
import static com.talvitec.zlqhzxpt.fragment.HomeFragmentTest.assertOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The charts page, its links and its reloads with the current token. */
public class MappingFragmentTest extends AppTestCase {

    @Test
    public void chartsBuildOnFirstVisitReloadAndRouteLinks() {
        MainActivity activity = start();
        show(activity, 1);
        WebView web = web(activity, MappingFragment.class);
        String charts = "https://portal.example/app_web/img/html/yt3.html?tokenId=";
        assertEquals(charts, web.getUrl());
        // 离开两个tab再回来，显示的仍是建好的那一页
        show(activity, 3);
        show(activity, 1);
        // Coming back must show the same WebView instance, not a newly built one.
        assertSame(web, web(activity, MappingFragment.class));
        assertEquals(charts, web.getUrl());

        route(web, "https://portal.example/app_web/img/html/yb_det.html?id=10");
        // A yb_det.html link under app_web also opens as a report, with id 10.
        assertOpens(WebShareActivity.class, "id", "10");
        route(web, "https://portal.example/app_web/img/html/table.html?id=3");
        // Other app_web links open WebActivity with the URL passed on unchanged.
        assertOpens(WebActivity.class, "url", "https://portal.example/app_web/img/html/table.html?id=3");

        SharePreUtil.put("tokenId", "t6");
        // Each event type in the list reloads the charts URL, which now ends with token t6.
        for (int type : new int[]{1, 2, 5, 12}) {
            web.loadUrl("about:blank");
            post(type, "");
            assertEquals(charts + "t6", web.getUrl());
        }
    }
}
