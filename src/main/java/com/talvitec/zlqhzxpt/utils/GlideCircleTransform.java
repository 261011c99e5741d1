/*
 * A Glide transformation that crops a bitmap to its centred square, draws it as a filled circle
 * through a BitmapShader and strokes a border on top. The border width is given in dp and
 * converted to pixels once in the constructor.
 */
package com.talvitec.zlqhzxpt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide圆形裁剪，外层带边框（宽度dp，颜色）
 */
public class GlideCircleTransform extends BitmapTransformation {
    private Paint mBorderPaint;
    private float mBorderWidth;
    private int mBorderColor;

    public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
        super(context);
        // For example, 2 dp at density 3 gives a 6 px stroke.
        mBorderWidth = context.getResources().getDisplayMetrics().density * borderWidth;
        mBorderColor = borderColor;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(borderColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        // These offsets centre the square; a 400x300 input gives size 300, x 50 and y 0.
        int x = (toTransform.getWidth() - size) / 2;
        int y = (toTransform.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

        // Reuses a pooled bitmap of the right size when Glide has one.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // 边框画在圆的最外圈
        canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        // Only a crop that produced a separate bitmap is recycled; the input itself belongs to
        // Glide.
        if (squared != toTransform) {
            squared.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // Width and colour go into the cache key, so transforms with different borders do not
        // share cached results.
        return getClass().getName() + mBorderWidth + mBorderColor;
    }
}
