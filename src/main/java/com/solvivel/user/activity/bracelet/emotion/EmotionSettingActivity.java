/*
 * Sets up an emotion training session. It loads the training stages, background music and
 * breathing frequencies from the server, shows the first of each, and lets the user change them
 * through list popups. On start it checks that all three are chosen and the bracelet is connected,
 * then makes sure the chosen music file is on local storage, downloading it with a progress dialog
 * if needed. Finally it opens EmotionTrainActivity with the chosen items. The selection popups do
 * nothing until initData's response has filled the label arrays.
 */
package com.solvivel.user.activity.bracelet.emotion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonBean;
import com.solvivel.user.bean.EmotionMusic;
import com.solvivel.user.bean.EmotionStage;
import com.solvivel.user.bean.EmotionTrain;
import com.solvivel.user.bean.EmotionTrainInfo;
import com.solvivel.user.bean.RespiratoryFrequency;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.constant.ConstantLib;
import com.solvivel.user.utils.DownloadUtil;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 情绪训练设置
 */
public class EmotionSettingActivity extends TopBarBaseActivity {

    /**
     * Lets anonymous callbacks pass the activity as a Context, since `this` inside them refers to
     * the callback object.
     */
    EmotionSettingActivity mySelf = this;
    /**
     * Static, so it is read once when the class loads; start checks it for null before use.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    TextView tv_emotion_stage;
    TextView tv_content;
    TextView tv_emotion_music;
    TextView tv_emotion_frequency;

    /**
     * The server response replaces these lists, and each label array below is built from them in
     * the same order and size, so one index addresses both.
     */
    List<EmotionStage> stageList = new ArrayList<>();   //训练阶段列表
    List<EmotionMusic> musicList = new ArrayList<>();   //背景音乐列表
    List<RespiratoryFrequency> frequencyList = new ArrayList<>();   //呼吸频率列表
    String[] stageArray;
    String[] musicArray;
    String[] frequencyArray;

    /**
     * Starting at 0 makes the first entry of each list the default once data loads; the selection
     * callbacks overwrite these.
     */
    int stageIndex = 0; //训练阶段下标
    int musicIndex = 0; //背景音乐下标
    int frequencyIndex = 0; //呼吸频率下标

    /**
     * Kept as a field so the download success callback can still reach it after start has
     * returned; each start call replaces it.
     */
    EmotionTrainInfo info;

