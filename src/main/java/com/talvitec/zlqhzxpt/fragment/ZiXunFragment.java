/*
 * Shows a web news page inside a fragment, with pull-to-refresh, a search entry, a custom error
 * page and routing of tapped links. initView must run before initData: it finds the views,
 * configures the WebView, adds a JavaScript bridge and installs the clients, and initData then
 * loads the news list URL built with the stored token. Tapped links go one of three ways: detail
 * links open WebShareActivity, other links on the portal host load in place and are kept in newUrl
 * for refresh, and everything else opens outside. EventBus messages handled in getEvent can
 * rebuild the views and reload the page.
 */
package com.talvitec.zlqhzxpt.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZiXunFragment extends BaseFragment {
    private ImageView searchImg;

    private WebView webView = null;
    private String url;
    private String newUrl = "";
    private View searchView;

    /**
     * Accepts a URL only when its scheme is https and its host is the fixed portal host, both
     * compared ignoring case. An upper-case scheme or host still matches, while an http link to
     * the same host or a link to any other host does not.
     */
    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "portal.example".equalsIgnoreCase(uri.getHost());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(mActivity).inflate(R.layout.fragment_zixun, null);
    }

    @Override
    protected void onNewCreate() {
        // getEvent is annotated as an EventBus subscriber; the registration is made here, once,
        // when the fragment is created.
        RegisterEventBus();
    }

    @Override
    protected void initData() {
        // The token is read at each call, so a token saved after login appears in the URL on the
        // next initData call. webView is assigned in initView, so initData needs initView to have
        // run first.
        url = "https://portal.example/web/img/html/news.html?cateID=0&tokenId=" + SharePreUtil.get("tokenId");
        webView.loadUrl(url);
    }
    /**
     * 出错页面
     */

    View errorView;
    LinearLayout otherView;//除了错误页面的其他控件

    /**
     * Each call inflates a fresh error layout, wraps it in a centered RelativeLayout appended to
     * rootView, and hides otherView and the WebView. A tap on errorView reloads url (not newUrl)
     * and then hides the wrapper instead of removing it.
     */
    private void setErrorPage(final WebView v) {
        View errorPage = LayoutInflater.from(mActivity).inflate(R.layout.activity_error, null);
        final RelativeLayout rl = new RelativeLayout(mActivity);
        errorView = errorPage.findViewById(R.id.errorView);
        rl.addView(errorPage);
        rl.setGravity(Gravity.CENTER);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // otherView and rootView are assigned in initView, so an error that arrives before
        // initView has run would find them null.
        otherView.setVisibility(View.GONE);
        rootView.addView(rl, params);
        rl.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //显示webView,清除错误界面
                webView.loadUrl(url);
                // Clearing history drops earlier back entries, including the about:blank page
                // loaded by onReceivedError, so going back cannot land on the blank page.
                webView.clearHistory();
                webView.clearCache(true);
                otherView.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                v.setVisibility(View.VISIBLE);
            }
        });
    }
    private LinearLayout rootView;
    private List<String> bannerlist;
    private RefreshLayout refreshLayout;

    @Override
    protected void initView() {

        otherView = (LinearLayout) findViewById(R.id.otherView);
        rootView = (LinearLayout) findViewById(R.id.rootView);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Only pull-down refresh is used; load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // An empty newUrl means no in-portal link has been followed yet, so the news list
                // is rebuilt with the current token. Otherwise the last followed portal page is
                // reloaded.
                if (newUrl.equals("")) {
                    webView.loadUrl("https://portal.example/web/img/html/news.html?cateID=0&tokenId=" + SharePreUtil.get("tokenId"));
                } else {
                    webView.loadUrl(newUrl);
                }
            }
        });
        // getEvent tests this field for null to decide whether initView has ever run.
        webView = (WebView) findViewById(R.id.webView);

        searchView=findViewById(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartActivity(SearchActivity.class);
            }
        });
        WebSettings ws = webView.getSettings();
        ws.setPluginState(WebSettings.PluginState.ON);
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(false);
        //页面自适应
        ws.setLoadWithOverviewMode(true);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setLoadsImagesAutomatically(true);

        // Fetches the settings of the same WebView a second time; the calls below and those on ws
        // both set options of this one view.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB limit for the app cache.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        //设置cache缓存路径
        String appCachePath = mActivity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        //设置是否可以访问本地文件
        webSettings.setAllowFileAccess(true);
        //设置开启缓存机制
        webSettings.setAppCacheEnabled(true);
        //设置缓存模式(默认的缓存使用模式)
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.supportMultipleWindows();
        webView.requestFocusFromTouch();
        //允许JS自动打开窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes every long press, so the WebView's own long-press
                // handling, such as text selection, never starts.
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each JavaScript alert is confirmed at once and true is returned, so page scripts
                // continue without any dialog being shown.
                result.confirm();
                return true;
            }
        });

        // Page scripts can reach JSInterface under the global name ccByteJs.
        webView.addJavascriptInterface(new JSInterface(getActivity(), webView), "ccByteJs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(21)
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only failures of the main page swap in the error page; failed images or scripts
                // leave the page as it is.
                if (webResourceRequest.isForMainFrame()) {
                    // Loading a blank page first replaces the engine's built-in error page before
                    // the custom one is added.
                    webView.loadUrl("about:blank");// 避免出现默认的错误界面
                    //显示错误页面
                    setErrorPage(webView);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, errorResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Detail links open WebShareActivity only when checkMenu passes for "1013";
                // otherwise the tap does nothing, because true is still returned. The id is the
                // text after "?id=", up to "&tokenId=" when that is present. For example
                // "…yb_det.html?id=57&tokenId=abc" gives "57", and without a token everything
                // after "?id=" is taken, so "57&x=1" keeps "&x=1".
                if (url.startsWith("https://portal.example/web/img/html/yb_det.html?id=")) {
                    if (ControllerUtil.checkMenu(mActivity, "1013")) {
                        Intent intent = new Intent(mActivity, WebShareActivity.class);
                        String id = "";
                        if (url.contains("&tokenId=")) {
                            id = url.substring(url.indexOf("?id=") + 4, url.indexOf("&tokenId="));

                        } else {
                            id = url.substring(url.indexOf("?id=") + 4);
                        }
                        // The token value is masked as *** before the URL is logged.
                        Log.e("akuy_url_a", url.replaceAll("tokenId=[^&]*", "tokenId=***"));
                        Log.e("akuy_iiid", id);
                        // Any "&tokenId=…" segment is removed and the stored token is appended, so
                        // "…?id=57&tokenId=old" becomes "…?id=57&tokenId=" followed by the current
                        // token.
                        intent.putExtra("url", url.replaceAll("&tokenId=[^&]*", "") + "&tokenId=" + SharePreUtil.get("tokenId"));
                        intent.putExtra("title", "研报详情");
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }

                } else if (isPortalUrl(url)) {
                    // Saving newUrl here is what makes pull-to-refresh reload this page instead of
                    // the news list.
                    webView.loadUrl(url);
                    newUrl = url;
                } else {
                    WebActivity.openOutside(mActivity, url);
                }

                // Every branch returns true, so the WebView never navigates by itself; each load
                // happens through an explicit loadUrl call or an activity start.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The refresh indicator is ended on every finished page, including the first load
                // and about:blank, not only on loads started by a pull.
                refreshLayout.finishRefresh(true);

                DisMiss();
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is released through ViewUtils when the fragment is destroyed.
        ViewUtils.WebViewDestroy(webView);
    }

    /**
     * The checks run one after another, so one event can start several loads. Type 14 with message
     * "0" rebuilds the views and loads the news list. A null webView triggers a full rebuild and
     * then loads the kuaix page. Type 3 with a non-empty message loads that message as a URL.
     * Types 1 and 2 reload the news list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event) {
        Log.e("akuy_xxxx_type", event.getType() + "");
        Log.e("akuy_xxxx_msg", event.getMsg() + "");
        if (event.getType() == 14 && event.getMsg().equals("0")) {
            Log.e("akuy_fragment", "zxfragment");
            // Calling initView again finds the same views and installs new listeners and clients
            // on them, replacing the earlier ones.
            initView();
            initData();

        }
        if (webView == null) {
            initView();
            initData();
            // This replaces the url set by initData, so a retry from the error page afterwards
            // reloads the kuaix page.
            url = "https://portal.example/web/img/html/kuaix.html?tokenId="+SharePreUtil.get("tokenId");
            webView.loadUrl(url);
        }
        if (event.getType() == 3) {
            if (!event.getMsg().equals("")) {
                webView.loadUrl(event.getMsg());
            }
        }else if(event.getType()==1||event.getType()==2){
            url = "https://portal.example/web/img/html/news.html?cateID=0&tokenId=" + SharePreUtil.get("tokenId");
            webView.loadUrl(url);
        }
    }
}
