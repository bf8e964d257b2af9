package com.solvivel.user;

import static com.solvivel.user.RecordTest.open;
import static com.solvivel.user.RecordTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.solvivel.user.activity.WeightStandardActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Details, status, history and diet analysis of the stored records (B20-B23, B26, B27). */
@RunWith(RobolectricTestRunner.class)
public class RecordDetailsTest extends AppTest {

    @Before
    public void logInFirst() throws Exception {
        logIn();
    }

    /** B21: a reading's grade and the reference table of its kind (after-meal and fasting sugar differ). */
    @Test
    public void valueStatus() {
        String time = String.valueOf(System.currentTimeMillis());
        Activity a = open(WeightStandardActivity.class, "type", "3", "W_TIME", time,
                "B_BLOODT", "6.5", "B_STATUS", "午餐后", "B_BS_IS", "1");
        assertEquals("正常", text(a, R.id.weight_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.blood_tang_status).getVisibility());
        a = open(WeightStandardActivity.class, "type", "3", "W_TIME", time,
                "B_BLOODT", "6.5", "B_STATUS", "空腹", "B_BS_IS", "0");
        assertEquals("偏高", text(a, R.id.weight_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.blood_tang_status_qian).getVisibility());
        a = open(WeightStandardActivity.class, "type", "5", "W_TIME", time, "B_PRE", "150/95");
        assertEquals("1级高血压(轻度)", text(a, R.id.weight_type));
    }
}
