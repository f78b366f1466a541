/*
 * Plays R.raw.s_music on a loop for as long as the service lives. onCreate builds the player and
 * sets it to loop, each start command plays it, and onDestroy stops and releases it.
 */
package com.norradex.picsword3x;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Loops the background music from the service's start to its stop.
 */
public class BackgroundSoundService extends Service {

    MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.s_music);
        player.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        // START_STICKY has the system recreate the service after it is killed, and that recreation
        // plays the music again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        super.onDestroy();
    }
}
