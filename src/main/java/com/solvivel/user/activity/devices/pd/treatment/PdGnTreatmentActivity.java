/*
 * Runs a timed session over the duty's fragments (PhasInfo), each a work period followed by a
 * rest, repeated dutyCount times. A one-second Timer first shows a 3-2-1 popup. At zero, countCdts
 * (whole session) and fragmentCdts (current work or rest) start. When fragmentCdts finishes it
 * alternates work and rest and calls goNext, which moves to the next fragment or repetition and
 * submits the result after the last one. During work a background thread keeps writing a fixed
 * command to the Bluetooth device. Bus-delivered 13-byte notifications become readings stored in
 * TreatmentView, values and prossVlaues, and results derived from them are posted over HTTP per
 * fragment and at the end.
 */
package com.solvivel.user.activity.devices.pd.treatment;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dyhdyh.support.countdowntimer.CountDownTimerSupport;
import com.dyhdyh.support.countdowntimer.OnCountDownTimerListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.WebViewActivity;
import com.solvivel.user.bean.BioInfo;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.bean.Music;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.event.NotifyDataEvent;
import com.solvivel.user.utils.BluetoothDeviceManager;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.SoundPoolUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.TreatmentView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.vise.baseble.utils.HexUtil;
import com.vise.xsnow.event.BusManager;
import com.vise.xsnow.event.Subscribe;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CancelAdapt;

import okhttp3.Call;

import pl.droidsonroids.gif.GifDrawable;

/**
 * 功能练习
 */
public class PdGnTreatmentActivity extends Activity implements View.OnClickListener, CancelAdapt {
    private static final String TAG = "PdGnTreatmentActivity";

    /**
     * Extra milliseconds added to every duration given to countCdts and fragmentCdts, both at
     * first start and on each setMillisInFuture. For example, a 10 s fragment runs for 10200 ms.
     */
    int addM = 200;

    boolean isVoiceMusic = true;//语音开关
    boolean isBacMusic = true;//背景音乐开关

    /**
     * Ends the command loop in sendBluetoothInstructions once true. It is set by goBlack, by
     * onDestroy, and by the loop itself when no device is connected. It is written on the main
     * thread and read on the loop's thread, so it is volatile.
     */
    volatile boolean isStop = false;

    TextView tvTitle;
    RelativeLayout ll_view;
    ImageView tv_suspend, iv_setting, tv_stop;
    TextView tv_total_time, tv_repetition_time, tv_fragment_time, tv_fragment_num;

    RelativeLayout rl_title;
    TreatmentView therapyView;
    CheckBox cb_is_bac_music, cb_is_voice_music;

    /**
     * Filled from AudioManager each time musicSetting builds its dialog. musicPosition indexes
     * mList for the background track and keeps its value from one dialog to the next.
     */
    int currentVolume = 0, sysMusicMax = 0, sysMusicCurt = 0;
    int musicPosition = 0;
    /**
     * Handler given to TreatmentView for voice prompts. Message 1 carries a choice in arg1: 2
     * plays sound 2, 0 plays sound 1, and any other value plays sound 3. Message 2 plays sound 4.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://每秒计算中产生的次数
                    // Prompts from message 1 are muted when isVoiceMusic is off. They are also
                    // muted when isSuspend is true and isStart is false at the same moment; a
                    // suspended session after start does not mute them here.
                    if (isVoiceMusic && !(isSuspend && !isStart)) {
                        int arg = msg.arg1;
                        if (arg == 2) {
                            SoundPoolUtils.getInstance().start(2);
                        } else if (arg == 0) {
                            SoundPoolUtils.getInstance().start(1);
                        } else {
                            SoundPoolUtils.getInstance().start(3);
                        }
                    }
                    break;
                case 2://切换新频率
                    SoundPoolUtils.getInstance().start(4);
                    break;
            }
        }
    };
    /**
     * countCdts only updates tv_total_time. fragmentCdts drives the switch between work and rest.
     * Both are created in initTimer and set to null by goBlack, so every later use checks for
     * null.
     */
    CountDownTimerSupport countCdts;
    long countNum;
    boolean isDestroy = true;

    /**
     * Becomes true on the countdown tick that reaches 1 and false in goBlack. It gates the command
     * thread and the voice-prompt check. It is volatile because the Timer thread writes it.
     */
    volatile boolean isStart = false;

    PdGnTreatmentActivity mySelf = this;//当前对象
    /**
     * Lower and upper bound lists, 21 values each, filled by setAll. The same list objects are
     * passed to TreatmentView and are cleared and refilled in place, never replaced.
     */
    List<Integer> downYList = new ArrayList<>();//下针
    List<Integer> upYList = new ArrayList<>();//上针
    /**
     * Readings as text, each followed by '#'. goNext appends '@' each time it moves to the next
     * fragment within a repetition. Uploads split this string on '@' and send the piece at index.
     */
    String prossVlaues = "";
    DutyInfo dutyInfo;
    List<PhasInfo> pList;//信息
    /**
     * Result fields posted by submitRsult and submitFragmentInfo. The clJl/clPl values come from
     * getcljl1, getcljp1, getcljl2 and getcljp2, and pressscore comes from getHLZ. The max and min
     * pressures come from values or the intent's min, and bioMin/bioMax from the intent extras.
     */
    int clJl1 = 0;//训练个时间段次数
    int clJl2 = 0;
    int clPl1 = 0;//训练个时间段频次
    int clPl2 = 0;
    int clZdssy = 0;//最大收缩压
    int clZdfsy = 0;//最大舒张压
    int pressscore = 0;//压力评分
    int bioMin = 0;//bio最小时
    int bioMax = 0;//bio最大值
    /**
     * Every reading this activity received, in arrival order, plus the padding added by
     * setAllDrawLine. It is never cleared, so the measurement metrics can index into it by second
     * since the session began.
     */
    List<Integer> values = new ArrayList<>();
    private TelephonyManager mTelephonyManager;//状态管理
    private PdGnTreatmentActivity.MyPhoneStateListener myPhoneStateListener;//状态监听
    AlertDialog dialog;
    CountDownTimerSupport fragmentCdts;
    /**
     * Set by the pause button, a ringing or answered call, onPause, the start of a rest, and
     * goBlack. Cleared by resume, onActivityResult and goNext. While true, the command thread
     * sends nothing.
     */
    volatile boolean isSuspend = false;
    /**
     * Milliseconds for the total timer and for the current work or rest timer, before addM is
     * added.
     */
    long recLen = 0;
    long fragmentRecLen = 0;
    String pdVisitId;
    /**
     * index is the zero-based position in pList. pageIndex counts repetitions from 1 up to
     * dutyCount.
     */
    int index = 0;//次数
    int pageIndex = 1;//页数
    /**
     * Whole duty length in seconds, parsed from dutyInfo in Initialization and used by goNext and
     * getAAA to recompute the remaining time.
     */
    int dutyTime = 0;
    LinearLayout ll_go;
    byte[] disabled = null;

