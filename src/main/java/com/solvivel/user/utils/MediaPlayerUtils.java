package com.solvivel.user.utils;

import android.media.MediaPlayer;

/**
 * 全局唯一的MediaPlayer
 */
public class MediaPlayerUtils {
    private static final MediaPlayerUtils instance = new MediaPlayerUtils();
    private MediaPlayer mediaPlayer;

    public static MediaPlayerUtils getInstance() {
        return instance;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }
}
