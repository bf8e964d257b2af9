// Stand-in for the ZH bracelet SDK's EcgView (a vendor SDK that cannot be had): the live ECG trace, in red.
package com.zjw.zhbraceletsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class EcgView extends TraceView {
    public EcgView(Context context, AttributeSet attrs) {
        super(context, attrs, Color.rgb(229, 63, 56));
    }
}
