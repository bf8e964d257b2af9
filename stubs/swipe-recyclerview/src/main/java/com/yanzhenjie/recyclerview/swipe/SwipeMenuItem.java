// Stand-in for the app's merged SwipeMenuRecyclerView (com.yanzhenjie.recyclerview.swipe, 1.0.x-style API): one button
// of a swipe menu (background, image, text, size); SwipeMenuLayout turns it into a view.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Keeps one button's settings through chained setters and builds it in createView as a centred,
 * clickable vertical LinearLayout, adding the image only for a nonzero resource id and the text
 * only when set.
 */
public class SwipeMenuItem {
    private final Context context;
    private int background;
    private int image;
    private String text;
    private int textColor = 0xFF000000;
    private int width = -2;
    private int height = -2;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        background = resId;
        return this;
    }

    public SwipeMenuItem setImage(int resId) {
        image = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    /** The button: its image above its text, centred on its background. */
    View createView() {
        LinearLayout button = new LinearLayout(context);
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        if (background != 0) button.setBackground(ResCompat.getDrawable(context, background));
        if (image != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(ResCompat.getDrawable(context, image));
            button.addView(icon);
        }
        if (text != null) {
            TextView label = new TextView(context);
            label.setText(text);
            label.setTextColor(textColor);
            label.setGravity(Gravity.CENTER);
            button.addView(label);
        }
        button.setClickable(true);
        return button;
    }
}
