// Stand-in for the ZH bracelet SDK's PpgView (a vendor SDK that cannot be had): the live PPG trace, in blue.
package com.zjw.zhbraceletsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class PpgView extends TraceView {
    public PpgView(Context context, AttributeSet attrs) {
        super(context, attrs, Color.rgb(33, 110, 220));
    }
}
