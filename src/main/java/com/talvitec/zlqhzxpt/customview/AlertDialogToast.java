/*
 * Wraps an AlertDialog that shows a text message inside a scroll view with a single confirm
 * button. The constructor shows the dialog at once, and the setters then fill it in. Scrolling the
 * message to the bottom flips an internal flag that callers read through getType, and changes the
 * button background.
 */
package com.talvitec.zlqhzxpt.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.views.ScrollBottomScrollView;

public class AlertDialogToast {

    TextView msgTxt;
    ScrollBottomScrollView scrollView;
    TextView mConfirm;

    Context context;
    AlertDialog ad;

    /**
     * Starts at 1 and becomes 2 only after the user has scrolled the message to its end, so
     * callers can check whether the whole text was reached.
     */
    int type=1;
    public AlertDialogToast(Context context) {
        this.context = context;
        ad = new AlertDialog.Builder(context, R.style.common_dialog_style).create();
        // The dialog is shown before its window content is replaced, so the custom layout set next
        // is not overwritten by the AlertDialog's own layout, which is installed on first show.
        ad.show();
        Window w = ad.getWindow();
        w.setContentView(R.layout.confirm_dialog_view);
        w.setGravity(Gravity.CENTER);
        scrollView = (ScrollBottomScrollView) w.findViewById(R.id.scrollView);
        msgTxt = (TextView) w.findViewById(R.id.msgTxt);
        mConfirm = (TextView) w.findViewById(R.id.mConfirm);

        scrollView.registerOnScrollViewScrollToBottom(new ScrollBottomScrollView.OnScrollBottomListener() {
            @Override
            public void srollToBottom() {
            type=2;
            mConfirm.setBackgroundResource(R.drawable.btn4);
            }
        });
    }

    public int getType() {
        return type;
    }

    /**
     * Only the &ldquo; and &rdquo; entities are turned into curly quotes; any other entity is
     * displayed literally.
     */
    public void setMessage(String s) {
        s=s.replaceAll("&ldquo;","“");
        s=s.replaceAll("&rdquo;","”");
        msgTxt.setText(s);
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
