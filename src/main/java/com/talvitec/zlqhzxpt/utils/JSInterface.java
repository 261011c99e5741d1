/*
 * Bridges JavaScript calls from the page in webView to native actions. The three INTERFACE
 * overloads switch on a command id string that comes with zero, one or two extra string arguments,
 * and SHOWIFRAME, GETSPRIGHT, GETSPRIGHT2 and SHOWMSG each handle a single purpose. A command can
 * start an activity from mContext, post a MsgEvent on the default EventBus, show images with
 * ImageZoom, or run JavaScript or back navigation on webView. The tokenId stored in SharePreUtil
 * is added to several page URLs, and GetUser passes it back into the page. KaiHU fetches an entry
 * URL asynchronously and opens one of two activities chosen by a returned flag, passing the
 * MyCallback built around this object's handler.
 */
package com.talvitec.zlqhzxpt.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity;
import com.cfmmc.app.cfmmckh.common.HttpCallback;
import com.cfmmc.app.cfmmckh.common.ManagerUtil;
import com.cfmmc.app.sjkh.SjkhMainActivity;
import com.liji.imagezoom.util.ImageZoom;
import com.tencent.smtt.sdk.WebView;
import com.talvitec.zlqhzxpt.activity.CtivityListActivity;
import com.talvitec.zlqhzxpt.activity.LoginActivity;
import com.talvitec.zlqhzxpt.activity.VideoListActivity;
import com.talvitec.zlqhzxpt.activity.Web2Activity;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.kaihu.MyCallback;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class JSInterface {
    /**
     * Owning screen. It is the Context for every Intent, toast and ImageZoom call here, and the
     * close commands finish it.
     */
    private Activity mContext;
    /**
     * Used only inside runOnMain blocks, to inject SetToken and to navigate back.
     */
    private WebView webView;
    /**
     * Obtained from MyCallback.getInstance with this object's handler, and handed to the KaiHU
     * activities as the cfmmcCallback extra.
     */
    private MyCallback callback;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: //查询成功，开户信息-txt
                    Bundle bundle = msg.getData();
                    int code = bundle.getInt("code");
                    String jsonArray = bundle.getString("jsonArray");
                    Log.e("akuy_tag", "code=" + code + "   jsonArray=" + jsonArray);
                    break;
            }
        }
    };

    public JSInterface(Activity c, WebView webView) {
        // 在JavascriptInterface类中增加一个变量保存WebView的context
        mContext = c;
        this.webView = webView;
        // Field initializers run before the constructor body, so handler is already set when it is
        // passed here.
        callback = MyCallback.getInstance(handler);
    }

    @JavascriptInterface
    public void INTERFACE(String id) {
        if (id.equals("GetLoginCode")) { //是否登录
            // An empty stored tokenId counts as not logged in and opens LoginActivity. Otherwise
            // SendCode asks HttpManager.verifyToken to check the token.
            if (SharePreUtil.get("tokenId").equals("")) {
                StartActivity(LoginActivity.class);
            } else {
                SendCode();
            }
        } else if (id.equals("GetUser")) { //登录Token
            // Wraps the token in double quotes inside a javascript: URL. For example, token abc
            // gives javascript:SetToken("abc").
            final String load = "javascript:SetToken(\"" + SharePreUtil.get("tokenId") + "\")";
            // Bridge methods are not invoked on the UI thread, while WebView calls such as loadUrl
            // must be, so the call is posted through runOnMain.
            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(load);
                }
            });

        } else if (id.equals("GoNews")) { //快讯
            // Event type 3 carries a page URL with the stored tokenId appended as a query
            // parameter, for EventBus subscribers to act on.
            EventBus.getDefault().post(new MsgEvent(3, "https://portal.example/zhl_web/img/html/kuaix.html?tokenId=" + SharePreUtil.get("tokenId"), null));
        } else if (id.equals("GoAvtivity")) { //活动
            StartActivity(CtivityListActivity.class);
        } else if (id.equals("GoQQ")) { //精选资讯
            EventBus.getDefault().post(new MsgEvent(3, "https://portal.example/zhl_web/img/html/news.html?cateID=0&tokenId=" + SharePreUtil.get("tokenId"), null));
        } else if (id.equals("GoKH")) { //快速开户
            KaiHU();
        } else if (id.equals("GoSC")) { //高手访谈
            EventBus.getDefault().post(new MsgEvent(3, "https://portal.example/zhl_web/img/html/news.html?cateID=0&tokenId=" + SharePreUtil.get("tokenId"), null));
        } else if (id.equals("GoVideo")) { //咨询视频
            StartActivity(VideoListActivity.class);
        } else if (id.equals("GoHotTable")) { //热门研图
            // These events carry an empty string and no extra object, so only the type number
            // tells them apart.
            EventBus.getDefault().post(new MsgEvent(4, "", null));
        } else if (id.equals("GoHotYanbao")) { //热门研报
            EventBus.getDefault().post(new MsgEvent(3, "", null));
        } else if (id.equals("GoHotCash")) { //热门融资融券
            EventBus.getDefault().post(new MsgEvent(15, "", null));
        } else if (id.equals("Finish")) { // 关闭当前界面
            mContext.finish();
        } else if (id.equals("Save")) { // 关闭当前界面
            // Save posts event type 1 and then closes the screen. The GoNew commands below do the
            // reverse: they close first and then post.
            EventBus.getDefault().post(new MsgEvent(1, "", null));
            mContext.finish();
        } else if (id.equals("GoNewNews")) {
            mContext.finish();
            EventBus.getDefault().post(new MsgEvent(3, "https://portal.example/zhl_web/img/html/kuaix.html?tokenId=" + SharePreUtil.get("tokenId"), null));
        } else if (id.equals("GoNewYanTu")) {
            mContext.finish();
            EventBus.getDefault().post(new MsgEvent(4, "", null));
        } else if (id.equals("GoNewHotYanBao")) {
            mContext.finish();
            EventBus.getDefault().post(new MsgEvent(3, "https://portal.example/zhl_web/img/html/news.html?cateID=0&tokenId=" + SharePreUtil.get("tokenId"), null));
        } else if (id.equals("kuaixun")) {
            EventBus.getDefault().post(new MsgEvent(3, "https://portal.example/zhl_web/img/html/kuaix.html?tokenId=" + SharePreUtil.get("tokenId"), null));
        } else if (id.equals("goback")) {
            // goback and GOBACK behave the same way. They step back in the WebView history when
            // there is a previous page and otherwise close the activity.
            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回前一个页面
                    } else {
                        mContext.finish();
                    }
                }
            });
        } else if (id.equals("GOBACK")) {
            ThreadUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();// 返回前一个页面
                    } else {
                        mContext.finish();
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void INTERFACE(String id, String str) {
        if (id.equals("GoHotTech")) {//热门技术图表
            ImageZoom.show(mContext, str);
        } else if (id.equals("GoShowIMG")) {
            ImageZoom.show(mContext, str);
        } else if (id.equals("enlarge_img")) {
            ImageZoom.show(mContext, str);
        } else if (id.equals("GoShowYTIFRAME")) {
            // Web2Activity opens only when ControllerUtil.checkMenu accepts menu id 1022 for this
            // context. Otherwise the command does nothing.
            if (ControllerUtil.checkMenu(mContext, "1022")) {
                Intent intent = new Intent(mContext, Web2Activity.class);
                intent.putExtra("url", str);
                intent.putExtra("title", "技术图表");
                mContext.startActivity(intent);
            }
        } else if (id.equals("GoTel")) {
            // The DIAL action only fills in the dialer with tel:str and does not place the call.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + str));
            mContext.startActivity(intent);
        } else if (id.equals("OpenUrl")) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", str);
            intent.putExtra("title", "");
            mContext.startActivity(intent);
        } else if (id.equals("gotoact")) {
            Intent intent = new Intent(mContext, WebActivity.class);
            // str becomes the id parameter, followed by the stored tokenId. For example, str 42
            // gives a query of ?id=42&tokenId= followed by the token.
            intent.putExtra("url", "https://portal.example/zhl_web/img/html/act_det.html?id=" + str + "&tokenId=" + SharePreUtil.get("tokenId"));
            intent.putExtra("title", "活动详情");
            mContext.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void INTERFACE(String id, String str, String str2) {
        if (id.equals("OpenUrl2")) {
            if (str.equals("1001")) {
                StartActivity(VideoListActivity.class);
            } else if (str.equals("1002")) {
                StartActivity(CtivityListActivity.class);
            } else if (str.equals("1003")) {
                KaiHU();
            } else {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", str);
                intent.putExtra("title", str2);
                mContext.startActivity(intent);
            }
        } else if (id.equals("enlarge_img2")) {
            Log.e("akuy_listPic", str);
            Log.e("akuy_listPic_num", str2);
            List<String> list = new ArrayList<>();
            // str is a comma-separated list of image URLs. For example, "a.jpg,b.jpg" gives a
            // two-item list. str2 is parsed to the int position passed to ImageZoom, and a
            // non-numeric str2 throws NumberFormatException.
            for (String url : str.split(",")) {
                list.add(url);
            }
            ImageZoom.show(mContext, Integer.parseInt(str2), list);
        }
    }

    // 内嵌h5
    @JavascriptInterface
    public void SHOWIFRAME(String title, String url, String id) {
        Log.e("akuy_str1", title);
        Log.e("akuy_str2", url);
        Log.e("akuy_str3", id);
        if (ControllerUtil.checkMenu(mContext, "1022")) {
            Intent intent = new Intent(mContext, Web2Activity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("id", id);
            mContext.startActivity(intent);
        }
    }

    // 返回所有权限，通知首页更新样式
    @JavascriptInterface
    public void GETSPRIGHT(String str) {
        String[] strings = str.split(",");
        Log.e("akuy_str", Arrays.toString(strings));
        Log.e("akuy_content", mContext.getLocalClassName());
        int msg;
        // 判断页面名称,以此判断应该发送通知到哪个界面
        if (mContext.getLocalClassName().equals("activity.MainActivity")) {
            msg = 10;
        } else {
            msg = 6;
        }
        if (ControllerUtil.checkMenu(strings)) {
            EventBus.getDefault().post(new MsgEvent(msg, "2", null));
        } else {
            EventBus.getDefault().post(new MsgEvent(msg, "1", null));
        }
    }

    //弹出消息
    @JavascriptInterface
    public void SHOWMSG(final String message) {
        ThreadUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                ToastUtil.toast(mContext, message);
            }
        });
    }

    //返回所有权限，通知首页更新样式
    @JavascriptInterface
    public void GETSPRIGHT2(String str) {
        Log.e("akuy_content2", mContext.getLocalClassName());
        String[] strings = str.split(",");
        Log.e("akuy_str", Arrays.toString(strings));
        int msg;
        // 判断页面名称,以此判断应该发送通知到哪个界面
        if (mContext.getLocalClassName().equals("activity.MainActivity")) {
            msg = 11;
        } else {
            msg = 7;
        }
        if (ControllerUtil.checkMenu(strings)) {
            EventBus.getDefault().post(new MsgEvent(msg, "2", null));
        } else {
            EventBus.getDefault().post(new MsgEvent(msg, "1", null));
        }
    }

    private void SendCode() {
        HttpManager.verifyToken(new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Opens the given activity class with a bare Intent and no extras.
     */
    public void StartActivity(Class<?> cla) {
        Intent intent = new Intent(mContext, cla);
        mContext.startActivity(intent);
    }

    // 开户模块
    public void KaiHU() {
        ManagerUtil.getCfmmcUrl("https://app5bus.cfmmc.com", "0221", new HttpCallback() {
            @Override
            public void success(Map<String, Object> info) {
                // A null info map is reported with a toast, and nothing is started.
                if (info == null) {
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "获取访问地址为空", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }
                Log.e("akuy_tag1", "info=" + info.toString());
                Intent intent = null;
                String flag = (String) info.get("flag");
                String url = (String) info.get("url");
                // Flag "4" selects SjkhMainActivity and "5" selects CfmmcMainActivity. Any other
                // value, including a missing flag, shows a toast and returns, so intent is never
                // null below. A flag that is not a String throws ClassCastException at the cast
                // above.
                if ("4".equals(flag)) {
                    intent = new Intent(mContext, SjkhMainActivity.class);
                } else if ("5".equals(flag)) {
                    intent = new Intent(mContext, CfmmcMainActivity.class);
                } else {
                    ThreadUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "响应值无效", Toast.LENGTH_LONG).show();
                        }
                    });
                    return;
                }

                // Both target activities get the same extras: the broker id, the returned url, the
                // channel, the stored phone and the MyCallback built in the constructor.
                intent.putExtra("brokerId", "0221");
                intent.putExtra("cfmmcUrl", url);
                intent.putExtra("channel", "YOUR_CHANNEL");
                intent.putExtra("mobile", SharePreUtil.get("phone"));
                intent.putExtra("cfmmcCallback", callback);
                mContext.startActivity(intent);
            }

            @Override
            public void fail(String reason) {
                Log.e("tag", "========" + reason);
                ThreadUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "获取访问地址失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}
