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
    protected String title, content, hint;
    private String cancelText, confirmText;
    private OnConfirmListener confirmListener;
    protected OnCancelListener cancelListener;
    private boolean hideCancel;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    /** Filled by XPopup.Builder.asConfirm; an empty button text falls back to "取消" / "确定". */
    public ConfirmPopupView setup(String title, String content, String cancelBtnText, String confirmBtnText,
                                  OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
        setTitleContent(title, content, null);
        this.cancelText = cancelBtnText;
        this.confirmText = confirmBtnText;
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        this.hideCancel = isHideCancel;
        return this;
    }

    /** Title, message and (for input popups) the input's hint; an empty title or message is not shown. */
    public ConfirmPopupView setTitleContent(String title, String content, String hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    /** The confirm button was pressed (the dialog closes itself afterwards). */
    protected void onConfirm() {
        if (confirmListener != null) confirmListener.onConfirm();
    }

    /** The dialog with title, message and the two buttons; subclasses may add a view before it is built. */
    protected AlertDialog.Builder dialogBuilder() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext())
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? "确定" : confirmText, (d, which) -> onConfirm());
        if (!TextUtils.isEmpty(title)) b.setTitle(title);
        if (!TextUtils.isEmpty(content)) b.setMessage(content);
        if (!hideCancel) {
            b.setNegativeButton(TextUtils.isEmpty(cancelText) ? "取消" : cancelText, (d, which) -> {
                if (cancelListener != null) cancelListener.onCancel();
            });
        }
        return b;
    }

    @Override
    protected Dialog createDialog() {
        return dialogBuilder().create();
    }
}
