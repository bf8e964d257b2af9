/*
 * Runs a timed electrical-stimulation session described by a DutyInfo passed in the launching
 * Intent. A popup counts down 3-2-1 first. A background thread then, on each tick, advances the
 * DCJView trace and sends each channel's pulse settings or power over Bluetooth. Two
 * CountDownTimerSupport timers drive progress: one for the whole session, and one that alternates
 * between the current phase's work time and rest time, stepping through the phase list and
 * repeating it the duty's count of times. Volatile flags shared by the UI, Timer and sender
 * threads pause or end sending. When the session ends, results are posted and a second request
 * links the duty to the returned token.
 */
package com.solvivel.user.activity.devices.pd.electricalstimulation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.solvivel.user.bean.ChanStimTemp;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DutyInfo;
import com.solvivel.user.bean.LinkPatDuty;
import com.solvivel.user.bean.Music;
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.BluetoothUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MediaPlayerUtils;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.SoundPoolUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.DCJView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CancelAdapt;

import okhttp3.Call;

/*
功能：电刺激治疗界面
 */
public class ElectricStimulationTreatmentActivity extends Activity implements View.OnClickListener, CancelAdapt {

    ElectricStimulationTreatmentActivity mySelf = this;
    private static final String TAG = "ElectricStimulationTreatmentActivity";

    /*CountDownTimerSupport*/
    CountDownTimerSupport countCdts;
    /**
     * fragmentCdts counts down the current phase's work or rest interval, while countCdts counts
     * down the remaining session time. goBlack stops and nulls both, which is why the pause,
     * resume and phone-call paths check for null first.
     */
    CountDownTimerSupport fragmentCdts;

    /*自己用的Timer*/
    Timer timer;
    TimerTask task;
    Timer fragmentTimer;
    TimerTask fragmentTask;
    int press;
    List<Integer> downYList = new ArrayList<>();
    List<Integer> upYList = new ArrayList<>();
    /**
     * goNext appends one "-" here each time it moves to the next phase within a repetition.
     * submitRsult posts the string as it stands.
     */
    String prossVlaues = "";

    /*返回按钮*/
    ImageView iv_go;

    /*计算治疗情况的值*/
    int clJl1 = 0;
    /**
     * These values, together with pressscore, bioMin and bioMax, are posted by submitRsult as
     * decimal strings.
     */
    int clJl2 = 0;
    int clPl1 = 0;
    int clPl2 = 0;
    int clZdssy = 0;
    int clZdfsy = 0;
    int pressscore = 0;

    /*布局用的*/
    RelativeLayout rl_title;
    ImageView iv_setting;
    TextView tv_total_time;
    TextView tv_repetition_time;
    TextView tv_fragment_time;
    ImageView tv_suspend;
    ImageView tv_stop;
    TextView tv_fragment_num;
    TextView tvTitle;
    CheckBox cb_is_bac_music;
    CheckBox cb_is_voice_music;
    ProgressDialog progressDialog;

    int bioMin = 0;
    int bioMax = 0;
    List<Integer> values = new ArrayList<>();

    DutyInfo dutyInfo;

    /**
     * Holds the duty's phases. Each phase has a work time and a rest time, in seconds held as
     * strings and parsed with Integer.valueOf, plus its channel list. index selects the phase in
     * use.
     */
    List<PhasInfo> pList;

    /**
     * While true, the sender thread neither draws nor sends. It is set by the pause button, by the
     * countdown at 1, by rest intervals, by phone calls, by onPause and by goBlack.
     */
    volatile boolean isSuspend = false;

    /**
     * Milliseconds left in the session, used to re-arm countCdts. fragmentRecLen is the length in
     * milliseconds of the current work or rest interval.
     */
    long recLen = 0;
    long fragmentRecLen = 0;

    /**
     * Zero-based position of the current phase in pList. It is reset to 0 at the start of each
     * repetition.
     */
    int index = 0;

    DCJView therapyView;
    RelativeLayout ll_view;

    /**
     * One-based number of the current repetition. goNext compares it with the duty's count to
     * decide whether another pass remains.
     */
    int pageIndex = 1;

    /**
     * Puts the DutyInfo under the "dutyInfo" extra as a Serializable, which init reads back with
     * getSerializableExtra.
     */
    public static void go(Activity activity, DutyInfo dutyInfo) {
        Intent intent = new Intent(activity, ElectricStimulationTreatmentActivity.class);
        intent.putExtra("dutyInfo", dutyInfo);
        activity.startActivity(intent);
    }

    AlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as the session window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zl_pd_treatment3);
        init(savedInstanceState);
    }

    int dutyTime = 0;
    int power = 0;
    /**
     * This handler is handed to DCJView in initView. A what==1 message carries a power in arg1 and
     * a channel position in arg2. The handler writes that power into the matching channel of the
     * current phase, and the next setDrawLine sends it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                power = msg.arg1;
                int p = msg.arg2;
                Log.d("q1we", "p--->" + p + "power---->" + power);
                pList.get(index).getChanStimTempList().get(p).setPower(power);
            }
        }
    };

    /**
     * Reads the duty and sums each phase's work and rest seconds into sum. For example, phases
     * (10+5) and (20+5) give sum 40. It then wires the back arrow, builds the views, starts the
     * guide voice, shows the countdown popup and registers for call-state changes. initView must
     * run before initPopupWindow, because the popup disables tv_suspend and anchors to ll_view.
     */
    protected void init(Bundle savedInstanceState) {
        dutyInfo = (DutyInfo) getIntent().getSerializableExtra("dutyInfo");
        pList = dutyInfo.getpList();

        // An empty phase list ends the activity before any view is built. Later code reads
        // pList.get(0) without checking.
        if (pList == null || pList.size() == 0) {
            finish();
            return;
        }

        for (int i = 0; i < pList.size(); i++) {
            // Integer.valueOf throws NumberFormatException if a phase time is not a plain integer
            // string.
            int a = Integer.valueOf(pList.get(i).getDuraTime());
            int b = Integer.valueOf(pList.get(i).getRestTime());
            sum = sum + a + b;
        }

        iv_go = findViewById(R.id.iv_go);
        iv_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow does nothing until the countdown reaches 0 and sets isGoFinish.
                if (!isGoFinish) {
                    return;
                }
                isFinish = true;
                goBlack();
                // When the session has already ended and submitted, isOver is true, so leaving
                // only stops output and does not post a second time.
                if (!isOver) {
                    submitRsult();
                }
                finish();
            }
        });

        initView();
        initMusic();
        initPopupWindow();

        initPhoneStateListener();
    }

    /**
     * When set before the countdown finishes, mHandler skips starting background music.
     */
    boolean isFinish = false;

    /*倒计时提示*/
    TextView tv;
    PopupWindow popupWindow;

    /*屏幕宽高*/
    DisplayMetrics dm;

    /**
     * Stays false during the countdown. Both the back arrow and the back key are ignored while it
     * is false.
     */
    boolean isGoFinish = false;

    /**
     * Starts at 4 because the task decrements before each post. The task is scheduled with no
     * delay, so the popup shows 3, 2, 1 and then 0 one second apart.
     */
    int curTime = 4;

    /**
     * Disables the pause, stop and settings controls and shows a large green "3" in a centred
     * popup. It then ticks a Timer once a second to drive the countdown.
     */
    private void initPopupWindow() {
        tv_suspend.setEnabled(false);
        tv_stop.setEnabled(false);
        iv_setting.setEnabled(false);
        tv = new TextView(mySelf);

        tv.setText("3");
        tv.setTextColor(getResources().getColor(R.color.base_bg_green));
        tv.setTextSize(250);
        tv.setGravity(Gravity.CENTER);

        popupWindow = new PopupWindow(tv,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        /*必须给弹窗设置一个背景，否者获取不到弹窗
        核心是：获取正确窗口令牌，所以需要popupwindow背景，否者会检测到其xoffset为0（没有背景会被认为是0）*/
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        ll_view.post(new Runnable() {//下一个事件循环在出现弹窗，避免奇怪bug
            @Override
            public void run() {
                popupWindow.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
                // The task runs on the Timer's own thread. It only changes curTime and isSuspend,
                // and hands every view update to mHandler.
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // While the activity is paused, ticks are skipped and curTime does not
                        // change, so the countdown freezes and resumes where it stopped.
                        if (isPaused) {
                            return;
                        }
                        curTime--;
                        // isSuspend is raised at 1 and cleared again in mHandler at 0, just before
                        // the sender thread starts.
                        if (curTime == 1) {
                            isSuspend = true;
                        }

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = curTime;
                        mHandler.sendMessage(msg);
                    }
                };

                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 1000);
            }
        });
    }

    /**
     * This Timer only drives the start countdown. It is cancelled when the count hits 0 and again
     * in onDestroy.
     */
    TimerTask mTimerTask;
    Timer mTimer;
    /**
     * Written by onPause and onResume on the main thread and read on the Timer thread, hence
     * volatile.
     */
    volatile boolean isPaused = false;

    /**
     * Message 1 updates the countdown text, and when the count reaches 0 it runs the session start
     * sequence. Message 2 invalidates the trace view.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tv.setText("" + curTime);
                    if (curTime == 0) {
                        // The order below matters. Initialization must fill recLen and
                        // fragmentRecLen before initTimer builds the timers from them, otherwise
                        // both timers would start with only addM milliseconds.
                        isSuspend = false;

                        MediaPlayerUtils.getInstance().stopMediaPlayer();

                        isGoFinish = true;
                        if (!isFinish) {
                            // Loops the first track of mList, so the music list must not be empty
                            // once initMusic has run.
                            MediaPlayerUtils.getInstance().play(mySelf, mList.get(0).getRawId(), true);
                        }
                        // Starts the sender thread. It sends nothing until isSuspend is false and
                        // isFragment is true, both of which hold at this point.
                        sendBluetoothInstructions();

                        /*关闭线程*/
                        mTimer.cancel();
                        mTimerTask.cancel();

                        popupWindow.dismiss();

                        // Resets the counter to 4 so a later countdown would again show 3, 2, 1.
                        curTime = 4;
                        Initialization();
                        initTimer();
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

    /**
     * Fills mList through Constant.getMusicInfo, then plays the count_down voice. A playback
     * exception is only printed, so the countdown still runs.
     */
    private void initMusic() {
        Constant.getMusicInfo(mList);
        List<Integer> guideVoices = new ArrayList<>();
        guideVoices.add(R.raw.count_down);
        try {
            MediaPlayerUtils.getInstance().play(mySelf, guideVoices.get(0), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The background tracks. musicPosition indexes this list in the settings dialog.
     */
    List<Music> mList = new ArrayList<>();

    /*蓝牙发送使能*/
    volatile boolean isStop = false;
    boolean isOk = true;

    int sumSpeed = 0;
    /**
     * Set to true at the start of each phase. The first setDrawLine after that sends each
     * channel's pulse settings, and later ticks send power.
     */
    boolean isOne = true;

    /**
     * Counts setDrawLine ticks in the current work interval. setAllDrawLine uses it to complete
     * the trace, and it is reset once rest begins.
     */
    int drawCount = 0;
    /**
     * setDrawLine runs on the sender thread, so redraws are posted here. The handler is created
     * with the activity on the main thread and therefore invalidates the view there.
     */
    Handler drawRefreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            therapyView.invalidate();
        }
    };

    /**
     * Starts a thread that loops until isStop is set. On each pass that is unsuspended and inside
     * a work interval, it calls setDrawLine and then sleeps 1000 divided by
     * Constant.one_second_is_divided_into_ten_points milliseconds. If that constant were 10, each
     * tick would last 100 ms.
     */
    private void sendBluetoothInstructions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (isStop) {
                        return;
                    }
                    try {
                        // The catch sits inside the loop, so a failed send or parse is printed and
                        // the thread keeps running.
                        if (!isSuspend && isOk && isFragment) {
                            setDrawLine();
                            Thread.sleep(1000 / Constant.one_second_is_divided_into_ten_points);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Converts the duty time and the current phase's work time from seconds to milliseconds. For
     * example, a duty time of "120" gives recLen 120000.
     */
    public void Initialization() {
        dutyTime = Integer.valueOf(dutyInfo.getDutyTime());
        recLen = dutyTime * 1000;
        fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
    }

    /**
     * Synchronized on the activity, as goNext is, so index cannot move to another phase while this
     * method loops over the channels. It advances the trace one step, asks for a redraw, then
     * sends each channel's parsed number, power, pl and mk values. After the loop isOne is false,
     * so only the first tick of a phase sends pl and mk.
     */
    public synchronized void setDrawLine() {
        therapyView.setPosW();
        drawCount++;
        Log.d("aaa", drawCount + "");

        Message message = new Message();
        message.what = 2;
        drawRefreshHandler.sendMessage(message);

        for (int j = 0; j < pList.get(index).getChanStimTempList().size(); j++) {
            String chanNum = pList.get(index).getChanStimTempList().get(j).getChanNum();
            int power = pList.get(index).getChanStimTempList().get(j).getPower();
            String mk = pList.get(index).getChanStimTempList().get(j).getMk();
            String pl = pList.get(index).getChanStimTempList().get(j).getPl();

            submitEnergyValue(Integer.valueOf(chanNum), power, Integer.valueOf(pl), Integer.valueOf(mk), isOne);

            pList.get(index).getChanStimTempList().get(j).setPower(pList.get(index).getChanStimTempList().get(j).getPower());
        }
        isOne = false;
    }

    /**
     * Finds the views and measures both title bars with UNSPECIFIED specs, which gives their
     * natural heights before any layout pass. The drawing height is the screen height minus the
     * status bar and both bars. For example, 1200 - 50 - 100 - 80 = 970 px. DCJView is built with
     * that height, the screen width, the first phase's channels and its work time.
     */
    private void initView() {
        iv_setting = findViewById(R.id.iv_setting);
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                musicSetting();
            }
        });

        rl_title = findViewById(R.id.rl_titles);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setTextSize(20);
        tvTitle.setText(dutyInfo.getDutyClass());
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_repetition_time = findViewById(R.id.tv_repetition_time);
        // Shows progress as pageIndex over the duty's repetition count, for example "1/3".
        tv_repetition_time.setText("重复次数:" + pageIndex + "/" + dutyInfo.getDutyCount());
        tv_fragment_time = findViewById(R.id.tv_fragment_time);
        tv_suspend = findViewById(R.id.tv_suspend);
        tv_suspend.setOnClickListener(this);
        tv_stop = findViewById(R.id.tv_stop);
        tv_stop.setOnClickListener(this);
        tv_fragment_num = findViewById(R.id.tv_fragment_num);
        tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());

        LinearLayout ll_title = findViewById(R.id.rl_title);
        ll_title.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int titleHeight = ll_title.getMeasuredHeight();

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rl_title.measure(w, h);
        int height = rl_title.getMeasuredHeight();

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Looks up the platform status-bar height by resource name. It falls back to 0 when the
        // resource is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        } else {
            statusBarHeight = 0;
        }

        int r = dm.heightPixels - statusBarHeight - titleHeight - height;
        therapyView = new DCJView(handler, mySelf, r, pList.get(0).getChanStimTempList(), dm.widthPixels, Integer.valueOf(pList.get(index).getDuraTime()));

        ll_view = findViewById(R.id.ll_view);
        ll_view.addView(therapyView);
    }

    public AudioManager audiomanage;

    int currentVolume = 0;
    int sysMusicMax = 0;
    int sysMusicCurt = 0;
    int musicPosition = 0;

    /**
     * Builds a dialog with a track picker, a system-stream volume bar, background-music and voice
     * toggles, and a music-stream volume bar. The dialog is shown at half the screen width and
     * half opacity.
     */
    public void musicSetting() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mySelf);
        View view = LayoutInflater.from(mySelf).inflate(R.layout.activity_music_setting, null);
        view.findViewById(R.id.ll_video).setVisibility(View.GONE);
        TextView tv_music_name = view.findViewById(R.id.tv_music_name);
        tv_music_name.setText(mList.get(musicPosition).getMusicName());
        view.findViewById(R.id.iv_f).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Next wraps around. With 3 tracks and position 2, it moves to 0.
                if (musicPosition < mList.size() - 1) {
                    musicPosition = musicPosition + 1;
                } else {
                    musicPosition = 0;
                }
                // The new track starts at once only if background music is on. Otherwise only the
                // name changes, and the track plays when the toggle is turned on.
                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().resetMediaPlayer();
                    MediaPlayerUtils.getInstance().play2(mySelf, mList.get(musicPosition).getRawId());
                }
                tv_music_name.setText(mList.get(musicPosition).getMusicName());
            }
        });
        view.findViewById(R.id.iv_e).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // Previous stops at 0 and does not wrap.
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
        SeekBar sb_voice_guidance_volume = view.findViewById(R.id.sb_voice_guidance_volume);
        audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
        currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        sb_voice_guidance_volume.setMax(maxVolume);
        sb_voice_guidance_volume.setProgress(currentVolume);
        sb_voice_guidance_volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The system-stream volume is only changed when the user moves the bar.
                if (fromUser) {
                    audiomanage.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                    // Reads back the volume the stream actually accepted and moves the bar to it.
                    currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_SYSTEM);
                    sb_voice_guidance_volume.setProgress(currentVolume);
                    if (sysMusicMax == 0 || sysMusicMax == 0) {

                    } else {
                        // Scales voice prompts by the system-stream ratio. For example, level 5 of
                        // 15 gives 0.33 on both sides.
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
        cb_is_bac_music = view.findViewById(R.id.cb_is_bac_music);
        // The checked state is set before the listener is attached, so opening the dialog does not
        // restart or pause playback.
        if (isBacMusic) {
            cb_is_bac_music.setChecked(true);
        } else {
            cb_is_bac_music.setChecked(false);
        }
        cb_is_bac_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isBacMusic = b;
                if (isBacMusic) {
                    // Restarts the selected track with looping when music is switched on.
                    MediaPlayerUtils.getInstance().play(mySelf, mList.get(musicPosition).getRawId(), true);
                } else {
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                }
            }
        });
        cb_is_voice_music = view.findViewById(R.id.cb_is_voice_music);
        if (isVoiceMusic) {
            cb_is_voice_music.setChecked(true);
        } else {
            cb_is_voice_music.setChecked(false);
        }
        cb_is_voice_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isVoiceMusic = b;
                // Turns voice prompts on or off through SoundPoolUtils.
                SoundPoolUtils.getInstance().setIsPlay(isVoiceMusic);
            }
        });
        SeekBar sb_voice_background_music = view.findViewById(R.id.sb_voice_background_music);
        sysMusicMax = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//获取系统最大音量
        sysMusicCurt = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);//获取系统当前音量
        sb_voice_background_music.setMax(sysMusicMax);
        // The bar starts at half the stream's maximum, for example 7 of 15, rather than at the
        // current level. This listener does not check fromUser.
        sb_voice_background_music.setProgress(sysMusicMax / 2);
        sb_voice_background_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                sysMusicCurt = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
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
        // Window attributes are changed after show(), once the dialog's window exists.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.5);
        lp.alpha = 0.5f;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Stops a session completely. It halts Bluetooth output, ends the sender thread through
     * isStop, holds isSuspend, stops and drops both timers, and stops music and sound effects.
     */
    public void goBlack() {
        Log.i("stop", "停止了348");
        BluetoothUtils.getInstance().stopCommand();
        isStop = true;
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_suspend:
                // One button toggles between suspended and running, and the trace view is told the
                // new state.
                isSuspend = !isSuspend;
                therapyView.isDraw(isSuspend);
                if (isSuspend) {
                    BluetoothUtils.getInstance().stopCommand();
                    Log.i("stop", "停止了371");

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
                        // On resume, music is prepared again only when background music is
                        // enabled.
                        MediaPlayerUtils.getInstance().setMediaPrepareAsync();
                    }
                }
                break;
            case R.id.tv_stop:
                BluetoothUtils.getInstance().stopCommand();
                // If stop is pressed during rest, the state is put back to work first, so goNext
                // begins the next phase in work mode.
                if (!isFragment) {
                    isFragment = !isFragment;
                }
                goNext();
                break;
        }
    }

    /**
     * Read by the sender thread and by submitEnergyValue, so nothing is sent during rest.
     */
    volatile boolean isFragment = true;//true工作，false休息
    boolean isRest = false;
    boolean isTwo = false;

    /**
     * Sends nothing during rest. With isOne set it sends the channel's pl and mk values, and
     * otherwise it sends the channel's power.
     */
    private void submitEnergyValue(int tongdao, int energyValue, int PL, int MK, boolean isOne) {
        if (isFragment) {
            if (isOne) {
                BluetoothUtils.getInstance().sendPLMKData(tongdao, PL, MK);
            } else {
                BluetoothUtils.getInstance().sendEnergyData(tongdao, energyValue);
                Log.d("qwe", "通道  " + tongdao + " 能量" + energyValue + isOne);
            }

        }
    }

    /*清空所有通道能量*/
    private void cleanPower() {
        // Zeroes every channel of every phase, so each phase and each repetition starts from power
        // 0.
        for (PhasInfo pi : pList) {
            for (ChanStimTemp cst : pi.getChanStimTempList()) {
                cst.setPower(0);
            }
        }
    }

    boolean isBacMusic = true;
    boolean isVoiceMusic = true;

    /**
     * Has three outcomes: the next phase in this repetition, the first phase of the next
     * repetition, or the end of the session. With 2 phases and a count of 3, index goes 0, 1, then
     * back to 0 as pageIndex goes to 2 and then 3. After index 1 of repetition 3, the session
     * ends.
     */
    public synchronized void goNext() {
        cleanPower();
        isOne = true;
        sumSpeed = 0;
        if (index < pList.size() - 1) {
            if (isBacMusic) {
                MediaPlayerUtils.getInstance().startMediaPlayer();
            }
            prossVlaues = prossVlaues + "-";
            tv_suspend.setImageResource(R.drawable.gosuper);
            index = index + 1;
            isSuspend = false;
            tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());

            // Speed is the screen width divided by the work seconds, using integer division. For
            // example, 1080 / 30 = 36.
            therapyView.setSpeed(dm.widthPixels / Integer.valueOf(pList.get(index).getDuraTime()), Integer.valueOf(pList.get(index).getDuraTime()));
            therapyView.setChanStimTempList(pList.get(index).getChanStimTempList());

            // Rebuilds both timers from the phase position instead of from what countCdts has
            // left.
            getAAA();
        } else {
            int pageCount = Integer.valueOf(dutyInfo.getDutyCount());
            if (pageIndex < pageCount) {
                if (isBacMusic) {
                    MediaPlayerUtils.getInstance().startMediaPlayer();
                }
                isSuspend = false;
                tv_suspend.setImageResource(R.drawable.gosuper);
                index = 0;
                pageIndex = pageIndex + 1;
                tv_fragment_num.setText("片段号:" + (index + 1) + "/" + pList.size());
                tv_repetition_time.setText("重复次数:" + pageIndex + "/" + dutyInfo.getDutyCount());
                // Both lists are cleared at the start of each repetition.
                downYList.clear();
                upYList.clear();

                fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
                tv_fragment_time.setText("片段时间:" + MyDateUtils.formateTimer(fragmentRecLen));
                // Each timer is armed addM milliseconds longer than its interval.
                fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
                fragmentCdts.reset();
                fragmentCdts.start();

                // Remaining time is the duty time minus all completed repetitions. For example,
                // 120 s with sum 40 at pageIndex 2 gives 120000 - 40000 = 80000 ms.
                recLen = dutyTime * 1000 - sum * (pageIndex - 1) * 1000;
                tv_total_time.setText("总时间:" + MyDateUtils.formateTimer(recLen));
                countCdts.setMillisInFuture(recLen + addM);
                countCdts.reset();
                countCdts.start();

                therapyView.setSpeed(dm.widthPixels / Integer.valueOf(pList.get(index).getDuraTime()), Integer.valueOf(pList.get(index).getDuraTime()));
                therapyView.setChanStimTempList(pList.get(index).getChanStimTempList());
            } else {
                // isOver is set before stopping, so a later back press or arrow tap does not
                // submit again.
                isOver = true;
                goBlack();
                tv_total_time.setText("总时间:" + "00:00");
                tv_fragment_time.setText("休息时间:" + "00:00");
                submitRsult();
            }
        }
    }

    /**
     * Back is swallowed during the countdown. Afterwards it stops output, submits unless already
     * done, and finishes the activity. Both paths return false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isGoFinish) {
                return false;
            }
            goBlack();
            if (!isOver) {
                submitRsult();
            }
            finish();
            isFinish = true;
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /*提交结果*/
    private void submitRsult() {
        // Reads the stored hosid. If it is empty, "5" is stored and used instead.
        String hosid = MSharePrefsUtil.getStringPrefs("hosid", mySelf, "solvivel_login_save");
        if (TextUtils.isEmpty(hosid)) {
            hosid = "5";
            MSharePrefsUtil.storePrefs("hosid", "5", mySelf, "solvivel_login_save");
        }
        // Shows a confirm popup that cannot be dismissed by tapping outside and finishes the
        // activity on confirm. The results post runs at the same time.
        new XPopup.Builder(mySelf)
                .dismissOnTouchOutside(false)
                .asConfirm("提示", "本次治疗结束!", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        mySelf.finish();
                    }
                }, null, true)
                .show();

        // Posts the session results. A code of "1" passes the returned token to submitLinkDuty as
        // the visit id. A code of "-2" calls ToastTools.numberLogin. Errors are ignored.
        OkHttpUtils.post()//
                .url("https://wx.platform.example/MedicalIntelligentPlatform/mobile/api/pd/addTreatment")//
                .addParams("token", Constant.getToken())//
                .addParams("hosId", hosid)//
                .addParams("type", "3")//
                .addParams("dutyId", dutyInfo.getDutyId())//
                .addParams("phasIds", "")//
                .addParams("clJl1", "" + clJl1)//
                .addParams("clJl2", "" + clJl2)//
                .addParams("clPl1", "" + clPl1)//
                .addParams("clPl2", "" + clPl2)//
                .addParams("clZdssy", "" + clZdssy)//
                .addParams("clZdfsy", "" + clZdfsy)//
                .addParams("pressscore", "" + pressscore)//
                .addParams("bioMin", "" + bioMin)//
                .addParams("bioMax", "" + bioMax)//
                .addParams("prossVlaues", "" + prossVlaues)//
                .addParams("isCount", "1")//
                .addParams("deviceId", Constant.getSpValue(mySelf, "device_id"))//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(String response, int id) {

                        Gson gson = new Gson();
                        CommonList<LinkPatDuty> result = gson.fromJson(response, new TypeToken<CommonList<LinkPatDuty>>() {
                        }.getType());
                        if (TextUtils.equals(result.getCode(), "1")) {
                            submitLinkDuty(result.getToken());
                        } else if (TextUtils.equals(result.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    /**
     * Seconds in one full pass of work and rest over every phase, computed in init.
     */
    int sum = 0;
    /**
     * Milliseconds added to every timer length.
     */
    int addM = 200;

    /**
     * Set when the session ends and results are submitted, so back and the back arrow do not
     * submit results again.
     */
    boolean isOver = false;

    /**
     * Builds and starts both timers with a 1 s tick. The session timer updates the total label and
     * ends the session when it finishes. The interval timer labels work or rest, and on finish it
     * flips isFragment, so each phase runs work, then rest, then goNext.
     */
    public void initTimer() {
        countCdts = new CountDownTimerSupport(recLen + addM, 1000);
        countCdts.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_total_time.setText("总时间:" + MyDateUtils.formateTimer(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                isOver = true;
                submitRsult();
                goBlack();
                tv_total_time.setText("总时间:" + "00:00");
                tv_fragment_time.setText("休息时间:" + "00:00");
                isSuspend = false;
            }
        });
        countCdts.start();

        fragmentCdts = new CountDownTimerSupport(fragmentRecLen + addM, 1000);
        fragmentCdts.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("aaaa", "millisUntilFinished" + (millisUntilFinished / 1000));
                String f = MyDateUtils.formateTimer(millisUntilFinished);
                // "00:00" is not shown, so the label goes straight to the next interval's text.
                if (!TextUtils.equals("00:00", f)) {
                    if (isFragment) {
                        tv_fragment_time.setText("片段时间:" + f);
                    } else {
                        tv_fragment_time.setText("休息时间:" + f);
                    }
                }
            }

            @Override
            public void onFinish() {
                BluetoothUtils.getInstance().stopCommand();
                Log.i("aaaa", "停止了");
                // With a work time of 30 and a rest of 10, this fires after 30 s, turning on rest.
                // It fires again 10 s later, turning work back on and calling goNext.
                isFragment = !isFragment;
                if (isFragment) {
                    goNext();
                    isSuspend = false;
                } else {
                    BluetoothUtils.getInstance().stopCommand();
                    // The rest uses the same phase's rest time. A rest of 0 still lasts addM,
                    // which is 200 ms.
                    fragmentRecLen = Integer.valueOf(pList.get(index).getRestTime()) * 1000;
                    fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
                    fragmentCdts.reset();
                    fragmentCdts.start();

                    isSuspend = true;
                    // Completes the trace for the work interval just ended, then clears drawCount
                    // for the next phase.
                    setAllDrawLine();
                    drawCount = 0;
                }
            }
        });
        fragmentCdts.start();
    }

    /*设置全部画线*/
    private void setAllDrawLine() {
        // For example, a 30 s phase at 10 points per second expects 301 steps. If drawCount is
        // 295, six more steps are drawn.
        int count = Integer.valueOf(pList.get(index).getDuraTime()) * Constant.one_second_is_divided_into_ten_points + 1;//加一个误差
        if (drawCount < count) {
            for (int i = 0; i < count - drawCount; i++) {
                therapyView.setPosW();
                Message message = new Message();
                message.what = 2;
                drawRefreshHandler.sendMessage(message);
            }
        }
    }

    /**
     * Remaining time is the duty time minus the phases already done in this pass and minus the
     * completed passes. With a duty time of 120, phases (10+5) and (20+5), index 1 and pageIndex
     * 1, curr is 15 and recLen is 105000. Both timers are then re-armed.
     */
    public void getAAA() {
        int curr = 0;
        for (int i = 0; i < index; i++) {
            curr = curr + Integer.valueOf(pList.get(i).getDuraTime()) + Integer.valueOf(pList.get(i).getRestTime());
        }
        recLen = dutyTime * 1000 - curr * 1000 - sum * (pageIndex - 1) * 1000;
        tv_total_time.setText("总时间:" + MyDateUtils.formateTimer(recLen));
        countCdts.setMillisInFuture(recLen + addM);
        countCdts.reset();
        countCdts.start();

        fragmentRecLen = Integer.valueOf(pList.get(index).getDuraTime()) * 1000;
        tv_fragment_time.setText("片段时间:" + MyDateUtils.formateTimer(fragmentRecLen));
        fragmentCdts.setMillisInFuture(fragmentRecLen + addM);
        fragmentCdts.reset();
        fragmentCdts.start();
    }

    /*提交设置*/
    public void submitLinkDuty(String visitId) {
        // Posts the duty's fields with the visit id from the results response. A code of "-2"
        // calls ToastTools.numberLogin, and errors are ignored.
        OkHttpUtils.post()//
                .url("https://wx.platform.example/MedicalIntelligentPlatform/mobile/api/program/addTreatmentDuty")//
                .addParams("token", Constant.getToken())//
                .addParams("dutyName", "" + dutyInfo.getDutyName())//
                .addParams("dutyClass", dutyInfo.getDutyClass())//
                .addParams("dutyData", dutyInfo.getDutyData())//
                .addParams("dutyMode", dutyInfo.getDutyMode() + "")//
                .addParams("dutyId", dutyInfo.getDutyId())//
                .addParams("visitId", visitId)//
                .addParams("devicesType", "2")//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Gson gson = new Gson();
                        CommonList<DutyInfo> duty = gson.fromJson(response, new TypeToken<CommonList<DutyInfo>>() {
                        }.getType());
                        if (TextUtils.equals(duty.getCode(), "1")) {
                        } else if (TextUtils.equals(duty.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    private TelephonyManager mTelephonyManager;
    private MyPhoneStateListener myPhoneStateListener;

    // 获取电话通讯服务
    private void initPhoneStateListener() {
        // Registers the listener for call-state changes. onDestroy unregisters it with
        // LISTEN_NONE.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // 创建一个监听对象，监听电话状态改变事件
        myPhoneStateListener = new MyPhoneStateListener();
        // 调用TelephonyManager的listen()方法监听电话状态改变事件
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * A ringing phone suspends the session, pauses both timers and music, and stops Bluetooth
     * output. Going off-hook suspends and pauses but does not send stopCommand. Idle changes
     * nothing, so the session stays paused until the user taps resume.
     */
    class MyPhoneStateListener extends PhoneStateListener {
        /**
         * 电话状态改变时会调用此接口方法，
         */
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // 电话空闲状态,即：无来电和挂断
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电  停止数据发送
                    isSuspend = true;
                    if (countCdts != null) {
                        countCdts.pause();
                    }
                    if (fragmentCdts != null) {
                        fragmentCdts.pause();
                    }
                    tv_suspend.setImageResource(R.drawable.gostart);
                    MediaPlayerUtils.getInstance().pauseMediaPlayer();
                    BluetoothUtils.getInstance().stopCommand();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // 通话状态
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

    /**
     * Removes the call listener, ends the sender thread through isStop, and cancels the countdown
     * Timer if one was made.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            //取消来电监听,TelephonyManager里会使用myPhoneStateListener
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        isStop = true;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Clearing isPaused lets a frozen countdown continue. A running session stays suspended until
     * the user taps resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (!ConstantLib.isActive) {
            ConstantLib.isActive = true;
        }
    }

    /**
     * Does the same as the pause button's suspend branch. It also sets isPaused, so the start
     * countdown freezes while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();

        isPaused = true;
        isSuspend = true;
        therapyView.isDraw(isSuspend);
        BluetoothUtils.getInstance().stopCommand();
        Log.i("stop", "停止了371");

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
}
