// Stand-in for XPopup (com.lxj.xpopup, android.support line): a confirm popup with one input field; confirming hands
// the typed text to the OnInputConfirmListener. Built on ConfirmPopupView's AlertDialog.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    private final EditText input;
    private OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(Context context) {
        super(context);
        input = new EditText(context);
    }

    public void setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        this.cancelListener = cancelListener;
    }

    /** The input field (subclasses may set its input type, e.g. in onCreate()). */
    public EditText getEditText() {
        return input;
    }

    @Override
    protected void onConfirm() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(input.getText().toString());
    }

    @Override
    protected AlertDialog.Builder dialogBuilder() {
        input.setHint(hint);
        return super.dialogBuilder().setView(input);
    }
}
