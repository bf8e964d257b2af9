/*
 * Keeps at most one MediaPlayer for the whole app behind an eager singleton. play() always
 * releases the old player and creates a new one. play2() reuses the current player and expects
 * resetMediaPlayer() to have been called first. The looping flag from the last play() carries over
 * to play2(), and pause, start and volume calls do nothing while no player exists.
 */
package com.solvivel.user.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 全局唯一的MediaPlayer
 */
public class MediaPlayerUtils {
    private static final MediaPlayerUtils instance = new MediaPlayerUtils();
    private MediaPlayer mediaPlayer;
    private boolean looping;

    public static MediaPlayerUtils getInstance() {
        return instance;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * 播放raw资源，先停掉正在播放的声音；looping为true时循环播放（背景音乐）
     */
    public void play(Context context, int rawId, boolean looping) {
        stopMediaPlayer();
        this.looping = looping;
        // MediaPlayer.create returns an already prepared player, or null on failure; in that case
        // nothing plays and the field stays null.
        mediaPlayer = MediaPlayer.create(context, rawId);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
            mediaPlayer.start();
        }
    }

    /**
     * resetMediaPlayer之后换一首播放，循环与否同上一次play
     */
    public void play2(Context context, int rawId) {
        // With no player, falls back to play(), which creates and prepares one.
        if (mediaPlayer == null) {
            play(context, rawId, looping);
            return;
        }
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
        try {
            // The player must be in the idle state left by resetMediaPlayer() for this call to be
            // accepted.
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            // prepare() is synchronous, so start() below runs on a ready player.
            mediaPlayer.prepare();
            mediaPlayer.setLooping(looping);
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // Setting the field to null after release makes every other method skip the player
            // until play() creates a new one.
            mediaPlayer = null;
        }
    }

    public void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void startMediaPlayer() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void resetMediaPlayer() {
        if (mediaPlayer != null) {
            // reset keeps the object but drops its source, so play2 can load a new one into it.
            mediaPlayer.reset();
        }
    }

    /**
     * 暂停后继续播放
     */
    public void setMediaPrepareAsync() {
        // Only resumes a paused player; nothing is prepared here despite the method name.
        startMediaPlayer();
    }
}
