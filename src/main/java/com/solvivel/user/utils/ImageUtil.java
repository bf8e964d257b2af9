/*
 * Static helpers that start the system crop screen, decode an image from a content URI, and build
 * picture names through Constant.
 */
package com.solvivel.user.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.solvivel.user.constant.Constant;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片裁剪与读取
 */
public class ImageUtil {

    /** 调用系统裁剪 */
    public static void cropPicture(Activity activity, Uri source, Uri output, int aspectX, int aspectY, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Read permission lets the cropping app open the source URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the cropped image is written to the output URI, not returned in
        // the result intent, so read it back from output with getBitmap.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The result arrives in the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static Bitmap getBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream returns null for data it cannot decode, and an IOException also yields
            // null, so callers must check for null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPictureName(String extension) {
        return Constant.getPictureName(extension);
    }
}
