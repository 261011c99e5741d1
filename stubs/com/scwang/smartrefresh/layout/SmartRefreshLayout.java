/*
 * Replacement for the v1 SmartRefreshLayout, handing on to the SmartRefresh 2 kernel layout.
 * Keeps the v1 class name for XML, takes v1 listeners (called with this layout) and gives itself
 * a plain text header and footer, without which the kernel never starts a refresh or a load.
 * finishRefresh and finishLoadMore may be called from any thread; the kernel's call is posted to its main-looper handler.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout
        implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // 头尾在这里加，XML 里的内容视图已在 onFinishInflate 中认定，不会被当成内容
        if (getRefreshHeader() == null) {
            setRefreshHeader(new RefreshHeaderWrapper(label("下拉刷新")));
        }
        if (getRefreshFooter() == null) {
            setRefreshFooter(new RefreshFooterWrapper(label("上拉加载更多")));
        }
        super.onAttachedToWindow();
    }

    private TextView label(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(final OnLoadMoreListener listener) {
        super.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                listener.onLoadMore(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        super.setEnableRefresh(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        super.setEnableLoadMore(enabled);
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh(final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SmartRefreshLayout.super.finishRefresh(success);
            }
        });
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore(final boolean success) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                SmartRefreshLayout.super.finishLoadMore(success);
            }
        });
        return this;
    }
}
