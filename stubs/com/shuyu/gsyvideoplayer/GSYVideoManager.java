// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager of GSYVideoPlayer 7.x (com.shuyu:gsyVideoPlayer-java,
// not served by the registry): the one media player shared by all player views (android.media.MediaPlayer
// here), owned by the view that prepared it last, and the record of the view that is in full screen.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoControlView;

import java.io.File;
import java.util.Map;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private MediaPlayer mMediaPlayer;
    private GSYVideoControlView mOwner;
    private GSYVideoControlView mFullscreenPlayer;
    private Surface mSurface;
    private boolean mPrepared;
    private int mBufferedPercent;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Stops and releases whatever is playing; its view goes back to the normal state. */
    public static void releaseAllVideos() {
        instance().releaseMediaPlayer();
    }

    /** Leaves full screen if a player is in it; true when one was (the back press is used up). */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoControlView player = instance().mFullscreenPlayer;
        if (player == null) {
            return false;
        }
        player.exitWindowFullscreen();
        return true;
    }

    /** Whether url is cached in cacheDir; the stand-in keeps no cache, so nothing is. */
    public boolean cachePreview(Context context, File cacheDir, String url) {
        return false;
    }

    public void releaseMediaPlayer() {
        GSYVideoControlView owner = mOwner;
        mOwner = null;
        mPrepared = false;
        mBufferedPercent = 0;
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            try {
                player.reset();
            } catch (IllegalStateException ignored) {
                // Released anyway below.
            }
            player.release();
        }
        if (owner != null) {
            owner.onVideoReset();
        }
    }

    // ---------------------------------------------------------------- used by the player views

    public void setFullscreenPlayer(GSYVideoControlView player) {
        mFullscreenPlayer = player;
    }

    public GSYVideoControlView getFullscreenPlayer() {
        return mFullscreenPlayer;
    }

    public boolean isOwner(GSYVideoControlView view) {
        return view != null && mOwner == view;
    }

    /** Opens url for owner; owner hears back through onPrepared / onAutoCompletion / onError. */
    public void prepare(GSYVideoControlView owner, Context context, String url, Map<String, String> headers,
            boolean looping) {
        releaseMediaPlayer();
        mOwner = owner;
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            if (mp == mMediaPlayer) {
                mPrepared = true;
                owner.onPrepared();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mMediaPlayer) {
                owner.onAutoCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mMediaPlayer) {
                owner.onError(what, extra);
            }
            return true;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercent = percent);
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (mp == mMediaPlayer) {
                owner.changeTextureViewShowType();
            }
        });
        if (mSurface != null && mSurface.isValid()) {
            player.setSurface(mSurface);
        }
        try {
            player.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
            player.prepareAsync();
        } catch (Exception e) {
            owner.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return mBufferedPercent;
    }

    public int getVideoWidth() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getVideoHeight() : 0;
    }
}
