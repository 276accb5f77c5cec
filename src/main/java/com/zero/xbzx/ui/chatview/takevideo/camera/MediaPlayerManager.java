/*
 * One shared MediaPlayer plays a file looped onto a surface. Each play releases the previous
 * player first, so only one player exists at a time. Playback starts itself once asynchronous
 * preparation ends.
 */
package com.zero.xbzx.ui.chatview.takevideo.camera;

import android.app.Application;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

/**
 * Plays a recorded clip back, looping, on a surface (the capture screen's texture).
 */
public final class MediaPlayerManager {
    private static volatile MediaPlayerManager instance;

    private final Application context;
    private MediaPlayer player;

    private MediaPlayerManager(Application context) {
        this.context = context;
    }

    /**
     * The Application passed on the first call is kept; later arguments are not used.
     */
    public static MediaPlayerManager getInstance(Application context) {
        if (instance == null) {
            synchronized (MediaPlayerManager.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager(context);
                }
            }
        }
        return instance;
    }

    public void playMedia(Surface surface, String path) {
        // Releases any current player before a new file is loaded.
        stopMedia();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setSurface(surface);
            player.setLooping(true);
            // Playback begins only when prepareAsync finishes, so this call returns before
            // anything plays.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaPlayerManager", "playMedia failed", e);
            stopMedia();
        }
    }

    public void stopMedia() {
        if (player != null) {
            // isPlaying can throw in some player states; that is ignored so release still runs.
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            // Always released and nulled, so a second stopMedia does nothing.
            player.release();
            player = null;
        }
    }
}
