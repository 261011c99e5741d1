/*
 * Shows a token-bearing web page in the com.tencent.smtt WebView and sends every link the page
 * follows to a new activity, so the embedded page itself never navigates away. initView configures
 * the WebView and its clients, and initData builds the page URL from the stored tokenId and loads
 * it; initData needs initView to have run first because it uses the webView field. Both run from
 * the EventBus handler getEvent, which is registered in onNewCreate, whenever the WebView does not
 * exist yet or a type 13 event with message "0" arrives. Types 1, 2, 5 and 12 rebuild and reload
 * the URL, and a main-frame load error swaps the WebView for an error layout whose click retries
 * the stored URL.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.talvitec.zlqhzxpt.utils.JSInterface;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MappingFragment extends BaseFragment
{
    /**
     * Stays null until initView runs; getEvent checks it for null to decide whether the view still
     * has to be set up.
     */
    private WebView webView = null;
    /**
     * The last URL built by initData or getEvent; the error page's retry click reloads this value.
     */
    private String url;
    private LinearLayout otherView;
    private LinearLayout rootView;
    private View errorView;
    private View searchView;
    private ImageView searchImg;
    private List<String> bannerlist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_mapping, null);
        return view;
    }

    /**
     * Wraps the inflated error layout in a centered, full-size RelativeLayout, hides otherView and
     * the WebView, and appends the wrapper to rootView. The errorView field is reassigned on each
     * call.
     */
    private void setErrorPage(final WebView webView)
    {
        final RelativeLayout layout = new RelativeLayout(mActivity);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.activity_error, null);
        errorView = view.findViewById(R.id.errorView);
        layout.addView(view);
        layout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        otherView.setVisibility(View.GONE);
        // Each main-frame error appends another wrapper; a retry only hides the one created by
        // that call, so earlier wrappers stay in rootView, hidden.
        rootView.addView(layout, params);
        layout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The field and the webView parameter are the same view here, because this
                // fragment sets its WebViewClient only on the field's view. clearCache(true) also
                // removes the cached files on disk.
                MappingFragment.this.webView.loadUrl(url);
                MappingFragment.this.webView.clearHistory();
                MappingFragment.this.webView.clearCache(true);
                otherView.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onNewCreate()
    {
        RegisterEventBus();
    }

    @Override
    protected void initData()
    {
        // The tokenId is read from SharePreUtil each time the URL is built, so a token saved since
        // the last load is used.
        url = "https://portal.example/app_web/img/html/yt3.html?tokenId=" + SharePreUtil.get("tokenId");
        webView.loadUrl(url);
    }

    @Override
    protected void initView()
    {
        otherView = (LinearLayout) findViewById(R.id.otherView);
        rootView = (LinearLayout) findViewById(R.id.rootView);
        webView = (WebView) findViewById(R.id.webView);
        // Renders the WebView through a hardware layer.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        searchView = findViewById(R.id.searchView);
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StartActivity(SearchActivity.class);
            }
        });
        WebSettings webSetting = webView.getSettings();
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setJavaScriptEnabled(true);
        // A wide viewport with overview mode lays the page out to its viewport width and scales it
        // to fit the screen, and zoom is turned off.
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setLoadsImagesAutomatically(true);


        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 1024*1024*8 = 8,388,608 bytes for the application cache.
        webSettings.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = mActivity.getApplicationContext().getDir("cache",     Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSetting.supportMultipleWindows();//  多窗口
        webView.requestFocusFromTouch();//  获取焦点
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);//  支持通过js打开新窗口
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                return true;
            }
        });
        class MyWebChromeClient extends WebChromeClient
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)    //弹出提示框
            {
                // Confirms each JavaScript alert at once and returns true, so no dialog is shown
                // and the page script carries on.
                result.confirm();
                return true;
            }
        }
        webView.setWebChromeClient(new MyWebChromeClient());

        // Page scripts reach JSInterface under the global name "ccByteJs".
        webView.addJavascriptInterface(new JSInterface(getActivity(), webView), "ccByteJs");
        webView.setWebViewClient(new WebViewClient()
        {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError)
            {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only a failure of the main page switches to the error layout; failed
                // sub-resources such as images are ignored.
                if (webResourceRequest.isForMainFrame())
                {
                    // Replaces the failed page with a blank one before the error layout covers the
                    // view.
                    webView.loadUrl("about:blank");
                    setErrorPage(webView);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse)
            {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s)
            {
                // A report-detail link opens WebShareActivity with the current token. For
                // "...yb_det.html?id=42&tokenId=old&x=1" the replaceAll drops "&tokenId=old",
                // giving "...?id=42&x=1", then appends "&tokenId=" plus the stored token. The
                // contains check guarantees that "?id=" is present, so indexOf never returns -1
                // here.
                if (s.contains("https://portal.example/app_web/img/html/yb_det.html?id="))
                {
                    Intent intent = new Intent(mActivity, WebShareActivity.class);
                    // The id runs from "?id=" to the next parameter. For example,
                    // "...yb_det.html?id=42&x=1" gives "42".
                    int index = s.indexOf("?id=");
                    String id = s.substring(index + 4).split("&")[0];
                    intent.putExtra("url", s.replaceAll("&tokenId=[^&]*", "") + "&tokenId=" + SharePreUtil.get("tokenId"));
                    intent.putExtra("title", "研报详情");
                    intent.putExtra("id", id);
                    startActivity(intent);
                } else
                {
                    // Any other link opens in WebActivity unchanged.
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", s);
                    startActivity(intent);
                }
                // Returning true for every URL stops the WebView from loading the link itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Calls the base class's DisMiss once each page finishes loading.
                DisMiss();
            }

        });
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The WebView is handed to ViewUtils.WebViewDestroy after the fragment's own teardown.
        ViewUtils.WebViewDestroy(webView);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event)
    {
        // getMsg is only read when the type is 13, so other event types never compare their
        // message. This path rebuilds the listeners and settings and reloads the page.
        if (event.getType() == 13&&event.getMsg().equals("0")){
            Log.e("akuy_fragment", "mappingfragment");
            initView();
            initData();
        }

        // Covers the first event to arrive before the view exists. It is skipped when the type 13
        // branch above has just set webView.
        if(webView == null)
        {
            initView();
            initData();
        }

        // When setup has just run in either branch above, these types load the same URL a second
        // time.
        if (event.getType() == 1 || event.getType() == 5 || event.getType() == 2 || event.getType() == 12)
        {
            url = "https://portal.example/app_web/img/html/yt3.html?tokenId=" + SharePreUtil.get("tokenId");
            webView.loadUrl(url);
        }
    }

}
