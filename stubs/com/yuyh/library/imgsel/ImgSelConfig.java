/*
 * Stand-in for the image-select library's options, handing on to the platform picker.
 * Only what the platform picker can take is kept: single or multiple choice and the crop
 * request. The platform picker draws its own screen (thumbnails, colours, title, back icon,
 * camera entry) and has no count limit, so those builder calls keep nothing.
 */
package com.yuyh.library.imgsel;

import android.content.Context;

public class ImgSelConfig {
    final boolean multiSelect;
    final boolean needCrop;
    final int aspectX, aspectY, outputX, outputY;

    private ImgSelConfig(Builder builder) {
        multiSelect = builder.multiSelect;
        needCrop = builder.needCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
    }

    public static class Builder {
        private boolean multiSelect;
        private boolean needCrop;
        private int aspectX = 1, aspectY = 1, outputX = 500, outputY = 500;

        public Builder(Context context, ImageLoader loader) {
            // 系统选图界面自己加载缩略图，不需要 loader
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        // 以下为选图界面的外观，系统选图界面不接受
        public Builder btnBgColor(int color) {
            return this;
        }

        public Builder btnTextColor(int color) {
            return this;
        }

        public Builder statusBarColor(int color) {
            return this;
        }

        public Builder backResId(int resId) {
            return this;
        }

        public Builder title(String title) {
            return this;
        }

        public Builder titleColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
