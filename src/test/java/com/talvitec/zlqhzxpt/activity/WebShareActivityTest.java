/*
 * Tests the report screen that records likes and shares. The first test reaches it from a report
 * link in WebActivity. It likes the report, then shares it by answering the page's script callback
 * with a title and image. Both actions are checked in the backend lists for category "1" ("2"
 * likes, "3" shares). The second test shows that a like does nothing without a token, that signing
 * in again reloads the report with the new token, and how links inside the report are routed.
 */
package com.talvitec.zlqhzxpt.activity;

import android.content.Intent;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.talvitec.zlqhzxpt.activity.WebActivityTest.REPORT;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.next;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.open;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.page;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.recorded;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebShareActivityTest extends AppTestCase {

    @Test
    public void likeAndShareAreRecordedForTheReport() {
        signIn("13800000000", "123456");
        WebActivity browser = open(WebActivity.class, "url", "https://portal.example/web/img/html/news.html");
        // Routing a report link through the client is how the app opens this screen; next() builds
        // the one it started.
        web(browser).getWebViewClient().shouldOverrideUrlLoading(web(browser), REPORT + "1012");
        WebShareActivity activity = next(WebShareActivity.class);
        assertEquals(REPORT + "1012&tokenId=" + SharePreUtil.get("tokenId"), web(activity).getUrl());

        activity.findViewById(R.id.ZanImg).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recorded("1", "2", "1012"));

        activity.findViewById(R.id.shareImg).performClick();
        // Sharing first asks the page for its name with this script function. The reply comes
        // through the evaluated script's callback.
        assertEquals("javascript:CCCBYTEJS_GET_YT_NAME()", page(activity).getLastEvaluatedJavascript());
        page(activity).getLastEvaluatedJavascriptCallback().onReceiveValue(
                "{\"code\":\"0\",\"data\":{\"title\":\"股指早报\",\"imageUrl\":\"https://portal.example/i.png\",\"desc\":\"\"}}");
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // get(0) expects this share to be the first entry under "ShareAction". The shared link is
        // yb_det_share.html with the same id and no token, and a fixed description takes the place
        // of the empty desc.
        assertEquals("WebShareActivity shared to WEIXIN: UMWeb{url=https://portal.example/web/img/html/"
                        + "yb_det_share.html?id=1012, title=股指早报, thumb=https://portal.example/i.png, description=示例资讯平台}",
                ShadowLog.getLogsForTag("ShareAction").get(0).msg);
        assertTrue(recorded("1", "3", "1012"));
    }

    @Test
    public void likeNeedsATokenAndSigningInAgainReloadsWithTheNewToken() {
        signIn("13800000000", "123456");
        String old = SharePreUtil.get("tokenId");
        WebShareActivity activity = open(WebShareActivity.class, "url", REPORT + "1013&tokenId=" + old, "id", "1013");
        SharePreUtil.put("tokenId", ""); // the session ended, as a code 9 reply leaves it
        // Clearing toasts means the check below can only see a toast caused by this tap.
        ShadowToast.reset();
        activity.findViewById(R.id.ZanImg).performClick();
        // Waits 500 ms, then expects the like tap to have shown no toast at all.
        later(500);
        assertEquals(null, ShadowToast.getLatestToast());

        // Signing in again while the screen is open reloads it with the new token.
        signIn("13800000000", "123456");
        assertEquals(REPORT + "1013&tokenId=" + SharePreUtil.get("tokenId"), web(activity).getUrl());

        // 报告里其他网站的链接交给系统浏览器，不在带桥的本页打开
        WebView web = web(activity);
        // false lets the WebView load a same-site report link in place; true below means the link
        // was handled by starting an ACTION_VIEW intent.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, REPORT + "1014"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/a.html"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/a.html", outside.getDataString());
    }
}
