// Stand-in for XPopup (com.lxj.xpopup, android.support line): the popup animator type. The app only names it as the
// return type of getPopupAnimator(); popups here show through an Android Dialog, which animates them itself.
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
