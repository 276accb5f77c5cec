/*
 * Enters the foreground in onCreate and starts the muted loop on each start command. The guard in
 * startPlaying keeps a single player however often the service is started. onDestroy stops and
 * releases the player and removes the notification. Nothing binds to it.
 */
package com.zero.xbzx.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.zero.xbzx.R;

/**
 * Started by the main screen a few seconds after launch (startForegroundService on API 26+). It
 * runs in the foreground with a quiet notification and loops the bundled sound muted, which keeps
 * the process, and with it the socket and the study timer, alive while the app is in the
 * background.
 */
public class PlayerMusicService extends Service {

    private static final String CHANNEL_ID = "player_music";
    /**
     * This must not be 0, since startForeground rejects a zero id.
     */
    private static final int NOTIFICATION_ID = 0x6d75;

    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForegroundService requires startForeground soon after the start.
        startForeground(NOTIFICATION_ID, buildNotification());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startPlaying();
        // START_STICKY asks the system to recreate the service after it is killed, and the
        // following onStartCommand plays again.
        return START_STICKY;
    }

    private void startPlaying() {
        if (player != null) {
            return;
        }
        try {
            // MediaPlayer.create returns null when the sound cannot be prepared, which the check
            // below covers. Other failures are caught and leave player null, so a later start can
            // try again.
            player = MediaPlayer.create(getApplicationContext(), R.raw.sound);
            if (player != null) {
                player.setVolume(0f, 0f);
                player.setLooping(true);
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
    }

    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created once, on API 26 and above, at minimum importance with no sound or
        // vibration; older systems ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null
                && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "background",
                    NotificationManager.IMPORTANCE_MIN);
            channel.setSound(null, null);
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
        CharSequence label = getApplicationInfo().loadLabel(getPackageManager());
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(label)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .build();
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            try {
                // stop throws IllegalStateException when the player is in a state that cannot be
                // stopped; release still runs after it.
                player.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            player.release();
            player = null;
        }
        stopForeground(true);
        super.onDestroy();
    }
}
