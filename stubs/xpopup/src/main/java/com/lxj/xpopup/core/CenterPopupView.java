// Stand-in for XPopup (com.lxj.xpopup, android.support line): a popup shown centred, built on BasePopupView's Dialog.
// Subclasses give their layout through getImplLayoutId() and find their views in onCreate().
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lxj.xpopup.animator.PopupAnimator;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    /** The popup's own layout; 0 when a subclass builds its dialog itself. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Largest size of the popup: the screen's. */
    protected int getMaxWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    protected int getMaxHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** No animator of its own: the Dialog's window animates the popup. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    @Override
    protected android.app.Dialog createDialog() {
        if (getImplLayoutId() != 0 && getChildCount() == 0) {
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            int width = getPopupWidth() > 0 ? getPopupWidth() : getMaxWidth();
            int height = getPopupHeight() > 0 ? getPopupHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(content, new LayoutParams(width, height));
        }
        return super.createDialog();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(cap(widthMeasureSpec, getMaxWidth()), cap(heightMeasureSpec, getMaxHeight()));
    }

    private static int cap(int spec, int max) {
        int size = MeasureSpec.getSize(spec);
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return size > max ? MeasureSpec.makeMeasureSpec(max, MeasureSpec.getMode(spec)) : spec;
    }
}
