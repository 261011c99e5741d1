/*
 * Runs a landscape, full-screen X5 browser for one item, with favorite and share buttons. The item
 * is given by the intent extras url, id, title and type. onCreate sets up the window, initView
 * configures the WebView and its listeners, and initData loads the page and reports the view
 * through getNewsDSF("4"). Two fields are shared state. The favorite button reads types to choose
 * between getNewsDissDZ and getNewsDSF, and each call flips types and the icon after a reply.
 * title comes from the intent or the first page title and becomes the share title. A watermark
 * layer is added the first time the activity starts.
 */
package com.talvitec.zlqhzxpt.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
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
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.LogUtil;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.X5WebView;

import org.json.JSONObject;

/**
 * 用途:内部浏览器
 */
public class Web2Activity extends BaseActivity {

    private X5WebView webView;
    private View errorView;
    /**
     * url holds the intent url with "&isZL=true" appended. It is used for the first load, the
     * error-page retry and the shared link.
     */
    private String url, id;
    private TextView titleTxt;
    private ImageView scTxt, shareTxt, closeImg;
    /**
     * Only the value "11" sends a favorite tap to getNewsDissDZ; any other value, including the
     * initial "", goes to getNewsDSF.
     */
    private String types = "";
    /**
     * An empty string means no title is known yet. onReceivedTitle fills it only in that state, so
     * an intent title is never replaced.
     */
    private String title = "";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Window window = getWindow();
        // requestWindowFeature has to run before setContentView. Android refuses feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web2);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // Any "type" extra switches the icon to mine_xin. However, types keeps the extra's own
        // value, so only "11" makes the next tap take the getNewsDissDZ path.
        if (getIntent().hasExtra("type")) {
            types = getIntent().getStringExtra("type");
            scTxt.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mine_xin));
        }
        url = getIntent().getStringExtra("url");
        url = url + "&isZL=true";
        id = getIntent().getStringExtra("id");
        // This reports on every open. With no stored token, type "4" does nothing rather than
        // opening the login screen.
        getNewsDSF("4");
        LogUtil.e("url", url);
        webView.loadUrl(url);
        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            titleTxt.setText(title);
        }
    }

    @Override
    protected void initView() {
        scTxt = findViewById(R.id.scTxt);
        shareTxt = findViewById(R.id.shareTxt);
        titleTxt = findViewById(R.id.titleTxt);
        closeImg = findViewById(R.id.closeImg);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        // Web databases are kept in the app's private "db" directory.
        webSettings.setDatabasePath(this.getApplicationContext().getDir("db", 0).getPath());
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
        // 20 * 1024 * 1024 = 20971520 bytes, a 20 MiB cache limit.
        webSetting.setAppCacheMaxSize(20 * 1024 * 1024);
        webSetting.setAppCachePath(this.getApplicationContext().getDir("cache", 0).getPath());
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        Log.e("akuy_x5_ex", "" + webView.getX5WebViewExtension());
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
                // Returning true consumes every long press, so the WebView never shows its own
                // long-press handling.
                return true;
            }
        });
        // 设置WebChromeClient，需要在webview加载url之前设置
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String s) {
                // The title is read from the current history item rather than from the callback
                // argument s.
                WebBackForwardList h5BackForwardList = webView.copyBackForwardList();
                WebHistoryItem item = h5BackForwardList.getCurrentItem();
                if(title.equals("") && item != null) {
                    // 未传入标题时取当前页面的标题
                    title=item.getTitle();
                    Log.e("lihao_title",title);

                }
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a main-frame failure replaces the page with the error overlay. Failed
                // images or scripts leave the page as it is.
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
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The "http" prefix matches https as well. Other schemes, such as tel:, go to
                // WebActivity.openOutside. Returning true in both branches means every navigation
                // is done either by this explicit loadUrl or outside the app.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                } else {
                    // 电话等非网页链接交给系统处理
                    WebActivity.openOutside(Web2Activity.this, url);
                }
                return true;
            }

        });
        setOnclick();
    }

    /**
     * 出错提示界面
     */
    private void setErrorPage(WebView view) {
        //加载错误页面
        RelativeLayout failureLayout = new RelativeLayout(mContext);
        // The layout is inflated with no parent and placed inside failureLayout, which supplies
        // its sizing.
        View errorPage = LayoutInflater.from(mContext).inflate(R.layout.activity_error, null);
        errorView = errorPage.findViewById(R.id.errorView);
        failureLayout.addView(errorPage);
        failureLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // addContentView stacks the overlay above the existing content, and the WebView is hidden
        // under it. Each error adds a new overlay.
        addContentView(failureLayout, layoutParams);
        failureLayout.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads the start url field, with its isZL suffix, not the address
                // that failed. Clearing history afterwards drops entries such as the about:blank
                // page.
                webView.loadUrl(url);
                webView.clearHistory();
                webView.clearCache(true);
                failureLayout.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设置点击事件
     */
    private void setOnclick() {
        scTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles. "11" takes the getNewsDissDZ("2") path, and anything else
                // takes getNewsDSF("2"). Each path flips types on a reply.
                if (types.equals("11")) {
                    getNewsDissDZ("2");

                } else {
                    getNewsDSF("2");
                }
            }
        });
        shareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens only inside this callback, after the page has evaluated
                // the script call.
                webView.evaluateJavascript("javascript:CCCBYTEJS_GET_YT_NAME()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                        UMImage thumb = new UMImage(mContext, "");  //缩略图

                        // The shared link is the url field, including "&isZL=true", and its title
                        // is the current title field.
                        UMWeb web = new UMWeb(url);
                        web.setTitle(title);//标题
                        web.setThumb(thumb);  //缩略图
                        web.setDescription("示例资讯平台");//描述


                        new ShareAction(Web2Activity.this)
                                .withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(umShareListener)
                                .open();


                    }
                });
            }
        });
    }

    private void getNewsDissDZ(String type) {
        // Without a stored token the user is sent to LoginActivity, and no request is made.
        if (SharePreUtil.get("tokenId").equals("")) {
            StartActivity(LoginActivity.class);
        } else {
            HttpManager.getNewsDissDZ(type, "" + id, new NetCallBack() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onSucceed(JSONObject dataJson) {
                    try {
                        if (dataJson.has("code")) {
                            int code = dataJson.getInt("code");
                            final String msg = dataJson.getString("msg");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A toast appears only when the reply's code is 0.
                                    if (code == 0) {
                                        showToast(msg);
                                    }
                                }
                            });

                            // This runs for any reply that has a "code", whatever its value. For
                            // type "2", types returns to "" and the icon to like, so the next tap
                            // takes the getNewsDSF path.
                            if (type.equals("2")) {
                                types = "";
                                scTxt.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.like));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Network failures show the message for every type, including the silent "4".
                    showToast(msg);
                }

            });
        }
    }

    private void getNewsDSF(String type) {
        if (SharePreUtil.get("tokenId").equals("")) {
            // Type "4" is the silent open report. It neither forces a login nor shows a toast.
            if (!type.equals("4")) {
                StartActivity(LoginActivity.class);
            }
        } else {
            HttpManager.getNewsDSF(type, "" + id, new NetCallBack() {
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onSucceed(JSONObject dataJson) {
                    try {
                        if (dataJson.has("code")) {
                            int code = dataJson.getInt("code");
                            final String msg = dataJson.getString("msg");
                            if (!type.equals("4")) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (code == 0) {
                                            showToast(msg);
                                        }
                                    }
                                });
                            }

                            // After a type "2" reply, types becomes "11" and the icon mine_xin, so
                            // the next tap takes the getNewsDissDZ path.
                            if (type.equals("2")) {
                                types = "11";
                                scTxt.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.mine_xin));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    showToast(msg);
                }

            });
        }
    }

    /**
     * On a successful share, the listener reports type "3" through getNewsDSF and shows a toast
     * with the platform. Errors and cancels do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("akuy_share", "分享开始的回调");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            getNewsDSF("3");

            Log.e("akuy_share", "分享成功");
            Toast.makeText(Web2Activity.this.mContext, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    //监听返回键实现网页回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the page has history, Back steps back inside the WebView. Only an empty history
        // lets the key close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        if (webView != null && webView != null) {
            // The WebView is first pointed at an empty document, then detached from its parent.
            // After that it stops, is cleared and is destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            super.onDestroy();
        }

    }

    /**
     * 用途:添加水印
     */
    private Boolean isAdd = false;

    @Override
    protected void onStart() {

        // onStart runs every time the activity becomes visible. isAdd keeps the watermark from
        // being added more than once.
        if (!isAdd) {
            View rootView = getRootView(this);
            View view = LayoutInflater.from(this).inflate(R.layout.watermark_layout, null);
            ((ViewGroup) rootView).addView(view);
            isAdd = true;
        }
        super.onStart();
    }

    protected static ViewGroup getRootView(Activity context) {
        // android.R.id.content is the frame that holds the activity's layout. Views added to it
        // are drawn over that layout.
        return (ViewGroup) context.findViewById(android.R.id.content);
    }
}
