/*
 * Lets the user find a stimulation level for each channel under up to four frequency and
 * pulse-width combinations taken from a DutyInfo. Each change goes to the device over Bluetooth
 * and is written into the matching ChanStimTemp entries. init groups the entries into the keys
 * test1 to test4 and resets their stored levels. initView binds the views and builds one tab per
 * key. A tab's controls stay disabled until its return-to-zero button enables them, sends
 * frequency, pulse width and zero energy, and sets that tab's isTest flag. Single +/- buttons step
 * one channel by 1, while holding a tab's overall +/- steps all three channels and keeps repeating
 * through valueHandler until the finger lifts. Start opens the treatment screen with the updated
 * DutyInfo, but only once every entry has a nonzero level.
 */
package com.solvivel.user.activity.devices.pd.electricalstimulation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.ChanStimTemp;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.BluetoothUtils;
import com.solvivel.user.utils.ToastTools;

import java.util.List;

/**
 * 电刺激发-极限测试
 */
public class ElectricStimulationMaxTestActivity extends TopBarBaseActivity implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept as the Context for toasts and navigation, so code inside anonymous listeners and the
     * Handler can reach the activity without a qualified this.
     */
    ElectricStimulationMaxTestActivity mySelf = this;
    /**
     * Test 1 panel: ll_test1 is the whole panel, each passageway row holds one channel's -, value
     * and + views, and each channel row is shown only when that channel appears in the DutyInfo.
     */
    LinearLayout ll_test1, ll_test1_channel1, ll_test1_channel2, ll_test1_channel3, ll_test1_passageway1, ll_test1_passageway2, ll_test1_passageway3;
    /**
     * Tab buttons tv_test1 to tv_test4 carry the key text that submitEnergyValue parses back into
     * frequency and pulse width. The *_passageway_reduce/_add views are the hold-to-repeat buttons
     * that move all three channels of a panel at once.
     */
    TextView tv_test1_channel1, tv_test1_channel2, tv_test1_channel3, tv_start, tv_test1, tv_test2, tv_test3, tv_test4, tv_test1_passageway_reduce,
            tv_test1_passageway_add,
            tv_test1_passageway1_reduce, tv_test1_passageway1_add, tv_test1_passageway2_reduce, tv_test1_passageway2_add, tv_test1_passageway3_reduce, tv_test1_passageway3_add;
    /**
     * Current level of each channel as decimal text; every step method parses it with
     * Integer.valueOf, so it must always hold an integer. zeroing writes "0" into these before any
     * control that reads them is enabled.
     */
    TextView tv_test1_passageway1, tv_test1_passageway2, tv_test1_passageway3;
    TextView tv_test1_return_to_zero;

    /**
     * Panels 2 to 4 repeat the test 1 layout field for field, each tied to its own key, touch
     * flags and isTest flag.
     */
    LinearLayout ll_test2, ll_test2_channel1, ll_test2_channel2, ll_test2_channel3, ll_test2_passageway1, ll_test2_passageway2, ll_test2_passageway3;
    TextView tv_test2_channel1, tv_test2_channel2, tv_test2_channel3, tv_test2_passageway_reduce,
            tv_test2_passageway_add,
            tv_test2_passageway1_reduce, tv_test2_passageway1_add, tv_test2_passageway2_reduce, tv_test2_passageway2_add, tv_test2_passageway3_reduce, tv_test2_passageway3_add;
    TextView tv_test2_passageway1, tv_test2_passageway2, tv_test2_passageway3;
    TextView tv_test2_return_to_zero;


    LinearLayout ll_test3, ll_test3_channel1, ll_test3_channel2, ll_test3_channel3, ll_test3_passageway1, ll_test3_passageway2, ll_test3_passageway3;
    TextView tv_test3_channel1, tv_test3_channel2, tv_test3_channel3, tv_test3_passageway_reduce,
            tv_test3_passageway_add,
            tv_test3_passageway1_reduce, tv_test3_passageway1_add, tv_test3_passageway2_reduce, tv_test3_passageway2_add, tv_test3_passageway3_reduce, tv_test3_passageway3_add;
    TextView tv_test3_passageway1, tv_test3_passageway2, tv_test3_passageway3;
    TextView tv_test3_return_to_zero;

    LinearLayout ll_test4, ll_test4_channel1, ll_test4_channel2, ll_test4_channel3, ll_test4_passageway1, ll_test4_passageway2, ll_test4_passageway3;
    TextView tv_test4_channel1, tv_test4_channel2, tv_test4_channel3, tv_test4_passageway_reduce,
            tv_test4_passageway_add,
            tv_test4_passageway1_reduce, tv_test4_passageway1_add, tv_test4_passageway2_reduce, tv_test4_passageway2_add, tv_test4_passageway3_reduce, tv_test4_passageway3_add;
    TextView tv_test4_passageway1, tv_test4_passageway2, tv_test4_passageway3;
    TextView tv_test4_return_to_zero;

    /**
     * Each flag stays 0 when its channel number never appears in the DutyInfo, and otherwise holds
     * the channel's own number. That is why the visibility checks compare with 1, 2 and 3
     * respectively.
     */
    int hasChannel1 = 0;
    int hasChannel2 = 0;
    int hasChannel3 = 0;
    /**
     * Shared with every save and check in this screen: saveMax writes levels straight into its
     * ChanStimTemp entries, and Start hands this same object to the treatment screen.
     */
    DutyInfo dutyInfo;
    /**
     * Keys in the form "频率<pl>\n脉宽<mk>", filled in first-seen order by init; an empty string marks
     * an unused slot whose tab stays hidden.
     */
    String test1 = "", test2 = "", test3 = "", test4 = "";
    /**
     * True only between ACTION_DOWN and ACTION_UP/ACTION_CANCEL on the matching overall button.
     * valueHandler checks these flags before taking another repeat step, so lifting the finger
     * ends the chain.
     */
    boolean reduce_touch_1, add_touch_1, reduce_touch_2, add_touch_2, reduce_touch_3, add_touch_3, reduce_touch_4, add_touch_4;

    /**
     * Gate the single-step +/- buttons of each panel; set true only at the end of zeroing and
     * cleared by every setEndbView call, including the ones made by tab switches.
     */
    boolean isTest1 = false, isTest2 = false, isTest3 = false, isTest4 = false;

    /**
     * Starts this screen with the DutyInfo under the extra name "dutyInfo", which init reads back
     * with the same name.
     */
    public static void go(Activity activity, DutyInfo dutyInfo) {
        Intent intent = new Intent(activity, ElectricStimulationMaxTestActivity.class);
        intent.putExtra("dutyInfo", dutyInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        // Layout holding all four panels; every id looked up in initView must exist in it.
        return R.layout.activity_max_dcj_test;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.max_test));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                // Clears pending repeat messages and stops device output before closing, so no
                // delayed step runs and sends energy after the screen is gone.
                goBlack();
                ElectricStimulationMaxTestActivity.this.finish();
            }
        });
        // Every loop in this class walks pList the same way, casting each element to PhasInfo and
        // visiting its ChanStimTemp entries.
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        for (int j = 0; j < dutyInfo.getpList().size(); j++) {
            List<ChanStimTemp> chanStimTempList = ((PhasInfo) dutyInfo.getpList().get(j)).getChanStimTempList();
            for (int i = 0; i < chanStimTempList.size(); i++) {
                ChanStimTemp chanStimTemp = chanStimTempList.get(i);
                String channelNum = chanStimTemp.getChanNum();
                // A channel counts as present if any entry in any phase uses it, so one flag value
                // covers all four tabs.
                if (TextUtils.equals("1", channelNum)) {
                    hasChannel1 = 1;
                }
                if (TextUtils.equals("2", channelNum)) {
                    hasChannel2 = 2;
                }
                if (TextUtils.equals("3", channelNum)) {
                    hasChannel3 = 3;
                }
                // This exact string format is rebuilt in saveMax, saveMin and the Start check, so
                // matching between tabs and entries depends on it staying identical. Example: pl
                // 50 and mk 200 give "频率50\n脉宽200".
                String key = "频率" + chanStimTemp.getPl() + "\n脉宽" + chanStimTemp.getMk();
                // The first four checks catch a key that already owns a slot and skip it, so
                // repeated combinations across phases or channels share one tab instead of taking
                // a new one.
                if (TextUtils.equals(key, test1)) {
                    test1 = key;
                    continue;
                }
                if (TextUtils.equals(key, test2)) {
                    test2 = key;
                    continue;
                }
                if (TextUtils.equals(key, test3)) {
                    test3 = key;
                    continue;
                }
                if (TextUtils.equals(key, test4)) {
                    test4 = key;
                    continue;
                }
                // A new key takes the first empty slot in order. Example: keys A, B, A, C give
                // test1 = A, test2 = B, test3 = C and leave test4 empty.
                if (TextUtils.isEmpty(test1)) {
                    test1 = key;
                    continue;
                }
                if (TextUtils.isEmpty(test2)) {
                    test2 = key;
                    continue;
                }
                if (TextUtils.isEmpty(test3)) {
                    test3 = key;
                    continue;
                }
                // Once all four slots are full, any further distinct key gets no tab and cannot be
                // adjusted here.
                if (TextUtils.isEmpty(test4)) {
                    test4 = key;
                }
            }
        }

        // Must run after the keys are collected, because initView labels the tabs and decides
        // visibility from them.
        initView();
        // Sets every entry's stored level to zero for all keys and channels, so Start stays
        // blocked until the user raises each one. An empty key matches no entry, because built
        // keys always begin with "频率".
        saveMax(test1, "1", 0);
        saveMax(test1, "2", 0);
        saveMax(test1, "3", 0);
        saveMin(test1, "1", 0);
        saveMin(test1, "2", 0);
        saveMin(test1, "3", 0);

        saveMax(test2, "1", 0);
        saveMax(test2, "2", 0);
        saveMax(test2, "3", 0);
        saveMin(test2, "1", 0);
        saveMin(test2, "2", 0);
        saveMin(test2, "3", 0);


        saveMax(test3, "1", 0);
        saveMax(test3, "2", 0);
        saveMax(test3, "3", 0);
        saveMin(test3, "1", 0);
        saveMin(test3, "2", 0);
        saveMin(test3, "3", 0);

        saveMax(test4, "1", 0);
        saveMax(test4, "2", 0);
        saveMax(test4, "3", 0);
        saveMin(test4, "1", 0);
        saveMin(test4, "2", 0);
        saveMin(test4, "3", 0);
    }

    /**
     * Looks up every view of the four panels and wires listeners. Single-step buttons and tabs go
     * to onClick, overall buttons go to onLongClick plus a touch listener, and finally the panels
     * are shown or hidden by key and disabled.
     */
    private void initView() {
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        tv_test1 = (TextView) findViewById(R.id.tv_test1);
        tv_test1.setOnClickListener(this);
        tv_test2 = (TextView) findViewById(R.id.tv_test2);
        tv_test2.setOnClickListener(this);
        tv_test3 = (TextView) findViewById(R.id.tv_test3);
        tv_test3.setOnClickListener(this);
        tv_test4 = (TextView) findViewById(R.id.tv_test4);
        tv_test4.setOnClickListener(this);

        ll_test1 = (LinearLayout) findViewById(R.id.ll_test1);
        tv_test1_passageway_reduce = (TextView) findViewById(R.id.iv_test1_passageway_reduce);
        tv_test1_passageway_reduce.setOnLongClickListener(this);
        // Only records whether the finger is down. It returns false so the view still runs its own
        // handling, which detects the long press that calls onLongClick.
        tv_test1_passageway_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        reduce_touch_1 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        reduce_touch_1 = false;
                        break;
                }
                return false;
            }
        });

        // The matching add button is tracked the same way through add_touch_1.
        tv_test1_passageway_add = (TextView) findViewById(R.id.iv_test1_passageway_add);
        tv_test1_passageway_add.setOnLongClickListener(this);
        tv_test1_passageway_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        add_touch_1 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        add_touch_1 = false;
                        break;
                }
                return false;
            }
        });
        // Per-channel rows: each - and + reaches onClick, where the isTest1 gate and
        // reduceSingleValue/addSingleValue take over.
        ll_test1_passageway1 = (LinearLayout) findViewById(R.id.ll_test1_passageway1);
        tv_test1_passageway1_reduce = (TextView) findViewById(R.id.iv_test1_passageway1_reduce);
        tv_test1_passageway1_reduce.setOnClickListener(this);
        tv_test1_passageway1_add = (TextView) findViewById(R.id.iv_test1_passageway1_add);
        tv_test1_passageway1_add.setOnClickListener(this);
        tv_test1_passageway1 = (TextView) findViewById(R.id.tv_test1_passageway1);

        ll_test1_passageway2 = (LinearLayout) findViewById(R.id.ll_test1_passageway2);
        tv_test1_passageway2_reduce = (TextView) findViewById(R.id.iv_test1_passageway2_reduce);
        tv_test1_passageway2_reduce.setOnClickListener(this);
        tv_test1_passageway2_add = (TextView) findViewById(R.id.iv_test1_passageway2_add);
        tv_test1_passageway2_add.setOnClickListener(this);
        tv_test1_passageway2 = (TextView) findViewById(R.id.tv_test1_passageway2);


        ll_test1_passageway3 = (LinearLayout) findViewById(R.id.ll_test1_passageway3);
        tv_test1_passageway3_reduce = (TextView) findViewById(R.id.iv_test1_passageway3_reduce);
        tv_test1_passageway3_reduce.setOnClickListener(this);
        tv_test1_passageway3_add = (TextView) findViewById(R.id.iv_test1_passageway3_add);
        tv_test1_passageway3_add.setOnClickListener(this);
        tv_test1_passageway3 = (TextView) findViewById(R.id.tv_test1_passageway3);

        ll_test1_channel1 = (LinearLayout) findViewById(R.id.ll_test1_channel1);
        tv_test1_channel1 = (TextView) this.findViewById(R.id.tv_test1_channel1);
        ll_test1_channel2 = (LinearLayout) findViewById(R.id.ll_test1_channel2);
        tv_test1_channel2 = (TextView) this.findViewById(R.id.tv_test1_channel2);
        ll_test1_channel3 = (LinearLayout) findViewById(R.id.ll_test1_channel3);
        tv_test1_channel3 = (TextView) this.findViewById(R.id.tv_test1_channel3);

        // The return-to-zero button is the only way to enable this panel's controls and allow
        // single-step adjustment.
        tv_test1_return_to_zero = (TextView) findViewById(R.id.tv_test1_return_to_zero);
        tv_test1_return_to_zero.setOnClickListener(this);

        // Panel 2 is wired exactly like panel 1 but uses reduce_touch_2/add_touch_2 and its own
        // ids; panels 3 and 4 below follow the same pattern.
        ll_test2 = (LinearLayout) findViewById(R.id.ll_test2);

        tv_test2_passageway_reduce = (TextView) findViewById(R.id.iv_test2_passageway_reduce);
        tv_test2_passageway_reduce.setOnLongClickListener(this);
        tv_test2_passageway_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        reduce_touch_2 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        reduce_touch_2 = false;
                        break;
                }
                return false;
            }
        });

        tv_test2_passageway_add = (TextView) findViewById(R.id.iv_test2_passageway_add);
        tv_test2_passageway_add.setOnLongClickListener(this);
        tv_test2_passageway_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        add_touch_2 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        add_touch_2 = false;
                        break;
                }
                return false;
            }
        });

        ll_test2_passageway1 = (LinearLayout) findViewById(R.id.ll_test2_passageway1);
        tv_test2_passageway1_reduce = (TextView) findViewById(R.id.iv_test2_passageway1_reduce);
        tv_test2_passageway1_reduce.setOnClickListener(this);
        tv_test2_passageway1_add = (TextView) findViewById(R.id.iv_test2_passageway1_add);
        tv_test2_passageway1_add.setOnClickListener(this);
        tv_test2_passageway1 = (TextView) findViewById(R.id.tv_test2_passageway1);

        ll_test2_passageway2 = (LinearLayout) findViewById(R.id.ll_test2_passageway2);
        tv_test2_passageway2_reduce = (TextView) findViewById(R.id.iv_test2_passageway2_reduce);
        tv_test2_passageway2_reduce.setOnClickListener(this);
        tv_test2_passageway2_add = (TextView) findViewById(R.id.iv_test2_passageway2_add);
        tv_test2_passageway2_add.setOnClickListener(this);
        tv_test2_passageway2 = (TextView) findViewById(R.id.tv_test2_passageway2);


        ll_test2_passageway3 = (LinearLayout) findViewById(R.id.ll_test2_passageway3);
        tv_test2_passageway3_reduce = (TextView) findViewById(R.id.iv_test2_passageway3_reduce);
        tv_test2_passageway3_reduce.setOnClickListener(this);
        tv_test2_passageway3_add = (TextView) findViewById(R.id.iv_test2_passageway3_add);
        tv_test2_passageway3_add.setOnClickListener(this);
        tv_test2_passageway3 = (TextView) findViewById(R.id.tv_test2_passageway3);

        ll_test2_channel1 = (LinearLayout) findViewById(R.id.ll_test2_channel1);
        tv_test2_channel1 = (TextView) this.findViewById(R.id.tv_test2_channel1);
        ll_test2_channel2 = (LinearLayout) findViewById(R.id.ll_test2_channel2);
        tv_test2_channel2 = (TextView) this.findViewById(R.id.tv_test2_channel2);
        ll_test2_channel3 = (LinearLayout) findViewById(R.id.ll_test2_channel3);
        tv_test2_channel3 = (TextView) this.findViewById(R.id.tv_test2_channel3);

        tv_test2_return_to_zero = (TextView) findViewById(R.id.tv_test2_return_to_zero);
        tv_test2_return_to_zero.setOnClickListener(this);

        // Panel 3 wiring, using reduce_touch_3/add_touch_3.
        ll_test3 = (LinearLayout) findViewById(R.id.ll_test3);

        tv_test3_passageway_reduce = (TextView) findViewById(R.id.iv_test3_passageway_reduce);
        tv_test3_passageway_reduce.setOnLongClickListener(this);
        tv_test3_passageway_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        reduce_touch_3 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        reduce_touch_3 = false;
                        break;
                }
                return false;
            }
        });

        tv_test3_passageway_add = (TextView) findViewById(R.id.iv_test3_passageway_add);
        tv_test3_passageway_add.setOnLongClickListener(this);
        tv_test3_passageway_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        add_touch_3 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        add_touch_3 = false;
                        break;
                }
                return false;
            }
        });

        ll_test3_passageway1 = (LinearLayout) findViewById(R.id.ll_test3_passageway1);
        tv_test3_passageway1_reduce = (TextView) findViewById(R.id.iv_test3_passageway1_reduce);
        tv_test3_passageway1_reduce.setOnClickListener(this);
        tv_test3_passageway1_add = (TextView) findViewById(R.id.iv_test3_passageway1_add);
        tv_test3_passageway1_add.setOnClickListener(this);
        tv_test3_passageway1 = (TextView) findViewById(R.id.tv_test3_passageway1);

        ll_test3_passageway2 = (LinearLayout) findViewById(R.id.ll_test3_passageway2);
        tv_test3_passageway2_reduce = (TextView) findViewById(R.id.iv_test3_passageway2_reduce);
        tv_test3_passageway2_reduce.setOnClickListener(this);
        tv_test3_passageway2_add = (TextView) findViewById(R.id.iv_test3_passageway2_add);
        tv_test3_passageway2_add.setOnClickListener(this);
        tv_test3_passageway2 = (TextView) findViewById(R.id.tv_test3_passageway2);


        ll_test3_passageway3 = (LinearLayout) findViewById(R.id.ll_test3_passageway3);
        tv_test3_passageway3_reduce = (TextView) findViewById(R.id.iv_test3_passageway3_reduce);
        tv_test3_passageway3_reduce.setOnClickListener(this);
        tv_test3_passageway3_add = (TextView) findViewById(R.id.iv_test3_passageway3_add);
        tv_test3_passageway3_add.setOnClickListener(this);
        tv_test3_passageway3 = (TextView) findViewById(R.id.tv_test3_passageway3);

        ll_test3_channel1 = (LinearLayout) findViewById(R.id.ll_test3_channel1);
        tv_test3_channel1 = (TextView) this.findViewById(R.id.tv_test3_channel1);
        ll_test3_channel2 = (LinearLayout) findViewById(R.id.ll_test3_channel2);
        tv_test3_channel2 = (TextView) this.findViewById(R.id.tv_test3_channel2);
        ll_test3_channel3 = (LinearLayout) findViewById(R.id.ll_test3_channel3);
        tv_test3_channel3 = (TextView) this.findViewById(R.id.tv_test3_channel3);

        tv_test3_return_to_zero = (TextView) findViewById(R.id.tv_test3_return_to_zero);
        tv_test3_return_to_zero.setOnClickListener(this);


        // Panel 4 wiring, using reduce_touch_4/add_touch_4.
        ll_test4 = (LinearLayout) findViewById(R.id.ll_test4);

        tv_test4_passageway_reduce = (TextView) findViewById(R.id.iv_test4_passageway_reduce);
        tv_test4_passageway_reduce.setOnLongClickListener(this);
        tv_test4_passageway_reduce.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        reduce_touch_4 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        reduce_touch_4 = false;
                        break;
                }
                return false;
            }
        });

        tv_test4_passageway_add = (TextView) findViewById(R.id.iv_test4_passageway_add);
        tv_test4_passageway_add.setOnLongClickListener(this);
        tv_test4_passageway_add.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        add_touch_4 = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        add_touch_4 = false;
                        break;
                }
                return false;
            }
        });

        ll_test4_passageway1 = (LinearLayout) findViewById(R.id.ll_test4_passageway1);
        tv_test4_passageway1_reduce = (TextView) findViewById(R.id.iv_test4_passageway1_reduce);
        tv_test4_passageway1_reduce.setOnClickListener(this);
        tv_test4_passageway1_add = (TextView) findViewById(R.id.iv_test4_passageway1_add);
        tv_test4_passageway1_add.setOnClickListener(this);
        tv_test4_passageway1 = (TextView) findViewById(R.id.tv_test4_passageway1);

        ll_test4_passageway2 = (LinearLayout) findViewById(R.id.ll_test4_passageway2);
        tv_test4_passageway2_reduce = (TextView) findViewById(R.id.iv_test4_passageway2_reduce);
        tv_test4_passageway2_reduce.setOnClickListener(this);
        tv_test4_passageway2_add = (TextView) findViewById(R.id.iv_test4_passageway2_add);
        tv_test4_passageway2_add.setOnClickListener(this);
        tv_test4_passageway2 = (TextView) findViewById(R.id.tv_test4_passageway2);


        ll_test4_passageway3 = (LinearLayout) findViewById(R.id.ll_test4_passageway3);
        tv_test4_passageway3_reduce = (TextView) findViewById(R.id.iv_test4_passageway3_reduce);
        tv_test4_passageway3_reduce.setOnClickListener(this);
        tv_test4_passageway3_add = (TextView) findViewById(R.id.iv_test4_passageway3_add);
        tv_test4_passageway3_add.setOnClickListener(this);
        tv_test4_passageway3 = (TextView) findViewById(R.id.tv_test4_passageway3);

        ll_test4_channel1 = (LinearLayout) findViewById(R.id.ll_test4_channel1);
        tv_test4_channel1 = (TextView) this.findViewById(R.id.tv_test4_channel1);
        ll_test4_channel2 = (LinearLayout) findViewById(R.id.ll_test4_channel2);
        tv_test4_channel2 = (TextView) this.findViewById(R.id.tv_test4_channel2);
        ll_test4_channel3 = (LinearLayout) findViewById(R.id.ll_test4_channel3);
        tv_test4_channel3 = (TextView) this.findViewById(R.id.tv_test4_channel3);

        tv_test4_return_to_zero = (TextView) findViewById(R.id.tv_test4_return_to_zero);
        tv_test4_return_to_zero.setOnClickListener(this);
        /*chooseFrequency*/
        if (!TextUtils.isEmpty(test1)) {
            // Only the first tab's panel is opened at start, with rows shown for the channels
            // present and the channel labels set to "0".
            tv_test1.setVisibility(View.VISIBLE);
            tv_test1.setText(test1);
            ll_test1.setVisibility(View.VISIBLE);
            if (hasChannel1 == 1) {
                ll_test1_passageway1.setVisibility(View.VISIBLE);
                ll_test1_channel1.setVisibility(View.VISIBLE);
                tv_test1_channel1.setText("0");
            }
            if (hasChannel2 == 2) {
                ll_test1_passageway2.setVisibility(View.VISIBLE);
                ll_test1_channel2.setVisibility(View.VISIBLE);
                tv_test1_channel2.setText("0");
            }
            if (hasChannel3 == 3) {
                ll_test1_passageway3.setVisibility(View.VISIBLE);
                ll_test1_channel3.setVisibility(View.VISIBLE);
                tv_test1_channel3.setText("0");
            }
        }


        // Tabs 2 to 4 only get visible, labelled buttons here; their panels are opened when the
        // tab is clicked.
        if (!TextUtils.isEmpty(test2)) {
            tv_test2.setVisibility(View.VISIBLE);
            tv_test2.setText(test2);
        }

        if (!TextUtils.isEmpty(test3)) {
            tv_test3.setVisibility(View.VISIBLE);
            tv_test3.setText(test3);
        }

        if (!TextUtils.isEmpty(test4)) {
            tv_test4.setVisibility(View.VISIBLE);
            tv_test4.setText(test4);
        }

        // Disables the controls of all four panels and clears every isTest flag, so nothing can be
        // adjusted before a return-to-zero press.
        setAllEnable(false);
    }

    @Override
    public void onClick(View v) {
        // Handles tabs, Start, return-to-zero and single-step buttons. The overall buttons are not
        // listed because they have no click listener and go through onLongClick instead.
        switch (v.getId()) {
            case R.id.tv_start:
                /*所有通道的能量值都不能为 0 。*/
                for (int j = 0; j < dutyInfo.getpList().size(); j++) {
                    // Start check: scans every entry in every phase and refuses to continue when
                    // any stored level is still zero.
                    List<ChanStimTemp> chanStimTempList = ((PhasInfo) dutyInfo.getpList().get(j)).getChanStimTempList();
                    for (int i = 0; i < chanStimTempList.size(); i++) {

                        ChanStimTemp chanStimTemp = chanStimTempList.get(i);
                        String channelNum = chanStimTemp.getChanNum();
                        String key = "频率" + chanStimTemp.getPl() + "\n脉宽" + chanStimTemp.getMk();

                        // A single zero anywhere, even on an entry with no tab, shows the toast
                        // and leaves the screen unchanged.
                        if (chanStimTemp.getMax() == 0) {
                            ToastTools.showShort(mySelf, "请调节全部能量值!");
                            return;
                        }
                    }
                }
                // Pending repeats and device output are stopped before the treatment screen opens,
                // and this screen finishes so the user cannot come back to a running test.
                valueHandler.removeCallbacksAndMessages(null);
                BluetoothUtils.getInstance().stopCommand();
                ElectricStimulationTreatmentActivity.go(mySelf, dutyInfo);
                this.finish();
                break;
            case R.id.tv_test1:
                // Switching tabs stops output, shows only the chosen panel and disables every
                // panel, clearing all isTest flags. The user must press return-to-zero again
                // before adjusting, while the stored levels stay as they were.
                BluetoothUtils.getInstance().stopCommand();
                ll_test1.setVisibility(View.VISIBLE);
                ll_test2.setVisibility(View.GONE);
                ll_test3.setVisibility(View.GONE);
                ll_test4.setVisibility(View.GONE);
                setAllEnable(false);
                // Channel rows are shown again for present channels; rows for absent channels keep
                // whatever visibility the layout gave them.
                if (hasChannel1 == 1) {
                    ll_test1_passageway1.setVisibility(View.VISIBLE);
                    ll_test1_channel1.setVisibility(View.VISIBLE);
                }
                if (hasChannel2 == 2) {
                    ll_test1_passageway2.setVisibility(View.VISIBLE);
                    ll_test1_channel2.setVisibility(View.VISIBLE);
                }
                if (hasChannel3 == 3) {
                    ll_test1_passageway3.setVisibility(View.VISIBLE);
                    ll_test1_channel3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_test2:
                BluetoothUtils.getInstance().stopCommand();
                ll_test1.setVisibility(View.GONE);
                ll_test2.setVisibility(View.VISIBLE);
                ll_test3.setVisibility(View.GONE);
                ll_test4.setVisibility(View.GONE);
                setAllEnable(false);
                if (hasChannel1 == 1) {
                    ll_test2_passageway1.setVisibility(View.VISIBLE);
                    ll_test2_channel1.setVisibility(View.VISIBLE);
                }
                if (hasChannel2 == 2) {
                    ll_test2_passageway2.setVisibility(View.VISIBLE);
                    ll_test2_channel2.setVisibility(View.VISIBLE);
                }
                if (hasChannel3 == 3) {
                    ll_test2_passageway3.setVisibility(View.VISIBLE);
                    ll_test2_channel3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_test3:
                BluetoothUtils.getInstance().stopCommand();
                ll_test1.setVisibility(View.GONE);
                ll_test2.setVisibility(View.GONE);
                ll_test3.setVisibility(View.VISIBLE);
                ll_test4.setVisibility(View.GONE);
                setAllEnable(false);
                if (hasChannel1 == 1) {
                    ll_test3_passageway1.setVisibility(View.VISIBLE);
                    ll_test3_channel1.setVisibility(View.VISIBLE);
                }
                if (hasChannel2 == 2) {
                    ll_test3_passageway2.setVisibility(View.VISIBLE);
                    ll_test3_channel2.setVisibility(View.VISIBLE);
                }
                if (hasChannel3 == 3) {
                    ll_test3_passageway3.setVisibility(View.VISIBLE);
                    ll_test3_channel3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_test4:
                BluetoothUtils.getInstance().stopCommand();
                ll_test1.setVisibility(View.GONE);
                ll_test2.setVisibility(View.GONE);
                ll_test3.setVisibility(View.GONE);
                ll_test4.setVisibility(View.VISIBLE);
                setAllEnable(false);
                if (hasChannel1 == 1) {
                    ll_test4_passageway1.setVisibility(View.VISIBLE);
                    ll_test4_channel1.setVisibility(View.VISIBLE);
                }
                if (hasChannel2 == 2) {
                    ll_test4_passageway2.setVisibility(View.VISIBLE);
                    ll_test4_channel2.setVisibility(View.VISIBLE);
                }
                if (hasChannel3 == 3) {
                    ll_test4_passageway3.setVisibility(View.VISIBLE);
                    ll_test4_channel3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_test1_return_to_zero:
                // Arguments are positional: overall -, overall +, then each channel's - and + in
                // channel order, then the three value views and the key. zeroing's parameter names
                // do not describe these roles, so keep the order when editing.
                zeroing(1, tv_test1_passageway_reduce, tv_test1_passageway_add, tv_test1_passageway1_reduce, tv_test1_passageway1_add
                        , tv_test1_passageway2_reduce, tv_test1_passageway2_add, tv_test1_passageway3_reduce, tv_test1_passageway3_add, tv_test1_passageway1
                        , tv_test1_passageway2, tv_test1_passageway3, test1);
                break;
            case R.id.tv_test2_return_to_zero:
                zeroing(2, tv_test2_passageway_reduce, tv_test2_passageway_add, tv_test2_passageway1_reduce, tv_test2_passageway1_add
                        , tv_test2_passageway2_reduce, tv_test2_passageway2_add, tv_test2_passageway3_reduce, tv_test2_passageway3_add, tv_test2_passageway1
                        , tv_test2_passageway2, tv_test2_passageway3, test2);
                break;
            case R.id.tv_test3_return_to_zero:
                zeroing(3, tv_test3_passageway_reduce, tv_test3_passageway_add, tv_test3_passageway1_reduce, tv_test3_passageway1_add
                        , tv_test3_passageway2_reduce, tv_test3_passageway2_add, tv_test3_passageway3_reduce, tv_test3_passageway3_add, tv_test3_passageway1
                        , tv_test3_passageway2, tv_test3_passageway3, test3);
                break;
            case R.id.tv_test4_return_to_zero:
                zeroing(4, tv_test4_passageway_reduce, tv_test4_passageway_add, tv_test4_passageway1_reduce, tv_test4_passageway1_add
                        , tv_test4_passageway2_reduce, tv_test4_passageway2_add, tv_test4_passageway3_reduce, tv_test4_passageway3_add, tv_test4_passageway1
                        , tv_test4_passageway2, tv_test4_passageway3, test4);
                break;


            //.......................................................第一次
            case R.id.iv_test1_passageway1_reduce:
                // Ignored until zeroing has enabled test 1, including after a tab switch cleared
                // the flag.
                if (!isTest1) {
                    return;
                }
                // Lowers channel 1 of test 1 by one step; tv_test1 is passed only so its text can
                // supply frequency and pulse width when needed.
                reduceSingleValue(tv_test1_passageway1, tv_test1, test1, 1);
                break;
            case R.id.iv_test1_passageway2_reduce:
                if (!isTest1) {
                    return;
                }
                reduceSingleValue(tv_test1_passageway2, tv_test1, test1, 2);
                break;
            case R.id.iv_test1_passageway3_reduce:
                if (!isTest1) {
                    return;
                }
                reduceSingleValue(tv_test1_passageway3, tv_test1, test1, 3);
                break;
            case R.id.iv_test1_passageway1_add:
                if (!isTest1) {
                    return;
                }
                // Raises channel 1 by one. addSingleValue also sends frequency and pulse width
                // when this takes the level from 0 to 1.
                addSingleValue(tv_test1_passageway1, tv_test1, test1, 1);
                break;
            case R.id.iv_test1_passageway2_add:
                if (!isTest1) {
                    return;
                }
                addSingleValue(tv_test1_passageway2, tv_test1, test1, 2);
                break;
            case R.id.iv_test1_passageway3_add:
                if (!isTest1) {
                    return;
                }
                addSingleValue(tv_test1_passageway3, tv_test1, test1, 3);
                break;

            //...........................................................................................第二次
            case R.id.iv_test2_passageway1_reduce:
                // Test 2 single-step buttons follow the same gate-then-step pattern with isTest2,
                // tv_test2 and test2.
                if (!isTest2) {
                    return;
                }
                reduceSingleValue(tv_test2_passageway1, tv_test2, test2, 1);
                break;
            case R.id.iv_test2_passageway2_reduce:
                if (!isTest2) {
                    return;
                }
                reduceSingleValue(tv_test2_passageway2, tv_test2, test2, 2);
                break;
            case R.id.iv_test2_passageway3_reduce:
                if (!isTest2) {
                    return;
                }
                reduceSingleValue(tv_test2_passageway3, tv_test2, test2, 3);
                break;

            //.........................................................................................第二次加号
            case R.id.iv_test2_passageway1_add:
                if (!isTest2) {
                    return;
                }
                addSingleValue(tv_test2_passageway1, tv_test2, test2, 1);
                break;
            case R.id.iv_test2_passageway2_add:
                if (!isTest2) {
                    return;
                }
                addSingleValue(tv_test2_passageway2, tv_test2, test2, 2);
                break;
            case R.id.iv_test2_passageway3_add:
                if (!isTest2) {
                    return;
                }
                addSingleValue(tv_test2_passageway3, tv_test2, test2, 3);
                break;
            //................................................................................第三次减号
            case R.id.iv_test3_passageway1_reduce:
                // Test 3 single-step buttons use isTest3, tv_test3 and test3.
                if (!isTest3) {
                    return;
                }
                reduceSingleValue(tv_test3_passageway1, tv_test3, test3, 1);
                break;
            case R.id.iv_test3_passageway2_reduce:
                if (!isTest3) {
                    return;
                }
                reduceSingleValue(tv_test3_passageway2, tv_test3, test3, 2);
                break;
            case R.id.iv_test3_passageway3_reduce:
                if (!isTest3) {
                    return;
                }
                reduceSingleValue(tv_test3_passageway3, tv_test3, test3, 3);
                break;
            //....................................................................................................第三次加号
            case R.id.iv_test3_passageway1_add:
                if (!isTest3) {
                    return;
                }
                addSingleValue(tv_test3_passageway1, tv_test3, test3, 1);
                break;
            case R.id.iv_test3_passageway2_add:
                if (!isTest3) {
                    return;
                }
                addSingleValue(tv_test3_passageway2, tv_test3, test3, 2);
                break;
            case R.id.iv_test3_passageway3_add:
                if (!isTest3) {
                    return;
                }
                addSingleValue(tv_test3_passageway3, tv_test3, test3, 3);
                break;
            //................................................................................第四次减号
            case R.id.iv_test4_passageway1_reduce:
                // Test 4 single-step buttons use isTest4, tv_test4 and test4.
                if (!isTest4) {
                    return;
                }
                reduceSingleValue(tv_test4_passageway1, tv_test4, test4, 1);
                break;
            case R.id.iv_test4_passageway2_reduce:
                if (!isTest4) {
                    return;
                }
                reduceSingleValue(tv_test4_passageway2, tv_test4, test4, 2);
                break;
            case R.id.iv_test4_passageway3_reduce:
                if (!isTest4) {
                    return;
                }
                reduceSingleValue(tv_test4_passageway3, tv_test4, test4, 3);
                break;
            //....................................................................................................第四次加号
            case R.id.iv_test4_passageway1_add:
                if (!isTest4) {
                    return;
                }
                addSingleValue(tv_test4_passageway1, tv_test4, test4, 1);
                break;
            case R.id.iv_test4_passageway2_add:
                if (!isTest4) {
                    return;
                }
                addSingleValue(tv_test4_passageway2, tv_test4, test4, 2);
                break;
            case R.id.iv_test4_passageway3_add:
                if (!isTest4) {
                    return;
                }
                addSingleValue(tv_test4_passageway3, tv_test4, test4, 3);
                break;
        }
    }


    /**
     * 发送某通道的能量值，addFlag 为 true 时先发送频率和脉宽
     *
     * @param channel
     * @param energy
     * @param tv_test
     * @param addFlag
     */
    private void submitEnergyValue(int channel, int energy, TextView tv_test, boolean addFlag) {
        // With addFlag set, the frequency and pulse width are read back from the tab text, whose
        // lines each start with a two-character label. Example: "频率50\n脉宽200" gives pl "50" and mk
        // "200". Integer.valueOf throws unless both parts are whole numbers.
        if (addFlag) {
            String text = tv_test.getText().toString().trim();
            String[] split = text.split("\n");
            String pl = split[0].substring(2, split[0].length());
            String mk = split[1].substring(2, split[1].length());//脉宽
            // Frequency and pulse width are sent before the energy value so the channel has its
            // waveform settings when the level arrives.
            BluetoothUtils.getInstance().sendPLMKData(channel, Integer.valueOf(pl), Integer.valueOf(mk));
        }
        // Energy is sent on every call, whether or not the frequency and pulse width went first.
        BluetoothUtils.getInstance().sendEnergyData(channel, energy);
    }

    /**
     * Writes value as the max of every entry whose channel and key both match, across all phases,
     * so one key and channel can update several entries. If nothing matches, nothing changes.
     */
    public void saveMax(String key, String channel, int value) {
        for (int j = 0; j < dutyInfo.getpList().size(); j++) {
            List<ChanStimTemp> chanStimTempList = ((PhasInfo) dutyInfo.getpList().get(j)).getChanStimTempList();
            for (int i = 0; i < chanStimTempList.size(); i++) {
                ChanStimTemp chanStimTemp = chanStimTempList.get(i);
                String channelNum = chanStimTemp.getChanNum();
                String keys = "频率" + chanStimTemp.getPl() + "\n脉宽" + chanStimTemp.getMk();
                if (TextUtils.equals(channelNum, channel) && TextUtils.equals(keys, key)) {
                    chanStimTemp.setMax(value);
                }
            }
        }
    }

    public void saveMin(String key, String channel, int value) {
        for (int j = 0; j < dutyInfo.getpList().size(); j++) {
            List<ChanStimTemp> chanStimTempList = ((PhasInfo) dutyInfo.getpList().get(j)).getChanStimTempList();
            for (int i = 0; i < chanStimTempList.size(); i++) {
                ChanStimTemp chanStimTemp = chanStimTempList.get(i);
                String channelNum = chanStimTemp.getChanNum();
                String keys = "频率" + chanStimTemp.getPl() + "\n脉宽" + chanStimTemp.getMk();
                if (TextUtils.equals(channelNum, channel) && TextUtils.equals(keys, key)) {
                    chanStimTemp.setMax(value);
                }
            }
        }
    }

    /**
     * Drops any queued repeat step and stops device output. It is called on every exit from this screen.
     */
    public void goBlack() {
        // Removes every queued repeat message, whatever its code, then stops device output.
        valueHandler.removeCallbacksAndMessages(null);
        BluetoothUtils.getInstance().stopCommand();
    }

    /**
     * 按下返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit as the top-left button: clear repeats, stop output,
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBlack();
            this.finish();
            // The key is handled here and does not reach super.onKeyDown.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message codes for the repeat loop: odd codes lower and even codes raise, one pair per test.
     * reduceTotalValue and addTotalValue receive the code and post it again, so each chain repeats
     * itself until it stops.
     */
    final int PASSAGEWAY_WHAT_REDUCE_1 = 1;
    final int PASSAGEWAY_WHAT_ADD_1 = 2;

    final int PASSAGEWAY_WHAT_REDUCE_2 = 3;

    final int PASSAGEWAY_WHAT_ADD_2 = 4;
    final int PASSAGEWAY_WHAT_REDUCE_3 = 5;

    final int PASSAGEWAY_WHAT_ADD_3 = 6;
    final int PASSAGEWAY_WHAT_REDUCE_4 = 7;

    final int PASSAGEWAY_WHAT_ADD_4 = 8;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread building
     * the activity. handleMessage therefore updates views on that thread.
     */
    Handler valueHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case takes one more step on its panel only if the finger is still down. After
            // ACTION_UP the pending message does nothing and the chain ends.
            switch (msg.what) {
                case PASSAGEWAY_WHAT_REDUCE_1:
                    if (reduce_touch_1) {
                        reduceTotalValue(1, tv_test1_passageway1, tv_test1_passageway2, tv_test1_passageway3, tv_test1, test1);
                    }
                    break;


                // Cases are not in code order, but each still pairs its code with its own panel,
                // flag and key.
                case PASSAGEWAY_WHAT_ADD_2:
                    if (add_touch_2) {
                        addTotalValue(4, tv_test2_passageway1, tv_test2_passageway2, tv_test2_passageway3, tv_test2, test2);
                    }
                    break;
                case PASSAGEWAY_WHAT_ADD_1:
                    if (add_touch_1) {
                        addTotalValue(2, tv_test1_passageway1, tv_test1_passageway2, tv_test1_passageway3, tv_test1, test1);
                    }
                    break;
                case PASSAGEWAY_WHAT_REDUCE_2:
                    if (reduce_touch_2) {
                        reduceTotalValue(3, tv_test2_passageway1, tv_test2_passageway2, tv_test2_passageway3, tv_test2, test2);
                    }
                    break;

                case PASSAGEWAY_WHAT_ADD_3:
                    if (add_touch_3) {
                        addTotalValue(6, tv_test3_passageway1, tv_test3_passageway2, tv_test3_passageway3, tv_test3, test3);
                    }
                    break;
                case PASSAGEWAY_WHAT_REDUCE_3:
                    if (reduce_touch_3) {
                        reduceTotalValue(5, tv_test3_passageway1, tv_test3_passageway2, tv_test3_passageway3, tv_test3, test3);
                    }
                    break;

                case PASSAGEWAY_WHAT_ADD_4:
                    if (add_touch_4) {
                        addTotalValue(8, tv_test4_passageway1, tv_test4_passageway2, tv_test4_passageway3, tv_test4, test4);
                    }
                    break;
                case PASSAGEWAY_WHAT_REDUCE_4:
                    if (reduce_touch_4) {
                        reduceTotalValue(7, tv_test4_passageway1, tv_test4_passageway2, tv_test4_passageway3, tv_test4, test4);
                    }
                    break;

            }
        }
    };

    /**
     * First step of a hold on an overall button; later steps come from valueHandler. These buttons
     * are disabled until zeroing, so this path starts only after a panel has been zeroed.
     */
    @Override
    public boolean onLongClick(View v) {

        switch (v.getId()) {
            case R.id.iv_test1_passageway_reduce:
                // Reduce codes 1, 3, 5 and 7 match PASSAGEWAY_WHAT_REDUCE_1 to _4, so the repeat
                // posted by reduceTotalValue lands in the right handler case.
                reduceTotalValue(1, tv_test1_passageway1, tv_test1_passageway2, tv_test1_passageway3, tv_test1, test1);
                break;
            case R.id.iv_test2_passageway_reduce:
                reduceTotalValue(3, tv_test2_passageway1, tv_test2_passageway2, tv_test2_passageway3, tv_test2, test2);
                break;
            case R.id.iv_test3_passageway_reduce:
                reduceTotalValue(5, tv_test3_passageway1, tv_test3_passageway2, tv_test3_passageway3, tv_test3, test3);
                break;
            case R.id.iv_test4_passageway_reduce:
                reduceTotalValue(7, tv_test4_passageway1, tv_test4_passageway2, tv_test4_passageway3, tv_test4, test4);
                break;
            case R.id.iv_test1_passageway_add:
                // Add codes 2, 4, 6 and 8 match PASSAGEWAY_WHAT_ADD_1 to _4 in the same way.
                addTotalValue(2, tv_test1_passageway1, tv_test1_passageway2, tv_test1_passageway3, tv_test1, test1);
                break;
            case R.id.iv_test2_passageway_add:
                addTotalValue(4, tv_test2_passageway1, tv_test2_passageway2, tv_test2_passageway3, tv_test2, test2);
                break;
            case R.id.iv_test3_passageway_add:
                addTotalValue(6, tv_test3_passageway1, tv_test3_passageway2, tv_test3_passageway3, tv_test3, test3);
                break;
            case R.id.iv_test4_passageway_add:
                addTotalValue(8, tv_test4_passageway1, tv_test4_passageway2, tv_test4_passageway3, tv_test4, test4);
                break;
        }
        // Returns false, so the long click is reported as not consumed.
        return false;
    }

    //...........................................................................................减
    private void reduceTotalValue(int what, TextView tv_test1_passageway1, TextView tv_test1_passageway2, TextView tv_test1_passageway3, TextView tv_test1, String key) {


        // Serves any panel despite the tv_test1 parameter names. All three channels are parsed
        // even if a row is hidden, so each value view must hold integer text.
        String trim1 = tv_test1_passageway1.getText().toString().trim();
        String trim2 = tv_test1_passageway2.getText().toString().trim();
        String trim3 = tv_test1_passageway3.getText().toString().trim();

        // Step size: a level below ConstantLib.dcj_reduce_3 drops by 3, any other level drops by
        // 1.
        int reduce1 = 1;
        int value1 = Integer.valueOf(trim1);
        if (value1 < ConstantLib.dcj_reduce_3) {
            reduce1 = 3;
        }
        // A channel already at 0 is skipped, and nothing is sent for it.
        if (value1 > 0) {

            // The result is clamped at zero. Example: level 2 with step 3 gives -1, which becomes
            // 0.
            int reduce1_end = value1 - reduce1;
            if (reduce1_end < 0) {
                reduce1_end = 0;
            }
            tv_test1_passageway1.setText(reduce1_end + "");
            value1 = reduce1_end;
            // Only energy is sent; the frequency and pulse width are assumed to be in place from
            // zeroing.
            submitEnergyValue(1, value1, tv_test1, false);
            Log.d("asdddd", " 通道一：" + value1);
            // Each step is written to the DutyInfo immediately, so the level in force when the
            // finger lifts is the one kept.
            saveMax(key, "1", value1);
        }

        int reduce2 = 1;
        int value2 = Integer.valueOf(trim2);
        if (value2 < ConstantLib.dcj_reduce_3) {
            reduce2 = 3;
        }
        if (value2 > 0) {
            int reduce2_end = value2 - reduce2;
            if (reduce2_end < 0) {
                reduce2_end = 0;
            }
            tv_test1_passageway2.setText(reduce2_end + "");
            value2 = reduce2_end;
            submitEnergyValue(2, value2, tv_test1, false);
            Log.d("asdddd", " 通道2：" + value2);
            saveMax(key, "2", value2);
        }

        int value3 = Integer.valueOf(trim3);
        int reduce3 = 1;
        if (value3 < ConstantLib.dcj_reduce_3) {
            reduce3 = 3;
        }
        if (value3 > 0) {

            int reduce3_end = value3 - reduce3;
            if (reduce3_end < 0) {
                reduce3_end = 0;
            }
            tv_test1_passageway3.setText(reduce3_end + "");
            value3 = reduce3_end;
            submitEnergyValue(3, value3, tv_test1, false);
            Log.d("asdddd", " 通道3：" + value3);
            saveMax(key, "3", value3);
        }
        // Posts another step while any channel is still above zero. Example: levels 0, 0, 1 post
        // once more, the next step brings all three to 0, and the chain stops.
        if (value1 > 0 || value2 > 0 || value3 > 0) {
            // 长按时继续减小
            valueHandler.sendEmptyMessageDelayed(what, ConstantLib.dcj_delay_millis);
        }
    }

    //...................................................................................加

    public void addTotalValue(int what, TextView tv_test1_passageway1, TextView tv_test1_passageway2, TextView tv_test1_passageway3, TextView tv_test1, String key) {


        // Mirror of reduceTotalValue for the overall + button, again usable for any panel whatever
        // its parameter names.
        String trim1 = tv_test1_passageway1.getText().toString().trim();
        String trim2 = tv_test1_passageway2.getText().toString().trim();
        String trim3 = tv_test1_passageway3.getText().toString().trim();

        int add1 = 1;
        int value1 = Integer.valueOf(trim1);
        // Step size: a level above ConstantLib.dcj_add_3 rises by 1, any other level rises by 3.
        if (value1 > ConstantLib.dcj_add_3) {
            add1 = 1;
        } else {
            add1 = 3;
        }
        // Only channels below 255 are stepped. Example with step 1: 254 becomes 255 and is then
        // left alone on later steps.
        if (value1 < 255) {

            int add1_end = value1 + add1;

            tv_test1_passageway1.setText(add1_end + "");
            value1 = add1_end;
            // Energy only, as in reduceTotalValue; the frequency and pulse width were sent during
            // zeroing.
            submitEnergyValue(1, value1, tv_test1, false);
            Log.d("asdddd", " 通道1：" + value1);
            // The new level is recorded on the matching entries at every step.
            saveMax(key, "1", value1);
        }

        int add2 = 1;
        int value2 = Integer.valueOf(trim2);
        if (value2 > ConstantLib.dcj_add_3) {
            add2 = 1;
        } else {
            add2 = 3;
        }
        if (value2 < 255) {
            int add2_end = value2 + add2;

            tv_test1_passageway2.setText(add2_end + "");
            value2 = add2_end;
            submitEnergyValue(2, value2, tv_test1, false);
            Log.d("asdddd", " 通道2：" + value2);
            saveMax(key, "2", value2);
        }

        int value3 = Integer.valueOf(trim3);
        int add3 = 1;
        if (value3 > ConstantLib.dcj_add_3) {
            add3 = 1;
        } else {
            add3 = 3;
        }
        if (value3 < 255) {
            int add3_end = value3 + add3;
            tv_test1_passageway3.setText(add3_end + "");
            value3 = add3_end;
            submitEnergyValue(3, value3, tv_test1, false);
            Log.d("asdddd", " 通道3：" + value3);
            saveMax(key, "3", value3);
        }

        // Posts another step while any channel is below 255; the handler still needs the finger
        // down before it acts on it.
        if (value1 < 255 || value2 < 255 || value3 < 255) {
            // 长按时继续加大
            valueHandler.sendEmptyMessageDelayed(what, ConstantLib.dcj_delay_millis);
        }
    }

    //能量归0
    public void zeroing(int testNum, TextView reduce_total, TextView ElectricalStimulationMaxTestActivity, TextView reduce_1, TextView tv_test1_passageway1,
                        TextView reduce_2, TextView tv_test1_passageway2, TextView reduce_3, TextView tv_test1_passageway3,
                        TextView tv_test11, TextView tv_test12, TextView tv_test13, String key) {
        // Stops output first, so the panel restarts from a quiet device.
        BluetoothUtils.getInstance().stopCommand();
        // Enables this panel's controls. setEndbView also clears this panel's isTest flag, so the
        // switch below must come after it to set the flag true.
        setEndbView(testNum, true, reduce_total, ElectricalStimulationMaxTestActivity, reduce_1, reduce_2, reduce_3, tv_test1_passageway1, tv_test1_passageway2,
                tv_test1_passageway3, tv_test11, tv_test12, tv_test13);
        // Resets the shown levels so the step methods start parsing from 0.
        tv_test11.setText("0");
        tv_test12.setText("0");
        tv_test13.setText("0");
        // Resets the stored levels for this key on all three channels, which blocks Start again
        // until they are raised.
        saveMax(key, "1", 0);
        saveMax(key, "2", 0);
        saveMax(key, "3", 0);
        saveMin(key, "1", 0);
        saveMin(key, "2", 0);
        saveMin(key, "3", 0);

        // Sets the panel's flag, then sends frequency, pulse width and zero energy for all three
        // channels, including channels not present in the DutyInfo. The tab view passed in
        // supplies the frequency and pulse-width text.
        switch (testNum) {
            case 1:
                isTest1 = true;
                submitEnergyValue(1, 0, tv_test1, true);
                submitEnergyValue(2, 0, tv_test1, true);
                submitEnergyValue(3, 0, tv_test1, true);
                break;
            case 2:
                isTest2 = true;
                submitEnergyValue(1, 0, tv_test2, true);
                submitEnergyValue(2, 0, tv_test2, true);
                submitEnergyValue(3, 0, tv_test2, true);
                break;
            case 3:
                isTest3 = true;
                submitEnergyValue(1, 0, tv_test3, true);
                submitEnergyValue(2, 0, tv_test3, true);
                submitEnergyValue(3, 0, tv_test3, true);
                break;
            case 4:
                isTest4 = true;
                submitEnergyValue(1, 0, tv_test4, true);
                submitEnergyValue(2, 0, tv_test4, true);
                submitEnergyValue(3, 0, tv_test4, true);
                break;
        }

    }


    /**
     * @param textView  被减的view
     * @param totalView 频率脉宽的view
     * @param key
     * @param channel   哪个通道
     */
    public void reduceSingleValue(TextView textView, TextView totalView, String key, int channel) {
        // The value view must hold integer text, which zeroing guarantees before this can run.
        String trim = textView.getText().toString();
        int value = Integer.valueOf(trim);
        // Lowers by exactly 1 and sends only energy. At 0 the level stays put, nothing is sent and
        // a toast says the minimum is reached.
        if (value > 0) {

            int add = value - 1;
            textView.setText(add + "");
            value = add;
            submitEnergyValue(channel, value, totalView, false);
        } else {
            ToastTools.showShort(mySelf, "已到最小值");
            value = 0;
        }
        // Called whether or not the level changed, with the level now in force.
        saveMin(key, channel + "", value);

    }

    /**
     * @param textView  被加的view
     * @param totalView
     * @param key
     * @param channel   哪个通道
     */
    public void addSingleValue(TextView textView, TextView totalView, String key, int channel) {
        // Raises one channel by exactly 1, up to 255.
        String trim = textView.getText().toString();
        int value = Integer.valueOf(trim);
        // At 255 or above only a toast is shown: no step, no send and no save.
        if (value >= 255) {
            ToastTools.showShort(mySelf, "已到上限");
        } else {
            int add = value + 1;

            textView.setText(add + "");
            value = add;
            // Frequency and pulse width are resent only when the new level is 1, the step up from
            // 0. Example: 0 → 1 sends waveform then energy, while 1 → 2 sends energy only.
            if (value > 1) {
                submitEnergyValue(channel, value, totalView, false);
            } else {
                submitEnergyValue(channel, value, totalView, true);
            }

            // The new level becomes the max of the matching entries.
            saveMax(key, String.valueOf(channel), value);
        }
    }


    /**
     * @param k                  某一行
     * @param flag               true能用。false不能
     * @param reduce_total       初始减号
     * @param add_total          初始加号
     * @param tv_test1_passagewa 减号
     * @param tv_test1_passagewa2
     * @param tv_test1_passagewa3
     * @param tv_test1_passagewa4 加号
     * @param tv_test1_passagewa5
     * @param tv_test1_passagewa6
     */
    public void setEndbView(int k, boolean flag, TextView reduce_total, TextView add_total, TextView tv_test1_passagewa, TextView tv_test1_passagewa2
            , TextView tv_test1_passagewa3, TextView tv_test1_passagewa4, TextView tv_test1_passagewa5, TextView tv_test1_passagewa6
            , TextView tv_test4_chanel11, TextView tv_test4_chanel22, TextView tv_test4_chanel33) {
        // Clears the panel's isTest flag whether flag is true or false. Enabling the views alone
        // never allows single-step use; the caller must set the flag afterwards, as zeroing does.
        switch (k) {
            case 1:
                isTest1 = false;
                break;
            case 2:
                isTest2 = false;
                break;
            case 3:
                isTest3 = false;
                break;
            case 4:
                isTest4 = false;
                break;
        }
        // Applies flag to the overall buttons, the six single-step buttons and the three value
        // views of one panel.
        reduce_total.setEnabled(flag);
        add_total.setEnabled(flag);
        tv_test1_passagewa.setEnabled(flag);
        tv_test1_passagewa2.setEnabled(flag);
        tv_test1_passagewa3.setEnabled(flag);
        tv_test1_passagewa4.setEnabled(flag);
        tv_test1_passagewa5.setEnabled(flag);
        tv_test1_passagewa6.setEnabled(flag);
        tv_test4_chanel11.setEnabled(flag);
        tv_test4_chanel22.setEnabled(flag);
        tv_test4_chanel33.setEnabled(flag);
    }

    /**
     * Applies setEndbView to all four panels in turn; it is called with false at start-up and on
     * every tab switch, so each call also clears every isTest flag.
     */
    public void setAllEnable(boolean ordo) {

        //.........................................第一次
        setEndbView(1, ordo, tv_test1_passageway_reduce, tv_test1_passageway_add, tv_test1_passageway1_reduce, tv_test1_passageway2_reduce, tv_test1_passageway3_reduce,
                tv_test1_passageway1_add, tv_test1_passageway2_add, tv_test1_passageway3_add, tv_test1_passageway1, tv_test1_passageway2, tv_test1_passageway3);

        //.........................................第二次
        setEndbView(2, ordo, tv_test2_passageway_reduce, tv_test2_passageway_add, tv_test2_passageway1_reduce, tv_test2_passageway2_reduce, tv_test2_passageway3_reduce,
                tv_test2_passageway1_add, tv_test2_passageway2_add, tv_test2_passageway3_add, tv_test2_passageway1, tv_test2_passageway2, tv_test2_passageway3);

        //.........................................第三次
        setEndbView(3, ordo, tv_test3_passageway_reduce, tv_test3_passageway_add, tv_test3_passageway1_reduce, tv_test3_passageway2_reduce, tv_test3_passageway3_reduce
                , tv_test3_passageway1_add, tv_test3_passageway2_add, tv_test3_passageway3_add, tv_test3_passageway1, tv_test3_passageway2, tv_test3_passageway3);

        //.........................................第四次
        setEndbView(4, ordo, tv_test4_passageway_reduce, tv_test4_passageway_add, tv_test4_passageway1_reduce, tv_test4_passageway2_reduce, tv_test4_passageway3_reduce, tv_test4_passageway1_add
                , tv_test4_passageway2_add, tv_test4_passageway3_add, tv_test4_passageway1, tv_test4_passageway2, tv_test4_passageway3);

    }

}
