/*
 * Stand-in for CountDownTimerSupport's listener (com.dyhdyh.support.countdowntimer), which Maven Central does not
 * serve.
 */
package com.dyhdyh.support.countdowntimer;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);

    void onFinish();
}
