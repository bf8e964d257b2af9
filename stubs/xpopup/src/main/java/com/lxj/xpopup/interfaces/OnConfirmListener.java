// Stand-in for XPopup (com.lxj.xpopup, android.support line): confirm callback of ConfirmPopupView.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
