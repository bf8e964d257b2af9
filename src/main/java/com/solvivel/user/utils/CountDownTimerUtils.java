package com.solvivel.user.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class CountDownTimerUtils extends CountDownTimer {

    private TextView button;

    /**
     * @param button                The button which need to display countdown
     *                              since the countdown starts
     *                              计时按钮
     * @param millisInFuture        The number of millis in the future from
     *                              the call to {@link #start()} until the
     *                              countdown is done and {@link #onFinish()}
     *                              is called.
     *                              倒计时总时间
     * @param countDownInterval     The interval along the way to receive
     *                              {@link #onTick(long)} callbacks.
     *                              倒计时的步进
     */
    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long l) {
        // Called again on every tick, so the button stays disabled until onFinish.
        button.setClickable(false);

        // Integer division truncates: 59999 ms shows "59秒后重新发送".
        button.setText(l/1000 + "秒后重新发送");
        //设置字符串
        SpannableString spanString = new SpannableString(button.getText().toString());
        //设置替换文本样式，主要用于改变字符的颜色大小
        int color = Color.WHITE;
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // Colours only the first two characters. With two-digit seconds those are the digits; at 9
        // seconds they are "9秒".
        spanString.setSpan(colorSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        button.setText(spanString);
    }

    @Override
    public void onFinish() {
        button.setText("重新获取验证码");
        // Only onFinish makes the button clickable again.
        button.setClickable(true);
    }
}
