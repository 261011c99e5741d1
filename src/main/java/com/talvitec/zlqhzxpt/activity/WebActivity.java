/*
 * Runs a general in-app X5 browser with a navigation bar. It loads the intent url and takes its
 * title from the intent or the first page title. Links are routed three ways: report-detail links
 * open WebShareActivity, links on the start page's host or the portal host stay in this WebView,
 * and any other link goes to the system through openOutside. Page scripts reach the app through a
 * JSInterface registered as "ccByteJs". The app reaches the page through EventBus messages, which
 * getEvent turns into JavaScript calls. Load errors replace the page with a retry overlay.
 */
package com.talvitec.zlqhzxpt.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.customview.NavView;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.JSInterface;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.MyWorkGround;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 用途:内部浏览器
 */
public class WebActivity extends BaseActivity {

    private WebView webView;
    private View errorView;
    private String url;
    private NavView navView;
    /**
     * Only the value "new" changes the UI; it adds the "跳过" right-hand button.
     */
    private String type = "";
    /**
     * Empty until the intent or onReceivedTitle supplies a title. It also selects special behavior
     * in the nav handler and in onDestroy.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Registration lets getEvent receive MsgEvent posts.
        RegisterEventBus();
        // The window resizes for the soft keyboard, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        MyWorkGround.assistActivity(this);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        LogUtil.e("url", url);
        webView.loadUrl(url);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            navView.setNavTitle(title);
        }
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
            if (type.equals("new")) {
                navView.setRightTxt("跳过");
            }
        }
    }

    @Override
    protected void initView() {
        navView = findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                // On a "小工具" page the left icon always closes the activity. On other pages it
                // steps back through WebView history first. Every other nav button closes the
                // activity.
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    if (title.equals("小工具")) {
                        finish();
                    } else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }
                } else {
                    finish();
                }
            }
        });
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setSupportZoom(false);    //不支持缩放
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setLoadsImagesAutomatically(true);

        // 启用内部缓存
        WebSettings webSetting = webView.getSettings();
        webSetting.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes, an 8 MiB cache limit.
        webSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        webSetting.setAppCachePath(this.getApplicationContext().getDir("cache", 0).getPath());
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 支持多窗口
        webSettings.supportMultipleWindows();
        // 请求焦点
        webView.requestFocusFromTouch();
        // 允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title1) {
                // Below Android 6.0 an error page is detected by keywords in its title, such as
                // "404" or "找不到网页". It then gets the same blank page and overlay as
                // onReceivedError.
                super.onReceivedTitle(view, title1);
                //  仅在android 6.0 以下的版本通过标题判断错误页
                if(Build.VERSION.SDK_INT <Build.VERSION_CODES.M && ( title1.contains("404") ||title1.contains("500") || title1.contains("Error")||
                        title1.contains("找不到网页") || title1.contains("网页无法打开") )){
                    view.loadUrl("about:blank"); // 避免出现默认的错误界面
                    setErrorPage(view);
                }
                if (title.equals("")) {
                    if (!title1.contains("http")) {
                        title = title1;
                        navView.setNavTitle(title);
                    } else {
                        //如果title包含链接则 解析参数中的标题进行显示
                        Uri uri = Uri.parse(title1);
                        String titlef = uri.getQueryParameter("title");
                        title = titlef != null ? titlef : "";
                        navView.setNavTitle(title);
                    }
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // Page JavaScript can call the JSInterface methods through the global name "ccByteJs".
        webView.addJavascriptInterface(new JSInterface(this, webView), "ccByteJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    // 判断请求失败的是否是main frame
                    //加载一个空白页
                    view.loadUrl("about:blank");
                    setErrorPage(view);
                }

            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                            WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                errorResponse.getStatusCode();// 获得响应状态代码
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 研报详情跳转
                if (url.contains("https://portal.example/web/img/html/yb_det.html?id=")) {
                    // Without permission from ControllerUtil.checkMenu for "1013", the link is
                    // consumed and nothing opens.
                    if (ControllerUtil.checkMenu(mContext, "1013")) {
                        Intent intent = new Intent(mContext, WebShareActivity.class);
                        String id;
                        if (url.contains("&tokenId=")) {
                            // The id runs from just after "?id=" up to "&tokenId=". For example,
                            // "...?id=42&tokenId=abc" gives "42". Without a tokenId, everything
                            // after "?id=" is taken.
                            id = url.substring(url.indexOf("?id=") + 4, url.indexOf("&tokenId="));
                        } else {
                            id = url.substring(url.indexOf("?id=") + 4);
                        }
                        // Any tokenId parameters are stripped and the stored token is appended.
                        // For example, "...?id=42&tokenId=old" becomes "...?id=42&tokenId=" plus
                        // the current token.
                        intent.putExtra("url", url.replaceAll("&tokenId=[^&]*", "") + "&tokenId=" + SharePreUtil.get("tokenId"));
                        intent.putExtra("id", id);
                        intent.putExtra("title", "研报详情");
                        startActivity(intent);
                    }
                } else if (isOwnUrl(url, WebActivity.this.url)) {
                    // Same-site and portal links replace the current page, so Back can return to
                    // it.
                    view.loadUrl(url);
                } else {
                    // 其他网站不在带桥的本页打开，交给系统浏览器
                    openOutside(WebActivity.this, url);
                }
                // The method returns true on every path, so the WebView never navigates by itself.
                return true;
            }

        });
    }

    // 起始页所在的网站或门户的页面
    static boolean isOwnUrl(String link, String start) {
        // Hosts are compared case-insensitively, so "A.com" matches "a.com". Links with no host,
        // such as tel: links, return false and are opened outside.
        String host = Uri.parse(link).getHost();
        return host != null && (host.equalsIgnoreCase(Uri.parse(start).getHost()) || host.equalsIgnoreCase("portal.example"));
    }

    // 交给系统处理：浏览器、拨号等
    public static void openOutside(Context context, String link) {
        try {
            // If no app can handle the link, ActivityNotFoundException is caught and the link is
            // silently dropped.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 出错提示界面
     */
    private void setErrorPage(WebView view) {
        //加载错误页面
        RelativeLayout failureLayout = new RelativeLayout(mContext);
        View errorPage = LayoutInflater.from(mContext).inflate(R.layout.activity_error, null);
        errorView = errorPage.findViewById(R.id.errorView);
        failureLayout.addView(errorPage);
        failureLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addContentView(failureLayout, layoutParams);
        failureLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads the intent url, not the address that failed. Clearing history
                // removes the about:blank entry.
                webView.loadUrl(url);
                webView.clearHistory();
                webView.clearCache(true);
                failureLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    //监听返回键实现网页回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ViewUtils.WebViewDestroy(webView);
        }
        // Closing the "我的应用" page posts a type 5 MsgEvent.
        if (title.equals("我的应用")) {
            EventBus.getDefault().post(new MsgEvent(5, "", null));
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent msgEvent) {
        // 消息内容转义为JS字符串字面量
        if (msgEvent.getType() == 6) {
            // JSONObject.quote turns the message into a valid JavaScript string literal. For
            // example, a"b becomes "a\"b". A null message becomes the string "null".
            webView.loadUrl("javascript:checksp(" + JSONObject.quote(String.valueOf(msgEvent.getMsg())) + ")");
        }
        if (msgEvent.getType() == 7) {
            webView.loadUrl("javascript:checksp2(" + JSONObject.quote(String.valueOf(msgEvent.getMsg())) + ")");
        }

    }
}
