/*
 * Shows a view as a full-width drop-down under an anchor view. The lazily created shared instance
 * has no fields, so each call builds its own PopupWindow, which the caller keeps so it can dismiss
 * it later.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗口：在指定控件下方显示内容
 */
public class PopupWindowUtil {
    private static PopupWindowUtil instance;

    public static PopupWindowUtil getInstance() {
        if (instance == null) {
            instance = new PopupWindowUtil();
        }
        return instance;
    }

    /**
     * 在anchor下方显示contentView，点外部或返回键关闭；返回窗口以便调用者关闭它
     */
    public PopupWindow showWindowAsParent(View anchor, View contentView, Context context) {
        // The last argument makes the window focusable, which lets the back key dismiss it. Width
        // fills the parent and height follows the content.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because older Android versions only dismiss a PopupWindow
        // on outside touches when it has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }
}
