/*
 * Saves bitmaps into the picture directory from Constant and checks email format against one
 * precompiled pattern.
 */
package com.solvivel.user.utils;

import android.graphics.Bitmap;

import com.solvivel.user.constant.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class FileUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 图片保存目录 */
    public static String getDirectory() {
        return Constant.get_savedir().getAbsolutePath();
    }

    public static void saveBitmap(Bitmap bitmap, String name) {
        try (FileOutputStream out = new FileOutputStream(new File(getDirectory(), name))) {
            // Quality 100 is the highest JPEG setting. The file is named exactly as passed, so
            // name should carry the extension, and an existing file is overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 是否为邮箱 */
    public static boolean isEmailNO(String email) {
        return EMAIL.matcher(email).matches();
    }
}
