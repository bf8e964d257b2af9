/*
 * Runs a timed breathing-training screen that plays music, streams ECG samples from a connected
 * bracelet service onto a waveform view and counts down inhale/exhale phases. The caller passes an
 * EmotionTrainInfo through the "info" extra, and initData derives the countdown length, the phase
 * length and the repetition count from it. Bracelet callbacks arrive through mPerformerListener
 * and are forwarded as Messages to mHandler, which updates the views on the main thread. A
 * one-second Timer drives the countdown independently of measurement. onDestroy stops the player,
 * the timer and the measurement, and unregisters the listener.
 */
package com.solvivel.user.activity.bracelet.emotion;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.EcgBean;
import com.solvivel.user.bean.EmotionTrainInfo;
import com.solvivel.user.bean.PpgBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.pop.WarmPopup;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.utils.Utils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zjw.zhbraceletsdk.bean.EcgInfo;
import com.zjw.zhbraceletsdk.bean.HeartInfo;
import com.zjw.zhbraceletsdk.bean.PpgInfo;
import com.zjw.zhbraceletsdk.linstener.SimplePerformerListener;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;
import com.zjw.zhbraceletsdk.ui.EcgView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EmotionTrainActivity extends TopBarBaseActivity {
    /**
     * Shared service taken from the application when the class loads; it is null-checked before
     * each use, and a null service leaves the screen without measurement.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();
    EmotionTrainActivity mySelf = this;
    TextView android_tuoluo, android_guide, tv_hr_value, tv_music_info, tv_operation, tv_frequency, tv_time;
    private EcgView input_ecg_view;
    /**
     * Puts the info under the same "info" key that initData reads back with getSerializableExtra.
     */
    public static void getInstance(Activity activity, EmotionTrainInfo info) {
        Intent intent = new Intent(activity, EmotionTrainActivity.class);
        intent.putExtra("info",info);
        activity.startActivity(intent);
    }
    @Override
    protected int getContentView() {
        return R.layout.activity_emotion_train;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        initData();
        initTimer();
        handler_init();
        boolean falg = TextUtils.equals("alert_close", Constant.getSpValue(mySelf, "is_alert"));
        if (!falg) {
            initDialog();
        } else {
            openMesure(tv_frequency);
        }
    }

    private void initView() {
        setTitle("情绪训练");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        setTopRightButton(R.menu.menu_toolbar_item_expaln, new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_explain) {
                    initDialog();
                }
                return false;
            }
        });
        input_ecg_view = (EcgView) findViewById(R.id.input_ecg_view);
        android_tuoluo = (TextView) findViewById(R.id.android_tuoluo);
        android_guide = (TextView) findViewById(R.id.android_guide);
        tv_hr_value = (TextView) findViewById(R.id.tv_hr_value);
        tv_music_info = (TextView) findViewById(R.id.tv_music_info);
        tv_operation = (TextView) findViewById(R.id.tv_operation);
        tv_frequency = (TextView) findViewById(R.id.tv_frequency);
        tv_time = (TextView) findViewById(R.id.tv_time);
    }

    EmotionTrainInfo info;
    long recLen = 0;
    int frequency = 0;
    boolean isCloseMusic = false;
    /**
     * base is the length of one breathing phase in seconds, opeartionTime is the seconds shown for
     * the current phase, and isTightenUp counts completed phases, with odd counts meaning inhale.
     */
    int base = 0, opeartionTime = 0, isTightenUp = 0;

    void initData() {
        // The listener is registered here, and onDestroy removes it so the shared service no
        // longer calls into this screen.
        if (mBleService != null) {
            mBleService.addSimplePerformerListenerLis(mPerformerListener);
        }
        info = (EmotionTrainInfo) getIntent().getSerializableExtra("info");
        tv_music_info.setText(info.getMusic().getName());
        // The frequency name must parse as a nonzero integer; otherwise valueOf throws, or the
        // division below divides by zero.
        base = Integer.valueOf(info.getFrequency().getName());
        recLen = info.getStage().getUseTime() * 1000;
        opeartionTime = base;
        // One repetition is an inhale plus an exhale, so it takes base*2 seconds. Integer division
        // drops any remainder: a 60 s stage with base 5 gives recLen 60000 and frequency 6, while
        // useTime below base*2 gives 0.
        frequency = info.getStage().getUseTime() / (base * 2);
        tv_frequency.setText("次数:" + frequency);
    }

    MediaPlayer mMediaPlayer;

    private void startMusic() {
        try {
            String musicPath = info.getMusicPath();
            // Any previous player is released so that a second confirmation from the explain menu
            // does not leave two players running.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(EmotionTrainActivity.this, Uri.parse(musicPath));
            // prepare() is synchronous; every failure in setup is caught and printed, so the
            // training continues without music.
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (mBleService != null) {
            // Measurement is closed before the listener is removed, so the service is told to stop
            // before this screen detaches from it.
            mBleService.closeMeasurement();
            mBleService.removeSimplePerformerListenerLis(mPerformerListener);
        }
    }

    EcgBean mEcgBean;
    private String my_ecg_data;

    void handler_init() {
        // The no-argument Handler binds to the Looper of the thread running handler_init, which is
        // the main thread because init calls it, so handleMessage may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_DATA_ECG:
                        mEcgBean = (EcgBean) msg.obj;
                        boolean ecgBeanOff = mEcgBean.getEcgBeanOff();
                        // When the off flag is set, the fall-off hint is hidden and the guide hint
                        // follows the guide flag. Otherwise the fall-off hint is shown and the
                        // guide hint is hidden.
                        if (ecgBeanOff) {
                            android_tuoluo.setVisibility(View.GONE);
                            boolean ecgBeanGuide = mEcgBean.getEcgBeanGuide();
                            if (ecgBeanGuide) {
                                android_guide.setVisibility(View.VISIBLE);
                            } else {
                                android_guide.setVisibility(View.GONE);
                            }
                        } else {
                            android_tuoluo.setVisibility(View.VISIBLE);
                            android_guide.setVisibility(View.GONE);
                        }
                        tv_hr_value.setText(mEcgBean.getEcgBeanHR() + " bpm");
                        double ecgBeanData = mEcgBean.getEcgBeanData();
                        // Builds a comma-separated record of every plotted sample; openMesure
                        // resets it to an empty string before each measurement.
                        my_ecg_data += String.valueOf(((float) ecgBeanData)) + ",";
                        // One point is pushed per message, so the waveform advances one sample at
                        // a time in arrival order.
                        input_ecg_view.setLinePoint((float) ecgBeanData);
                        break;
                    case MSG_DATA_PPG:
                        PpgBean mPpgBean = (PpgBean) msg.obj;
                        double ppgBeanData = mPpgBean.getEcgBeanData();
                        break;
                    case MSG_DATA_HEART:
                        HeartInfo mHeartInfo = (HeartInfo) msg.obj;
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private Handler mHandler;
    private static final int MSG_DATA_ECG = 17;
    private static final int MSG_DATA_PPG = 18;
    private static final int MSG_DATA_HEART = 19;

    /**
     * Called from the bracelet listener, which may be on another thread; posting through mHandler
     * moves the view work onto the main thread. mHandler must be set by handler_init before any
     * sample arrives.
     */
    void sendEcgData(Object data) {
        Message msg = new Message();
        msg.what = MSG_DATA_ECG;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    void sendPpgData(Object data) {
        Message msg = new Message();
        msg.what = MSG_DATA_PPG;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    void sendHeartDate(HeartInfo data) {
        Message msg = new Message();
        msg.what = MSG_DATA_HEART;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    public void openMesure(View v) {
        String isOpen = "";
        my_ecg_data = "";
        // Music and measurement start only while the service reports a BLE connection; otherwise
        // the user is asked to connect and nothing starts.
        if (mBleService != null && mBleService.getBleConnectState()) {
            isOpen = getString(R.string.open);
            Utils.MyLog(Tag, isOpen);
            startMusic();
            mBleService.openMeasurement();
        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }

    private SimplePerformerListener mPerformerListener = new SimplePerformerListener() {
        @Override
        public void onResponseEcgInfo(EcgInfo mEcgInfo) {
            Utils.MyLog(Tag, "onResponseEcgInfo");
            Utils.MyLog(Tag, "onResponseEcgInfo getGuideOff = " + mEcgInfo.getGuideOff());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgFallOff = " + mEcgInfo.getEcgFallOff());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgHR = " + mEcgInfo.getEcgHR());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgSBP = " + mEcgInfo.getEcgSBP());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgDBP = " + mEcgInfo.getEcgDBP());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthHrvIndex = " + mEcgInfo.getHealthHrvIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthFatigueIndex = " + mEcgInfo.getHealthFatigueIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealthLoadIndex = " + mEcgInfo.getHealthLoadIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getOffLineHealthBodyIndex = " + mEcgInfo.getHealthBodyIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getHealtHeartIndex = " + mEcgInfo.getHealtHeartIndex());
            Utils.MyLog(Tag, "onResponseEcgInfo getEcgData = " + mEcgInfo.getEcgData().toString());
            // One ECG packet is split into one EcgBean per sample. Each bean also carries the
            // packet-level fields such as heart rate and the fall-off flags, so each message
            // updates both the waveform and the indicators.
            List<Double> ecgData = mEcgInfo.getEcgData();
            for (int i = 0; i < ecgData.size(); i++) {
                //心电波形
                EcgBean mEcgBean = new EcgBean(mEcgInfo, ecgData.get(i));
                sendEcgData(mEcgBean);
            }
        }

        @Override
        public void onResponsePpgInfo(PpgInfo mPpgInfo) {
            Utils.MyLog(Tag, "onResponsePpgInfo");
            List<Double> ppgData = mPpgInfo.getPpgData();
            // PPG samples are split one per message in the same way as ECG samples.
            for (int i = 0; i < ppgData.size(); i++) {
                //光电波形
                PpgBean mPpgBean = new PpgBean(ppgData.get(i));
                sendPpgData(mPpgBean);
            }
        }

        @Override
        public void onResponseHeartInfo(HeartInfo mHeartInfo) {
            Utils.MyLog(Tag, "onResponseHeartInfo");
            sendHeartDate(mHeartInfo);
        }
    };

    /**
     * Also reachable from the explain menu item; confirming goes through openMesure each time it is
     * shown.
     */
    private void initDialog() {
        // A new popup is built on each call, and each confirmation calls openMesure, which
        // restarts the music and reopens the measurement.
        WarmPopup warmPopup = new WarmPopup(mySelf);
        warmPopup.setOnConfirmListener(new OnConfirmListener() {
            @Override
            public void onConfirm() {
                openMesure(tv_frequency);
            }
        });
        new XPopup.Builder(mySelf)
                .autoOpenSoftInput(true)
                .asCustom(warmPopup)
                .show();
    }

    Timer timer;
    TimerTask task;

    public void initTimer() {
        // The countdown starts when the screen initialises, whether or not measurement has begun.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread; runOnUiThread keeps recLen, the
                // phase counters and the views on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        recLen -= 1000;
                        tv_time.setText(MyDateUtils.formateTimer(recLen) + "");
                        if (recLen <= 0) {
                            tv_operation.setText("");
                            tv_frequency.setText("次数:0");
                            // Cancelling stops further ticks, so the end dialog appears once;
                            // confirming it closes the screen.
                            timer.cancel();
                            tv_time.setText("00:00");
                            AlertDialog.Builder dialog = new AlertDialog.Builder(mySelf, R.style.BDAlertDialog);
                            dialog.setTitle("提示");
                            dialog.setMessage("训练结束。");
                            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            // A phase boundary occurs on each tick where the remaining time is a
                            // whole multiple of base seconds. With base 5 and 60000 ms, ticks at
                            // 59000–56000 show 4s, 3s, 2s and 1s of exhale. At 55000 the phase
                            // resets to 5, isTightenUp becomes 1, "次数:6" is shown and frequency
                            // drops to 5, and the label switches to inhale.
                            if (recLen % (base * 1000) == 0) {
                                opeartionTime = base;
                                isTightenUp = isTightenUp + 1;
                                if (isTightenUp % 2 != 0) {
                                    // The count is shown before it is decremented, so the label
                                    // shows the repetitions left including the one just starting.
                                    tv_frequency.setText("次数:" + frequency);
                                    frequency = frequency - 1;
                                }
                            } else {
                                opeartionTime = opeartionTime - 1;
                            }
                            // Even phase counts, including the first partial phase before any
                            // boundary, are shown as exhale; odd counts are shown as inhale.
                            if (isTightenUp % 2 == 0) {
                                tv_operation.setText(opeartionTime + "s呼气");
                            } else {
                                tv_operation.setText(opeartionTime + "s吸气");
                            }
                        }
                    }
                });
            }
        };
        // The first tick comes one second after scheduling and then one every second, so each tick
        // subtracts exactly 1000 ms.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Log tag passed to Utils.MyLog by the measurement and listener code.
     */
    private final String Tag = "EmotionTrainActivity.class";
}
