/*
 * Runs two independent 30-second countdowns, ticking once per second, when the OK button is
 * pressed, each writing its remaining seconds into its own label. When a countdown ends it enables
 * its label again and puts the fixed prompt text back. Both timers are cancelled when the activity
 * is destroyed.
 */
package com.solvivel.user.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvivel.user.R;

public class TextActivity extends Activity {

    /**
     * Both labels are looked up in onCreate, and the timers read them only inside their callbacks,
     * which run after the button is pressed.
     */
    TextView tv_time1,tv_time2;
    Button btn;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text);

        tv_time1=(TextView) findViewById(R.id.tv_time1);
        tv_time2=(TextView) findViewById(R.id.tv_time2);
        btn=(Button) findViewById(R.id.btn_ok);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both timers start together from the same click, so their labels count down in
               // step.
               timer.start();

               timer2.start();

            }
        });

    }
    //定义一个CountDownTimer
    private CountDownTimer timer = new CountDownTimer(30000, 1000) {
        // The value is divided by 1000 with integer division, so 29 400 ms left shows as "29".
        @Override
        public void onTick(long millisUntilFinished) {
            tv_time1.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Only this label is re-enabled; the button itself is never disabled by this code.
            tv_time1.setEnabled(true);
            tv_time1.setText("获取验证码");
        }
    };

    private CountDownTimer timer2 = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_time2.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            tv_time2.setEnabled(true);
            tv_time2.setText("获取验证码");
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling here stops ticks that would otherwise keep writing to the views of a
        // destroyed activity.
        timer.cancel();
        timer2.cancel();
        super.onDestroy();
    }
}
