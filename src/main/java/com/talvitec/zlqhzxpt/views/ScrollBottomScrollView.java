/*
 * A ScrollView that calls its single listener each time it finds itself at the bottom, a check
 * made after every scroll change and every layout pass.
 */
package com.talvitec.zlqhzxpt.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 类说明   : 滚动到底部时回调的ScrollView
 */
public class ScrollBottomScrollView extends ScrollView {
    private OnScrollBottomListener mListener;

    public ScrollBottomScrollView(Context context) {
        super(context);
    }

    public ScrollBottomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener only; a later call replaces it, and null stops the callbacks.
     */
    public void registerOnScrollViewScrollToBottom(OnScrollBottomListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkBottom();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // 内容不足一屏时已经到底
        checkBottom();
    }

    private void checkBottom() {
        // canScrollVertically(1) is false once no further downward scroll is possible, and without
        // a child there is nothing to scroll. The callback can fire many times while the view
        // stays at the bottom.
        if (mListener != null && getChildCount() > 0 && !canScrollVertically(1)) {
            mListener.srollToBottom();
        }
    }

    public interface OnScrollBottomListener {
        void srollToBottom();
    }
}
