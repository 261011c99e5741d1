/*
 * Tests the general web screen and holds static helpers that the other web-screen tests import.
 * open builds an activity from key and value extras, and next builds the one the app last started.
 * web and page reach the X5 view and the platform WebView under it. recorded asks the backend
 * whether an id is in one of the user's lists. The tests cover link routing, page calls sent
 * through EventBus, the profile page's skip and back handling, where the title comes from, and the
 * error view for a failed main-frame load. The views' WebViewClient and WebChromeClient are called
 * directly in place of loading real pages.
 */
package com.talvitec.zlqhzxpt.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebActivityTest extends AppTestCase {
    /**
     * A numeric id is appended to this report prefix. Such links open WebShareActivity with the
     * token added.
     */
    static final String REPORT = "https://portal.example/web/img/html/yb_det.html?id=";

    /** Starts the screen as the intent that opens it asks. */
    public static <T extends Activity> T open(Class<T> cls, String... extras) {
        // Extras are read as key then value. An odd count throws ArrayIndexOutOfBoundsException;
        // for example open(cls, "url", u, "type", "new") puts two extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the app asked for last, which must be of that class. */
    public static <T extends Activity> T next(Class<T> cls) {
        // This takes the intent off the application's queue. If nothing was started it returns
        // null, and the next line throws NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static WebView web(Activity activity) {
        // The generic findViewById casts to the X5 WebView; a view of another type under this id
        // throws ClassCastException.
        return activity.findViewById(R.id.webView);
    }

    /** The platform WebView the X5 view falls back to. */
    public static ShadowWebView page(Activity activity) {
        // The cast needs the X5 wrapper's inner view to be a platform WebView, so Robolectric's
        // shadow can report loads and evaluated script.
        return shadowOf((android.webkit.WebView) web(activity).getView());
    }

    /** Whether the server lists the item among the user's records of that kind, as the app asks. */
    public static boolean recorded(String category, String type, String id) {
        // A one-cell array the callbacks can write to; null means no reply has arrived yet.
        final String[] rows = {null};
        // Requests page "0" of the user's list for this category and type.
        HttpManager.getFavorite(category, type, "0", new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                // The list is kept as JSON text. A reply without a "dataList" array makes
                // optJSONArray return null, and then this line throws.
                rows[0] = result.optJSONArray("dataList").toString();
            }

            @Override
            public void onFailure(String error) {
                // On failure the error text is stored, so the wait ends and the id check runs
                // against that text.
                rows[0] = error;
            }
        });
        waitFor(() -> rows[0] != null);
        // Matches the id as a JSON number followed by a comma. So "\"id\":30," does not match a
        // row with 3005, but an id that is the last field of its object is not found.
        return rows[0].contains("\"id\":" + id + ",");
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.Nav_title_txt)).getText().toString();
    }

    @Test
    public void opensFromSettingsRoutesReportLinksAndCallsThePage() {
        signIn("13800000000", "123456");
        // Tapping the disclaimer entry in settings starts the web screen, and next() builds it.
        open(SystemSettingsActivity.class).findViewById(R.id.mzsmView).performClick();
        WebActivity activity = next(WebActivity.class);
        WebView web = web(activity);
        assertEquals("https://portal.example/zhl_web/img/news/ques_det_mz.html", web.getUrl());
        assertEquals("免责声明", title(activity));

        // A report link is not loaded in place. It starts WebShareActivity with "&tokenId=" and
        // the stored token appended.
        web.getWebViewClient().shouldOverrideUrlLoading(web, REPORT + "1014");
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebShareActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(REPORT + "1014&tokenId=" + SharePreUtil.get("tokenId"), report.getStringExtra("url"));
        // 本站的链接在本页打开，其他网站交给系统浏览器
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/zhl_web/a.html");
        web.getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/a.html");
        // Only the same-site link changed the URL.
        assertEquals("https://portal.example/zhl_web/a.html", web.getUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/a.html", outside.getDataString());

        // MsgEvent codes 6 and 7 call the page functions checksp and checksp2 with the text as a
        // quoted string.
        EventBus.getDefault().post(new MsgEvent(6, "2", null));
        assertEquals("javascript:checksp(\"2\")", web.getUrl());
        EventBus.getDefault().post(new MsgEvent(7, "a\"b", null));
        // The inner quote of a"b is escaped as \", so the argument stays one JavaScript string.
        assertEquals("javascript:checksp2(\"a\\\"b\")", web.getUrl());
    }

    @Test
    public void profilePageSkipsAndBackGoesBackInThePageFirst() {
        // type "new" is the profile page, which shows a skip button on the right.
        WebActivity activity = open(WebActivity.class, "url", "https://portal.example/p.html",
                "title", "完善信息", "type", "new");
        TextView skip = activity.findViewById(R.id.Nav_right_txt_icon);
        assertEquals("跳过", skip.getText().toString());
        assertEquals(View.VISIBLE, skip.getVisibility());

        // With history p, q and r, the left icon steps back to q.html and the back key steps back
        // to p.html.
        for (String url : new String[]{"https://portal.example/p.html", "q.html", "r.html"}) {
            page(activity).pushEntryToHistory(url);
        }
        activity.findViewById(R.id.Nav_left_icon).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("https://portal.example/p.html", web(activity).getUrl());
        assertFalse(activity.isFinishing());
        // At the first history entry there is nothing to go back to, so the same icon finishes the
        // screen.
        activity.findViewById(R.id.Nav_left_icon).performClick();
        assertTrue(activity.isFinishing());

        activity = open(WebActivity.class, "url", "https://portal.example/p.html", "type", "new");
        // Skip finishes the screen even without a title extra.
        activity.findViewById(R.id.Nav_right_txt_icon).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void titleComesFromThePageOrItsTitleParameter() {
        // An empty title extra leaves the title to come from the page.
        WebActivity activity = open(WebActivity.class, "url", "https://portal.example/a.html", "title", "");
        // When the received title is a URL with a title parameter, that parameter is shown.
        web(activity).getWebChromeClient().onReceivedTitle(web(activity), "https://portal.example/a.html?title=研报");
        assertEquals("研报", title(activity));
        web(activity).getWebChromeClient().onReceivedTitle(web(activity), "其他");
        // After a title taken from the parameter, a plain page title does not replace it.
        assertEquals("研报", title(activity));

        activity = open(WebActivity.class, "url", "https://portal.example/b.html");
        web(activity).getWebChromeClient().onReceivedTitle(web(activity), "活动报名");
        // Without a title extra, the page's own plain title is shown.
        assertEquals("活动报名", title(activity));
    }

    @Test
    public void failedMainFrameShowsTheErrorViewAndATapReloads() {
        WebActivity activity = open(WebActivity.class, "url", "https://portal.example/a.html");
        WebView web = web(activity);
        // An error on a request that is not the main frame changes nothing, and the error view is
        // not in the tree yet.
        web.getWebViewClient().onReceivedError(web, request(false), ERROR);
        assertEquals("https://portal.example/a.html", web.getUrl());
        assertEquals(null, activity.findViewById(R.id.errorView));

        web.getWebViewClient().onReceivedError(web, request(true), ERROR);
        // A main-frame failure loads about:blank and hides the WebView behind the error view.
        assertEquals("about:blank", web.getUrl());
        assertEquals(View.GONE, web.getVisibility());
        View error = activity.findViewById(R.id.errorView);
        assertTrue(error.isShown());
        // Tapping the error view reloads the first URL and swaps the two views back.
        error.performClick();
        assertEquals("https://portal.example/a.html", web.getUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(error.isShown());
    }

    /**
     * A fixed error object for onReceivedError; the tests assert nothing about its values.
     */
    static final WebResourceError ERROR = new WebResourceError() {
        @Override
        public int getErrorCode() {
            return -2;
        }

        @Override
        public CharSequence getDescription() {
            return "net::ERR_NAME_NOT_RESOLVED";
        }
    };

    /**
     * A dynamic proxy stands for the request. getUrl returns the a.html URI, every boolean method
     * returns mainFrame, and every other method returns null.
     */
    static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse("https://portal.example/a.html") : method.getReturnType() == boolean.class ? mainFrame : null);
    }
}
