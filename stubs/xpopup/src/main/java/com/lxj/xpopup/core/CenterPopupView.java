// Stand-in for XPopup (com.lxj.xpopup, android.support line): a popup shown centred, built on BasePopupView's Dialog.
package com.lxj.xpopup.core;

import android.content.Context;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