    /**
     * Starts the screen. max and min set the TreatmentView scale and become the bioMax and bioMin
     * posted with results. max is also the reference for the measurement thresholds. dutyInfo must
     * carry a non-empty pList, or init closes the screen at once.
     */
    public static void go(Activity activity, DutyInfo dutyInfo, int max, int min, String pdVisitId) {
        Intent intent = new Intent(activity, PdGnTreatmentActivity.class);
        intent.putExtra("dutyInfo", dutyInfo);
        intent.putExtra("max", max);
        intent.putExtra("min", min);
        intent.putExtra("pdVisitId", pdVisitId);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen only once the countdown has ended (isGoFinish); super is not
        // called for back in either case. Before leaving, a work fragment is uploaded unless the
        // fragment label shows rest time. A biofeedback duty that has not reached isOver also
        // submits its result. goBlack then stops timers, the command thread and audio.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isGoFinish) {
                String s = tv_fragment_time.getText().toString();
                if (!s.contains("休息时间")) {
                    //载入片段信息
                    submitFragmentInfo();
                }
                String dutyData = dutyInfo.getDutyData();
                if (TextUtils.equals("生物反馈", dutyData) && !isOver) {
                    submitRsult();
                }
                goBlack();
                isFinish = true;
                PdGnTreatmentActivity.this.finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    TimerTask mTimerTask;
    Timer mTimer;
    TextView tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole session.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zl_pd_treatment);
        init(savedInstanceState);
    }

    /**
     * Background tracks loaded by Constant.getMusicInfo. The first entry is the track started when
     * the countdown ends.
     */
    List<Music> mList = new ArrayList<>();

    /**
     * Registers for bus events first, so device notifications reach showDeviceNotifyData. max and
     * min are read before initView, because initView passes them to TreatmentView. initView must
     * run before initPopupWindow, which disables tv_suspend, tv_stop and iv_setting and anchors
     * the popup on ll_view.
     */
    protected void init(Bundle savedInstanceState) {
        BusManager.getBus().register(mySelf);
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        pdVisitId = getIntent().getStringExtra("pdVisitId");
        max = getIntent().getIntExtra("max", 0);
        min = getIntent().getIntExtra("min", 0);

        pList = dutyInfo.getpList();//获取片断信息
        // With no fragments there is nothing to run, so it unregisters and closes before any view
        // is set up.
        if (pList == null || pList.size() == 0) {
            BusManager.getBus().unregister(mySelf);
            PdGnTreatmentActivity.this.finish();
            return;
        }

        // sum is one repetition's length in seconds: each fragment's work time plus its rest time.
        // For example, fragments (10, 5) and (20, 10) give 45. goNext and getAAA subtract sum once
        // for each finished repetition. Each duraTime and restTime must parse as an int, or
        // Integer.valueOf throws.
        for (int i = 0; i < pList.size(); i++) {
            int dura = Integer.valueOf(pList.get(i).getDuraTime());
            int rest = Integer.valueOf(pList.get(i).getRestTime());
            sum += dura;
            sum += rest;
        }

        ll_go = findViewById(R.id.ll_go);
        // Same exit path as the back key, and it also does nothing before the countdown ends.
        ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoFinish) {
                    String s = tv_fragment_time.getText().toString();
                    if (!s.contains("休息时间")) {
                        //载入片段信息
                        submitFragmentInfo();
                    }
                    String dutyData = dutyInfo.getDutyData();
                    if (TextUtils.equals("生物反馈", dutyData) && !isOver) {
                        submitRsult();
                    }
                    goBlack();
                    isFinish = true;
                    PdGnTreatmentActivity.this.finish();
                }
            }
        });

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(dutyInfo.getDutyClass());

        //音乐设置
        iv_setting = (ImageView) findViewById(R.id.iv_setting);
        // On API 24 and up, if notification policy access is missing, the user is sent to that
        // settings screen with request code 123 instead of seeing the dialog. onActivityResult
        // continues from there.
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= 24) {
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivityForResult(intent, 123);
                        return;
                    }
                }
                musicSetting();
            }
        });

        initView(max);

        initMusic();
        initPopupWindow();

        initPhoneStateListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            ConstantLib.isActive = true;
            isSuspend = false;
            if (countCdts != null) {
                countCdts.resume();
            }
            if (fragmentCdts != null) {
                fragmentCdts.resume();
            }
            tv_suspend.setImageResource(R.drawable.gosuper);
            if (isBacMusic) {
                MediaPlayerUtils.getInstance().setMediaPrepareAsync();
            }

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= 24) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    ToastTools.showShort(mySelf, "您没有赋予相应的权限，不支持该操作");
                    return;
                }
            }
            musicSetting();
        }
    }

    /**
     * Loads mList and plays the countdown sound once while the 3-2-1 popup runs. mHandler stops it
     * when the count reaches zero.
     */
    private void initMusic() {
        Constant.getMusicInfo(mList);

        List<Integer> mlist = new ArrayList<>();
        mlist.add(R.raw.count_down);
        try {
            MediaPlayerUtils.getInstance().play(mySelf, mlist.get(0), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopupWindow() {
        // Controls stay disabled during the countdown; mHandler enables them again at zero.
        tv_suspend.setEnabled(false);
        tv_stop.setEnabled(false);
        iv_setting.setEnabled(false);

        tv = new TextView(mySelf);
        tv.setText("3");
        tv.setTextColor(getResources().getColor(R.color.base_bg_green));
        tv.setTextSize(200);
        tv.setGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(tv, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //这里开始设置
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        //倒计时弹窗显示在布局中央，每秒更新一次
        ll_view.post(new Runnable() {
            @Override
            public void run() {
                // Runs once ll_view is attached, because showAtLocation needs the anchor's window
                // token. The task starts at once and repeats every second, so curTime goes 4, 3,
                // 2, 1, 0 over about three seconds. The tick that reaches 1 sets isStart.
                popupWindow.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The countdown holds while the screen is in the background.
                        if (isBackground) {
                            return;
                        }
                        // Runs on the Timer thread. The UI change is posted to mHandler, which
                        // reads the curTime field itself rather than message.obj.
                        curTime = curTime - 1;
                        if (curTime == 1) {
                            isStart = true;
                            isDestroy = false;
                        }
                        Message message = new Message();
                        message.what = 1;
                        message.obj = curTime;
                        mHandler.sendMessage(message);
                    }
                };
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 1000);
            }
        });
    }

    /**
     * Countdown value. It starts at 4 so the first tick, fired with no delay, shows 3, matching
     * the popup's initial text. It is reset to 4 when it reaches 0.
     */
    int curTime = 4;
    /**
     * Set by onPause and cleared by onResume. While true, countdown ticks are skipped.
     */
    volatile boolean isBackground = false;
    /**
     * Main-thread side of the countdown. Message 1 updates the popup number and, at zero, starts
     * the session. Message 2 redraws therapyView.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //修改界面
                    tv.setText(curTime + "");
                    // Order matters here. isGoFinish enables the exit paths. Music starts only if
                    // the screen has not already been left (isFinish). Initialization sets recLen
                    // and fragmentRecLen before initTimer reads them. The buttons are enabled only
                    // after everything else is running.
                    if (curTime == 0) {
                        MediaPlayerUtils.getInstance().stopMediaPlayer();
                        isGoFinish = true;
                        if (!isFinish) {
                            MediaPlayerUtils.getInstance().play(mySelf, mList.get(0).getRawId(), true);
                        }
                        // The command thread starts here but writes only once isStart is set,
                        // while not suspended, and during a work fragment.
                        sendBluetoothInstructions();
                        mTimer.cancel();//定时器
                        mTimerTask.cancel();//定时器
                        popupWindow.dismiss();
                        curTime = 4;

                        //初始化
                        Initialization();
                        initTimer();

                        // Voice clips for the prompts. The single duty class named here uses the
                        // alternate set of first three clips; both sets end with the same rest
                        // clip. A loading failure is printed and the session continues without
                        // prompts.
                        List<Integer> lists = new ArrayList<>();
                        try {
                            if (TextUtils.equals("站立式负重肌纤维评估", dutyInfo.getDutyClass())) {
                                lists.add(R.raw.tighten_up1);
                                lists.add(R.raw.relax1);
                                lists.add(R.raw.keep1);
                                lists.add(R.raw.rest);
                            } else {
                                lists.add(R.raw.tighten_up);
                                lists.add(R.raw.relax);
                                lists.add(R.raw.keep);
                                lists.add(R.raw.rest);
                            }
                            SoundPoolUtils.getInstance().initSP(mySelf, lists);//初始化语音
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        tv_suspend.setEnabled(true);
                        tv_stop.setEnabled(true);
                        iv_setting.setEnabled(true);
                    }
                    break;
                case 2:
                    //步骤
                    therapyView.invalidate();
                    break;
            }
        }

    };
    /**
     * Set when the screen is left through back or ll_go, so a late countdown finish does not start
     * background music.
     */
    boolean isFinish = false;
    /**
     * Set at countdown zero. Until then, back and ll_go do nothing.
     */
    boolean isGoFinish = false;
    int sendCount = 0;

    /**
     * Starts a thread that repeatedly writes a fixed hex command to Constant.deviceMirror's
     * device. It sleeps 1000 / one_second_is_divided_into_ten_points ms after each write, giving
     * about that many writes per second. It writes only while not suspended, started and in a work
     * fragment. With no device it sets isStop. The loop ends whenever isStop is set.
     */
    public void sendBluetoothInstructions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop) {
                    try {
                        if (!isSuspend && isStart && isFragment) {
                            sendCount++;
                            Log.d("showDeviceNotifyData1", sendCount + "发送");
                            if (Constant.deviceMirror != null) {
                                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), HexUtil.decodeHex("4844030252110000000000f454"));
                                Thread.sleep(1000 / Constant.one_second_is_divided_into_ten_points);
                            } else {
                                isStop = true;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Main-thread handler given to TreatmentView through setHandler. Message 1 moves iv_gif into a
     * 150x150 box with left margin arg1 and top margin arg2 - 100. Message 2 redraws therapyView
     * after new readings.
     */
    Handler hhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(150, 150);
                    iv_gif.setLayoutParams(ll);

                    ViewGroup.MarginLayoutParams marginLayoutParams =
                            new ViewGroup.MarginLayoutParams(iv_gif.getLayoutParams());
                    marginLayoutParams.leftMargin = msg.arg1;
                    marginLayoutParams.topMargin = msg.arg2 - 100;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
                    layoutParams.height = 150;
                    layoutParams.width = 150;
                    iv_gif.setLayoutParams(layoutParams);
                    break;
                case 2:
                    therapyView.invalidate();
                    break;
            }
        }
    };
    PopupWindow popupWindow;
    /**
     * true during a work fragment, false during rest. It is flipped by fragmentCdts.onFinish and
     * by the skip button. It is volatile because the command thread reads it.
     */
    volatile boolean isFragment = true;//当前是休息还是片段
    /**
     * Held true while a submitRsult upload is in flight, so a second call returns at once. Both
     * callbacks clear it.
     */
    boolean goFinish = false;
    // Set when the last fragment ends and the result is submitted, so leaving does not submit
    // it again.
    boolean isOver = false;
    int go = 0;
    /**
     * Running total of therapyView.getIsRegion() added by submitFragmentInfo. getHLZ turns it into
     * pressscore.
     */
    int isRegion = 0;
    int duraCount = 0;
    ImageView iv_gif;

    int notifyCount = 0;

    /**
     * Binds labels and controls and loads the first fragment's bounds. It then creates
     * TreatmentView with handler for prompts, the max/min scale, the shared bound lists and the
     * first fragment's duration in seconds, and later gives it hhandler for redraws. iv_gif shows
     * the animated drawable in a 150x150 box whose top margin starts at Constant.height.
     */
    private void initView(int max) {
        rl_title = (RelativeLayout) findViewById(R.id.rl_titles);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tv_total_time = (TextView) findViewById(R.id.tv_total_time);

        tv_repetition_time = (TextView) findViewById(R.id.tv_repetition_time);
        String str = "重复次数:" + pageIndex + "/" + dutyInfo.getDutyCount();
        tv_repetition_time.setText(str);

        tv_fragment_time = (TextView) findViewById(R.id.tv_fragment_time);

        tv_suspend = (ImageView) findViewById(R.id.tv_suspend);
        tv_suspend.setOnClickListener(this);
        tv_stop = (ImageView) findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);

        tv_fragment_num = (TextView) findViewById(R.id.tv_fragment_num);
        // index is zero-based, so the label shows index + 1 out of the fragment count.
        tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());

        LinearLayout ll = (LinearLayout) findViewById(R.id.rl_title);

        PhasInfo phasInfo = pList.get(0);
        BioInfo bioInfo = phasInfo.getbInfo();
        setAll(bioInfo);

        therapyView = new TreatmentView(handler, max, min, mySelf, downYList, upYList, Integer.valueOf(pList.get(index).getDuraTime()));

        ll_view = (RelativeLayout) findViewById(R.id.ll_view);
        ll_view.addView(therapyView);
        therapyView.setHandler(hhandler);


        iv_gif = findViewById(R.id.iv_gif);
        GifDrawable gifFromResource = null;
        // If the GIF fails to load, the drawable stays null and iv_gif shows nothing.
        try {
            gifFromResource = new GifDrawable(getResources(), R.drawable.bird);
        } catch (IOException e) {
            e.printStackTrace();
        }
        iv_gif.setImageDrawable(gifFromResource);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(150, 150);
        iv_gif.setLayoutParams(ll2);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                new ViewGroup.MarginLayoutParams(iv_gif.getLayoutParams());

        marginLayoutParams.topMargin = Constant.height;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        layoutParams.height = 150;
        layoutParams.width = 150;
        iv_gif.setLayoutParams(layoutParams);

    }


    /**
     * Both timers tick once a second. countCdts only shows the remaining session time; its
     * onFinish does nothing, and the session ends through goNext. fragmentCdts shows the work or
     * rest time left and, on finish, switches phase.
     */
    public void initTimer() {
        countCdts = new CountDownTimerSupport(recLen + addM, 1000L);
        countCdts.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                String s = MyDateUtils.formateTimer(millisUntilFinished);
                Log.d("showDeviceNotifyData1", millisUntilFinished + "总时间:" + s);
                tv_total_time.setText("总时间:" + s);
                Log.d("时间", s);
            }

            @Override
            public void onFinish() {
            }
        });
        countCdts.start();
        fragmentCdts = new CountDownTimerSupport(fragmentRecLen + addM, 1000L);
        fragmentCdts.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("aaaa", "millisUntilFinished" + millisUntilFinished / 1000);
                String s = MyDateUtils.formateTimer(millisUntilFinished);
                // When formateTimer gives "00:00", the label is left unchanged until the next
                // phase sets it.
                if (!TextUtils.equals("00:00", s)) {
                    if (isFragment) {
                        tv_fragment_time.setText("片段时间:" + s);
                    } else {
                        tv_fragment_time.setText("休息时间:" + s);
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.i("aaaa", "停止了");
                // Work just ended (isFragment now false): the rest time of the same index runs,
                // the command thread is suspended, readings are padded and the fragment is
                // uploaded. Rest just ended: goNext moves on and clears the suspension. A fragment
                // with duraTime 10 and restTime 5 runs 10.2 s of work, then 5.2 s of rest.
                isFragment = !isFragment;
                if (isFragment) {
                    goNext();//下一段
                    isSuspend = false;
                } else {
                    fragmentRecLen = Integer.valueOf(pList.get(index).getRestTime()) * 1000;
                    fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
                    fragmentCdts.reset();
                    fragmentCdts.start();
                    isSuspend = true;

                    setAllDrawLine();//填充假数据

                    submitFragmentInfo();
                }
            }
        });
        fragmentCdts.start();
    }

    /**
     * Pads a fragment that ended with too few readings, up to duraTime ×
     * one_second_is_divided_into_ten_points + 1 points. Each added value is the last value in
     * values minus the loop counter, so the drop grows. For example, a last value of 50 with four
     * missing points adds 50, 49, 47, 44. With no readings at all, nothing is added.
     */
    private void setAllDrawLine() {
        int size = therapyView.getValues().size();
        //判断当前集合备片段缺少数据
        int i1 = Integer.valueOf(pList.get(index).getDuraTime()) * Constant.one_second_is_divided_into_ten_points;
        int ii = i1 + 1;
        if (size < ii) {
            for (int i = 0; i < ii - size; i++) {
                int size1 = values.size();
                int yangzhi = -1;
                if (size1 - 1 >= 0) {
                    yangzhi = values.get(size1 - 1) - i;
                    therapyView.addValue(yangzhi);
                    values.add(yangzhi);
                    prossVlaues += yangzhi + "#";
                    Message message = new Message();
                    message.what = 2;
                    hhandler.sendMessage(message);
                }
            }
        }
    }

    /**
     * Sets recLen to the whole duty time and fragmentRecLen to the current fragment's work time,
     * in milliseconds, and shows both. For example, dutyTime "90" gives 90000 ms. It must run
     * before initTimer.
     */
    public void Initialization() {
        dutyTime = Integer.valueOf(dutyInfo.getDutyTime());
        recLen = dutyTime * 1000;
        String last = MyDateUtils.formateTimer(recLen);
        String str2 = "总时间:" + last;
        tv_total_time.setText(str2);


        fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
        last = MyDateUtils.formateTimer(fragmentRecLen);
        str2 = "片段时间:" + last;
        tv_fragment_time.setText(str2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_suspend://暂停
                // Pausing stops both timers and the music. Resuming restarts them, and restarts
                // music only if the background switch is on. isSuspend also stops the command
                // thread.
                isSuspend = !isSuspend;

                if (isSuspend) {
                    if (countCdts != null) {
                        countCdts.pause();
                    }
                    if (fragmentCdts != null) {
                        fragmentCdts.pause();
                    }
                    tv_suspend.setImageResource(R.drawable.gostart);
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                } else {
                    if (countCdts != null) {
                        countCdts.resume();
                    }
                    if (fragmentCdts != null) {
                        fragmentCdts.resume();
                    }
                    tv_suspend.setImageResource(R.drawable.gosuper);
                    if (isBacMusic) {
                        MediaPlayerUtils.getInstance().setMediaPrepareAsync();
                    }
                }
                break;
            // Skipping from a rest switches back to working-fragment mode first, so goNext starts
            // a fragment. Only a skip during work uploads; the fragment ended before a rest is
            // already sent.
            case R.id.tv_stop:
                //下一步
                if (!isFragment) {
                    isFragment = !isFragment;
                } else {
                    //提交原先
                    submitFragmentInfo();
                }
                goNext();
                break;
        }
    }

    /**
     * Builds the audio dialog: track name with next and previous buttons, sliders for the system
     * and music streams, and switches for background music and voice prompts. Each slider is
     * seeded from the stream's current and maximum volume every time the dialog opens.
     */
    public void musicSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
        View view = LayoutInflater.from(mySelf).inflate(R.layout.activity_music_setting, null);

        TextView tv_music_name = view.findViewById(R.id.tv_music_name);
        tv_music_name.setText(mList.get(musicPosition).getMusicName());
        view.findViewById(R.id.iv_f).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next wraps from the last track back to the first. Previous (iv_e) stops at the
                // first track.
                if (musicPosition < mList.size() - 1) {
                    musicPosition++;
                } else {
                    musicPosition = 0;
                }

                // A new track only plays when background music is on. Otherwise just the name
                // changes, and the selected track is used when the switch is turned on.
                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().resetMediaPlayer();
                    MediaPlayerUtils.getInstance().play2(mySelf, mList.get(musicPosition).getRawId());
                }
                tv_music_name.setText(mList.get(musicPosition).getMusicName());
            }
        });
        view.findViewById(R.id.iv_e).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicPosition > 0) {
                    musicPosition--;
                }
                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().resetMediaPlayer();
                    MediaPlayerUtils.getInstance().play2(mySelf, mList.get(musicPosition).getRawId());
                }
                tv_music_name.setText(mList.get(musicPosition).getMusicName());
            }
        });

        SeekBar sb_voice_guidance_volume = (SeekBar) view.findViewById(R.id.sb_voice_guidance_volume);
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audiomanage.getStreamVolume(audiomanage.STREAM_SYSTEM);
        int maxVolume = audiomanage.getStreamMaxVolume(audiomanage.STREAM_SYSTEM);  // 获取系统最大音量
        sb_voice_guidance_volume.setMax(maxVolume);
        sb_voice_guidance_volume.setProgress(currentVolume);
        sb_voice_guidance_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The system-volume slider applies a change only after at least one reading has
                // arrived. The slider snaps to the volume the stream actually took. SoundPool
                // volume follows as current over max, so 6 of 15 gives 0.4.
                if (values.size() > 0) {
                    audiomanage.setStreamVolume(audiomanage.STREAM_SYSTEM, progress, 0);
                    currentVolume = audiomanage.getStreamVolume(audiomanage.STREAM_SYSTEM);  //获取当前值
                    sb_voice_guidance_volume.setProgress(currentVolume);

                    if ((sysMusicMax != 0) && (sysMusicMax != 0)) {
                        SoundPoolUtils.getInstance().setVolume((float) currentVolume / maxVolume, (float) currentVolume / maxVolume);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        cb_is_bac_music = (CheckBox) view.findViewById(R.id.cb_is_bac_music);
        if (isBacMusic) {
            cb_is_bac_music.setChecked(true);
        } else {
            cb_is_bac_music.setChecked(false);
        }

        // On starts the selected track through play(..., true). Off only pauses the player.
        cb_is_bac_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isBacMusic = isChecked;

                if (isChecked) {
                    MediaPlayerUtils.getInstance().play(mySelf, mList.get(musicPosition).getRawId(), true);
                } else {
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                }
            }
        });
        cb_is_voice_music = (CheckBox) view.findViewById(R.id.cb_is_voice_music);
        if (isVoiceMusic) {
            cb_is_voice_music.setChecked(true);
        } else {
            cb_is_voice_music.setChecked(false);
        }
        cb_is_voice_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag gates message-1 prompts in handler, and it is also handed to
                // SoundPoolUtils.
                isVoiceMusic = isChecked;
                SoundPoolUtils.getInstance().setIsPlay(isVoiceMusic);
            }
        });

        SeekBar sb_voice_background_music = (SeekBar) view.findViewById(R.id.sb_voice_background_music);
        sysMusicMax = audiomanage.getStreamMaxVolume(audiomanage.STREAM_MUSIC);// 获取系统最大音量
        sysMusicCurt = audiomanage.getStreamVolume(audiomanage.STREAM_MUSIC);  //获取当前值
        sb_voice_background_music.setMax(sysMusicMax);
        sb_voice_background_music.setProgress(sysMusicCurt);
        sb_voice_background_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //播放音乐的音量
                audiomanage.setStreamVolume(audiomanage.STREAM_MUSIC, progress, 0);
                sysMusicCurt = audiomanage.getStreamVolume(audiomanage.STREAM_MUSIC);  //获取当前值
                sb_voice_background_music.setProgress(sysMusicCurt);

                MediaPlayerUtils.getInstance().setVolume(sysMusicCurt, sysMusicCurt);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        builder.setView(view);

        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is half the display width and half transparent.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5);
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);
    }

    public AudioManager audiomanage;
    ProgressDialog progressDialog;


    /**
     * Called when a rest ends and by the skip button. It has three cases: the next fragment in
     * this repetition, the first fragment of the next repetition, or the end of the session. The
     * pause icon and isSuspend are reset in the first two cases.
     */
    public void goNext() {
        if (index < pList.size() - 1) {
            //不是最后一个
            if (isBacMusic) {
                MediaPlayerUtils.getInstance().startMediaPlayer();
            }
            tv_suspend.setImageResource(R.drawable.gosuper);
            isSuspend = false;
            // Marks the fragment boundary in prossVlaues before index moves, so the '@' split
            // lines up with index.
            prossVlaues = prossVlaues + "@";

            index++;
            tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());
            setAll(pList.get(index).getbInfo());
            therapyView.setSpeed(Integer.valueOf(pList.get(index).getDuraTime()));
            therapyView.setDownYList(downYList, upYList);
            // getAAA restarts both timers for the new index.
            getAAA();
        } else {
            // Last fragment of a repetition. If repetitions remain, it starts again at index 0.
            // Total time restarts from dutyTime minus the finished repetitions: with dutyTime 90,
            // sum 45 and pageIndex moving to 2, that is 90000 - 45000 = 45000 ms. No '@' is added
            // here. dutyCount must parse as an int.
            int cishu = Integer.valueOf(dutyInfo.getDutyCount());
            if (pageIndex < cishu) {

                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().startMediaPlayer();
                }
                //最后一个
                tv_suspend.setImageResource(R.drawable.gosuper);
                isSuspend = false;
                index = 0;
                pageIndex++;
                tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());
                String str = "重复次数:" + pageIndex + "/" + dutyInfo.getDutyCount();
                tv_repetition_time.setText(str);

                downYList.clear();
                upYList.clear();

                fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
                String last = MyDateUtils.formateTimer(fragmentRecLen);
                String str2 = "片段时间:" + last;
                tv_fragment_time.setText(str2);
                fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
                fragmentCdts.reset();
                fragmentCdts.start();


                recLen = (dutyTime * 1000) - (sum * (pageIndex - 1) * 1000);//当前时间-(下一个片段)
                last = MyDateUtils.formateTimer(recLen);
                str2 = "总时间:" + last;
                tv_total_time.setText(str2);
                countCdts.setMillisInFuture(recLen + addM);
                countCdts.reset();
                countCdts.start();

                setAll(pList.get(index).getbInfo());
                therapyView.setSpeed(Integer.valueOf(pList.get(index).getDuraTime()));
                therapyView.setDownYList(downYList, upYList);
            } else {
                // Last fragment of the last repetition. isOver keeps the exit paths from
                // submitting again, goBlack stops timers and the command thread, and the result is
                // submitted.
                isOver = true;
                goBlack();
                String str3 = "总时间:00:00";
                tv_total_time.setText(str3);
                String str4 = "休息时间:00:00";
                tv_fragment_time.setText(str4);
                submitRsult();
                //片段时间为00:00 提交答案
            }
        }
    }

    /**
     * Recomputes the remaining session time from position rather than from countCdts: dutyTime
     * minus the work and rest of fragments before index, minus whole finished repetitions. With
     * dutyTime 90, fragments (10,5), (20,10), (15,30), index 2 and pageIndex 1, time is 45, giving
     * 45000 ms. It then restarts fragmentCdts with the new fragment's work time.
     */
    public void getAAA() {
        int time = 0;
        for (int i = 0; i < index; i++) {
            time += Integer.valueOf(pList.get(i).getDuraTime());
            time += Integer.valueOf(pList.get(i).getRestTime());
        }
        recLen = (dutyTime * 1000) - (time * 1000) - (sum * (pageIndex - 1) * 1000);//当前时间-(下一个片段)
        String last = MyDateUtils.formateTimer(recLen);
        String str2 = "总时间:" + last;
        tv_total_time.setText(str2);
        countCdts.setMillisInFuture(recLen + addM);
        countCdts.reset();
        countCdts.start();

        fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
        last = MyDateUtils.formateTimer(fragmentRecLen);
        str2 = "片段时间:" + last;
        tv_fragment_time.setText(str2);
        fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
        fragmentCdts.reset();
        fragmentCdts.start();
    }

    /**
     * Copies the 21 lower and 21 upper bounds, at 0%, 5% up to 100%, from BioInfo into the shared
     * lists. Only the integer part of each value is kept. Both lists are cleared first, so the
     * result is exactly 21 entries each.
     */
    public void setAll(BioInfo bioInfo) {
        downYList.clear();
        upYList.clear();
        downYList.add(bioInfo.getDownPerc0().intValue());
        downYList.add(bioInfo.getDownPerc5().intValue());
        downYList.add(bioInfo.getDownPerc10().intValue());
        downYList.add(bioInfo.getDownPerc15().intValue());
        downYList.add(bioInfo.getDownPerc20().intValue());
        downYList.add(bioInfo.getDownPerc25().intValue());
        downYList.add(bioInfo.getDownPerc30().intValue());
        downYList.add(bioInfo.getDownPerc35().intValue());
        downYList.add(bioInfo.getDownPerc40().intValue());
        downYList.add(bioInfo.getDownPerc45().intValue());
        downYList.add(bioInfo.getDownPerc50().intValue());
        downYList.add(bioInfo.getDownPerc55().intValue());
        downYList.add(bioInfo.getDownPerc60().intValue());
        downYList.add(bioInfo.getDownPerc65().intValue());
        downYList.add(bioInfo.getDownPerc70().intValue());
        downYList.add(bioInfo.getDownPerc75().intValue());
        downYList.add(bioInfo.getDownPerc80().intValue());
        downYList.add(bioInfo.getDownPerc85().intValue());
        downYList.add(bioInfo.getDownPerc90().intValue());
        downYList.add(bioInfo.getDownPerc95().intValue());
        downYList.add(bioInfo.getDownPerc100().intValue());

        upYList.add(bioInfo.getUpPerc0().intValue());
        upYList.add(bioInfo.getUpPerc5().intValue());
        upYList.add(bioInfo.getUpPerc10().intValue());
        upYList.add(bioInfo.getUpPerc15().intValue());
        upYList.add(bioInfo.getUpPerc20().intValue());
        upYList.add(bioInfo.getUpPerc25().intValue());
        upYList.add(bioInfo.getUpPerc30().intValue());
        upYList.add(bioInfo.getUpPerc35().intValue());
        upYList.add(bioInfo.getUpPerc40().intValue());
        upYList.add(bioInfo.getUpPerc45().intValue());
        upYList.add(bioInfo.getUpPerc50().intValue());
        upYList.add(bioInfo.getUpPerc55().intValue());
        upYList.add(bioInfo.getUpPerc60().intValue());
        upYList.add(bioInfo.getUpPerc65().intValue());
        upYList.add(bioInfo.getUpPerc70().intValue());
        upYList.add(bioInfo.getUpPerc75().intValue());
        upYList.add(bioInfo.getUpPerc80().intValue());
        upYList.add(bioInfo.getUpPerc85().intValue());
        upYList.add(bioInfo.getUpPerc90().intValue());
        upYList.add(bioInfo.getUpPerc95().intValue());
        upYList.add(bioInfo.getUpPerc100().intValue());
    }

    /**
     * Posts the final session result once; goFinish blocks overlapping calls. It stops music,
     * shows a spinner, picks the type code and its metrics from dutyData, and sends all fragment
     * ids with the current fragment's readings. On code "1" it links the duty and, except for
     * biofeedback, opens the report page with the returned token and closes.
     */
    private void submitRsult() {
        if (goFinish) {
            return;
        }
        goFinish = true;
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        // Hospital id from preferences. When it is empty, "5" is used and stored, so later reads,
        // including submitFragmentInfo's, find it.
        String tagId = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        if (TextUtils.isEmpty(tagId)) {
            tagId = "5";
            MSharePrefsUtil.storePrefs("hosid", tagId, mySelf, "solvivel_login_save");
        }
        {
            // Any progress dialog still showing is cancelled before a new one replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = new ProgressDialog(mySelf);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("数据分析中...");
            progressDialog.show();
        }

        String type = dutyInfo.getDutyData();//2功能评估 1测量评估 5生物反馈
        String dutyId = dutyInfo.getDutyId();
        String str = "";
        // Builds phasIds by appending each fragment's id followed by '#'.
        for (int i = 0; i < dutyInfo.getpList().size(); i++) {
            PhasInfo phasInfo = dutyInfo.getpList().get(i);
            String s = phasInfo.getPhasId();
            if (i == dutyInfo.getpList().size()) {
                str += s;
            } else {
                str = str + s + "#";
            }
        }
        // The readings text is split on '@', and the piece at the current index is sent. It is an
        // empty string when there are not that many pieces.
        String substring = "";
        if (!TextUtils.isEmpty(prossVlaues)) {
            String[] my = prossVlaues.split("@");
            if (my.length > index) {
                substring = my[index];
            }
        }
        // The type defaults to "2", and only the three named dutyData values pick a code and
        // recompute metrics. Biofeedback also shows pressscore in a popup that closes the screen
        // on confirm, whatever the upload result.
        String dutyData = "2";//2功能评估 1测量评估 5生物反馈
        if (TextUtils.equals(type, "功能评估")) {
            dutyData = "2";
            getHLZ();
        } else if (TextUtils.equals(type, "测量评估")) {
            dutyData = "1";
            getcljl1();
            getcljp1();
            getcljl2();
            getcljp2();
        } else if (TextUtils.equals(type, "生物反馈")) {
            dutyData = "5";
            getHLZ();
            new XPopup.Builder(mySelf).dismissOnTouchOutside(false).asConfirm("提示", "本次治疗结束!您此次治疗的活力值为:" + pressscore,
                    new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            mySelf.finish();
                        }
                    }, null, true)
                    .show();
        }
        // Over all readings, clZdssy is the highest and clZdfsy the lowest. Both are 0 when there
        // are no readings.
        if (values != null && values.size() > 0) {
            clZdssy = Collections.max(values);
            clZdfsy = Collections.min(values);
        } else {
            clZdssy = 0;
            clZdfsy = 0;
        }

        bioMin = min;
        bioMax = max;

        // Copied to an effectively final local so the callback can read the chosen code.
        String finalDutyData = dutyData;
        OkHttpUtils.post()
                .addHeader("Connection", "close")
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/addTreatment")
                .addParams("token", Constant.getToken())
                .addParams("pdId", pdVisitId)//患者id
                .addParams("hosId", tagId)
                .addParams("type", finalDutyData)//类型
                .addParams("dutyId", dutyId)//任务id
                .addParams("phasIds", str)//片段id字符串 "#"分割
                .addParams("clJl1", clJl1 + "")//肌力 根据取值计算
                .addParams("clJl2", clJl2 + "")//张力 根据取值计算
                .addParams("clPl1", clPl1 + "")//耐力
                .addParams("clPl2", clPl2 + "")//灵敏
                .addParams("clZdssy", clZdssy + "")//最大收缩压
                .addParams("clZdfsy", clZdfsy + "")//最大舒张压
                .addParams("pressscore", pressscore + "")//压力分数
                .addParams("bioMin", bioMin + "")
                .addParams("bioMax", bioMax + "")
                .addParams("prossVlaues", substring + "")
                .addParams("isCount", "1")
                .addParams("deviceId", Constant.getSpValue(mySelf, "device_id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        goFinish = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastTools.showShort(mySelf, "网络异常，数据提交失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        goFinish = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e(TAG, response.toString());

                        Gson gson = new Gson();

                        CommonList<LinkPatDuty> castList = gson.fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());

                        // Code "1" means success. Any other code resets go and leaves the screen
                        // open; "-2" also shows the login prompt.
                        if (TextUtils.equals(castList.getCode(), "1")) {
                            submitLinkDuty(castList.getToken());
                            if (!TextUtils.equals("5", finalDutyData)) {//不是生物反馈的话跳转
                                WebViewActivity.getInstance(mySelf, "", "https://platform.example/MedicalIntelligentPlatform/mobile/pat/pd/selectPdReport" + "?visitId=" + castList.getToken());
                                finish();
                            }
                        } else if (TextUtils.equals(castList.getCode(), "-2")) {
                            go = 0;
                            //过期
                            ToastTools.numberLogin(mySelf);
                        } else {
                            go = 0;
                        }
                    }
                });
    }

    /**
     * Posts to the same addTreatment endpoint as submitRsult, with type fixed to "2", empty
     * phasIds, the whole prossVlaues and Constant.deviceId. On code "1" it links the duty. Errors
     * are only logged, and there is no spinner or goFinish guard.
     */
    private void submitService(String tagId) {
        OkHttpUtils.post().addHeader("Connection", "close")
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/addTreatment")
                .addParams("token", Constant.getToken())
                .addParams("hosId", tagId)
                .addParams("pdId", pdVisitId)//患者id
                .addParams("type", "2")//类型
                .addParams("dutyId", dutyInfo.getDutyId())//任务id
                .addParams("phasIds", "")//片段id字符串 "#"分割
                .addParams("clJl1", clJl1 + "")//肌力 根据取值计算
                .addParams("clJl2", clJl2 + "")//张力 根据取值计算
                .addParams("clPl1", clPl1 + "")//耐力
                .addParams("clPl2", clPl2 + "")//灵敏
                .addParams("clZdssy", clZdssy + "")//最大收缩压
                .addParams("clZdfsy", clZdfsy + "")//最大舒张压
                .addParams("pressscore", pressscore + "")//压力分数
                .addParams("bioMin", bioMin + "")
                .addParams("bioMax", bioMax + "")
                .addParams("prossVlaues", prossVlaues + "")
                .addParams("isCount", "1")
                .addParams("deviceId", Constant.deviceId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());

                        Gson gson = new Gson();

                        CommonList<LinkPatDuty> castList = gson.fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());

                        if (TextUtils.equals(castList.getCode(), "1")) {
                            submitLinkDuty(castList.getToken());
                        }
                    }
                });
    }

    /**
     * pressscore is the share of isRegion out of countNum, as a percentage truncated to an int.
     * countNum is total work seconds × one_second_is_divided_into_ten_points × dutyCount. With
     * countNum 2000, isRegion 500 gives 25, isRegion 10 gives 0.5 raised to 1, and isRegion 0
     * gives 0. It uses the local pList from dutyInfo, not the field.
     */
    private void getHLZ() {
        duraCount = 0;
        countNum = 0;
        List<PhasInfo> pList = dutyInfo.getpList();
        for (int i = 0; i < pList.size(); i++) {
            PhasInfo phasInfo = pList.get(i);
            String dura = phasInfo.getDuraTime();
            duraCount = duraCount + Integer.valueOf(dura);
        }
        countNum = duraCount * Constant.one_second_is_divided_into_ten_points * Integer.valueOf(dutyInfo.getDutyCount());
        double ss = isRegion * 100.0 / countNum;
        //非零但不足1分时按1分计
        pressscore = (int) (ss < 1.0 && ss != 0.0 ? 1.0 : ss);
    }

    /**
     * Tears the session down: it unregisters from the bus, ends the command thread, closes
     * dialogs, marks the session stopped and suspended, and stops and nulls both timers. After it,
     * the null checks in pause, resume and the phone listener skip the timers. It runs from the
     * exit paths and from goNext's final branch.
     */
    public void goBlack() {
        BusManager.getBus().unregister(mySelf);
        isStop = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        isStart = false;
        isDestroy = true;
        isSuspend = true;
        if (countCdts != null) {
            countCdts.stop();
            countCdts = null;
        }
        if (fragmentCdts != null) {
            fragmentCdts.stop();
            fragmentCdts = null;
        }
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        SoundPoolUtils.getInstance().stopSoundPool();
    }

    /**
     * sum is filled in init. max and min come from the intent.
     */
    int sum = 0;
    int max = 0;
    int min = 0;

    /**
     * Bus subscriber registered in init and unregistered by goBlack and onDestroy. It counts every
     * event in notifyCount. Only events with data from the device in Constant.deviceMirror are
     * used.
     */
    @Subscribe
    public void showDeviceNotifyData(NotifyDataEvent event) {
        notifyCount++;
        if (null != event && null != event.getData()) {
            if (null != event.getBluetoothLeDevice()
                    && event.getBluetoothLeDevice().getAddress().equals(Constant.deviceMirror.getBluetoothLeDevice().getAddress())) {
                Log.i("showDeviceNotifyData", event.getData().toString());
                int pressed = 0;
                byte[] data = event.getData();
                if (data.length == 13) {
                    // The reading is bytes 7, 8 and 9 of a 13-byte frame, each written in decimal
                    // and joined as text, then parsed. Bytes 1, 2, 3 give "123", which is 123, not
                    // a weighted sum. A negative byte 7 makes the whole number negative, and that
                    // is clamped to 0 below. A negative byte 8 or 9 does not parse, and that
                    // frame is dropped.
                    String str = data[7] + "" + data[8] + "" + data[9];
                    int value;
                    try {
                        value = Integer.valueOf(str);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (value < 0) {
                        value = 0;
                    }
                    pressed = value;
                    // Each accepted reading goes to the view for drawing, to values for metrics
                    // and to prossVlaues for upload.
                    therapyView.addValue(pressed);
                    values.add(pressed);
                    prossVlaues += pressed + "#";
                }


                // A redraw is requested for every event from the device, including frames that are
                // not 13 bytes long.
                Message message = new Message();
                message.what = 2;
                hhandler.sendMessage(message);
            }
        }
    }

    /**
     * Counts, out of seconds 3 to 8, those that are fully recorded and have at least one sample
     * above 40% of max. Each second is a block of one_second_is_divided_into_ten_points samples.
     * The result is capped at 5. With max 100, a second counts as soon as one sample exceeds 40.
     */
    public void getcljl1() {
        clJl1 = 0;//次数
        if (values.size() > 0) {
            if (values.size() > Constant.one_second_is_divided_into_ten_points * 3) {
                for (int i = 3; i < 9; i++) {
                    int index = i * Constant.one_second_is_divided_into_ten_points;
                    if (values.size() > Constant.one_second_is_divided_into_ten_points * (i + 1)) {

                        for (int j = 0; j < Constant.one_second_is_divided_into_ten_points; j++) {
                            int i1 = index + j;
                            //判断是否大于最大值的0.4
                            if (values.get(i1) > max * 0.4) {
                                clJl1 += 1;
                                break;
                            }
                        }
                    }
                }
            }
        }

        if (clJl1 > 5) {
            clJl1 = 5;
        }
    }


    /**
     * Takes the peak of second 5 and measures how far it rises above 40% of max, as a percentage.
     * With max 100 and a peak of 70: (70 - 40) / 40 × 100 = 75. clPl1 stays 0 if second 5 has no
     * samples.
     */
    public void getcljp1() {
        clPl1 = 0;//百分比
        int index = 5 * Constant.one_second_is_divided_into_ten_points;
        List<Integer> my = new ArrayList<>();
        for (int i = 0; i < Constant.one_second_is_divided_into_ten_points; i++) {
            if ((values.size() > index + i) && (values.get(index + i) != null)) {
                my.add(values.get(index + i));
            }
        }
        int max2 = 0;
        if (my.size() > 0) {
            max2 = Collections.max(my);
            float mmin1 = max * 0.4f;
            clPl1 = (int) ((max2 - mmin1) / mmin1 * 100);
        }
    }

    /**
     * Checks six three-second windows starting at seconds 12, 15, 18, 21, 24 and 27. It counts
     * those whose peak is strictly above 60% of max, then caps the count at 5. A partly recorded
     * window is judged on the samples it has. With max 100, a peak of 61 counts and 60 does not.
     */
    public void getcljl2() {
        clJl2 = 0;//次数

        for (int i = 12; i < 30; i += 3) {
            List<Integer> my = new ArrayList<>();
            int index = i * Constant.one_second_is_divided_into_ten_points;
            for (int j = 0; j < Constant.one_second_is_divided_into_ten_points * 3; j++) {
                if ((values.size() > index + j) && (values.get(index + j) != null)) {
                    my.add(values.get(index + j));
                }
            }

            int max2 = 0;
            if (my.size() > 0) {
                max2 = Collections.max(my);
                if (max * 0.6f < max2) {
                    //大于最大值百分之六十为合格
                    ++clJl2;
                }
            }
        }

        if (clJl2 > 5) {
            clJl2 = 5;
        }
    }

    /**
     * min2 takes the peak of the three-second window at second 12, and max2 the peak of the window
     * at second 27. clPl2 is (max2 - min2) / max2 × 100, truncated: peaks 80 and 100 give 20,
     * while 100 and 80 give -25. If the second window is empty, clPl2 keeps its previous value.
     */
    public void getcljp2() {
        //根据取值计算
        int max2 = 0;
        int min2 = 0;

        int index = 12 * Constant.one_second_is_divided_into_ten_points;

        List<Integer> my = new ArrayList<>();
        for (int i = 0; i < Constant.one_second_is_divided_into_ten_points * 3; i++) {
            if ((values.size() > index + i) && (values.get(index + i) != null)) {
                my.add(values.get(index + i));
            }
        }

        if (my.size() > 0) {
            min2 = Collections.max(my);
        }

        int index2 = 27 * Constant.one_second_is_divided_into_ten_points;

        List<Integer> my2 = new ArrayList<>();
        for (int i = 0; i < Constant.one_second_is_divided_into_ten_points * 3; i++) {
            if ((values.size() > index2 + i) && (values.get(index2 + i) != null)) {
                my2.add(values.get(index2 + i));
            }
        }

        if (my2.size() > 0) {
            max2 = Collections.max(my2);
            clPl2 = (int) (((max2 - min2) * 1.0f) / max2 * 100);
        }
    }

    /**
     * Uploads one fragment's result. Biofeedback only adds this fragment's getIsRegion to isRegion
     * and sends nothing. Other types send the fragment's id, the readings piece at index, and
     * metrics chosen by dutyData; the response is parsed but not acted on.
     */
    public void submitFragmentInfo() {
        String type = dutyInfo.getDutyData();
        if (TextUtils.equals(type, "生物反馈")) {
            TreatmentView treatmentView = (TreatmentView) therapyView;
            isRegion += treatmentView.getIsRegion();
            return;
        }
        // An index past the fragment list sends nothing.
        if (index >= dutyInfo.getpList().size()) {
            return;
        }
        // Unlike submitRsult, a missing hospital id becomes "-1" here and is not stored.
        String tagId = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        if (TextUtils.isEmpty(tagId)) {
            tagId = "-1";
        }

        String my1 = dutyInfo.getDutyData();
        String dutyId = dutyInfo.getDutyId();
        String phasId = dutyInfo.getpList().get(index).getPhasId();
        // Each phasId is uploaded only once per activity, so the same fragment in a later
        // repetition, or a second call for it, sends nothing. A failed upload is taken off the
        // list again, so a later call sends it.
        if (sList.contains(phasId)) {
            return;
        }
        sList.add(phasId);
        String substring = "";
        if (!TextUtils.isEmpty(prossVlaues)) {
            String[] my = prossVlaues.split("@");
            if (my.length > 0) {
                if (my.length > index) {
                    substring = my[index];
                }
            }
        }
        // For function assessment, the fragment's getIsRegion is added only once the upload passes
        // the sList check, so a fragment already sent adds nothing more.
        String dutyData = "2";//2功能评估 1测量评估 5生物反馈
        if (TextUtils.equals(my1, "功能评估")) {
            TreatmentView treatmentView = (TreatmentView) therapyView;
            dutyData = "2";
            isRegion += treatmentView.getIsRegion();
            getHLZ();
        } else if (TextUtils.equals(my1, "测量评估")) {
            dutyData = "1";
            getcljl1();
            getcljp1();
            getcljl2();
            getcljp2();
        }

        // clZdssy is the highest reading so far. clZdfsy here is the intent's min, not the lowest
        // reading as in submitRsult.
        if (values != null && values.size() > 0) {
            clZdssy = Collections.max(values);
        } else {
            clZdssy = 0;
        }

        bioMin = min;
        bioMax = max;

        clZdfsy = min;

        String finalsubstring = substring;
        OkHttpUtils.post()
                .addHeader("Connection", "close")
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/submitFragmentInfo")
                .addParams("token", Constant.getToken())
                .addParams("pdId", pdVisitId)//患者id
                .addParams("hosId", tagId)
                .addParams("type", dutyData + "")//类型
                .addParams("dutyId", dutyId)//任务id
                .addParams("phasIds", phasId)//片段id
                .addParams("clJl1", clJl1 + "")//肌力 根据取值计算
                .addParams("clJl2", clJl2 + "")//张力 根据取值计算
                .addParams("clPl1", clPl1 + "")//耐力
                .addParams("clPl2", clPl2 + "")//灵敏
                .addParams("clZdssy", clZdssy + "")//最大收缩压
                .addParams("clZdfsy", clZdfsy + "")//最大舒张压
                .addParams("pressscore", pressscore + "")//压力分数
                .addParams("bioMin", bioMin + "")
                .addParams("bioMax", bioMax + "")
                .addParams("prossVlaues", finalsubstring + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        sList.remove(phasId);
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());

                        Gson gson = new Gson();

                        CommonList<LinkPatDuty> castList = gson.fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());
                    }
                });
    }

    /**
     * Links the finished treatment to this duty. It posts the duty's name, class, data, mode and
     * id with visitId set to the token returned by addTreatment, and devicesType "2". A failure
     * shows a toast, and code "-2" opens the login prompt.
     */
    public void submitLinkDuty(String vid) {
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", dutyInfo.getDutyName() + "")
                .addParams("dutyClass", dutyInfo.getDutyClass())
                .addParams("dutyData", dutyInfo.getDutyData())
                .addParams("dutyMode", dutyInfo.getDutyMode() + "")
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("visitId", vid)
                .addParams("devicesType", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastTools.showShort(mySelf, "网络异常，任务关联失败");
            }

            @Override
            public void onResponse(String response, int id) {
                Gson gson = new Gson();
                CommonList<DutyInfo> castList = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                }.getType());

                if (!TextUtils.equals(castList.getCode(), "1")) {
                    if (TextUtils.equals(castList.getCode(), "-2")) {
                        //过期
                        ToastTools.numberLogin(mySelf);
                    }
                }
            }
        });
    }

    /**
     * Call state listener. onDestroy removes it with LISTEN_NONE.
     */
    private void initPhoneStateListener() {
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        myPhoneStateListener = new PdGnTreatmentActivity.MyPhoneStateListener();
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A ringing or answered call pauses the session the same way the pause button does.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    //响铃和挂起都等待
                    //响铃时,来电话了
                    isSuspend = true;
                    if (countCdts != null) {
                        countCdts.pause();
                    }
                    if (fragmentCdts != null) {
                        fragmentCdts.pause();
                    }
                    tv_suspend.setImageResource(R.drawable.gostart);
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                    break;
                // Returning to idle does not resume; the user resumes with the pause button.
                case TelephonyManager.CALL_STATE_IDLE:
                    //空闲状态时
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听时
                    isSuspend = true;
                    if (countCdts != null) {
                        countCdts.pause();
                    }
                    if (fragmentCdts != null) {
                        fragmentCdts.pause();
                    }
                    tv_suspend.setImageResource(R.drawable.gostart);
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (therapyView != null) {
            therapyView.clearBitMap();
        }
        if (null != mTelephonyManager && myPhoneStateListener != null)
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        BusManager.getBus().unregister(mySelf);
        isStop = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        // Only clears isBackground so the countdown can continue. A paused session stays paused
        // until resumed by the button or by onActivityResult.
        super.onResume();
        isBackground = false;
        if (!ConstantLib.isActive) {
            ConstantLib.isActive = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
        ConstantLib.isActive = false;
        //停止
        isSuspend = true;
        if (countCdts != null) {
            countCdts.pause();
        }
        if (fragmentCdts != null) {
            fragmentCdts.pause();
        }
        tv_suspend.setImageResource(R.drawable.gostart);
        MediaPlayerUtils.getInstance().pauseMediaPlayer();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * phasIds already uploaded by submitFragmentInfo in this activity.
     */
    List<String> sList = new ArrayList<>();
}
