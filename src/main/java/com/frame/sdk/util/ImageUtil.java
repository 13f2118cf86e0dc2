/*
 * Both loaders decode twice: first with inJustDecodeBounds to learn the picture's size without
 * allocating pixels, then with a power-of-two inSampleSize from sampleSize; rotate then turns the
 * result by the EXIF orientation tag. The path loader reads EXIF from the file, while the Uri
 * loader opens the content stream three times, because each decode or EXIF read uses up its
 * stream. saveBitmap writes JPEG at quality 90.
 */
package com.frame.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures scaled down to about a given size and turned upright by their EXIF orientation.
 */
public class ImageUtil {

    public static Bitmap getBitmapAdjustOritation(String path, int w, int h) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, w, h);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        try {
            return rotate(bitmap, new ExifInterface(path));
        } catch (IOException e) {
            // EXIF that cannot be read leaves the bitmap as decoded, not rotated.
            return bitmap;
        }
    }

    public static Bitmap getBitmapFromUriAdjustOritation(Uri uri, Context context, int w, int h) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = sampleSize(options, w, h);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            in = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(in);
            in.close();
            return rotate(bitmap, exif);
        } catch (IOException e) {
            // An IOException on any of the three opens gives null, not an unrotated bitmap.
            LogUtils.e("getBitmapFromUri " + uri + ": " + e);
            return null;
        }
    }

    /** 以 JPEG 保存，bitmap 为 null 时什么也不写 */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            LogUtils.e("saveBitmap " + path + ": " + e);
        }
    }

    private static int sampleSize(BitmapFactory.Options options, int w, int h) {
        int size = 1;
        // Doubles the factor while halving the picture once more still leaves both sides at least
        // w and h. Example: a 4000x3000 picture asked for at 1000x750 goes from 1 to 2 (2000x1500)
        // to 4 (1000x750), stops before 8 (500x375), and decodes at about 1000x750.
        while (options.outWidth / (size * 2) >= w && options.outHeight / (size * 2) >= h) {
            size *= 2;
        }
        return size;
    }

    private static Bitmap rotate(Bitmap bitmap, ExifInterface exif) {
        int degrees;
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                // Normal, undefined and mirrored orientations return the bitmap unchanged, even
                // when it is null.
                return bitmap;
        }
        // Decoding may have failed, leaving nothing to rotate.
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap turned by degrees, with filtering; the input bitmap is not modified.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
