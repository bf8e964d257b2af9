// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API): resource
// helper, a drawable of the context's theme.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResCompat {
    private ResCompat() {
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
