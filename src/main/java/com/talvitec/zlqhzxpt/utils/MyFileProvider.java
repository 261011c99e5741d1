/*
 * Subclasses FileProvider unchanged, giving it a separate class name.
 */
package com.talvitec.zlqhzxpt.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {

}
