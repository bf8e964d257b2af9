/*
 * Lets the user pick a heart-rate range in beats per minute and saves it before moving on to
 * device scanning. The range comes either from eight stored presets or from custom percentage
 * sliders. Presets come from a preference map whose parallel lists hold names, bpm bounds and
 * fractional percentages. Slider percentages are turned into bpm using the stored resting and
 * maximum heart rates. Preset rows, preset buttons and slider changes all write the fields min and
 * max, mirror the percentages into Constant's static fields and refresh the interval text. Submit
 * checks min and max, stores them as ints and opens the scanning screen.
 */
package com.solvivel.user.activity.heart_rate_belt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.arm_band.ScanArmBandDeviceActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.DoubleSlideSeekBar;
import com.solvivel.user.view.MySeekBar;

import java.util.List;
import java.util.Map;

/**
 * Serves as the listener for both radio groups and for the double slider, so the callbacks below
 * tell their sources apart by view id.
 */
public class SelectHrScopeActivity extends TopBarBaseActivity implements RadioGroup.OnCheckedChangeListener, DoubleSlideSeekBar.onRangeListener {

    private RadioGroup group1;
    private RadioButton radio1;
    private RadioButton radio2;
    private RelativeLayout rlIntensity1;
    private TextView tvIntensity1;
    private TextView cbIntensity1;
    private RelativeLayout rlIntensity2;
    private TextView tvIntensity2;
    private TextView cbIntensity2;
    private RelativeLayout rlIntensity3;
    private TextView tvIntensity3;
    private TextView cbIntensity3;
    private RelativeLayout rlIntensity4;
    private TextView tvIntensity4;
    private TextView cbIntensity4;
    private RelativeLayout rlIntensity5;
    private TextView tvIntensity5;
    private TextView cbIntensity5;
    private RelativeLayout rlIntensity6;
    private TextView tvIntensity6;
    private TextView cbIntensity6;
    private RelativeLayout rlIntensity7;
    private TextView tvIntensity7;
    private TextView cbIntensity7;
    private RelativeLayout rlIntensity8;
    private TextView tvIntensity8;
    private TextView cbIntensity8;
    private LinearLayout llRadio1;
    private RadioGroup rgScope;
    private RadioButton rbScope1;
    private RadioButton rbScope2;
    private RadioButton rbScope3;
    private RadioButton rbScope4;
    private RadioButton rbScope5;
    private RadioButton rbScope6;
    private RadioButton rbScope7;
    private RadioButton rbScope8;
    private LinearLayout llRadio2;
    private LinearLayout llRadio3;
    private DoubleSlideSeekBar doubleslideWithrule;
    private TextView tvMin;
    private TextView tvMax;
    private MySeekBar mySeek;
    private TextView tvSubmit;
    /**
     * Held so the anonymous listeners and the Handler can pass this activity as a Context and
     * reach its min and max fields without qualifying them.
     */
    SelectHrScopeActivity mySelf = this;
    /**
     * Default slider positions in percent: 29 to 99. They also seed the first calculateInterval
     * call in initData.
     */
    int minPercentage = 29;
    int maxPercentage = 99;
    String action = "";
    /**
     * The range in bpm that submit saves. It is written by calculateInterval, by selectPos and by
     * the preset buttons in onCheckedChanged.
     */
    int min = 0;
    int max = 0;
    private TextView tvHrScope;
    /**
     * The five lists are parallel by index: index i is preset i across names, bpm bounds and
     * percentage fractions. They stay null unless initData finds the preference map.
     */
    List<String> hrScopeNameList;
    List<Double> hrScopeMaxList;
    List<Double> hrScopeMinList;
    List<Double> hrScopePercentageMaxList;
    List<Double> hrScopePercentageMinList;

    /**
     * Starts this screen for a result, so the caller's onActivityResult sees request code 33332.
     * Submit never calls setResult, so that caller gets RESULT_CANCELED; the chosen range travels
     * through preferences instead.
     */
    public static void getInstance(Activity mySeft, String action){
        Intent intent = new Intent(mySeft, SelectHrScopeActivity.class);
        intent.putExtra("action", action);
        mySeft.startActivityForResult(intent, 33332);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_select_hr_scope;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Null when the caller supplied no "action" extra.
        action = getIntent().getStringExtra("action");
        initView();
        initData();
    }

