/*
 * Stand-in for the update library's file helper.
 */
package com.azhon.appupdate.utils;

import java.io.File;

public class FileUtil {

    /**
     * 返回 dir 下名为 name 的文件，目录不存在时先建好
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        folder.mkdirs();
        return new File(folder, name);
    }
}
