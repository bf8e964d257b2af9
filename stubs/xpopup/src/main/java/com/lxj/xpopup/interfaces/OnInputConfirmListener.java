// Stand-in for XPopup (com.lxj.xpopup, android.support line): confirm callback of an input popup, with the typed text.
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
