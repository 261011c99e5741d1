/*
 * Wraps an AlertDialog whose message is HTML rendered in a WebView, with a confirm button and an
 * exit button. The constructor shows the dialog. setMessage then configures the WebView and loads
 * the HTML, and links tapped inside it open in WebActivity instead of the dialog.
 */
package com.talvitec.zlqhzxpt.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.activity.WebActivity;
import com.talvitec.zlqhzxpt.views.ScrollBottomScrollView;

public class AlertDialogToast2 {

    WebView webView;
    ScrollBottomScrollView scrollView;
    TextView mConfirm,tuichu;

    Context context;
    AlertDialog ad;

    int type=1;
    public AlertDialogToast2(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context, R.style.common_dialog_style).create();
        ad.show();
        Window w = ad.getWindow();
        w.setContentView(R.layout.confirm_dialog_view2);
        w.setGravity(Gravity.CENTER);
        scrollView = (ScrollBottomScrollView) w.findViewById(R.id.scrollView);
        webView = (WebView) w.findViewById(R.id.webView);
        mConfirm = (TextView) w.findViewById(R.id.mConfirm);
        tuichu = (TextView) w.findViewById(R.id.tuichu);
        // The exit button ends the whole process through System.exit(0), not just this dialog.
        tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });



    }

    public int getType() {
        return type;
    }

    public void setMessage(String s) {

        s=s.replaceAll("&ldquo;","“");
        s=s.replaceAll("&rdquo;","”");

        // The WebView settings are applied again on every setMessage call, just before the content
        // is loaded.
        WebSettings  webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setBlockNetworkImage(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //浏览器优先缩放  调整图片为适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // This overrides the previous line, so SINGLE_COLUMN is the layout algorithm in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);//支持缩放

        webSettings.setTextSize(WebSettings.TextSize.LARGEST);//字体大小

        // Returning true stops the dialog's WebView from navigating. The URL is passed to
        // WebActivity as the "url" extra, with a fixed "title" extra.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent =new Intent(context, WebActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","风险揭示书");
                context.startActivity(intent);
                return true;
            }
        });
        // Network images are unblocked here, after the settings above blocked them, so images
        // referenced by the HTML can load.
        webView.getSettings().setBlockNetworkImage(false);

        // With a null base URL, the HTML string is loaded as UTF-8 and relative links in it have
        // no base to resolve against.
        webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        mConfirm.setOnClickListener(listener);
    }

    public void dismiss() {
        ad.dismiss();
    }

    public void setCanceledOnTouchOutside(boolean b) {
        ad.setCanceledOnTouchOutside(b);
    }



}
