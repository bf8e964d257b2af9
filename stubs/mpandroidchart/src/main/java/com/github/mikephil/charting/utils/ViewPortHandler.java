/*
 * Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting.utils, v3.0.x API), which Maven
 * Central does not serve: the app only passes it on to value formatters, so it carries nothing.
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
