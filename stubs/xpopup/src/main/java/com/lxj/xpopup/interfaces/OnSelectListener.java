// Stand-in for XPopup (com.lxj.xpopup, android.support line): callback of a list popup with the chosen row.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
