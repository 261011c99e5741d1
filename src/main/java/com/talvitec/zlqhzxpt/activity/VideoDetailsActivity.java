/*
 * Shows one video as a web page inside the Tencent SDK WebView and lets the user like or share it.
 * The VideoListBean passed as the "data" extra supplies the id, title and thumbnail. The page URL
 * carries the stored tokenId, and a MsgEvent of type 1 reloads the page with the current token.
 * Like, share and view actions are reported through getNewsDSF, which does nothing when no token
 * is stored.
 */
package com.talvitec.zlqhzxpt.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.talvitec.zlqhzxpt.model.VideoBean;
import com.talvitec.zlqhzxpt.network.HttpManager;
import com.talvitec.zlqhzxpt.network.NetCallBack;
import com.talvitec.zlqhzxpt.utils.JSInterface;
import com.talvitec.zlqhzxpt.utils.SharePreUtil;
import com.talvitec.zlqhzxpt.utils.ViewUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 视频详情: 视频页面 + 点赞、分享
 */
public class VideoDetailsActivity extends BaseActivity {
    private WebView webView;
    private ImageView ZanImg, shareImg;
    private NavView navView;
    /**
     * Read from the intent in initData; the click listeners set up in initView only dereference it
     * on tap, after it has been set.
     */
    private VideoBean.VideoListBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        RegisterEventBus();//注册EventBus
        initView();
        initData();
    }

    @Override
    protected void initView() {
        BackFinish();
        navView = (NavView) findViewById(R.id.NavView);
        ZanImg = (ImageView) findViewById(R.id.ZanImg);
        shareImg = (ImageView) findViewById(R.id.shareImg);
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true); //自适应屏幕大小
        webSetting.setDefaultTextEncodingName("utf-8");
        // Exposes JSInterface to page scripts under the name ccByteJs, which needs the JavaScript
        // setting enabled above.
        webView.addJavascriptInterface(new JSInterface(VideoDetailsActivity.this, webView), "ccByteJs");
        webView.setWebViewClient(new WebViewClient());//页面内跳转留在本页

        //赞
        ZanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "2" is the like report; nothing is sent when no token is stored.
                getNewsDSF("2");
            }
        });

        //分享
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 分享的链接不带token
                UMWeb web = new UMWeb(HttpManager.vedioUrl + bean.getNewsId());
                web.setTitle(bean.getTitle());
                if (bean.getThumbUrl() != null) {
                    web.setThumb(new UMImage(mContext, bean.getThumbUrl()));
                }
                web.setDescription("示例资讯平台");
                // The share sheet lists only WeChat chat and Moments, and umShareListener reports
                // the share once it succeeds.
                new ShareAction(VideoDetailsActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).open();
            }
        });
    }

    @Override
    protected void initData() {
        // Requires the starting intent to carry a VideoListBean under "data", because the title,
        // the page URL and every later report read from it.
        bean = (VideoBean.VideoListBean) getIntent().getSerializableExtra("data");
        navView.setNavTitle(bean.getTitle());
        getNewsDSF("4");//浏览记录
        webView.loadUrl(getPageUrl());
    }

    private String getPageUrl() {
        // For example, with newsId 42 and token abc the URL ends in 42&tokenId=abc; with no stored
        // token SharePreUtil returns "" and the parameter is sent empty.
        return HttpManager.vedioUrl + bean.getNewsId() + "&tokenId=" + SharePreUtil.get("tokenId");
    }

    //上报点赞、分享、浏览
    private void getNewsDSF(final String type) {
        // An empty stored tokenId counts as not logged in, so no report is made for any type.
        if (SharePreUtil.get("tokenId").equals("")) {
            return;
        }
        HttpManager.getNewsDSF(type, bean.getNewsId(), new NetCallBack() {
            @Override
            public void onSucceed(JSONObject result) {
                // 浏览记录不提示
                if (!type.equals("4") && result.optInt("code", -1) == 0) {
                    // Only a server code of 0 shows msg; a missing code defaults to -1 and stays
                    // silent.
                    showToast(result.optString("msg"));
                }
            }

            @Override
            public void onFailure(String msg) {
                // Failures are shown for every type, view reports included.
                showToast(msg);
            }
        });
    }

    /**
     * Delivered on the main thread, where loadUrl must run; onCreate registers this activity
     * through RegisterEventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEvent(MsgEvent event) {
        // 登录后带新token重新加载
        if (event.getType() == 1) {
            webView.loadUrl(getPageUrl());
        }
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down before super.onDestroy, which unregisters from EventBus and
        // closes the loading dialog.
        ViewUtils.WebViewDestroy(webView);
        super.onDestroy();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // A share is reported as type "3" only after the SDK confirms success; errors and
            // cancels are ignored.
            getNewsDSF("3");
            showToast(share_media + " 分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
