/*
 * Drives the JavaScript bridge registered as "ccByteJs" on the web views of WebActivity and
 * HomeFragment, calling its methods directly as page script would. The tests check what each
 * command causes: screens started, MsgEvents posted, the screen finishing, scripts loaded back
 * into the view, and toasts. started turns the next started intent into a short string so each
 * check is one comparison. The test object subscribes to MsgEvent and logs each one as "type msg"
 * once the navigation test registers it.
 */
package com.talvitec.zlqhzxpt.utils;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity;
import com.talvitec.zlqhzxpt.AppTestCase;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.CtivityListActivity;
import com.talvitec.zlqhzxpt.activity.MainActivity;
import com.talvitec.zlqhzxpt.activity.VideoListActivity;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.fragment.HomeFragment;
import com.talvitec.zlqhzxpt.kaihu.MyCallback;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.talvitec.zlqhzxpt.activity.WebActivityTest.next;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.open;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.page;
import static com.talvitec.zlqhzxpt.activity.WebActivityTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JSInterfaceTest extends AppTestCase {
    static final String PAGE = "https://portal.example/zhl_web/img/html/index.html";
    static final String NEWS = "https://portal.example/zhl_web/img/html/news.html?cateID=0&tokenId=";
    static final String FLASH = "https://portal.example/zhl_web/img/html/kuaix.html?tokenId=";
    /**
     * Filled by onEvent in the order events arrive; only the navigation test registers for them.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MsgEvent event) {
        events.add(event.getType() + " " + event.getMsg());
    }

    static JSInterface bridge(WebView web) {
        // The smtt WebView wraps a framework WebView returned by getView, and that view's shadow
        // keeps the interfaces added by name.
        return (JSInterface) shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("ccByteJs");
    }

    static WebActivity screen() {
        return open(WebActivity.class, "url", PAGE);
    }

    /** What the app started last: screen, action, address and title. */
    static String started() {
        // Implicit intents give their action and data. A url extra appends the url and title, so
        // OpenUrl2 with title 期权 ends in " <url> 期权", and an empty title leaves a trailing space.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return (i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData())
                + (i.hasExtra("url") ? " " + i.getStringExtra("url") + " " + i.getStringExtra("title") : "");
    }

    @Test
    public void goKHOpensAccountOpeningWhoseReplyReachesTheBridge() {
        SharePreUtil.put("phone", "13800000000");
        // GoKH starts the account-opening screen with the stored phone as mobile and a
        // serializable MyCallback. Calling that callback with code 0 and an array is then logged
        // under akuy_tag once the main looper has run.
        bridge(web(screen())).INTERFACE("GoKH");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = next(CfmmcMainActivity.class).getIntent();
        assertEquals("0221", intent.getStringExtra("brokerId"));
        assertEquals("https://app5bus.cfmmc.com", intent.getStringExtra("cfmmcUrl"));
        assertEquals("13800000000", intent.getStringExtra("mobile"));
        ((MyCallback) intent.getSerializableExtra("cfmmcCallback")).cfmmcBack(0, "[\"done\"]");
        later(0);
        assertEquals("code=0   jsonArray=[\"done\"]", ShadowLog.getLogsForTag("akuy_tag").get(0).msg);

        // 之后取用它的界面收到结果
        Handler current = new Handler(Looper.getMainLooper());
        MyCallback.getInstance(current).cfmmcBack(1, "[]");
        assertTrue(current.hasMessages(10));
    }

    @Test
    public void loginCheckFollowsVerifyTokenCodesAndGetUserHandsTheToken() throws InterruptedException {
        // Without a token, GetLoginCode opens login.
        bridge(web(screen())).INTERFACE("GetLoginCode");
        assertEquals(".activity.LoginActivity", started());

        signIn("13900000000", "123456");
        WebActivity activity = screen();
        // 页面从桥的线程取令牌，令牌在主线程交给页面
        JSInterface bridge = bridge(web(activity));
        Thread page = new Thread(() -> bridge.INTERFACE("GetUser"));
        page.start();
        page.join();
        // Just after join the address is unchanged, because SetToken is posted to the main thread
        // and loads only when later(0) runs it.
        assertEquals(PAGE, web(activity).getUrl());
        later(0);
        assertEquals("javascript:SetToken(\"" + SharePreUtil.get("tokenId") + "\")", web(activity).getUrl());
        bridge(web(activity)).INTERFACE("GetLoginCode");
        // The signed-in user's rights draw the 权限不足 toast.
        waitFor(() -> "权限不足".equals(ShadowToast.getTextOfLatestToast()));

        // The server does not know this token, so the expiry handling clears it, shows the expiry
        // toast and opens login.
        SharePreUtil.put("tokenId", "gone");
        // Leftover intents are cleared so that started reads the login intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge(web(activity)).INTERFACE("GetLoginCode");
        waitFor(() -> "登录过期请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharePreUtil.get("tokenId"));
        assertEquals(".activity.LoginActivity", started());
    }

    @Test
    public void navigationCommandsPostTheirEventsAndClose() {
        EventBus.getDefault().register(this);
        WebActivity activity = screen();
        // These seven commands post events but leave the screen open; the expected list pairs each
        // command with its event in order.
        for (String command : new String[]{"GoNews", "GoQQ", "GoSC", "kuaixun", "GoHotTable", "GoHotYanbao", "GoHotCash"}) {
            bridge(web(activity)).INTERFACE(command);
        }
        assertEquals(Arrays.asList("3 " + FLASH, "3 " + NEWS, "3 " + NEWS, "3 " + FLASH, "4 ", "3 ", "15 "), events);
        assertFalse(activity.isFinishing());

        // Each row holds a command followed by the events it must post (none for Finish, goback
        // and GOBACK). A fresh screen is opened for each row because each command finishes it.
        String[][] closing = {{"Finish"}, {"Save", "1 "}, {"GoNewNews", "3 " + FLASH}, {"GoNewYanTu", "4 "},
                {"GoNewHotYanBao", "3 " + NEWS}, {"goback"}, {"GOBACK"}};
        for (String[] command : closing) {
            events.clear();
            activity = screen();
            bridge(web(activity)).INTERFACE(command[0]);
            assertTrue(command[0], activity.isFinishing());
            assertEquals(Arrays.asList(command).subList(1, command.length), events);
        }
        activity = screen();
        // With two history entries, goback steps back to PAGE instead of finishing the screen.
        page(activity).pushEntryToHistory(PAGE);
        page(activity).pushEntryToHistory("https://portal.example/b.html");
        bridge(web(activity)).INTERFACE("goback");
        assertEquals(PAGE, web(activity).getUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void commandsOpenTheirScreens() {
        JSInterface bridge = bridge(web(screen()));
        bridge.INTERFACE("GoTel", "01088886666");
        assertEquals("android.intent.action.DIAL tel:01088886666", started());
        bridge.INTERFACE("OpenUrl", "https://portal.example/x.html");
        assertEquals(".activity.WebActivity https://portal.example/x.html ", started());
        bridge.INTERFACE("OpenUrl2", "https://portal.example/y.html", "期权");
        assertEquals(".activity.WebActivity https://portal.example/y.html 期权", started());
        bridge.INTERFACE("gotoact", "7");
        // gotoact builds act_det.html?id=<id>&tokenId=<token> with the title 活动详情; the token is
        // empty here.
        assertEquals(".activity.WebActivity https://portal.example/zhl_web/img/html/act_det.html?id=7&tokenId= 活动详情", started());
        // When OpenUrl2 is given 1002 or 1001 instead of an address, it opens the list screens.
        bridge.INTERFACE("OpenUrl2", "1002", "");
        assertEquals(".activity.CtivityListActivity", started());
        bridge.INTERFACE("OpenUrl2", "1001", "");
        assertEquals(".activity.VideoListActivity", started());
        // GoVideo and GoAvtivity open the same two list screens.
        bridge.INTERFACE("GoVideo");
        next(VideoListActivity.class);
        bridge.INTERFACE("GoAvtivity");
        next(CtivityListActivity.class);
    }

    @Test
    public void imagesOpenInTheZoomViewerAtTheirIndex() {
        JSInterface bridge = bridge(web(screen()));
        // One address gives a single page. enlarge_img2 splits its list on commas and starts at
        // the given index, so two addresses and "1" give 2 pages showing the second.
        bridge.INTERFACE("GoShowIMG", "https://portal.example/a.png");
        assertEquals(1, zoom().getAdapter().getCount());
        bridge.INTERFACE("enlarge_img2", "https://portal.example/a.png,https://portal.example/b.png", "1");
        ViewPager pager = zoom();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    static ViewPager zoom() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The pager is the first child of the latest dialog's content view.
        return (ViewPager) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void chartFramesNeedRight1022() {
        JSInterface bridge = bridge(web(screen()));
        // Without sign-in, a chart frame starts nothing and shows the rights toast; after sign-in
        // it opens Web2Activity titled 技术图表.
        bridge.SHOWIFRAME("铜库存季节性图", "https://portal.example/yt.html?id=3001", "3001");
        bridge.INTERFACE("GoShowYTIFRAME", "https://portal.example/yt.html?id=3001");
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("对不起！您的权限不足，请联系您的客户经理！", ShadowToast.getTextOfLatestToast());

        signIn("13800000000", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        bridge.INTERFACE("GoShowYTIFRAME", "https://portal.example/yt.html?id=3001");
        assertEquals(".activity.Web2Activity https://portal.example/yt.html?id=3001 技术图表", started());
    }

    @Test
    public void rightsRepliesGoToTheMainScreenOrTheScreenThatAsked() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rights list is filled by the main screen's own login, so the replies below depend on
        // that request having finished.
        waitFor(() -> !SharePreUtil.get("menuList").isEmpty());
        WebView home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                home = fragment.getView().findViewById(R.id.webView);
            }
        }
        // The answer is loaded into the asking view as checksp or checksp2 with "1" or "2". From
        // the main screen it goes to the home page's view: "9999,1013" gives "2" and "1022" gives
        // "1". On WebActivity, "1022" gives "1" and "1042" gives "2".
        bridge(home).GETSPRIGHT("9999,1013");
        assertEquals("javascript:checksp(\"2\")", home.getUrl());
        bridge(home).GETSPRIGHT2("1022");
        assertEquals("javascript:checksp2(\"1\")", home.getUrl());

        WebActivity activity = screen();
        bridge(web(activity)).GETSPRIGHT("1022");
        assertEquals("javascript:checksp(\"1\")", web(activity).getUrl());
        bridge(web(activity)).GETSPRIGHT2("1042");
        assertEquals("javascript:checksp2(\"2\")", web(activity).getUrl());
        bridge(web(activity)).SHOWMSG("已提交");
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
    }
}
