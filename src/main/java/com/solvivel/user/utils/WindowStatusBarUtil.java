/*
 * Supplies one shared instance whose method adds window flags to an activity. These flags block
 * screenshots and screen recording and keep the screen on while the activity's window is shown.
 */
package com.solvivel.user.utils;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class WindowStatusBarUtil {
    static WindowStatusBarUtil windowStatusBarUtil;

    public static WindowStatusBarUtil getInstance(){
       // The instance is created on the first call and reused on every later call.
       if(windowStatusBarUtil == null){
           windowStatusBarUtil = new WindowStatusBarUtil();
       }
        return windowStatusBarUtil;
    }


    public void setWindowStatusBar(FragmentActivity activity){
        // 禁止截屏和录屏
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // 保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }
}
