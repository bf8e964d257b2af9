// Stand-in for XPopup (com.lxj.xpopup, android.support line): the popup builder; popups show through Android dialogs.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.CenterListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builder keeps the back-key, touch-outside and soft-keyboard settings and copies them onto each
 * popup when apply creates it, so a setting changed after a popup is built does not reach that
 * popup. A null Boolean leaves a setting at its default or earlier value, and every popup is
 * returned unshown.
 */
public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;
        private boolean autoOpenSoftInput = false;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(Boolean isDismissOnBackPressed) {
            if (isDismissOnBackPressed != null) dismissOnBackPressed = isDismissOnBackPressed;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean isDismissOnTouchOutside) {
            if (isDismissOnTouchOutside != null) dismissOnTouchOutside = isDismissOnTouchOutside;
            return this;
        }

        public Builder autoOpenSoftInput(Boolean autoOpenSoftInput) {
            if (autoOpenSoftInput != null) this.autoOpenSoftInput = autoOpenSoftInput;
            return this;
        }

        public ConfirmPopupView asConfirm(String title, String content, OnConfirmListener confirmListener,
                                          OnCancelListener cancelListener, boolean isHideCancel) {
            return asConfirm(title, content, null, null, confirmListener, cancelListener, isHideCancel);
        }

        public ConfirmPopupView asConfirm(String title, String content, String cancelBtnText, String confirmBtnText,
                                          OnConfirmListener confirmListener, OnCancelListener cancelListener,
                                          boolean isHideCancel) {
            ConfirmPopupView popup = new ConfirmPopupView(context);
            popup.setup(title, content, cancelBtnText, confirmBtnText, confirmListener, cancelListener, isHideCancel);
            return apply(popup);
        }

        public LoadingPopupView asLoading(String title) {
            return apply(new LoadingPopupView(context).setTitle(title));
        }

        public CenterListPopupView asCenterList(String title, String[] data, OnSelectListener selectListener) {
            return apply(new CenterListPopupView(context).setStringData(title, data).setOnSelectListener(selectListener));
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return apply(popupView);
        }

        private <T extends BasePopupView> T apply(T popup) {
            popup.setDismissOn(dismissOnBackPressed, dismissOnTouchOutside);
            popup.setAutoOpenSoftInput(autoOpenSoftInput);
            return popup;
        }
    }
}
