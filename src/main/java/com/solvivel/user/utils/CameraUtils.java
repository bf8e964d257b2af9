/*
 * Chooses camera picture sizes by exact aspect ratio and preview sizes by ratio tolerance and then
 * nearest height, sorting with a width-then-height comparator.
 */
package com.solvivel.user.utils;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraUtils {
    //摄像头像素
    public static Camera.Size getProperSize(List<Camera.Size> pictureSizes, float screenRatio){
        // Sorts the caller's list in place by width and then height, so the last exact match the
        // loop keeps is the largest. Without one it falls back to the largest size with ratio
        // 0.75, such as 480x640, and returns null if neither exists.
        Collections.sort(pictureSizes, new SizeComparator());
        Camera.Size result = null;
        for (Camera.Size size : pictureSizes) {
            float currentRatio = ((float) size.width)/size.height;
            if(currentRatio - screenRatio == 0){
                result = size;
            }

        }
        if(result == null){
            for (Camera.Size size : pictureSizes) {
                float currentRatio = ((float) size.width)/size.height;
                if(currentRatio == 0.75){
                    result = size;
                }
            }
        }
        return result;
    }

    /**
     * 选取宽高比接近 w/h 且高度最接近 h 的预览尺寸
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;//这是预览屏幕的宽高比例
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = h;
        // Try to find an size match aspect ratio and size
        for (Camera.Size size : sizes) {//遍历获取到的预览尺寸
            double ratio = (double) size.width / size.height;//宽高比
            // Skips sizes whose ratio is more than 0.1 away from w / h. The strict < keeps the
            // first size with the smallest height gap: for 1920x1080 the target is 1.78, and
            // 1280x720 passes with a gap of 360.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;//若不等，就开始下一个循环，直到找到大致计算是合适的
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {//计算和为minDiff的size
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {//若optimalSize == null则找出最接近目标高度的预览尺寸
            // Ignores shape and takes the nearest height; an empty list still returns null.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    static class SizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            if(lhs.width < rhs.width || (lhs.width == rhs.width && lhs.height < rhs.height)){
                return -1;
            }else if(lhs.width == rhs.width && lhs.height == rhs.height){
                return 0;
            }else{
                return 1;
            }
        }
    }
}
