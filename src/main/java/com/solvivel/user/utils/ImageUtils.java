/*
 * Thin Glide wrappers: plain loads for a URL or a resource id, and circle-cropped loads for a URL
 * or a bitmap. Each load is bound to the given context's lifecycle.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide加载图片
 */
public class ImageUtils {

    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImageView2(Context context, Integer resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadCircleImageView(Context context, String url, ImageView imageView) {
        // circleCropTransform crops the image to a circle sized to the view.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadCircleBitmapImageView(Context context, Bitmap bitmap, ImageView imageView) {
        Glide.with(context).load(bitmap).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
