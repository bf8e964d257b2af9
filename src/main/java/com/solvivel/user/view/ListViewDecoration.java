/*
 * Draws a divider drawable under the rows of a RecyclerView and reserves space for it.
 * getItemOffsets adds the drawable's intrinsic height below every row, and onDrawOver paints the
 * drawable into that gap across the padded width.
 */
package com.solvivel.user.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.yanzhenjie.recyclerview.swipe.ResCompat;

public class ListViewDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDrawable;
    public ListViewDecoration(){
        // The drawable is loaded once through the application instance and shared by every row.
        mDrawable= ResCompat.getDrawable( MainApplication.getInstance(),R.drawable.divider_recycler);
    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();//获取内容到边缘的左距离
        int right = parent.getWidth() - parent.getPaddingRight();//获取内容到边缘的右距离
        int childCount = parent.getChildCount();//获取子元素个数
        // Stops one short of childCount, so the last attached child gets no divider even though
        // its gap is reserved.
        for (int i = 0; i < childCount-1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Starting below the bottom margin places the divider inside the offset reserved by
            // getItemOffsets.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDrawable.getIntrinsicHeight();//设置drawable显示的区域
            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }
    @Override
    //告诉子元素需要在底部预留多少位置显示分隔线
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDrawable.getIntrinsicHeight());//这里是底部分隔线的高度
    }
}
