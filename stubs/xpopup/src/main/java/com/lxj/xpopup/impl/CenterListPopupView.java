// Stand-in for XPopup (com.lxj.xpopup, android.support line): a centred list popup; choosing a row hands its position
// and text to the OnSelectListener and closes the popup. Built on android.app.AlertDialog's item list.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class CenterListPopupView extends CenterPopupView {
    private String title;
    private String[] data;
    private OnSelectListener selectListener;

    public CenterListPopupView(Context context) {
        super(context);
    }

    public CenterListPopupView setStringData(String title, String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext())
                .setItems(data == null ? new String[0] : data, (d, which) -> {
                    if (selectListener != null) selectListener.onSelect(which, data[which]);
                });
        if (!TextUtils.isEmpty(title)) b.setTitle(title);
        return b.create();
    }
}
