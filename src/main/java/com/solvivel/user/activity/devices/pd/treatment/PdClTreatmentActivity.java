/*
 * Runs one timed training session against a Bluetooth device and plots its readings on a curve. A
 * three-second popup countdown runs on a Timer thread; when it reaches 0, mHandler starts a send
 * thread that writes a fixed command to the device, and then starts two countdown timers. One
 * timer covers the whole duty; the other alternates work and rest phases, and its rest phase sets
 * isSuspend so that readings from showDeviceNotifyData are dropped. When the total timer ends, or
 * stop is pressed, goFinish tears down the timers, audio and bus subscription, then submitRsult
 * derives scores from values and posts them. The flags isStart, isSuspend, isStop, isPaused and
 * goFinish are shared between the main thread, the Timer thread and the send thread.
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
import android.provider.Settings;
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
import com.solvivel.user.utils.PelvicFloorMuscleAnalysor;
import com.solvivel.user.utils.SoundPoolUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.TreatmentView;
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

public class PdClTreatmentActivity extends Activity implements View.OnClickListener, CancelAdapt {

    private static final String TAG = "PdGnTreatmentActivity";

    /**
     * countCdts counts down the whole duty and fragmentCdts the current work or rest phase. Both
     * are created in initTimer only after the opening countdown and are set to null in goBlack, so
     * every pause or resume path checks them for null first.
     */
    CountDownTimerSupport countCdts;
    CountDownTimerSupport fragmentCdts;

    TextView tv_total_time;
    TextView tv_repetition_time;
    TextView tv_fragment_time;
    ImageView tv_suspend;
    ImageView tv_stop;
    TextView tv_fragment_num;
    TreatmentView therapyView;
    RelativeLayout ll_view;
    LinearLayout ll_go;

    ImageView iv_gif;

    CheckBox cb_is_bac_music;
    CheckBox cb_is_voice_music;

    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener myPhoneStateListener;

    /**
     * pList holds the phases of the duty; init finishes the activity when it is null or empty.
     * index picks the phase whose durations and curve values are used, and nothing in this class
     * moves it off 0.
     */
    List<PhasInfo> pList;
    String pdVisitId;

    //计时器
    Timer mTimer;
    TimerTask mTimerTask;
    PopupWindow popupWindow;
    TextView tv;
    AlertDialog dialog;
    RelativeLayout rl_title;
    TextView tvTitle;
    ImageView iv_setting;
    ProgressDialog progressDialog;
    DutyInfo dutyInfo;
    /**
     * addM is the number of extra milliseconds added to every countdown length in initTimer. For
     * example, a 30 s phase runs its timer for 31000 ms.
     */
    int addM = 1000;
    /**
     * isVoiceMusic gates the prompt sounds in handler; isBacMusic decides whether background music
     * is restarted on resume or on a track change.
     */
    boolean isVoiceMusic = true;
    boolean isBacMusic = true;

    public AudioManager audiomanage;
    int currentVolume = 0;
    int sysMusicMax = 0;
    int sysMusicCurt = 0;
    /**
     * musicPosition is an index into mList. Next wraps past the end to 0, and previous stops at 0.
     */
    int musicPosition = 0;
    /**
     * This handler is given to TreatmentView. Message 1 plays a prompt sound chosen by arg1 (2
     * plays sound 2, 0 plays sound 1, any other value plays sound 3), but only when voice prompts
     * are on. Message 2 always plays sound 4.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (isVoiceMusic) {
                        if (!isSuspend || isStart) {
                            if (msg.arg1 == 2) {
                                SoundPoolUtils.getInstance().start(2);
                            } else if (msg.arg1 == 0) {
                                SoundPoolUtils.getInstance().start(1);
                            } else {
                                SoundPoolUtils.getInstance().start(3);
                            }
                        }
                    }
                    break;
                case 2:
                    SoundPoolUtils.getInstance().start(4);
                    break;
            }
        }
    };
    boolean isDestroy = true;

    /**
     * isStart turns true on the last second of the opening countdown and false again in goBlack.
     * While it is false, the send thread writes nothing and showDeviceNotifyData drops every
     * packet.
     */
    boolean isStart = false;
    PdClTreatmentActivity mySelf = PdClTreatmentActivity.this;

    /**
     * setAll clears and refills these same two list objects; they are handed to TreatmentView in
     * initView.
     */
    List<Integer> downYList = new ArrayList<>();
    List<Integer> upYList = new ArrayList<>();
    /**
     * Each accepted or padded reading is appended here followed by "#", for example "12#15#40#".
     * submitRsult splits the text on "@" and sends the element at index.
     */
    String prossVlaues = "";//处理过后的实时数据
    /**
     * These scores are filled by submitRsult and the getcl methods and are sent as request
     * parameters; any that are not computed stay 0.
     */
    int clJl1 = 0;
    int clJl2 = 0;
    int clPl1 = 0;
    int clPl2 = 0;
    int clZdssy = 0;
    int clZdfsy = 0;
    int pressscore = 0;
    int bioMin = 0;
    int bioMax = 0;

    /**
     * values holds every accepted reading in arrival order, plus the points padded by
     * setAllDrawLine. It is the only input to the scores.
     */
    List<Integer> values = new ArrayList<>();
    /**
     * isSuspend is volatile because the send thread reads it while the main thread writes it.
     * While it is true, no command is sent and incoming readings are dropped.
     */
    volatile boolean isSuspend = false;
    /**
     * isPaused tracks the pause toggle, which is set by the button, by calls and by onPause. It is
     * kept apart from isSuspend, which the rest phase also sets.
     */
    boolean isPaused = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置窗体常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zl_pd_treatment);
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        // This registers for NotifyDataEvent on the bus. Both goBlack and onDestroy unregister it.
        BusManager.getBus().register(this);
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        pdVisitId = getIntent().getStringExtra("pdVisitId");
        // max and min default to 0 when the extras are missing. They scale the curve view and
        // every score threshold.
        max = getIntent().getIntExtra("max", 0);
        min = getIntent().getIntExtra("min", 0);
        // The caller must supply dutyInfo, because it is dereferenced at once; go() always puts it
        // in.
        pList = dutyInfo.getpList();
        if (pList == null || pList.size() == 0) {
            finish();
            return;
        }
        // sum adds up the work and rest seconds of all phases; phases (30,10) and (20,5) give 65.
        // The times are strings, so a non-numeric value makes Integer.valueOf throw here.
        for (int i = 0; i < pList.size(); i++) {
            int duraTime = Integer.valueOf(pList.get(i).getDuraTime());
            int restTime = Integer.valueOf(pList.get(i).getRestTime());
            sum = sum + duraTime + restTime;
        }
        ll_go = findViewById(R.id.ll_go);
        // This closes the screen only after the opening countdown has ended (isGoFinish) and while
        // no submit is in flight (goFinish is false). It then submits, tears down and finishes.
        ll_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGoFinish && !goFinish) {
                    submitRsult();
                    goBlack();
                    isFinish = true;
                    finish();
                }
            }
        });

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(dutyInfo.getDutyClass());
        iv_setting = findViewById(R.id.iv_setting);
        // On Android N and later without Do Not Disturb policy access, this opens that settings
        // screen with request code 123. onActivityResult then opens the dialog instead.
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!notificationManager.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivityForResult(intent, 123);
                        return;
                    }
                }
                musicSetting();
            }
        });
        //设置界面
        initView(max);
        initMusic();
        // This must follow initView, because it uses tv_suspend, tv_stop, iv_setting and ll_view,
        // which initView and init look up.
        initPopupWindow();
        initPhoneStateListener();
    }

    /**
     * This is the static launcher; its extra keys match the ones init reads.
     */
    public static void go(Activity activity, DutyInfo dutyInfo, int max, int min, String pdVisitId) {
        Intent intent = new Intent(activity, PdClTreatmentActivity.class);
        intent.putExtra("dutyInfo", dutyInfo);
        intent.putExtra("max", max);
        intent.putExtra("min", min);
        intent.putExtra("pdVisitId", pdVisitId);
        activity.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back is handled here without calling super. Before the countdown ends it does nothing;
        // afterwards it submits and closes, unless a submit is still pending.
        if (key == KeyEvent.KEYCODE_BACK) {
            if (isGoFinish && !goFinish) {
                submitRsult();
                goBlack();
                isFinish = true;
                finish();
            }
            return false;
        }
        return super.onKeyDown(key, event);
    }

    /**
     * Fills mList, which musicSetting and mHandler index, then plays the countdown clip. A
     * playback failure is only printed, so the countdown goes on silently.
     */
    private void initMusic() {
        Constant.getMusicInfo(mList);
        List<Integer> idsList = new ArrayList<>();
        idsList.add(R.raw.count_down);
        try {
            MediaPlayerUtils.getInstance().play(mySelf, idsList.get(0), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the pause, stop and settings buttons until mHandler enables them again when the
     * countdown reaches 0, then shows a large "3" popup and starts the countdown.
     */
    private void initPopupWindow() {
        //防止连击
        tv_suspend.setEnabled(false);
        tv_stop.setEnabled(false);
        iv_setting.setEnabled(false);
        tv = new TextView(mySelf);
        tv.setText("3");
        tv.setTextColor(getResources().getColor(R.color.base_bg_green));
        tv.setTextSize(200);
        tv.setGravity(Gravity.CENTER);
        popupWindow = new PopupWindow(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // post waits until ll_view is attached and laid out before the popup is anchored to it.
        ll_view.post(new Runnable() {
            @Override
            public void run() {
                //居中
                popupWindow.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The countdown holds while the screen is in the background.
                        if (isBackground) {
                            return;
                        }
                        // curTime starts at 4 and the first run happens with no delay, so the
                        // popup shows 3, 2, 1 and 0 about a second apart. isStart is set at 1, one
                        // tick before mHandler starts the session at 0.
                        curTime--;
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
                // The task runs on the Timer's own thread, so it only posts to mHandler, which
                // updates the views on the main thread.
                mTimer.schedule(mTimerTask, 0, 1000);
            }
        });

    }

    /**
     * isBackground is set in onPause and cleared in onResume. It is volatile because the Timer
     * thread reads it to hold the countdown.
     */
    volatile boolean isBackground = false;

    //启动子线程向蓝牙发送指定
    volatile boolean isStop = false;

    /**
     * Starts a thread that loops until isStop is set. Each pass made while the session has started
     * and is not suspended writes the fixed command, then sleeps 1000 /
     * Constant.one_second_is_divided_into_ten_points ms; with a value of 10 that is 100 ms, or ten
     * requests a second.
     */
    public void sendBluetoothInstructions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        if (isStop) {
                            return;
                        }
                        if (!isSuspend && isStart) {
                            sendCount++;
                            Log.d("showDeviceNotifyData1", sendCount + "发送");
                            if (Constant.deviceMirror != null) {
                                BluetoothDeviceManager.getInstance().write(Constant.deviceMirror.getBluetoothLeDevice(), HexUtil.decodeHex("4844030252110000000000f454"));
                                Thread.sleep(1000 / Constant.one_second_is_divided_into_ten_points);
                            } else {
                                // With no device in Constant.deviceMirror, the thread ends for
                                // good. mHandler starts it only once, at the end of the countdown.
                                isStop = true;
                                return;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();


    }

    private void initView(int max) {
        rl_title = findViewById(R.id.rl_titles);
        tvTitle = findViewById(R.id.tvTitle);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_repetition_time = findViewById(R.id.tv_repetition_time);
        // pageIndex stays 1 here, so the repeat label reads 1 against the duty count.
        tv_repetition_time.setText("重复次数:" + pageIndex + "/" + dutyInfo.getDutyCount());
        tv_fragment_time = findViewById(R.id.tv_fragment_time);
        tv_suspend = findViewById(R.id.tv_suspend);
        tv_suspend.setOnClickListener(this);
        tv_stop = findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);
        tv_fragment_num = findViewById(R.id.tv_fragment_num);
        tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());
        LinearLayout ll_level_mv_spur = findViewById(R.id.rl_title);
        // The guide curves come from the bio info of the first phase.
        setAll(pList.get(0).getbInfo());
        // The view gets handler for prompt sounds, the guide lists, max and min, and the work
        // seconds of phase index; hhandler is attached just below.
        therapyView = new TreatmentView(handler, max, min, mySelf, downYList, upYList,
                Integer.valueOf(pList.get(index).getDuraTime()));
        therapyView.setDutyId(dutyInfo.getDutyId());

        ll_view = findViewById(R.id.ll_view);
        ll_view.addView(therapyView);
        therapyView.setHandler(hhandler);


        iv_gif = findViewById(R.id.iv_gif);
        GifDrawable gifFromResource = null;
        try {
            // If decoding the GIF throws, the drawable stays null and the image view shows
            // nothing.
            gifFromResource = new GifDrawable(getResources(), R.drawable.bird);
        } catch (IOException e) {
            e.printStackTrace();
        }
        iv_gif.setImageDrawable(gifFromResource);
        //设置imageview宽高

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(150, 150);
        iv_gif.setLayoutParams(linearParams);
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_gif.getLayoutParams());
        // The bird starts at a top margin of Constant.height. hhandler later moves it by message
        // arguments.
        margin.topMargin = Constant.height;

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
        layoutParams.height = 150;
        layoutParams.width = 150;
        iv_gif.setLayoutParams(layoutParams);

    }

    /**
     * Must run after Initialization, which sets recLen and fragmentRecLen. Both timers tick every
     * 1000 ms from their length plus addM; a 120 s duty gives 121000 ms.
     */
    public void initTimer() {
        countCdts = new CountDownTimerSupport(recLen + addM, 1000);
        countCdts.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = MyDateUtils.formateTimer(millisUntilFinished);
                Log.d("showDeviceNotifyData1", millisUntilFinished + "总时间:" + time);
                tv_total_time.setText("总时间:" + time);
                Log.d("时间", time);
            }

            @Override
            public void onFinish() {
                // When the whole duty ends, this pads the curve to the full phase length and then
                // calls goFinish. goFinish does nothing if a submit is already running.
                tv_total_time.setText("总时间:00:00");
                tv_fragment_time.setText("休息时间:00:00");
                isSuspend = false;
                Log.d("showDeviceNotifyData1", "停止了");
                setAllDrawLine();
                goFinish();
            }
        });
        countCdts.start();
        // The phase timer starts with the work seconds of phase index, so isFragment starts as
        // true.
        fragmentCdts = new CountDownTimerSupport(fragmentRecLen + addM, 1000);
        fragmentCdts.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("aaaa", "millisUntilFinished" + (millisUntilFinished / 1000));
                String time = MyDateUtils.formateTimer(millisUntilFinished);
                // A tick that formats to 00:00 leaves the label showing its previous text.
                if (!TextUtils.equals("00:00", time)) {

                    if (isFragment) {
                        tv_fragment_time.setText("片段时间:" + time);
                    } else {
                        tv_fragment_time.setText("休息时间:" + time);
                    }
                }
            }

            @Override
            public void onFinish() {
                Log.i("aaaa", "停止了");
                // This flips between work and rest. When work ends, the timer is reset to the rest
                // seconds of phase index, and isSuspend stops sending and readings: a 10 s rest
                // runs 11000 ms. When rest ends, readings resume, and this branch starts no new
                // timer.
                isFragment = !isFragment;
                if (isFragment) {
                    isSuspend=false;
                } else {
                    fragmentRecLen = Integer.valueOf(pList.get(index).getRestTime()) * 1000;
                    fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
                    fragmentCdts.reset();
                    fragmentCdts.start();
                    isSuspend=true;
                }
            }
        });
        fragmentCdts.start();
    }

    private void setAllDrawLine() {
        int size = therapyView.getValues().size();
        // total is the work seconds times Constant.one_second_is_divided_into_ten_points plus 1.
        // With 30 s and 10 that is 301; a view holding 280 points gets 21 padded points.
        int total = Integer.valueOf(pList.get(index).getDuraTime()) * Constant.one_second_is_divided_into_ten_points + 1;
        // Each padded point also goes into values and prossVlaues, so it counts toward the scores,
        // and each one posts a redraw to hhandler.
        if (size < total && !values.isEmpty()) {
            for (int j = 0; j < total - size; j++) {
                // The base is the value just added while j keeps growing, so each step drops
                // further than the last. From 50 the added values are 50, 49, 47, 44, 40, 35.
                // Nothing is padded when values holds no sample.
                int ii = values.get(values.size() - 1) - j;
                therapyView.addValue(ii);
                values.add(ii);
                prossVlaues = prossVlaues + ii + "#";
                Message message = new Message();
                message.what = 2;
                hhandler.sendMessage(message);
            }

        }
    }

    /**
     * recLen and fragmentRecLen are in milliseconds. index and pageIndex are the phase and repeat
     * counters shown in the labels.
     */
    long recLen = 0;
    long fragmentRecLen = 0;
    int index = 0;
    int pageIndex = 1;
    int dutyTime = 0;

    /**
     * Called once from mHandler when the countdown reaches 0. It parses the duty seconds, so "120"
     * gives recLen 120000, and fills both labels before the timers start.
     */
    public void Initialization() {
        dutyTime = Integer.valueOf(dutyInfo.getDutyTime());
        recLen = dutyTime * 1000;
        tv_total_time.setText("总时间:" + MyDateUtils.formateTimer(recLen));
        // The first label shows the work time of phase index; rest times are only used once a work
        // phase ends.
        fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
        tv_fragment_time.setText("片段时间:" + MyDateUtils.formateTimer(fragmentRecLen));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_suspend:
                // isSuspend stays true while paused or during rest, so pressing resume in a rest
                // phase still keeps sending and readings off until the phase changes.
                isPaused = !isPaused;
                isSuspend = isPaused || !isFragment;
                if (isPaused) {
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
                    // Background music only comes back if it is turned on; prompt sounds are gated
                    // separately in handler.
                    if (isBacMusic) {
                        MediaPlayerUtils.getInstance().setMediaPrepareAsync();
                    }
                }
                break;
            case R.id.tv_stop:

                // The button is only enabled after the countdown, so stop always goes through the
                // same teardown and submit as the timer ending.
                goFinish();
                break;
        }
    }

    public void goFinish() {
        // goFinish stops a second submit while one is in flight. Both network callbacks clear it,
        // so after a failed submit, back or ll_go can submit again.
        if (goFinish) {
            return;
        }
        goFinish = true;
        goBlack();
        tv_total_time.setText("总时间:00:00");
        tv_fragment_time.setText("休息时间:00:00");
        submitRsult();
    }

    /**
     * Builds a new settings dialog each time it is called. mList must not be empty, because its
     * entry at musicPosition is read at once.
     */
    public void musicSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
        View viewHe = LayoutInflater.from(mySelf).inflate(R.layout.activity_music_setting, null);
        TextView tv_music_name = viewHe.findViewById(R.id.tv_music_name);
        tv_music_name.setText(mList.get(musicPosition).getMusicName());
        viewHe.findViewById(R.id.iv_f).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Next wraps: with three tracks, position 2 goes to 0. The player restarts only
                // when background music is on, but the name always updates.
                if (musicPosition < mList.size() - 1) {
                    musicPosition = musicPosition + 1;
                } else {
                    musicPosition = 0;
                }
                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().resetMediaPlayer();
                    MediaPlayerUtils.getInstance().play2(mySelf, mList.get(musicPosition).getRawId());
                }
                tv_music_name.setText(mList.get(musicPosition).getMusicName());
            }
        });

        viewHe.findViewById(R.id.iv_e).setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Previous stops at 0 instead of wrapping, so pressing it on the first track
                // replays that track.
                if (musicPosition > 0) {
                    musicPosition = musicPosition - 1;
                }
                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().resetMediaPlayer();
                    MediaPlayerUtils.getInstance().play2(mySelf, mList.get(musicPosition).getRawId());
                }
                tv_music_name.setText(mList.get(musicPosition).getMusicName());
            }
        });

        SeekBar sb_voice_guidance_volume = viewHe.findViewById(R.id.sb_voice_guidance_volume);
        audiomanage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentVolume = audiomanage.getStreamVolume(1);
        final int maxVolume = audiomanage.getStreamMaxVolume(1);
        sb_voice_guidance_volume.setMax(maxVolume);
        sb_voice_guidance_volume.setProgress(currentVolume);
        sb_voice_guidance_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
                // Dragging this bar changes nothing until values holds at least one reading.
                if (values.size() <= 0) {
                    return;
                }
                audiomanage.setStreamVolume(1,
                        p2,
                        0);
                // The volume is read back and the bar is snapped to it, so the bar shows the level
                // the system actually set.
                currentVolume = audiomanage.getStreamVolume(1);
                sb_voice_guidance_volume.setProgress(currentVolume);
                if (sysMusicMax == 0 || sysMusicMax == 0) {
                    return;
                }
                // Prompt volume is set as a fraction of the stream maximum; 5 of 7 gives about
                // 0.714 on both channels.
                SoundPoolUtils.getInstance().setVolume((float) currentVolume / maxVolume, (float) currentVolume / maxVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {

            }
        });
        cb_is_bac_music = viewHe.findViewById(R.id.cb_is_bac_music);
        if (isBacMusic) {
            cb_is_bac_music.setChecked(true);
        } else {
            cb_is_bac_music.setChecked(false);
        }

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
        cb_is_voice_music = viewHe.findViewById(R.id.cb_is_voice_music);
        if (isVoiceMusic) {
            cb_is_voice_music.setChecked(true);
        } else {
            cb_is_voice_music.setChecked(false);
        }
        cb_is_voice_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isVoiceMusic = isChecked;
                SoundPoolUtils.getInstance().setIsPlay(isVoiceMusic);
            }
        });
        SeekBar sb_voice_background_music = viewHe.findViewById(R.id.sb_voice_background_music);
        sysMusicMax = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        sysMusicCurt = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
        sb_voice_background_music.setMax(sysMusicMax);
        // The music bar starts at half the stream maximum whatever the current level; a maximum of
        // 15 gives 7.
        sb_voice_background_music.setProgress(sysMusicMax / 2);
        sb_voice_background_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar p1, int p2, boolean p3) {
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
                        p2,
                        0);
                // 获取媒体音当前音量
                sysMusicCurt = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
                sb_voice_background_music.setProgress(sysMusicCurt);
                MediaPlayerUtils.getInstance().setVolume(sysMusicCurt, sysMusicCurt);
            }

            @Override
            public void onStartTrackingTouch(SeekBar p1) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar p1) {

            }
        });
        builder.setView(viewHe);
        dialog = builder.create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dialog is half the display width and half transparent.
        layoutParams.width = (int) (0.5 * this.getWindowManager().getDefaultDisplay().getWidth());
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);
    }

    public void setAll(BioInfo bioInfo) {
        // Refills the guide lists with 21 points each, for percentages 0 to 100 in steps of 5. For
        // the one duty id checked below, 10 more points (105 to 150) are added, giving 31.
        downYList.clear();
        upYList.clear();
        downYList.add(bioInfo.getDownPerc0());
        downYList.add(bioInfo.getDownPerc5());
        downYList.add(bioInfo.getDownPerc10());
        downYList.add(bioInfo.getDownPerc15());
        downYList.add(bioInfo.getDownPerc20());
        downYList.add(bioInfo.getDownPerc25());
        downYList.add(bioInfo.getDownPerc30());
        downYList.add(bioInfo.getDownPerc35());
        downYList.add(bioInfo.getDownPerc40());
        downYList.add(bioInfo.getDownPerc45());
        downYList.add(bioInfo.getDownPerc50());
        downYList.add(bioInfo.getDownPerc55());
        downYList.add(bioInfo.getDownPerc60());
        downYList.add(bioInfo.getDownPerc65());
        downYList.add(bioInfo.getDownPerc70());
        downYList.add(bioInfo.getDownPerc75());
        downYList.add(bioInfo.getDownPerc80());
        downYList.add(bioInfo.getDownPerc85());
        downYList.add(bioInfo.getDownPerc90());
        downYList.add(bioInfo.getDownPerc95());
        downYList.add(bioInfo.getDownPerc100());

        upYList.add(bioInfo.getUpPerc0());
        upYList.add(bioInfo.getUpPerc5());
        upYList.add(bioInfo.getUpPerc10());
        upYList.add(bioInfo.getUpPerc15());
        upYList.add(bioInfo.getUpPerc20());
        upYList.add(bioInfo.getUpPerc25());
        upYList.add(bioInfo.getUpPerc30());
        upYList.add(bioInfo.getUpPerc35());
        upYList.add(bioInfo.getUpPerc40());
        upYList.add(bioInfo.getUpPerc45());
        upYList.add(bioInfo.getUpPerc50());
        upYList.add(bioInfo.getUpPerc55());
        upYList.add(bioInfo.getUpPerc60());
        upYList.add(bioInfo.getUpPerc65());
        upYList.add(bioInfo.getUpPerc70());
        upYList.add(bioInfo.getUpPerc75());
        upYList.add(bioInfo.getUpPerc80());
        upYList.add(bioInfo.getUpPerc85());
        upYList.add(bioInfo.getUpPerc90());
        upYList.add(bioInfo.getUpPerc95());
        upYList.add(bioInfo.getUpPerc100());
        if (TextUtils.equals(dutyInfo.getDutyId(), "08011dc4-9742-11eb-b1ab-0242ac120002")) {
            downYList.add(bioInfo.getDownPerc105());
            downYList.add(bioInfo.getDownPerc110());
            downYList.add(bioInfo.getDownPerc115());
            downYList.add(bioInfo.getDownPerc120());
            downYList.add(bioInfo.getDownPerc125());
            downYList.add(bioInfo.getDownPerc130());
            downYList.add(bioInfo.getDownPerc135());
            downYList.add(bioInfo.getDownPerc140());
            downYList.add(bioInfo.getDownPerc145());
            downYList.add(bioInfo.getDownPerc150());

            upYList.add(bioInfo.getUpPerc105());
            upYList.add(bioInfo.getUpPerc110());
            upYList.add(bioInfo.getUpPerc115());
            upYList.add(bioInfo.getUpPerc120());
            upYList.add(bioInfo.getUpPerc125());
            upYList.add(bioInfo.getUpPerc130());
            upYList.add(bioInfo.getUpPerc135());
            upYList.add(bioInfo.getUpPerc140());
            upYList.add(bioInfo.getUpPerc145());
            upYList.add(bioInfo.getUpPerc150());
        }
    }

    private void submitRsult() {
        // Background music stops first. The spinner below is dismissed by either network callback,
        // or by goBlack if it is open.
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        String hosid = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        // When no hosid is stored, "5" is used and saved, so later submits send the same value.
        if (TextUtils.isEmpty(hosid)) {
            hosid = "5";
            MSharePrefsUtil.storePrefs("hosid", "5", mySelf, "solvivel_login_save");
        }
        progressDialog = new ProgressDialog(mySelf);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("数据分析中...");
        progressDialog.show();
        dutyInfo.getDutyData();
        // Every phase id gets a trailing "#", so ids a and b give "a#b#".
        String phasIds = "";
        for (int i = 0; i < dutyInfo.getpList().size(); i++) {
            PhasInfo phasInfo = dutyInfo.getpList().get(i);
            if (i == dutyInfo.getpList().size()) {
                phasIds = phasIds + phasInfo.getPhasId();
            } else {
                phasIds = phasIds + phasInfo.getPhasId() + "#";
            }
        }
        String prossValue = "";
        // Nothing in this class appends "@", so the split returns the whole string and index 0
        // picks all of it.
        if (!TextUtils.isEmpty(prossVlaues)) {
            String prossVlauesList[] = prossVlaues.split("@");
            if (prossVlauesList.length > 0) {
                prossValue = prossVlauesList[index];
            }
        }
        // This needs more than 45 readings. It analyses the 30 readings at positions 15 to 44,
        // converts the first result from points to seconds by dividing by
        // Constant.one_second_is_divided_into_ten_points (42 with 10 gives 4), caps it at 5, then
        // computes clPl1.
        if (values.size() > 45) {
            int[] ss = new int[30];
            for (int i = 15; i < 45; i++) {
                ss[i - 15] = values.get(i);
            }
            int[] miniV_values = PelvicFloorMuscleAnalysor.getInstance().analyze1stClassMuscle(ss, max, min, 36, 0);
            clJl1 = (int) (miniV_values[0] / (double) Constant.one_second_is_divided_into_ten_points);
            if (clJl1 > 5) {
                clJl1 = 5;
            }
            getcljp1();
        }

        //                    取60-最后的点数 计算收缩力和持久
        if (values.size() > 60) {
            // The second analysis takes every reading from position 60 to the end; 100 readings
            // give 40 entries, and the first two results fill clJl2 and clPl2.
            int[] ss = new int[values.size() - 60];
            for (int i = 60; i < values.size(); i++) {
                ss[i - 60] = values.get(i);
            }
            int[] miniV_values = PelvicFloorMuscleAnalysor.getInstance().analyze2ndClassMuscle(ss, max, min, 60, 20);
            clJl2 = miniV_values[0];
            clPl2 = miniV_values[1];
        }
        // The peak and trough of all readings become the two extreme scores. An empty list sends 0
        // for both, and a negative trough is raised to 0.
        if (values != null && values.size() > 0) {
//                取最大值做收缩峰值
            clZdssy = Collections.max(values);
//                取最小值做舒张峰值
            clZdfsy = Collections.min(values);
        } else {
            clZdssy = 0;
            clZdfsy = 0;
        }
        if (clZdfsy < 0) {
            clZdfsy = 0;
        }
        // min and max are sent twice, as bioMin/bioMax and as min/max.
        bioMin = min;
        bioMax = max;
        OkHttpUtils.post().addHeader("Connection", "close")
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/submitPdInfo")
                .addParams("token", Constant.getToken())
                .addParams("speed", Constant.one_second_is_divided_into_ten_points + "")
                .addParams("pdId", pdVisitId)
                .addParams("hosId", hosid)
                .addParams("type", "1")
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("phasIds", phasIds)
                .addParams("clJl1", clJl1 + "")
                .addParams("clJl2", clJl2 + "")
                .addParams("clPl1", clPl1 + "")
                .addParams("clPl2", clPl2 + "")
                .addParams("clZdssy", clZdssy + "")
                .addParams("clZdfsy", clZdfsy + "")
                .addParams("pressscore", pressscore + "")
                .addParams("bioMin", bioMin + "")
                .addParams("bioMax", bioMax + "")
                .addParams("min", bioMin + "")
                .addParams("max", bioMax + "")
                .addParams("prossVlaues", prossValue + "")
                .addParams("questionName", dutyInfo.getDutyClass())
                .addParams("systemId", "4")
                .addParams("isCountPoint", "2")
                .addParams("pdType", "fuyoubaojianzhan")
                .build()
                .execute(new StringCallback() {

                    // The session is already torn down by this point. On failure, only the
                    // in-flight flag and the spinner are reset, so the user can submit again from
                    // back or ll_go.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        goFinish = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is parsed as a CommonList. Code "1" links the duty, opens a
                        // web view for the returned token and closes the screen. Code "-2" calls
                        // ToastTools.numberLogin; any other code only resets go.
                        goFinish = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        Log.e(TAG, response.toString());
                        CommonList<LinkPatDuty> commonList = new Gson().fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());
                        if (TextUtils.equals(commonList.getCode(), "1")) {
                            submitLinkDuty(commonList.getToken());
                            WebViewActivity.getInstance(mySelf, "", "https://platform.example/MedicalIntelligentPlatform/mobile/pat/pd/selectPdReport?visitId=" + commonList.getToken());

                            finish();
                        } else if (TextUtils.equals(commonList.getCode(), "-2")) {

                            ToastTools.numberLogin(mySelf);
                            go = 0;
                        } else {
                            go = 0;
                        }
                    }
                });
    }

    /**
     * Posts a type "2" record with the full prossVlaues text and empty phase ids. The callback
     * only logs the result.
     */
    private void submitService(String hosid) {

        OkHttpUtils.post().addHeader("Connection", "close")
                .url("https://platform.example/MedicalIntelligentPlatform/mobile/api/pd/addTreatment")
                .addParams("token", Constant.getToken())
                .addParams("hosId", hosid)
                .addParams("type", "2")
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("phasIds", "")
                .addParams("clJl1", clJl1 + "")
                .addParams("clJl2", clJl2 + "")
                .addParams("clPl1", clPl1 + "")
                .addParams("clPl2", clPl2 + "")
                .addParams("clZdssy", clZdssy + "")
                .addParams("clZdfsy", clZdfsy + "")
                .addParams("pressscore", pressscore + "")
                .addParams("bioMin", bioMin + "")
                .addParams("bioMax", bioMax + "")
                .addParams("prossVlaues", prossVlaues + "")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        CommonList<LinkPatDuty> commonList = new Gson().fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());
                        TextUtils.equals(commonList.getCode(), "1");
                    }
                });
    }

    /**
     * isFinish is set just before finish() on the back and ll_go paths. mHandler does not start
     * background music when it is set.
     */
    boolean isFinish = false;
    /**
     * isGoFinish turns true when the countdown reaches 0. Back and ll_go do nothing until then.
     */
    boolean isGoFinish = false;

    /**
     * Tears the session down. Unregistering first stops new readings; isStop ends the send thread;
     * the timers are stopped and set to null so later pause and resume paths skip them. It runs
     * from goFinish and from the back and ll_go paths.
     */
    public void goBlack() {
        BusManager.getBus().unregister(this);
        isStop = true;
        if (dialog != null) {
            dialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        isStart = false;
        isDestroy = true;
        // After teardown the flags read as suspended and not started, so any late packet or send
        // pass is ignored.
        isSuspend = true;
        if (countCdts != null) {
            countCdts.stop();
            countCdts = null;
        }
        if (fragmentCdts != null) {
            fragmentCdts.stop();
            fragmentCdts = null;
        }
        therapyView.clearBitMap();
        MediaPlayerUtils.getInstance().stopMediaPlayer();
        SoundPoolUtils.getInstance().stopSoundPool();
    }


    /**
     * sendCount and receiveCount only feed the log lines.
     */
    int sendCount = 0;
    int receiveCount = 0;
    byte[] disabled = null;

    /**
     * This receives bus events from the device layer. Readings count only while started and not
     * suspended, and only from the device in Constant.deviceMirror.
     */
    @Subscribe
    public void showDeviceNotifyData(NotifyDataEvent data) {
        receiveCount++;
        Log.d("showDeviceNotifyData1", receiveCount + "接受");
        if (isSuspend || !isStart) {
            return;
        }
        if (data == null || data.getData() == null || data.getBluetoothLeDevice() == null) {
            return;
        }

        if (!data.getBluetoothLeDevice().getAddress().equals(Constant.deviceMirror.getBluetoothLeDevice().getAddress())) {
            return;
        }
        Log.i("showDeviceNotifyData", data.getData().toString());
        byte[] rxValue = data.getData();
        Log.i("asd", receiveCount + "接受" + new String(HexUtil.encodeHexStr(data.getData())) + "rxValue[0]" + rxValue[0] + "rxValue[1]" + rxValue[1] + "rxValue[rxValue.length - 1]" + rxValue[rxValue.length - 1] + "rxValue.length" + rxValue.length);

        // Only 13-byte packets carry a reading. Bytes 7, 8 and 9 are joined as signed decimal text
        // and parsed: 1,2,3 gives 123, and 0,4,5 gives 45. -1,2,3 gives "-123", which is clamped
        // to 0, while 0,-1,5 gives "0-15", which fails to parse and is dropped.
        if (rxValue.length == 13) {
            int i;
            try {
                i = Integer.valueOf("" + (int) rxValue[7] + (int) rxValue[8] + (int) rxValue[9]);
            } catch (NumberFormatException e) {
                return;
            }
            if (i < 0) {
                i = 0;
            }
            therapyView.addValue(i);
            values.add(i);
            prossVlaues = prossVlaues + i + "#";
        }
        // A redraw is posted for every packet that passes the checks above, including ones whose
        // length carries no reading.
        Message message = new Message();
        message.what = 2;
        hhandler.sendMessage(message);
    }

    boolean isFragment = true;
    boolean goFinish = false;
    int go = 0;

    /**
     * Gets countdown ticks from the Timer thread. At 0 it starts the session in order: the
     * countdown clip stops, background music starts, the send thread starts, the Timer is
     * cancelled, the popup closes, the labels and timers are set up, and the buttons are enabled.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv.setText(curTime + "");
                    if (curTime == 0) {
                        MediaPlayerUtils.getInstance().stopMediaPlayer();
                        isGoFinish = true;
                        if (!isFinish) {
                            MediaPlayerUtils.getInstance().play(mySelf, mList.get(0).getRawId(), true);
                        }
                        sendBluetoothInstructions();
                        mTimer.cancel();
                        mTimerTask.cancel();
                        popupWindow.dismiss();

                        // Resetting curTime to 4 leaves the popup ready for another countdown; the
                        // cancelled Timer makes no more ticks.
                        curTime = 4;
                        // Initialization must come before initTimer, because the timers are built
                        // from recLen and fragmentRecLen.
                        Initialization();
                        initTimer();

                        try {
                            List<Integer> rawId = new ArrayList<>();
                            rawId.add(R.raw.tighten_up);
                            rawId.add(R.raw.relax);
                            rawId.add(R.raw.keep);
                            rawId.add(R.raw.rest);
                            // The four prompt clips load in this order. A load failure is printed
                            // and the session continues without prompts.
                            SoundPoolUtils.getInstance().initSP(mySelf, rawId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        tv_suspend.setEnabled(true);
                        tv_stop.setEnabled(true);
                        iv_setting.setEnabled(true);
                    }
                    break;

                case 2:
                    therapyView.invalidate();
                    break;
            }
        }
    };


    List<Music> mList = new ArrayList<>();

    /**
     * sum holds the work and rest seconds of all phases, added up in init.
     */
    int sum = 0;
    /**
     * max and min come from the intent in init before initView uses them.
     */
    int max, min;

    /**
     * 开始计时
     */
    int curTime = 4;

    /**
     * TreatmentView posts here. Message 1 moves the 150 by 150 bird to left margin arg1 and top
     * margin arg2 minus 100, so (200, 350) places it at 200, 250. Message 2 redraws the curve.
     */
    Handler hhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    //设置曲线点


                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(150, 150);
                    iv_gif.setLayoutParams(linearParams);
                    ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_gif.getLayoutParams());
                    margin.leftMargin = msg.arg1;
                    margin.topMargin = msg.arg2 - 100;

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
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

    /**
     * Scores the longest run of whole seconds, from second 3 to second 8, in which every reading
     * is at least 36% of max; only seconds with a full window are checked. Passing seconds add "1"
     * (comma-joined within a run) and failing ones add "-". Pass, pass, fail, pass gives "1,1-1";
     * the longest part is "1,1", so the result is 2, capped at 5.
     */
    public void getcljl1() {
        clJl1 = 0;
        StringBuffer sb = new StringBuffer();
        if (values.size() > 0 && values.size() > (3 * Constant.one_second_is_divided_into_ten_points)) {
            boolean flag = false;
            for (int i = 3; i < 9; i++) {
                if (values.size() > ((i + 1) * Constant.one_second_is_divided_into_ten_points)) {
//                    达标点数
                    int d = 0;
                    for (int j = 0; j < Constant.one_second_is_divided_into_ten_points; j++) {
                        // Each second's window starts at i times
                        // Constant.one_second_is_divided_into_ten_points. With 10 points and max
                        // 100, second 3 covers positions 30 to 39, and each must be 36 or more.
                        if (values.get((i * Constant.one_second_is_divided_into_ten_points) + j) >= (double) max * 0.36) {
                            d++;
                        }
                        if (j == (Constant.one_second_is_divided_into_ten_points - 1)) {
                            if (d == Constant.one_second_is_divided_into_ten_points) {
                                if (i == 3) {
                                    sb.append("1");
                                } else {
                                    if (flag) {
                                        sb.append(",1");
                                    } else {
                                        sb.append("1");
                                    }
                                }
                                flag = true;
                            } else {
                                sb.append("-");
                                flag = false;
                            }
                        }
                    }

                }

            }
            String[] strings = sb.toString().split("-");
            String s = "";
            for (int k = 0; k < strings.length; k++) {
                if (strings[k].length() > s.length()) {
                    s = strings[k];
                }
            }
            String[] strings1 = s.split(",");

            clJl1 = strings1.length;
        }
        if (clJl1 > 5) {
            clJl1 = 5;
        }
    }

    /**
     * Takes the readings of the sixth second, from position 5n to 6n-1 where n is
     * Constant.one_second_is_divided_into_ten_points. clPl1 is how far their peak lies above 40%
     * of max, as a percentage: with max 100 and a peak of 50 that is (50-40)/40*100 = 25.
     */
    public void getcljp1() {
        clPl1 = 0;
//        取第6秒内的数据
        int size = Constant.one_second_is_divided_into_ten_points * 5;
        List<Integer> integerList = new ArrayList<>();
        for (int i = 0; i < Constant.one_second_is_divided_into_ten_points; i++) {
            if (values.size() > (size + i)) {
                if (values.get(size + i) != null) {
                    integerList.add(values.get(size + i));
                }
            }
        }
        if (integerList.size() > 0) {
            int maxS = Collections.max(integerList);
            float maxD = max * 0.4f;
            clPl1 = (int) (((maxS - maxD) / maxD) * 100);
        }

    }

    /**
     * Checks six three-second windows starting at seconds 12, 15 and so on up to 27, and counts
     * those whose peak is above 60% of max. With max 100, peaks of 70, 55, 80, 61, 90 and 40 give
     * 4, and the result is capped at 5.
     */
    public void getcljl2() {
        clJl2 = 0;
        for (int i = 12; i < 30; i = i + 3) {
            List<Integer> integerList = new ArrayList<>();
            for (int j = 0; j < (Constant.one_second_is_divided_into_ten_points * 3); j++) {
                if (values.size() > ((i * Constant.one_second_is_divided_into_ten_points) + j)) {
                    if (values.get((i * Constant.one_second_is_divided_into_ten_points) + j) != null) {
                        integerList.add(values.get((i * Constant.one_second_is_divided_into_ten_points) + j));
                    }
                }
            }
            if (integerList.size() > 0) {
                int maxS = Collections.max(integerList);
                float maxD = max * 0.6f;
                if (maxD < maxS) {
                    clJl2++;
                }
            }
        }

        if (clJl2 > 5) {
            clJl2 = 5;
        }

    }

    /**
     * Compares the peak of seconds 12 to 14 with the peak of seconds 27 to 29 as a percentage
     * change. A start of 80 and an end of 60 give -25; clPl2 is left unchanged when the later
     * window has no readings.
     */
    public void getcljp2() {

        int size = Constant.one_second_is_divided_into_ten_points * 12;
        List<Integer> integerList = new ArrayList<>();
        for (int j = 0; j < (Constant.one_second_is_divided_into_ten_points * 3); j++) {
            if (values.size() > (j + size)) {
                if (values.get(j + size) != null) {
                    integerList.add(values.get(j + size));
                }
            }
        }

        int beginMax = 0;

        if (integerList.size() > 0) {
            int maxS = Collections.max(integerList);
            beginMax = maxS;
        }

        int size1 = Constant.one_second_is_divided_into_ten_points * 27;
        List<Integer> integerList1 = new ArrayList<>();
        for (int j = 0; j < (Constant.one_second_is_divided_into_ten_points * 3); j++) {
            if (values.size() > (j + size1)) {
                if (values.get(j + size1) != null) {
                    integerList1.add(values.get(j + size1));
                }
            }
        }

        if (integerList1.size() > 0) {
            int endMax = Collections.max(integerList1);
            clPl2 = (int) ((endMax - beginMax) * 100.0f / beginMax);
        }


    }

    /**
     * Posts the duty details along with the visit token from the submit response. Errors are
     * ignored, and code "-2" calls ToastTools.numberLogin.
     */
    public void submitLinkDuty(String token) {

        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")
                .addParams("token", Constant.getToken())
                .addParams("dutyName", "" + dutyInfo.getDutyName())
                .addParams("dutyClass", dutyInfo.getDutyClass())
                .addParams("dutyData", dutyInfo.getDutyData())
                .addParams("dutyMode", "" + dutyInfo.getDutyMode())
                .addParams("dutyId", dutyInfo.getDutyId())
                .addParams("visitId", token)
                .addParams("devicesType", "2")
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {

                        CommonList<DutyInfo> commonList = new Gson().fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        if (TextUtils.equals(commonList.getCode(), "1")) {
                        } else {
                            if (TextUtils.equals(commonList.getCode(), "-2")) {
                                ToastTools.numberLogin(mySelf);
                            }

                        }
                    }
                });
    }

    /**
     * Listens for call state changes so that a call pauses the session; onDestroy removes the
     * listener.
     */
    private void initPhoneStateListener() {
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        myPhoneStateListener = new MyPhoneStateListener();
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                // Idle does nothing, so after a call the user must press resume.
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
                // Ringing and off-hook each do what pressing pause does: they set both flags,
                // pause both timers, swap the icon and pause the music.
                case TelephonyManager.CALL_STATE_RINGING:
                    isSuspend = true;
                    isPaused = true;
                    if (countCdts != null) {
                        countCdts.pause();
                    }
                    if (fragmentCdts != null) {
                        fragmentCdts.pause();
                    }
                    tv_suspend.setImageResource(R.drawable.gostart);
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    isSuspend = true;
                    isPaused = true;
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

    /**
     * Removes the call listener and the bus registration, ends the send thread, and cancels the
     * countdown Timer if it is still running. The countdown may not have reached 0 by then.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        BusManager.getBus().unregister(this);
        isStop = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Clearing isBackground lets a held countdown continue. The session itself stays paused until
     * resume is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isBackground = false;
        if (!ConstantLib.isActive) {
            ConstantLib.isActive = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen holds the countdown and pauses the session the way the pause button
        // does. onResume does not undo the pause.
        isBackground = true;
        ConstantLib.isActive = false;
        isSuspend = true;
        isPaused = true;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the Do Not Disturb settings (request 123) resumes the timers and music
        // that onPause paused. It then opens the dialog only if access is now granted, and
        // otherwise shows a toast.
        if (requestCode == 123) {
            ConstantLib.isActive = true;
            isSuspend = false;
            isPaused = false;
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!notificationManager.isNotificationPolicyAccessGranted()) {
                    ToastTools.showShort(mySelf, "您没有赋予相应的权限，不支持该操作");
                    return;
                }
            }


            musicSetting();
        }
    }

}
