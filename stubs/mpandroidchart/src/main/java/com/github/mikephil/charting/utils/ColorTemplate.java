/*
 * Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils, v3.0.x API), which Maven
 * Central does not serve: a set of plain, clearly different slice colours and a holo blue.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(230, 80, 80), Color.rgb(250, 170, 40), Color.rgb(240, 220, 60),
            Color.rgb(90, 190, 90), Color.rgb(150, 100, 200)
    };

    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
