/*
 * Shows a web page in a Tencent X5 WebView, taken from the intent extras "url", "id" and an
 * optional "title", with like and share buttons below it. onCreate registers for EventBus and runs
 * initView before initData, because initData loads into the webView and sets the title on the
 * navView that initView looks up. Main-frame load errors, and error-like page titles below Android
 * 6.0, swap the page for a full-screen error overlay whose click retries the load. Sharing asks
 * the page's JavaScript for title and image, rewrites the url into a share link and opens the
 * Umeng panel for WeChat. Likes and finished shares are reported through getNewsDSF, and a
 * MsgEvent of type 1 reloads the page with the current tokenId.
 */
package com.talvitec.zlqhzxpt.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.base.BaseActivity;
import com.talvitec.zlqhzxpt.customview.NavView;
import com.talvitec.zlqhzxpt.model.MsgEvent;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.JSInterface;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.MyWorkGround;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class WebShareActivity extends BaseActivity {
    /**
     * Created in initView, and set to null in onDestroy after it is destroyed.
     */
    private WebView webView;
    private View errorView;
    private ImageView ZanImg,shareImg;
    /**
     * title starts as "" so onReceivedTitle can tell whether the intent supplied one; url is the
     * page address, and getEvent strips its tokenId.
     */
    private String url,title = "";
    /**
     * Sent with each like or share report; with no "id" extra it is null and is sent as the text
     * "null".
     */
    private String id;
    private NavView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        RegisterEventBus();//注册EventBus

        getWindow().setSoftInputMode(18);
        MyWorkGround.assistActivity(this);//监听键盘弹起或收回
        initView();
        initData();
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        LogUtil.e("url", url);
        webView.loadUrl(url);
        if(getIntent().hasExtra("title")){
            title = getIntent().getStringExtra("title");
            navView.setNavTitle(title);
        }
    }

    //设置页面出错时显示的view
    private void setErrorPage(WebView mWebView) {
        RelativeLayout errorLayout = new RelativeLayout(mContext);
        View error_view = LayoutInflater.from(mContext).inflate(R.layout.activity_error, null);
        errorView = error_view.findViewById(R.id.errorView);
        errorLayout.addView(error_view);
        errorLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addContentView(errorLayout, lp);
        errorLayout.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(url);
                webView.clearHistory();
                webView.clearCache(true);
                errorLayout.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initView() {
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                if(navBtnType == NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }
            }
        });

        shareImg = (ImageView) findViewById(R.id.shareImg);
        ZanImg = (ImageView) findViewById(R.id.ZanImg);
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSetting = webView.getSettings();
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(false); //禁止缩放
        webSetting.setLoadWithOverviewMode(true); //自适应屏幕大小
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setLoadsImagesAutomatically(true);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        // 设置可以使用localStorage
        settings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，我设的是8M
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSetting.supportMultipleWindows();
        webView.requestFocusFromTouch();
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebChromeClient webChromeClient = new WebChromeClient() {
            //监听网页标题的变化
            @Override
            public void onReceivedTitle(WebView mWebView, String title) {
                super.onReceivedTitle(mWebView, title);
                //低于 6.0，如果不是404链接,TITLE会出现404，error等字样
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title.contains("404") || title.contains("500") || title.contains("Error") || title.contains("找不到网页") || title.contains("网页无法打开")) {
                        mWebView.loadUrl("about:blank");
                        setErrorPage(mWebView);
                    }
                }
                // The page title is used only when no title came with the intent or from an
                // earlier page, so the first one received stays.
                if(WebShareActivity.this.title.equals("")){
                    WebShareActivity.this.title = title;
                    navView.setNavTitle(WebShareActivity.this.title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // Page scripts reach JSInterface under the name "ccByteJs".
        webView.addJavascriptInterface(new JSInterface(WebShareActivity.this,webView),"ccByteJs");
        webView.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view,url,favicon);
            }

            //处理无网络，或者网络请求错误。
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of the main document show the error page; a failed image or script
                // inside the page does not.
                if (request.isForMainFrame()){
                    view.loadUrl("about:blank");
                    setErrorPage(view);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                int statusCode = errorResponse.getStatusCode();//请求网络响应码
            }

            @Override
            //该回调被调用时,传入了一个URL，此URL是页面dom加载完成后解析到的外部资源入口
            public void onLoadResource(WebView view,final String url) {
                Log.i("hahaha", "111" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Log.i("hahaha", "shouldOverrideUrlLoading===" + url);
                // When WebActivity.isOwnUrl says the link is not the page's own,
                // WebActivity.openOutside handles it and true stops this WebView from loading it.
                if (!WebActivity.isOwnUrl(url, WebShareActivity.this.url)) {
                    // 其他网站不在带桥的本页打开，交给系统浏览器
                    WebActivity.openOutside(WebShareActivity.this, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webView,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(webView,request);
            }
        });

        setOnclick();
    }

    private void setOnclick(){
        //赞
        ZanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getNewsDSF("2");
            }
        });

        //分享
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share data comes from the page, so this only works once the loaded page
                // defines CCCBYTEJS_GET_YT_NAME.
                webView.evaluateJavascript("javascript:CCCBYTEJS_GET_YT_NAME()",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Log.e("akuy_value",value);
                                // A raw text match on the returned JSON: a code of "9" sends the
                                // user to LoginActivity and closes this screen without sharing.
                                if(value.contains("\"code\":\"9\"")){
                                    StartActivity(LoginActivity.class);
                                    ToastUtil.toast(mContext, "登录状态失效，请重新登录");
                                    finish();
                                    return;
                                }
                                try {
                                    // Both replacements take regular expressions; e.g.
                                    // "…/yb_det.html?id=5&tokenId=abc", with "abc" as the stored
                                    // token, becomes "…/yb_det_share.html?id=5".
                                    String url2 = url.replaceAll("&tokenId="+ SharePreUtil.get("tokenId"),"");
                                    url2 = url2.replaceAll("yb_det.html","yb_det_share.html");
                                    Log.e("akuy_share",url2);
                                    JSONObject jObj = new JSONObject(value);
                                    // getString returns "data" as JSON text whether it came as a
                                    // nested object or an encoded string, so it is parsed again; a
                                    // missing key throws JSONException and no panel opens.
                                    String data = jObj.getString("data");
                                    JSONObject jObj_data = new JSONObject(data);
                                    String title = jObj_data.getString("title");
                                    String imageUrl = jObj_data.getString("imageUrl");
                                    String desc =jObj_data.getString("desc");
                                    UMImage image = new UMImage(mContext, imageUrl);
                                    UMWeb web = new UMWeb(url2);
                                    web.setTitle(title);
                                    web.setThumb(image);
                                    web.setDescription("示例资讯平台");
                                    // The panel offers only WeChat chat and WeChat Moments; the
                                    // outcome comes back to umShareListener.
                                    new ShareAction(WebShareActivity.this).withMedia(web)
                                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                            .setCallback(umShareListener).open();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    //上报点赞、分享等计数
    private void getNewsDSF(String type){
        // With an empty stored tokenId nothing is reported.
        if(SharePreUtil.get("tokenId").equals("")){
            return;
        }

        // type "2" is sent for a like and "3" for a finished share.
        HttpManager.getNewsDSF(type, id + "", new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                try {
                    if (result.has("code")) {
                        final int code = result.getInt("code");
                        final String msg = result.getString("msg");

                        // The toast is posted to the UI thread, and only code 0 shows the server's
                        // msg.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code == 0) {
                                    showToast(msg);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures show their message directly.
                showToast(msg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView's history first and closes the activity only when there
        // is no earlier page.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // 是否有上一页
            if( webView.canGoBack()){
                // 返回上一页
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is blanked, its history cleared and detached from its parent before
            // destroy, and the field is nulled afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//定义用于接收消息的方法
    public void getEvent(MsgEvent event){
        if(event.getType() == 1){
            // Removes each "&tokenId=" value up to the next "&"; e.g.
            // "a.html?id=5&tokenId=old&x=1" becomes "a.html?id=5&x=1", and the load appends
            // "&tokenId=" with the stored token, while url itself stays without it.
            url = url.replaceAll("&tokenId=[^&]*","");
            webView.loadUrl(url + "&tokenId="+SharePreUtil.get("tokenId"));
            Log.e("akuy_aaaadsdadsada", url);
        }
    }

    /**
     * Built at construction, so it exists before any share opens.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("akuy_share", "分享开始的回调");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Only a successful share is reported as type "3"; errors and cancels do nothing.
            getNewsDSF("3");
            Log.e("akuy_share", "分享成功");
            Toast.makeText(mContext, share_media + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
