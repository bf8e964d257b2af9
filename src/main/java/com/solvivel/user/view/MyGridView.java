/*
 * Makes a GridView measure to the full height of all its rows by replacing the parent's height
 * limit with an AT_MOST spec of a very large size.
 */
package com.solvivel.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {
    public MyGridView(Context context){
        super(context);
    }
  public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

  public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

  @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

  // MeasureSpec stores its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest size
  // that fits.
  heightMeasureSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST );

        super.onMeasure(widthMeasureSpec, heightMeasureSpec); 

    }

}
