/*
 * Page indicator whose child views are dots; only the dot at the given index is marked selected,
 * and dot 0 is selected after inflation.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 翻页圆点指示器：布局里的每个子 View 是一个圆点，setSelected(位置) 只选中对应的那一个。
 */
public class DotView extends LinearLayout {

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads View.setSelected(boolean) rather than overriding it. An index outside the
     * children deselects every dot.
     */
    public void setSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children have been added, so the dots exist at this point.
        setSelected(0);
    }
}
