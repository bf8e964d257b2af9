/*
 * Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation, v3.0.x API), which Maven
 * Central does not serve: only the option the app names.
 */
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
