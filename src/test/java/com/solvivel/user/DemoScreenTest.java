package com.solvivel.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.solvivel.user.activity.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The demo screen TextActivity (declared, no route to it). */
@RunWith(RobolectricTestRunner.class)
public class DemoScreenTest extends AppTest {

    /** One press starts both 30-second count-downs; each label counts down and then shows the prompt again. */
    @Test
    public void bothLabelsCountDownTogether() {
        TextActivity a = Robolectric.buildActivity(TextActivity.class).setup().get();
        TextView t1 = a.findViewById(R.id.tv_time1), t2 = a.findViewById(R.id.tv_time2);
        a.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("20秒后可重发", t1.getText().toString());
        assertEquals("20秒后可重发", t2.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals("获取验证码", t1.getText().toString());
        assertEquals("获取验证码", t2.getText().toString());
    }
}