    private void initView() {
        setTitle("选择强度范围");
        setTopLeftButton(new OnClickListener() {

            @Override
            public void onClick() {
                finish();
            }
        });
        group1 = findViewById(R.id.group1);
        radio1 = findViewById(R.id.radio1);
        radio2 = findViewById(R.id.radio2);
        // group1 switches between the preset panel and the custom panels; the matching cases are
        // at the top of onCheckedChanged.
        group1.setOnCheckedChangeListener(this);
        rlIntensity1 = findViewById(R.id.rl_intensity_1);
        tvIntensity1 = findViewById(R.id.tv_intensity_1);
        cbIntensity1 = findViewById(R.id.cb_intensity_1);
        rlIntensity2 = findViewById(R.id.rl_intensity_2);
        tvIntensity2 = findViewById(R.id.tv_intensity_2);
        cbIntensity2 = findViewById(R.id.cb_intensity_2);
        rlIntensity3 = findViewById(R.id.rl_intensity_3);
        tvIntensity3 = findViewById(R.id.tv_intensity_3);
        cbIntensity3 = findViewById(R.id.cb_intensity_3);
        rlIntensity4 = findViewById(R.id.rl_intensity_4);
        tvIntensity4 = findViewById(R.id.tv_intensity_4);
        cbIntensity4 = findViewById(R.id.cb_intensity_4);
        rlIntensity5 = findViewById(R.id.rl_intensity_5);
        tvIntensity5 = findViewById(R.id.tv_intensity_5);
        cbIntensity5 = findViewById(R.id.cb_intensity_5);
        rlIntensity6 = findViewById(R.id.rl_intensity_6);
        tvIntensity6 = findViewById(R.id.tv_intensity_6);
        cbIntensity6 = findViewById(R.id.cb_intensity_6);
        rlIntensity7 = findViewById(R.id.rl_intensity_7);
        tvIntensity7 = findViewById(R.id.tv_intensity_7);
        cbIntensity7 = findViewById(R.id.cb_intensity_7);
        rlIntensity8 = findViewById(R.id.rl_intensity_8);
        tvIntensity8 = findViewById(R.id.tv_intensity_8);
        cbIntensity8 = findViewById(R.id.cb_intensity_8);
        llRadio1 = findViewById(R.id.ll_radio1);
        rgScope = findViewById(R.id.rg_scope);
        rgScope.setOnCheckedChangeListener(this);
        rbScope1 = findViewById(R.id.rb_scope_1);
        rbScope2 = findViewById(R.id.rb_scope_2);
        rbScope3 = findViewById(R.id.rb_scope_3);
        rbScope4 = findViewById(R.id.rb_scope_4);
        rbScope5 = findViewById(R.id.rb_scope_5);
        rbScope6 = findViewById(R.id.rb_scope_6);
        rbScope7 = findViewById(R.id.rb_scope_7);
        rbScope8 = findViewById(R.id.rb_scope_8);
        llRadio2 = findViewById(R.id.ll_radio2);
        llRadio3 = findViewById(R.id.ll_radio3);
        doubleslideWithrule = findViewById(R.id.doubleslide_withrule);
        doubleslideWithrule.setOnRangeListener(this);
        tvMin = findViewById(R.id.tv_min);
        tvMax = findViewById(R.id.tv_max);
        mySeek = findViewById(R.id.my_seek);
        // The slider starts at the default percentages. Its finish callback below reuses the same
        // Handler path as onRange.
        mySeek.setPos(minPercentage,maxPercentage);
        mySeek.setListener(new MySeekBar.OnSeekFinishListener() {
            @Override
            public void seekPos(MySeekBar.CircleIndicator minIndicator, MySeekBar.CircleIndicator maxIndicator) {
                // These locals shadow the fields and hold percentages, not bpm. The fields only
                // change later, when the Handler calls calculateInterval.
                int min = minIndicator.getPoint().getMark();
                int max = maxIndicator.getPoint().getMark();
                tvMin.setText("最小"+min+"%");
                tvMax.setText("最大"+max+"%");
                Message message = handler.obtainMessage();
                message.what=1;
                message.arg1 = min;
                message.arg2 = max;
                handler.sendMessage(message);
            }
        });


        String staticHr = Constant.getSpValue(mySelf, "static_hr");
        // Preloads min with the resting heart rate. The calculateInterval call in initData
        // overwrites it straight away.
        if(!TextUtils.isEmpty(staticHr))min = Integer.valueOf(staticHr);

        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside this listener, min and max are the activity's fields. Zero, a missing
                // range or max equal to min is rejected with a toast. For example, 97 and 188
                // pass, while 97 and 97 do not.
                if(min>0&&max>min){
                    Constant.setSpIntValue(mySelf, "select_hr_scope_min", min);
                    Constant.setSpIntValue(mySelf, "select_hr_scope_max", max);
                    // The scan screen is opened before finish, so leaving it does not return here.
                    ScanArmBandDeviceActivity.getInstance(mySelf, "action_interactive");
                    finish();
                }else{
                    ToastTools.showShort(mySelf, "请选择心率强度范围");
                }
            }
        });
        tvHrScope = findViewById(R.id.tv_hr_scope);
    }

    private void initData() {
        Map<String, Object> hrIntensityRangeMap = Constant.getSpMapValue(mySelf, "hr_intensity_range");
        // When the map is absent, no names are set and the lists stay null. selectPos and the
        // preset buttons read those lists.
        if(hrIntensityRangeMap!=null){
            String hrScopePercentageValue = (String) hrIntensityRangeMap.get("hr_scope_percentage_value");
            // Copies one string from the map into its own preference key so it can be read without
            // loading the whole map.
            Constant.setSpValue(mySelf,"hr_scope_percentage_value", hrScopePercentageValue);
            // The casts are unchecked, so a wrong element type only fails when an element is read.
            // Indices 0 to 7 are read below, so each list needs at least eight entries.
            hrScopeNameList = (List<String>) hrIntensityRangeMap.get("hr_scope_name");
            hrScopeMaxList = (List<Double>) hrIntensityRangeMap.get("hr_scope_max");
            hrScopeMinList = (List<Double>) hrIntensityRangeMap.get("hr_scope_min");
            hrScopePercentageMaxList = (List<Double>) hrIntensityRangeMap.get("hr_scope_percentage_max");
            hrScopePercentageMinList = (List<Double>) hrIntensityRangeMap.get("hr_scope_percentage_min");
            // Row text views and preset radio buttons get the same names in the same order, so
            // index i means the same preset on both panels.
            tvIntensity1.setText(hrScopeNameList.get(0));
            tvIntensity2.setText(hrScopeNameList.get(1));
            tvIntensity3.setText(hrScopeNameList.get(2));
            tvIntensity4.setText(hrScopeNameList.get(3));
            tvIntensity5.setText(hrScopeNameList.get(4));
            tvIntensity6.setText(hrScopeNameList.get(5));
            tvIntensity7.setText(hrScopeNameList.get(6));
            tvIntensity8.setText(hrScopeNameList.get(7));
            rbScope1.setText(hrScopeNameList.get(0));
            rbScope2.setText(hrScopeNameList.get(1));
            rbScope3.setText(hrScopeNameList.get(2));
            rbScope4.setText(hrScopeNameList.get(3));
            rbScope5.setText(hrScopeNameList.get(4));
            rbScope6.setText(hrScopeNameList.get(5));
            rbScope7.setText(hrScopeNameList.get(6));
            rbScope8.setText(hrScopeNameList.get(7));
        }
        // Order matters. calculateInterval sets min and max from the default 29–99% and fills the
        // interval text. selectPos(0) then overwrites min and max with the first preset and shows
        // that range, so submit starts with preset 0 as the text shows.
        calculateInterval(minPercentage, maxPercentage);
        setCheck(0);
        selectPos(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {

        // Tab switches only change visibility. Every case, default included, falls through to the
        // text refresh at the end, which re-shows the current min and max.
        switch (checkId){
            case R.id.radio1:
                // The preset panel alone is visible; the custom view spans two containers, which
                // are shown and hidden together.
                llRadio1.setVisibility(View.VISIBLE);
                llRadio2.setVisibility(View.GONE);
                llRadio3.setVisibility(View.GONE);
                break;
            case R.id.radio2:
                llRadio1.setVisibility(View.GONE);
                llRadio2.setVisibility(View.VISIBLE);
                llRadio3.setVisibility(View.VISIBLE);
                break;
            // A preset button loads min and max the same way selectPos does, but it does not
            // restyle the intensity rows. The interval text then shows the range to be submitted.
            case R.id.rb_scope_1:
                // Each product is cast to int, which truncates toward zero. A fraction of 0.6
                // gives 60, but a product landing just below a whole number in double arithmetic
                // drops by one.
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(0) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(0) * 100));
                min = hrScopeMinList.get(0).intValue();
                max = hrScopeMaxList.get(0).intValue();
                break;
            case R.id.rb_scope_2:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(1) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(1) * 100));
                min = hrScopeMinList.get(1).intValue();
                max = hrScopeMaxList.get(1).intValue();
                break;
            case R.id.rb_scope_3:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(2) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(2) * 100));
                min = hrScopeMinList.get(2).intValue();
                max = hrScopeMaxList.get(2).intValue();
                break;
            case R.id.rb_scope_4:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(3) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(3) * 100));
                min = hrScopeMinList.get(3).intValue();
                max = hrScopeMaxList.get(3).intValue();
                break;
            case R.id.rb_scope_5:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(4) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(4)* 100));
                min = hrScopeMinList.get(4).intValue();
                max = hrScopeMaxList.get(4).intValue();
                break;
            case R.id.rb_scope_6:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(5) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(5) * 100));
                min = hrScopeMinList.get(5).intValue();
                max = hrScopeMaxList.get(5).intValue();
                break;
            case R.id.rb_scope_7:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(6) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(6) * 100));
                min = hrScopeMinList.get(6).intValue();
                max = hrScopeMaxList.get(6).intValue();
                break;
            case R.id.rb_scope_8:
                Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(7) * 100));
                Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(7) * 100));
                min = hrScopeMinList.get(7).intValue();
                max = hrScopeMaxList.get(7).intValue();
                break;
            default:
                break;
        }
        tvHrScope.setText("心率区间:"+min+"-"+max);
    }

    @Override
    public void onRange(float leftValue, float rightValue) {
        Message message = handler.obtainMessage();
        message.what=1;
        message.arg1 = (int)leftValue;
        message.arg2 = (int)rightValue;
        handler.sendMessage(message);
    }

    /**
     * Created with no Looper argument during construction, so it runs on the main thread's queue.
     * Slider callbacks therefore reach calculateInterval as a later message rather than inside the
     * callback itself.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled: arg1 and arg2 carry the minimum and maximum percent. Any
            // other code is ignored.
            switch (msg.what){
                case 1:
                    int min = msg.arg1;
                    int max = msg.arg2;
                    calculateInterval(min, max);
                    break;
            }
        }
    };

    /**
     * 计算正常强度范围
     */
    public void calculateInterval(int minPercent, int maxPercent){
        // Publishes the percentages through Constant's static fields, replacing whatever a preset
        // wrote there.
        Constant.minPercentage = String.valueOf(minPercent);
        Constant.maxPercentage = String.valueOf(maxPercent);
        String maxHrValue = Constant.getSpValue(mySelf, "max_hr");
        // Integer.valueOf throws NumberFormatException if the stored string is empty or not a
        // number.
        int maxHr = Integer.valueOf(maxHrValue);
        String staticHrValue = Constant.getSpValue(mySelf, "static_hr");
        int staticHr = Integer.valueOf(staticHrValue);
        // Places each percentage between the resting and maximum rates. With max_hr 190 and
        // static_hr 60, 29% gives 130 × 0.29 + 60 = 97.7, and the int cast truncates that to 97.
        // 99% gives 188.7, so 188.
        mySelf.min = (int)((maxHr - staticHr)*(minPercent/100f) + staticHr);
        mySelf.max = (int)((maxHr - staticHr)*(maxPercent/100f) + staticHr);
        tvHrScope.setText("心率区间:"+mySelf.min+"-"+mySelf.max);
    }

    /**
     * pos must be 0 to 7, within every list. The bpm bounds come straight from the stored lists
     * rather than from calculateInterval, so they do not depend on the current max_hr or
     * static_hr.
     */
    public void selectPos(int pos){
        // Same truncating conversion as the preset buttons: the stored fraction times 100, cast to
        // int.
        Constant.minPercentage = String.valueOf((int)(hrScopePercentageMinList.get(pos) * 100));
        Constant.maxPercentage = String.valueOf((int)(hrScopePercentageMaxList.get(pos) * 100));
        min = hrScopeMinList.get(pos).intValue();
        max = hrScopeMaxList.get(pos).intValue();
        tvHrScope.setText("心率区间:"+min+"-"+max);
    }

    /**
     * 强度方案选择
     */
    public void setCheck(int pos){
        // All eight rows are reset first, so only one row shows the highlighted drawable
        // afterwards. A pos outside 0 to 7 leaves none highlighted.
        cbIntensity1.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity2.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity3.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity4.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity5.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity6.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity7.setBackground(getResources().getDrawable(R.drawable.scope_custom));
        cbIntensity8.setBackground(getResources().getDrawable(R.drawable.scope_custom));

        if(pos == 0)cbIntensity1.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 1)cbIntensity2.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 2)cbIntensity3.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 3)cbIntensity4.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 4)cbIntensity5.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 5)cbIntensity6.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 6)cbIntensity7.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
        if(pos == 7)cbIntensity8.setBackground(getResources().getDrawable(R.drawable.scope_recommend));
    }

    /**
     * Each handler pairs setCheck and selectPos with the same index, so the highlighted row and
     * the range that submit saves stay in step.
     */
    public void intensity1(View v){
        setCheck(0);
        selectPos(0);
    }
    public void intensity2(View v){
        setCheck(1);
        selectPos(1);
    }
    public void intensity3(View v){
        setCheck(2);
        selectPos(2);
    }
    public void intensity4(View v){
        setCheck(3);
        selectPos(3);
    }
    public void intensity5(View v){
        setCheck(4);
        selectPos(4);
    }
    public void intensity6(View v){
        setCheck(5);
        selectPos(5);
    }
    public void intensity7(View v){
        setCheck(6);
        selectPos(6);
    }
    public void intensity8(View v){
        setCheck(7);
        selectPos(7);
    }
}
