// Stand-in for XPopup (com.lxj.xpopup, android.support line): the popup base, built on an android.app.Dialog
// that holds this view (subclasses may supply their own dialog through createDialog()).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean autoOpenSoftInput;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Set by XPopup.Builder: whether the back key / a touch outside closes the popup (both true by default). */
    public void setDismissOn(boolean backPressed, boolean touchOutside) {
        dismissOnBackPressed = backPressed;
        dismissOnTouchOutside = touchOutside;
    }

    /** Set by XPopup.Builder: focus the popup's first input field and open the soft keyboard when it shows. */
    public void setAutoOpenSoftInput(boolean autoOpenSoftInput) {
        this.autoOpenSoftInput = autoOpenSoftInput;
    }

    /** Builds the dialog that shows this popup; by default a plain title-less Dialog whose content is this view. */
    protected Dialog createDialog() {
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(this);
        return d;
    }

    /** Called once, after the popup's views exist and before it first shows. */
    protected void onCreate() {
    }

    /** Popup size; 0 lets the popup take its natural size within getMaxWidth()/getMaxHeight(). */
    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = createDialog();
            // The back key is swallowed when only touch-outside may close the popup.
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !dismissOnBackPressed);
            onCreate();
        }
        dialog.setCancelable(dismissOnBackPressed || dismissOnTouchOutside);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.show();
        if (autoOpenSoftInput) {
            EditText input = firstInput(dialog.getWindow().getDecorView());
            if (input != null) {
                input.requestFocus();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static EditText firstInput(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstInput(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
