/*
 * Wraps one android SoundPool behind a lazily created singleton, so sound effects play by their
 * 1-based position in the list given to initSP. initSP must run before start, pause, resume or
 * startOnLoadComplete, which use soundPool with no null check; calling it again clears the id map
 * and builds a new pool. isPlay gates only start, and position keeps the last started index so
 * setVolume acts on that sound.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

/**
 * SoundPool简单封装
 */
public class SoundPoolUtils {

    private SoundPool soundPool;
    //用HashMap存储音频Id
    private HashMap<Integer, Integer> soundID = new HashMap<Integer, Integer>();
    boolean isPlay = true;
    int position = 0;

    private SoundPoolUtils() {

    }

    private static class SoundPoolHolder {
        private final static SoundPoolUtils mSoundPool = new SoundPoolUtils();

    }

    public static SoundPoolUtils getInstance() {
        return SoundPoolHolder.mSoundPool;
    }

    /**
     * 设置是或否播放音效
     */
    public void setIsPlay(boolean isPlaySound) {
        this.isPlay = isPlaySound;
    }

    /**
     * 初始化Sound，把音频文件加入到HashMap
     *
     * @param context  上下文对象
     * @param soundIds 音频资源数据
     * @throws Exception
     */
    public void initSP(Context context, List<Integer> soundIds) throws Exception {
        soundID.clear();
        soundPool = new SoundPool(soundIds.size(), AudioManager.STREAM_SYSTEM, 5);
        for (int i = 0; i < soundIds.size(); i++) {
            // The key is i + 1, so the first resource is position 1; the value is the sample id
            // that load returns while it loads in the background.
            soundID.put(i + 1, soundPool.load(context, soundIds.get(i), 1));
        }
    }

    public void start(int pos) {
        this.position = pos;
        if (isPlay) {
            soundPool.play(soundID.get(pos), 1, 1, 1, 0, 1);
        }
    }

    /**
     * 加载完成时播放声音
     *
     * @param pos 加入到HashMap时的顺序，从1开始
     */
    public void startOnLoadComplete(final int pos) {
        //第一次播放的时候需要设置OnLoadCompleteListener事件
        //和用play播放声音的功能不同，这个工作只需要做一次
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Plays the sound at pos after any sample finishes loading, whatever its sampleId,
                // status or the isPlay flag.
                soundPool.play(soundID.get(pos), 1, 1, 1, 0, 1);
            }
        });
    }

    //暂停播放声音
    public void pause(int pos) {
        soundPool.pause(soundID.get(pos));
    }

    //恢复播放
    public void resume(int pos) {
        soundPool.resume(soundID.get(pos));
    }
    //结束整个SoundPool

    public void stopSoundPool() {
        if (null != soundPool) {
            soundPool.release();
        }
    }

    //设置播放音量

    public void setVolume(float leftVolume, float rightVolume) {
        if (soundPool != null) {
            Log.i("qwee", "leftVolume" + leftVolume + "   rightVolume" + rightVolume);
            soundPool.setVolume(soundID.get(position), leftVolume, rightVolume);
        }
    }
}
