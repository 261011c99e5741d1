/*
 * Shows a full-size loading dialog with a frame animation. The animation starts each time the
 * dialog is shown and stops when the user cancels it.
 */
package com.talvitec.zlqhzxpt.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvitec.zlqhzxpt.R;

public class LoadingDialog extends Dialog {
    private ImageView loadingImg;
    private AnimationDrawable animationDrawable;
    public LoadingDialog(Context context) {
        super(context,R.style.LoadingDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.dialog_view);
        // The inner dialog_view layout, not the inflated root, is set as the content and stretched
        // to match the dialog window.
        setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));//设置布局
        loadingImg = (ImageView)rootView.findViewById(R.id.ImageView_img);
        loadingImg.setImageResource(R.drawable.loading_animation);
        // This cast requires the loading_animation drawable to be an AnimationDrawable; any other
        // drawable type throws ClassCastException here.
        animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
        setCancelable(true);
        // Cancelling, by back press or a touch, stops the animation. The dialog is cancelable
        // because of the line above.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                animationDrawable.stop();
            }
        });
        // Starting from the show listener runs the animation each time the dialog appears, once
        // its window exists.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
           start();

            }
        });
    }

    private void start() {
        animationDrawable.start();
    }
}
