// Stand-in for XPopup (com.lxj.xpopup, android.support line): the popup base, built on an android.app.Dialog
// that holds this view (subclasses may supply their own dialog through createDialog()).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private Dialog dialog;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;

    public BasePopupView(Context context) {
        super(context);
    }

    /** Set by XPopup.Builder: whether the back key / a touch outside closes the popup (both true by default). */
    public void setDismissOn(boolean backPressed, boolean touchOutside) {
        dismissOnBackPressed = backPressed;
        dismissOnTouchOutside = touchOutside;
    }

    /** Builds the dialog that shows this popup; by default a plain title-less Dialog whose content is this view. */
    protected Dialog createDialog() {
        Dialog d = new Dialog(getContext());
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(this);
        return d;
    }

    public BasePopupView show() {
        if (dialog == null) {
            dialog = createDialog();
            // The back key is swallowed when only touch-outside may close the popup.
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !dismissOnBackPressed);
        }
        dialog.setCancelable(dismissOnBackPressed || dismissOnTouchOutside);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
