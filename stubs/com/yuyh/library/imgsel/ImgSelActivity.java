/*
 * Stand-in for the image-select screen, handing on to the platform picker: starts
 * ACTION_GET_CONTENT for images for result with the caller's request code (several at once
 * when the config is multiSelect; with the usual crop extras when it asks for a crop).
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;

public class ImgSelActivity {

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (config.multiSelect) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (config.needCrop) {
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", config.aspectX);
            intent.putExtra("aspectY", config.aspectY);
            intent.putExtra("outputX", config.outputX);
            intent.putExtra("outputY", config.outputY);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
