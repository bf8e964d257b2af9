/*
 * Stand-in for AndroidAutoSize's CancelAdapt (me.jessyan.autosize), which Maven Central does not serve: the marker
 * an activity implements to keep its own sizes. Nothing here scales screens, so the marker has nothing to switch off.
 */
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
