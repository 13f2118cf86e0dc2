/*
 * Starts the system camera or picture picker with startActivityForResult; the result comes back to
 * the activity's onActivityResult under requestCode.
 */
package com.frame.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.frame.sdk.file.FileManager;

import java.io.File;

/**
 * Opens the camera or the picture library for a result.
 */
public class OpenOtherAppUtil {

    /** 返回相机写入照片的文件路径 */
    public static String getPhotoFromCamera(Activity activity, int requestCode) {
        // A new name on each call from the current time, in FileManager's images folder with .jpg
        // added; the file at the returned path holds a photo only after the camera has written it.
        String path = FileManager.getImagePath("camera" + System.currentTimeMillis());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        activity.startActivityForResult(intent, requestCode);
        return path;
    }

    public static void getPhotoFromLibrary(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
