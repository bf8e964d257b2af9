/*
 * Stand-in for CountDownTimerSupport (com.dyhdyh.support.countdowntimer), which Maven Central does not serve: a
 * count-down that can pause and resume, on android.os.CountDownTimer. reset() rewinds to millisInFuture.
 */
package com.dyhdyh.support.countdowntimer;

import android.os.CountDownTimer;
import android.os.SystemClock;

public class CountDownTimerSupport {
    private long millisInFuture;
    private final long interval;
    private long remaining;
    private long endAt;
    private boolean running;
    private boolean paused;
    private CountDownTimer timer;
    private OnCountDownTimerListener listener;

    public CountDownTimerSupport(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.interval = countDownInterval;
        this.remaining = millisInFuture;
    }

    public void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (running) {
            return;
        }
        if (remaining <= 0) {
            remaining = millisInFuture;
        }
        run();
    }

    public void pause() {
        if (!running) {
            return;
        }
        cancel();
        remaining = Math.max(0, endAt - SystemClock.elapsedRealtime());
        paused = true;
    }

    public void resume() {
        if (paused) {
            run();
        }
    }

    public void stop() {
        cancel();
        remaining = millisInFuture;
    }

    public void reset() {
        cancel();
        remaining = millisInFuture;
    }

    private void run() {
        paused = false;
        running = true;
        endAt = SystemClock.elapsedRealtime() + remaining;
        timer = new CountDownTimer(remaining, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                running = false;
                remaining = 0;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    private void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
        paused = false;
    }
}
