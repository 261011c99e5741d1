/*
 * A FavoriteListView under another type that adds only the two constructors, so its rows,
 * updateView and getData all behave as in FavoriteListView.
 */
package com.talvitec.zlqhzxpt.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类说明   : 浏览/分享记录列表，行与收藏列表相同
 */
public class BrowseListView extends FavoriteListView {
    public BrowseListView(Context context) {
        super(context);
    }

    public BrowseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