    /**
     * Opens this screen from the given activity with a plain intent that carries no extras.
     */
    public static void getInstance(Activity activity) {
        Intent intent = new Intent(activity, EmotionSettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_emtion_setting;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
        initData();
    }


    private void initView() {
        setTitle("情绪训练");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        tv_emotion_stage = findViewById(R.id.tv_emotion_stage);
        tv_content = findViewById(R.id.tv_content);
        tv_emotion_music = findViewById(R.id.tv_emotion_music);
        tv_emotion_frequency = findViewById(R.id.tv_emotion_frequency);
    }

    private void initData() {
        // The request sends only the user token. The three lists, labels and default selection all
        // come from its response.
        OkHttpUtils.post()
                .url("https://wx.platform.example/MedicalIntelligentPlatform/mobile/api/bracelet/getTrainingOutline")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(mySelf, "初始化失败,请从新进入该页面!");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null or empty body is ignored silently, so the popups stay inactive
                        // because their arrays remain null.
                        if (response == null || response.length() <= 0) return;
                        CommonBean<EmotionTrain> mDetailBean = new Gson().fromJson(response, new TypeToken<CommonBean<EmotionTrain>>() {
                        }.getType());
                        // Code "1" fills the screen, "-1" shows a retry message and "-2" starts
                        // the re-login flow. Any other code does nothing.
                        if (TextUtils.equals("1", mDetailBean.getCode())) {
                            stageList = mDetailBean.getStageList();
                            musicList = mDetailBean.getMusicList();
                            frequencyList = mDetailBean.getFrequencyList();

                            stageArray = new String[stageList.size()];
                            for (int i = 0; i < stageList.size(); i++) {
                                // useTime is divided by 60 with integer division. For example, 330
                                // gives 5, so the label reads "Name(5分钟)" and leftover seconds are
                                // dropped.
                                int useTime = stageList.get(i).getUseTime() / 60;
                                stageArray[i] = stageList.get(i).getName() + "(" + useTime + "分钟)";
                            }
                            musicArray = new String[musicList.size()];
                            for (int i = 0; i < musicList.size(); i++) {
                                musicArray[i] = musicList.get(i).getName();
                            }
                            frequencyArray = new String[frequencyList.size()];
                            for (int i = 0; i < frequencyList.size(); i++) {
                                // A suffix "S" is appended to each name, so a name "6" is shown as
                                // "6S".
                                frequencyArray[i] = frequencyList.get(i).getName() + "S";
                            }
                            // Element stageIndex (0 on first load) of each list is read right
                            // away, so this branch expects every list to have at least one entry.
                            EmotionStage stage = stageList.get(stageIndex);
                            tv_emotion_stage.setText(stageArray[stageIndex]);
                            // Turns literal backslash-n sequences in the server text into real
                            // line breaks before display.
                            tv_content.setText(stage.getContent().replace("\\n","\n"));
                            EmotionMusic music = musicList.get(musicIndex);
                            tv_emotion_music.setText(musicArray[musicIndex]);
                            RespiratoryFrequency emotionFrequency = frequencyList.get(frequencyIndex);
                            tv_emotion_frequency.setText(frequencyArray[frequencyIndex]);
                        } else if (TextUtils.equals(mDetailBean.getCode(), "-1")) {
                            ToastTools.showShort(mySelf, "初始化失败,请从新进入该页面!");
                        } else if (TextUtils.equals(mDetailBean.getCode(), "-2")) {
                            ToastTools.numberLogin(mySelf);
                        }
                    }
                });
    }

    /**
     * 选择训练阶段
     */
    public void selectStage(View view) {
        // Stays inert until the outline has loaded, because the array is only created in
        // onResponse.
        if (stageArray == null) return;
        new XPopup.Builder(mySelf)
                .asCenterList("请选择训练阶段", stageArray, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // A position of -1 counts as no choice: it prompts again and leaves the
                        // current index and text unchanged.
                        if (position == -1) {
                            ToastTools.showShort(mySelf, "请选择训练阶段");
                            return;
                        }
                        // Updates the index first so the label, the description and the later
                        // start call all use the same stage.
                        stageIndex = position;
                        EmotionStage stage = stageList.get(stageIndex);
                        tv_emotion_stage.setText(stageArray[stageIndex]);
                        tv_content.setText(stage.getContent().replace("\\n","\n"));
                    }
                })
                .show();

    }

    /**
     * 选择背景音乐
     */
    public void selectMusic(View view) {
        // Same guard as selectStage: nothing happens before the music list has loaded.
        if (musicArray == null) return;
        new XPopup.Builder(mySelf)
                .asCenterList("请选择背景音乐", musicArray, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == -1) {
                            ToastTools.showShort(mySelf, "请选择背景音乐");
                            return;
                        }
                        // Only the index and label change here; the music file is checked or
                        // fetched later, in start.
                        musicIndex = position;
                        EmotionMusic music = musicList.get(musicIndex);
                        tv_emotion_music.setText(musicArray[musicIndex]);
                    }
                })
                .show();

    }

    /**
     * 选择呼吸频率
     */
    public void selectFrequency(View view) {
        // Same guard as the other selectors: the popup needs the frequency labels built in
        // onResponse.
        if (frequencyArray == null) return;
        new XPopup.Builder(mySelf)
                .asCenterList("请选择呼吸频率", frequencyArray, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == -1) {
                            ToastTools.showShort(mySelf, "请选择呼吸频率");
                            return;
                        }
                        // The chosen index is what start later uses to read the frequency object
                        // passed to the training screen.
                        frequencyIndex = position;
                        RespiratoryFrequency frequency = frequencyList.get(frequencyIndex);
                        tv_emotion_frequency.setText(frequencyArray[frequencyIndex]);
                    }
                })
                .show();
    }

    /**
     * 开始训练
     */
    public void start(View view) {

        // Each row is compared with the placeholder text "请选择", checked in order: stage, then
        // music, then frequency. Only the first row still showing it is reported.
        if (TextUtils.equals("请选择", tv_emotion_stage.getText().toString().trim())) {
            ToastTools.showShort(mySelf, "请选择训练阶段!");
            return;
        } else if (TextUtils.equals("请选择", tv_emotion_music.getText().toString().trim())) {
            ToastTools.showShort(mySelf, "请选择背景音乐!");
            return;
        } else if (TextUtils.equals("请选择", tv_emotion_frequency.getText().toString().trim())) {
            ToastTools.showShort(mySelf, "请选择呼吸频率!");
            return;
        }
        // Training needs a live bracelet connection; without a service or connection only a toast
        // is shown.
        if (mBleService != null && mBleService.getBleConnectState()) {
            info = new EmotionTrainInfo();

            EmotionStage stage = stageList.get(stageIndex);
            info.setStage(stage);
            EmotionMusic music = musicList.get(musicIndex);
            info.setMusic(music);
            RespiratoryFrequency frequency = frequencyList.get(frequencyIndex);
            info.setFrequency(frequency);

            // The local path is the save directory plus the track's file name. Whether the
            // download is skipped depends on fileIsExists finding the file here.
            String mFilePath = ConstantLib.getSdcardSaveFilePath2()
                    + File.separator + music.getFileName();

            info.setMusicPath(mFilePath);
            // If the file is already present, training opens immediately with no dialog.
            if (ConstantLib.fileIsExists(mFilePath)) {
                EmotionTrainActivity.getInstance(mySelf, info);
            } else {
                final ProgressDialog progressDialog = new ProgressDialog(mySelf, R.style.BDAlertDialog);
                progressDialog.setProgress(0);
                progressDialog.setTitle("首次使用需要下载资源，请耐心等待。。。");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Max 100 means the progress values from onDownloading are treated as percentages.
                progressDialog.setMax(100);
                progressDialog.show();
                // The relative URL from the music entry is appended to the host. The dialog stays
                // open until success or failure cancels it.
                DownloadUtil.get().download("https://wx.platform.example/" + music.getUrl(), "/Solvivel/bracelet/music/", new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        // Dialog and navigation work is posted through runOnUiThread, so view
                        // changes happen on the main thread whichever thread calls the listener.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.cancel();
                                // info was set before the download started, including the music
                                // path, so the training screen receives the same selection.
                                EmotionTrainActivity.getInstance(mySelf, info);
                            }
                        });
                    }

                    @Override
                    public void onDownloading(final int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each progress value moves the horizontal bar, whose range is 0
                                // to 100.
                                progressDialog.setProgress(progress);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the dialog closes and training does not start; the
                                // user can press start again to retry the download.
                                progressDialog.cancel();
                                Toast.makeText(mySelf, "下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onDownloadLendth(long length) {

                    }
                });
            }

        } else {
            ToastTools.showShort(mySelf, "请先连接设备");
        }
    }
}
