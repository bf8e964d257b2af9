// Stand-in for XPopup (com.lxj.xpopup, android.support line): the confirm popup, built on android.app.AlertDialog.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    private String title, content, cancelText, confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    private boolean hideCancel;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    /** Filled by XPopup.Builder.asConfirm; an empty button text falls back to "取消" / "确定". */
    public ConfirmPopupView setup(String title, String content, String cancelBtnText, String confirmBtnText,
                                  OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelBtnText;
        this.confirmText = confirmBtnText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = isHideCancel;
        return this;
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, (d, which) -> {
                    if (confirmListener != null) confirmListener.onConfirm();
                    dismiss();
                });
        if (!hideCancel) {
            b.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, (d, which) -> {
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            });
        }
        return b.create();
    }
}
