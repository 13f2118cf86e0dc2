package com.frame.sdk.file;

import android.content.Context;

import java.io.File;

/**
 * Paths in the app's own storage. init is called once when the app starts.
 */
public class FileManager {
    private static File root;

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        root = dir != null ? dir : context.getFilesDir();
    }

    /** 图片 name 的保存路径 */
    public static String getImagePath(String name) {
        File dir = new File(root, "images");
        dir.mkdirs();
        return new File(dir, name + ".jpg").getAbsolutePath();
    }
}
