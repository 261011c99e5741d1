/*
 * Stand-in for the bottom tab bar: one icon + title per tab, built from the host activity's
 * static int[] fields marked @Titles (string ids), @SeleIcons and @NorIcons (drawable ids).
 * Selecting a tab (by code or by a tap) asks the listener first, marks the tab, moves the
 * container pager and then tells the listener.
 */
package com.jpeng.jptabbar;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class JPTabBar extends LinearLayout {
    private static final int NORMAL_COLOR = 0xFF999999;

    private int[] mTitles;
    private int[] mSeleIcons;
    private int[] mNorIcons;
    private int mSelectColor;
    private int mSelected = -1;
    private boolean mGradientEnable;
    private boolean mPageAnimateEnable;
    private OnTabSelectListener mListener;
    private ViewPager mPager;
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();

    public JPTabBar(Context context) {
        super(context);
        init(context);
    }

    public JPTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        TypedValue value = new TypedValue();
        mSelectColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                ? value.data : 0xFFB39241;
        readArrays(context);
        if (mTitles == null) {
            return;
        }
        for (int i = 0; i < mTitles.length; i++) {
            addView(buildTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        markSelected(-1);
    }

    /**
     * 从宿主 Activity 的注解字段里读出标题和图标数组
     */
    private void readArrays(Context context) {
        while (context instanceof ContextWrapper) {
            for (Field field : context.getClass().getDeclaredFields()) {
                if (mTitles == null) {
                    mTitles = read(field, Titles.class);
                }
                if (mSeleIcons == null) {
                    mSeleIcons = read(field, SeleIcons.class);
                }
                if (mNorIcons == null) {
                    mNorIcons = read(field, NorIcons.class);
                }
            }
            if (mTitles != null) {
                return;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
    }

    private static int[] read(Field field, Class<? extends Annotation> anno) {
        if (!field.isAnnotationPresent(anno)) {
            return null;
        }
        try {
            field.setAccessible(true);
            return (int[]) field.get(null);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private View buildTab(final int index) {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        int size = (int) (24 * density);
        tab.addView(icon, new LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setText(mTitles[index]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (2 * density);
        tab.addView(title, lp);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectTab(index);
            }
        });
        return tab;
    }

    private ImageView iconAt(int index) {
        return (ImageView) ((LinearLayout) getChildAt(index)).getChildAt(0);
    }

    private TextView titleAt(int index) {
        return (TextView) ((LinearLayout) getChildAt(index)).getChildAt(1);
    }

    private void markSelected(int selected) {
        for (int i = 0; i < getChildCount(); i++) {
            boolean on = i == selected;
            int[] icons = on ? mSeleIcons : mNorIcons;
            if (icons != null && i < icons.length) {
                iconAt(i).setImageDrawable(ContextCompat.getDrawable(getContext(), icons[i]));
            }
            titleAt(i).setTextColor(on ? mSelectColor : NORMAL_COLOR);
            getChildAt(i).setSelected(on);
        }
    }

    public void setSelectTab(int index) {
        if (mListener != null && mListener.onInterruptSelect(index)) {
            return;
        }
        mSelected = index;
        markSelected(index);
        if (mPager != null) {
            mPager.setCurrentItem(index, mPageAnimateEnable);
        }
        if (mListener != null) {
            mListener.onTabSelect(index);
        }
    }

    public void setTabListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * 滑动页面时标题颜色在相邻两个 tab 之间渐变
     */
    public void setGradientEnable(boolean enable) {
        mGradientEnable = enable;
    }

    /**
     * 切换 tab 时 ViewPager 是否平滑滚动
     */
    public void setPageAnimateEnable(boolean enable) {
        mPageAnimateEnable = enable;
    }

    public void setContainer(ViewPager pager) {
        mPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (!mGradientEnable) {
                    return;
                }
                if (offset == 0) {
                    markSelected(mSelected);
                } else if (position + 1 < getChildCount()) {
                    titleAt(position).setTextColor((Integer) mEvaluator.evaluate(offset, mSelectColor, NORMAL_COLOR));
                    titleAt(position + 1).setTextColor((Integer) mEvaluator.evaluate(offset, NORMAL_COLOR, mSelectColor));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // 页面被划到别的 tab 时同步选中
                if (position != mSelected) {
                    setSelectTab(position);
                }
            }
        });
    }
}
