package com.zero.xbzx.module.chat.send;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton that keeps one media player entry per list position, holding the player, its icon
 * view, animation and resting image. pauseOthers lets only one item keep playing, pauseAll resets
 * all of them, and releaseAll frees every player and clears the map. The map is unsynchronized, so
 * all calls are expected from the same thread.
 */
public class VoicePlayerManager {
    private static final VoicePlayerManager instance =
            new VoicePlayerManager();

    private VoicePlayerManager() {
    }

    public static VoicePlayerManager getInstance() {
        return instance;
    }

    @SuppressLint("UseSparseArrays")
    private Map<Integer, PlaybackEntry> playbacks = new HashMap<>();

    /**
     * Ties one player to the icon it animates, so resetting playback also restores that icon's
     * resting image.
     */
    class PlaybackEntry {
        private MediaPlayer player;
        private ImageView view;
        private AnimationDrawable animation;
        @DrawableRes
        private int imageRes;

        PlaybackEntry(MediaPlayer player, ImageView view,
                      AnimationDrawable drawable, @DrawableRes int imageRes) {
            this.player = player;
            this.view = view;
            animation = drawable;
            this.imageRes = imageRes;
        }

        /**
         * Pauses rather than stops, so the player is not released and can be restarted. An
         * IllegalStateException from a player in a bad state is printed and the visual reset still
         * runs.
         */
        void reset() {
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
            if (animation != null && animation.isRunning()) {
                animation.stop();
            }
            if (view != null) {
                view.setImageResource(imageRes);
            }
        }

    }

    /**
     * Stores the entry for the position, overwriting any entry already held there.
     */
    public void register(int position, MediaPlayer player, ImageView view,
                         AnimationDrawable animationDrawable, @DrawableRes int imageRes) {
        playbacks.put(position, new PlaybackEntry(player, view, animationDrawable, imageRes));
    }

    /**
     * Every registered player is stopped if playing and then released, and the map is cleared.
     * An exception from one player is logged and the remaining players are still released.
     */
    public void releaseAll() {
        for (Integer key : playbacks.keySet()) {
            // Entries are looked up by keys from the same map, so only a null player needs
            // skipping.
            MediaPlayer player = playbacks.get(key).player;
            if (player == null) {
                continue;
            }
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException exception) {
                exception.printStackTrace();
            }
            player.release();
        }
        // Cleared after the loop; removing entries during the keySet iteration would throw
        // ConcurrentModificationException.
        playbacks.clear();
    }

    /**
     * Each key is unboxed for the comparison with position. Every other entry is paused and its
     * icon restored, and the entry at position is left alone.
     */
    public void pauseOthers(int position) {
        for (Integer key : playbacks.keySet()) {
            if (key != position) {
                PlaybackEntry playback = playbacks.get(key);
                playback.reset();
            }
        }
    }

    /**
     * Resets every registered entry, including the one currently playing; players stay registered
     * and are not released.
     */
    public void pauseAll() {
        for (Integer key : playbacks.keySet()) {
            PlaybackEntry playback = playbacks.get(key);
            playback.reset();
        }
    }
}
