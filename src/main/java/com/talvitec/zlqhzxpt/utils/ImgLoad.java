/*
 * Loads images into views through Glide in square, rounded, circular and bordered styles, and
 * opens the image picker in either a single-pick cropping mode or a multi-pick mode. Both picker
 * configurations share the loader field, which lets the picker draw its thumbnails with Glide, and
 * both start the picker with the same request code. The display helpers take a path or a resource
 * id, set a placeholder where one is given, and apply any transformation before the image reaches
 * the view.
 */
package com.talvitec.zlqhzxpt.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.talvitec.zlqhzxpt.MyApplication;
import com.talvitec.zlqhzxpt.R;
import com.talvitec.zlqhzxpt.config.Constants;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ImgLoad {
    public static final String IMG_CACHE_PATH = "com/example/app/img/cache";

    /**
     * Adapter passed to ImgSelConfig so the picker loads each thumbnail path with Glide, bound to
     * the given context.
     */
    public static ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * Picks a single picture, with the camera offered first, and crops it to a 1:1 square of 300
     * by 300. The confirm button's background and text are both fully transparent (alpha 00).
     */
    public static void getGalleryTailoring(Activity mContext){
        ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)
                // 是否多选
                .multiSelect(false)
                // 确认按钮背景色
                .btnBgColor(Color.parseColor("#00ffffff"))
                // 确认按钮文字颜色
                .btnTextColor(Color.parseColor("#00ffffff"))
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#B39241"))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                .title("选择图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#B39241"))
                // 裁剪比例与尺寸
                .cropSize(1, 1, 300, 300)
                // 是否裁剪
                .needCrop(true)
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(1)
                .build();

        // Both picker methods start with RESULT_CODE_GET_GRLLERY, so a result handler can't tell
        // them apart by that code.
        ImgSelActivity.startActivity(mContext, config, Constants.RESULT_CODE_GET_GRLLERY);
    }
    /**
     * Picks up to nine pictures without cropping, with the camera offered first; the confirm text
     * is white while its background stays transparent.
     */
    public static void getGalleryNoTailoring(Activity mContext){
        ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)
                // 是否多选
                .multiSelect(true)
                // 确认按钮背景色
                .btnBgColor(Color.parseColor("#00ffffff"))
                // 确认按钮文字颜色
                .btnTextColor(Color.parseColor("#ffffff"))
                // 状态栏颜色
                .statusBarColor(Color.parseColor("#B39241"))
                // 返回图标ResId
                .backResId(R.drawable.ic_back)
                .title("选择图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#B39241") )
                // 第一个是否显示相机
                .needCamera(true)
                // 最大选择图片数量
                .maxNum(9)
                .build();
        ImgSelActivity.startActivity(mContext, config, Constants.RESULT_CODE_GET_GRLLERY);
    }

    /**
     * 正方图片显示
     *
     * @param path
     * @param img
     */
    public static void LoadImgSquare(Context mContext, String path, ImageView img) {
        // Glide is bound to the application context, so the load is not paused or cancelled with
        // mContext's lifecycle; mContext only supplies the placeholder drawable.
        Glide.with(MyApplication.getContext()).load(path).placeholder(mContext.getResources().getDrawable(R.mipmap.default1)).dontAnimate().into(img);

    }
    /**
     * 图片显示--圆角
     *
     * @param path
     * @param img
     */
    public static void LoadImgCornerRadius(Context mContext, String path, ImageView img,int radius) {
        // Loads the image as a Bitmap and caches both the source and the transformed forms on
        // disk. In setResource it swaps the plain bitmap for a rounded drawable whose radius is in
        // pixels; for example, 10 rounds each corner by 10 px.
        Glide.with(mContext).load(path).asBitmap().placeholder(R.mipmap.default1)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(img) {
            @Override
            protected void setResource(Bitmap resource) {
                super.setResource(resource);
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(radius);
                img.setImageDrawable(circularBitmapDrawable);
            }
        });
    }

    /**
     * 圆形图片显示
     *
     * @param path
     * @param img
     */
    public static void LoadImgCircle(Context context, String path, ImageView img) {
        // Crops the image to a circle and cross-fades it in from the default2 placeholder.
        Glide.with(context).load(path).placeholder(context.getResources().getDrawable(R.mipmap.default2))
                .crossFade().bitmapTransform(new CropCircleTransformation(context)).into(img);
    }

    /**
     * 圆形图片显示--外层带颜色边框
     *
     * @param path
     * @param img
     */
    public static void LoadImgCircleSide(Context context, String path, ImageView img) {
        // Same as LoadImgCircle, but uses GlideCircleTransform, given 2 and the white color,
        // instead of the plain circle crop.
        Glide.with(context).load(path).placeholder(context.getResources().getDrawable(R.mipmap.default2))
                .crossFade().bitmapTransform(new GlideCircleTransform(context,
                2, context.getResources().getColor(R.color.white))).into(img);
    }


    /**
     * 图片显示
     *
     * @param img
     */
    public static void LoadImgpic(Context mContext,int imgurl,ImageView img) {
         // Loads a drawable resource id through the application-context Glide request, with no
         // placeholder or transformation.
         Glide.with(MyApplication.getContext()).load(imgurl).into(img);
    }

    /**
     * 图片显示--圆形
     *
     * @param img
     */
    public static void LoadImgpicCircle(Context mContext,int imgurl,ImageView img) {
        // Resource id cropped to a circle over the default2 placeholder; unlike LoadImgCircle, it
        // does not cross-fade.
        Glide.with(mContext).load(imgurl).placeholder(mContext.getResources().getDrawable(R.mipmap.default2)).bitmapTransform(new CropCircleTransformation(mContext)).into(img);
    }

    /**
     * 背景设置
     *
     * @param imgurl
     * @param myView
     */
    public static void SetLayoutBack(Context mContext, String imgurl, final View myView) {
        // Decodes the image to a Bitmap and sets it as the view's background; below API 16
        // (JELLY_BEAN) the background is left unchanged.
        Glide.with(mContext).load(imgurl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // resource就是load的Bitmap了，对它进行一些操作
                BitmapDrawable bd = new BitmapDrawable(resource);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                    myView.setBackground(bd);
                }
            }
        });
    }


}
