/*
 * Shows the detail of one health record (weight BMI, blood sugar, heart rate or blood pressure),
 * chosen by the "type" intent extra. init sets the page title from the type and then calls
 * initView, which binds the views, formats the record time and hands off to the renderer for that
 * type. Each renderer reads its own extras, fills the name, value and unit labels, asks
 * RecordStatusUtils for the status text and shows one reference panel while hiding the others. An
 * unknown type leaves the title unchanged and only the time is filled in.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.RecordStatusUtils;

public class WeightStandardActivity extends TopBarBaseActivity {
    private TextView weight_time, weight_bmi, weight_type, weigth_name, company_text;
    /**
     * Holds the "type" extra; init and initView both branch on it, with "2" weight, "3" blood
     * sugar, "4" heart rate and "5" blood pressure.
     */
    private String type;
    private LinearLayout weight_status, blood_tang_status, blood_tang_status_qian, heart_rate_status, blood_pressure_status;
    /**
     * Holds the raw value string of whichever renderer ran last.
     */
    private String valuse;
    private String time;

    @Override
    protected int getContentView() {
        return R.layout.activity_weight_standard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        // TextUtils.equals is null-safe, so a missing extra falls through every branch.
        if (TextUtils.equals(type, "4")) {
            setTitle("心率状态");
        } else if (TextUtils.equals(type, "5")) {
            setTitle("血压状态");

        } else if (TextUtils.equals(type, "3")) {
            setTitle("血糖状态");

        } else if (TextUtils.equals(type, "2")) {
            setTitle("体重状态");

        }
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // Must run after type is read above, because initView dispatches on it.
        initView();
    }

    private void initView() {
        weight_time = findViewById(R.id.weight_time);
        weight_bmi = findViewById(R.id.weight_bmi);
        weight_type = findViewById(R.id.weight_type);
        weigth_name = findViewById(R.id.weigth_name);
        company_text = findViewById(R.id.company_text);
        weight_status = findViewById(R.id.weight_status);
        blood_tang_status = findViewById(R.id.blood_tang_status);
        blood_tang_status_qian = findViewById(R.id.blood_tang_status_qian);
        heart_rate_status = findViewById(R.id.heart_rate_status);
        blood_pressure_status = findViewById(R.id.blood_pressure_status);

        // W_TIME is read for every type and passed as a timestamp string to
        // MyDateUtils.stampToDate.
        time = getIntent().getStringExtra("W_TIME");
        weight_time.setText(MyDateUtils.stampToDate(time));
        if (TextUtils.equals(type, "4")) {
            heartStae();
        } else if (TextUtils.equals(type, "5")) {
            bloodya();

        } else if (TextUtils.equals(type, "3")) {
            bloodtang();

        } else if (TextUtils.equals(type, "2")) {
            weightSt();
        }

    }

    private void bloodya() {
        weigth_name.setText("高压/低压");
        company_text.setText("mmHg");
        valuse = getIntent().getStringExtra("B_PRE");
        String[] va = valuse.split("mmHg");
        // The whole string from B_PRE is shown as it came in, and the same string goes to
        // getBloodY for the status.
        weight_bmi.setText(valuse);

        weight_type.setText(RecordStatusUtils.getBloodY(valuse));

        weight_status.setVisibility(View.GONE);
        blood_tang_status.setVisibility(View.GONE);
        blood_tang_status_qian.setVisibility(View.GONE);
        heart_rate_status.setVisibility(View.GONE);
        blood_pressure_status.setVisibility(View.VISIBLE);
    }

    private void bloodtang() {
        String B_STATUS = getIntent().getStringExtra("B_STATUS");
        weigth_name.setText(B_STATUS + "血糖");
        company_text.setText("mmol/l");
        valuse = getIntent().getStringExtra("B_BLOODT");
        weight_bmi.setText(valuse);
        String is = getIntent().getStringExtra("B_BS_IS");
        // The status depends on the reading and on the B_BS_IS extra together.
        weight_type.setText(RecordStatusUtils.getBloodT(valuse, is));

        weight_status.setVisibility(View.GONE);
        // Readings whose label contains "后" or that equal "睡前" use the first sugar panel; every
        // other label, such as a fasting reading, uses the second one.
        if (B_STATUS.contains("后") || TextUtils.equals(B_STATUS, "睡前")) {
            blood_tang_status.setVisibility(View.VISIBLE);
            blood_tang_status_qian.setVisibility(View.GONE);

        } else {
            blood_tang_status.setVisibility(View.GONE);
            blood_tang_status_qian.setVisibility(View.VISIBLE);

        }
        heart_rate_status.setVisibility(View.GONE);
        blood_pressure_status.setVisibility(View.GONE);
    }

    private void heartStae() {
        weigth_name.setText("心率");
        valuse = getIntent().getStringExtra("H_BPM");
        weight_bmi.setText(valuse);
        company_text.setText("bpm");
        weight_type.setText(RecordStatusUtils.getHeartL(valuse));

        weight_status.setVisibility(View.GONE);
        blood_tang_status.setVisibility(View.GONE);
        blood_tang_status_qian.setVisibility(View.GONE);
        heart_rate_status.setVisibility(View.VISIBLE);
        blood_pressure_status.setVisibility(View.GONE);
    }

    /**
     * Unlike the other renderers, this one does not set company_text, so the unit keeps whatever
     * the layout gives it.
     */
    private void weightSt() {
        valuse = getIntent().getStringExtra("W_BMI");
        weigth_name.setText("BMI");
        weight_bmi.setText(valuse);
        weight_type.setText(RecordStatusUtils.getWeight(valuse));

        weight_status.setVisibility(View.VISIBLE);
        blood_tang_status.setVisibility(View.GONE);
        blood_tang_status_qian.setVisibility(View.GONE);
        heart_rate_status.setVisibility(View.GONE);
        blood_pressure_status.setVisibility(View.GONE);
    }
}
