/*
 * Hosts the home page in a Tencent smtt WebView and turns every link the page follows into a new
 * activity. onNewCreate registers for EventBus, then initView configures the web view,
 * pull-to-refresh, the clients and the tap targets, and initData loads the index page with the
 * stored tokenId. shouldOverrideUrlLoading returns true for every URL: report-detail links open
 * WebShareActivity if the menu check passes, and all other links open WebActivity. A main-frame
 * load error replaces the web view with an error layout whose click reloads the url field.
 * EventBus messages of type 1, 2 or 5 reload the index, while types 10 and 11 call page functions.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.SearchActivity;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.activity.WebShareActivity;
import com.talvitec.zlqhzxpt.base.BaseFragment;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.utils.ControllerUtil;
import com.talvitec.zlqhzxpt.utils.JSInterface;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import java.net.URLDecoder;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/*
首页
 */
public class HomeFragment extends BaseFragment {

    private WebView webView;//显示网页内容
    private RefreshLayout refreshLayout;
    /**
     * Index URL set by initData and by reload events, and reloaded by the error page's retry. The
     * pull-to-refresh handler builds its own URL and does not update this field.
     */
    private String url;
    private View moreAppView;
    private LinearLayout rootView;
    private LinearLayout otherView;
    private View searchView;

    private List<String> bannerlist;
    private TextView text;
    private TextView text1;
    private TextView text2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_home, null);
        return baseView;
    }

    @Override
    public void onNewCreate() {
        RegisterEventBus();
        Log.e("akuy_fragment", "HomeFragment");
        // initView must run before initData, because initData calls loadUrl on the webView that
        // initView assigns.
        initView();
        initData();
    }

    /**
     * Clickable retry area of the most recently built error layout.
     */
    private View errorView;

    /**
     * Each call inflates a new error layout and appends it to rootView. Retry only hides that
     * layout, so a later error adds another one.
     */
    private void setErrorPage(final WebView view) {
        final RelativeLayout layout = new RelativeLayout(mActivity);
        View v1 = LayoutInflater.from(mActivity).inflate(R.layout.activity_error, null);
        errorView = v1.findViewById(R.id.errorView);
        layout.addView(v1);
        layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        otherView.setVisibility(View.GONE);
        rootView.addView(layout, params);
        layout.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the stored url with the tokenId it was built with. It also clears
                // history and cache and restores the normal views.
                webView.loadUrl(url);
                webView.clearHistory();
                webView.clearCache(true);
                otherView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        // The tokenId is read from shared preferences at load time, so the page URL carries the
        // current session value.
        url = "https://portal.example/web/img/html/index.html?tokenId=" + SharePreUtil.get("tokenId");
        webView.loadUrl(url);
    }


    @Override
    protected void initView() {
        otherView = (LinearLayout) findViewById(R.id.otherView);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-to-refresh is used. onPageFinished ends the refresh once the reload completes.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Rebuilds the URL so a tokenId changed since the last load is used.
                webView.loadUrl("https://portal.example/web/img/html/index.html?tokenId=" + SharePreUtil.get("tokenId"));
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.setLayerType(webView.LAYER_TYPE_HARDWARE, null);
        moreAppView = findViewById(R.id.moreAppView);
        searchView = findViewById(R.id.searchView);

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        mWebSettings.setJavaScriptEnabled(true);//支持js
        mWebSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebSettings.setSupportZoom(false);// 缩放
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setLoadsImagesAutomatically(true); //加载图片
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // App cache limit of 8 * 1024 * 1024 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        // App-private directory named "cache", obtained through getDir, used as the app cache
        // path.
        String appCachePath = mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        //设置可以访问文件
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true); //开启缓存机制
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); //缓存模式
        mWebSettings.supportMultipleWindows();
        webView.requestFocusFromTouch();
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过js打开新窗口
        mWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //覆盖长按事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's default long-press
                // handling does not run.
                return true;
            }
        });

        // Confirms every JavaScript alert at once and returns true, so no dialog appears and the
        // page script continues.
        class MyWebChromeClient extends WebChromeClient {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.confirm();
                return true;
            }
        }

        webView.setWebChromeClient(new MyWebChromeClient());

        // Page scripts reach the JSInterface object through the global name "ccByteJs".
        webView.addJavascriptInterface(new JSInterface(getActivity(), webView), "ccByteJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main document triggers the error page; failed subresources
                // are ignored. Loading about:blank first clears the broken page. This overload
                // needs API 21 or later.
                if (request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                    setErrorPage(view);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // HTTP error responses only get the default handling, so they never show the error
                // page.
                super.onReceivedHttpError(view, request, errorResponse);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String s) {
                if (s.startsWith("https://portal.example/web/img/html/yb_det.html?id=")) {
                    // Opening a report needs the menu check with code "1013" to pass. If it fails,
                    // nothing opens, and because true is still returned the page stays put.
                    if (ControllerUtil.checkMenu(mActivity,"1013")) {
                        Intent intent = new Intent(mActivity, WebShareActivity.class);
                        // For "...yb_det.html?id=42&tokenId=abc" the id is the text between "?id="
                        // and "&tokenId=", giving "42". Without a tokenId, the id is everything
                        // after "?id=".
                        String id = s.contains("&tokenId=")?s.substring(s.indexOf("?id=")+4,s.indexOf("&tokenId=")):s.substring(s.indexOf("?id=")+4);
                        // A tokenId the link already carries is replaced by the stored one.
                        intent.putExtra("url", s.replaceAll("&tokenId=[^&]*", "") + "&tokenId=" + SharePreUtil.get("tokenId"));
                        intent.putExtra("id", id);
                        intent.putExtra("title", "研报详情");
                        startActivity(intent);
                    }
                } else {
                    Log.e("akuy_url", s);
                    // mtitle must be the last parameter, because everything after "&mtitle="
                    // becomes the URL-decoded title; without it the page gives the title.
                    String title = s.contains("&mtitle=") ? s.substring(s.indexOf("&mtitle=") + 8) : "";
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", s);
                    // The single-argument decode turns "My%20Apps" or "My+Apps" into "My Apps". An
                    // empty title stays empty.
                    intent.putExtra("title", java.net.URLDecoder.decode(title));
                    startActivity(intent);
                }
                // Returning true for every URL means this web view never navigates itself. Each
                // link opens a separate activity.
                return true;
            }

            @Override
            public void onPageFinished(WebView webview, String s) {
                super.onPageFinished(webview, s);
                // Ends the pull-to-refresh spinner after both the first load and later refreshes.
                refreshLayout.finishRefresh(true);//加载完毕后结束刷新
                DisMiss();
            }
        });

        setOnclick();
    }

    private void setOnclick() {
        moreAppView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The my-application page opens only if ControllerUtil.checkLogin passes with code
                // "1032".
                if (ControllerUtil.checkLogin(mActivity,"1032")) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", "https://portal.example/web/img/html/my_application.html?tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "我的应用");
                    startActivity(intent);
                }
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(SearchActivity.class);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The web view is handed to ViewUtils.WebViewDestroy after the base class teardown.
        ViewUtils.WebViewDestroy(webView);
    }

    /*
    接收eventbus消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event) {
        // Runs on the main thread, as ThreadMode.MAIN requests, so the web view calls below are
        // made on the UI thread. Types 1, 2 and 5 rebuild url from the current stored tokenId
        // before reloading.
        if (event.getType() == 5 || event.getType() == 1 || event.getType() == 2) {
            url = "https://portal.example/web/img/html/index.html?tokenId=" + SharePreUtil.get("tokenId");
            webView.loadUrl(url);
        }
        // the message is quoted as a JS string literal so it cannot break out of the call
        if (event.getType() == 10) {
            // A message hi"there becomes checksp("hi\"there"). A null message becomes the string
            // "null".
            webView.loadUrl("javascript:checksp(" + JSONObject.quote(String.valueOf(event.getMsg())) + ")");
        }
        // Type 11 uses the same quoting but calls checksp2.
        if (event.getType() == 11) {
            webView.loadUrl("javascript:checksp2(" + JSONObject.quote(String.valueOf(event.getMsg())) + ")");
        }
    }

}
