/*
 * A RelativeLayout that forces itself and its children into a square whose side is the width it
 * measures.
 */
package com.talvitec.zlqhzxpt.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高宽一样
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthMeasureSpec;
        int childHeightMeasureSpec;

        //以测得的宽度作为宽高的精确测量要求
        childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.EXACTLY);
        // The width spec is reused for height, so a layout measured 300px wide becomes 300x300 and
        // the incoming height spec is ignored.
        childHeightMeasureSpec = childWidthMeasureSpec;
        // super.onMeasure measures the children with these exact specs and sets this layout's
        // final size, replacing the provisional size set above.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }


}
