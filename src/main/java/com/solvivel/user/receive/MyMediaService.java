/*
 * Service that plays the raw mc track and is driven by broadcasts rather than by binding. onCreate
 * registers MyMediaPlayerBroadcast for the action "flag". In each broadcast, the int extra "type"
 * picks play, pause, stop, forward or backward, and all of these act on the one shared MediaPlayer
 * field. stop releases and clears the player, so the next play builds a new one, and onDestroy
 * unregisters the receiver before stopping.
 */
package com.solvivel.user.receive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.solvivel.user.R;

public class MyMediaService extends Service {
    public static final int PLAY = 1;
    public static final int PAUSE = 2;
    public static final int STOP = 3;
    public static final int FORWARD = 4;
    public static final int BACKWARD = 5;
    /**
     * Null until the first play and again after stop; every control method checks it first.
     */
    MediaPlayer mMediaPlayer;
    MyMediaPlayerBroadcast myBroadcast;

    @Override
    public void onCreate() {
        RegesterBroadcast();
        Log.d("sxh", "服务");
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        unregisterReceiver(myBroadcast);
        stop();
        super.onDestroy();
    }

    /**
     * The first call creates the player, which create() has already prepared, and starts it. Later
     * calls resume only when playback is paused.
     */
    public void play() {
        if (mMediaPlayer == null) {
            try {
                mMediaPlayer = MediaPlayer.create(this, R.raw.mc);
                setMediaPrepareAsync();
                mMediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (null != mMediaPlayer && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();

        }
    }

    public void stop() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.release();//释放资源
            // Clearing the field makes the next play create a fresh player instead of touching the
            // released one.
            mMediaPlayer = null;
        }
    }

    public void forWard() {
        Log.i("sxh", "forWard");
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            // Skips 10 000 ms ahead, only while playing; e.g. at 30 000 ms it seeks to 40 000 ms.
            int shi = 10 * 1000;
            int currentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.seekTo(currentPosition + shi);
        }
    }

    public void backWard() {
        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            int shi = 10 * 1000;
            int currentPosition = mMediaPlayer.getCurrentPosition();
            // Clamps at the start: at 25 000 ms it seeks to 15 000 ms, and at 7 000 ms it seeks to
            // 0.
            if (currentPosition > shi) {
                currentPosition = currentPosition - shi;
            } else {
                currentPosition = 0;
            }
            mMediaPlayer.seekTo(currentPosition);
        }
    }

    public void setMediaPrepareAsync() {
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer.start();

            }
        });
    }

    public void RegesterBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Senders must use this action string and put the command in the "type" int extra.
        intentFilter.addAction("flag");
        myBroadcast = new MyMediaPlayerBroadcast();
        registerReceiver(myBroadcast, intentFilter);
    }

    public class MyMediaPlayerBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("sxh", "广播");
            // A missing extra gives -1, which falls to the default branch and is ignored.
            int type = intent.getIntExtra("type", -1);
            switch (type) {
                case MyMediaService.PLAY:
                    play();
                    break;
                case MyMediaService.PAUSE:
                    pause();
                    break;
                case MyMediaService.STOP:
                    stop();
                    break;
                case MyMediaService.FORWARD:
                    forWard();
                    break;
                case MyMediaService.BACKWARD:
                    backWard();
                    break;
                default:
                    break;
            }
        }

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so playback is controlled through the registered receiver.
        return null;
    }
}
