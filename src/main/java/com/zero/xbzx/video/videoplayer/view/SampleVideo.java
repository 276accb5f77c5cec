package com.zero.xbzx.video.videoplayer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import player.video.source.model.VideoSource;

/**
 * Player of the full-screen play screen. It takes a list of named sources (qualities) of one
 * video and plays the first; switchSource moves to another one at the same position.
 */
public class SampleVideo extends StandardGSYVideoPlayer {

    private final List<VideoSource> sources = new ArrayList<>();
    private int sourceIndex;
    private boolean cacheWithPlay;
    private File cachePath;
    private String title;

    public SampleVideo(Context context) {
        super(context);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the first source; returns false when the list is empty.
     */
    public boolean setUp(List<VideoSource> sources, boolean cacheWithPlay, File cachePath, String title) {
        this.sources.clear();
        if (sources != null) {
            this.sources.addAll(sources);
        }
        this.cacheWithPlay = cacheWithPlay;
        this.cachePath = cachePath;
        this.title = title;
        sourceIndex = 0;
        if (this.sources.isEmpty()) {
            return false;
        }
        return setUp(this.sources.get(0).getUrl(), cacheWithPlay, cachePath, title);
    }

    public List<VideoSource> getSources() {
        return sources;
    }

    public VideoSource getCurrentSource() {
        return sources.isEmpty() ? null : sources.get(sourceIndex);
    }

    /**
     * Plays the source at index from the current position. An index out of range or the source
     * already playing does nothing.
     */
    public void switchSource(int index) {
        if (index < 0 || index >= sources.size() || index == sourceIndex) {
            return;
        }
        boolean wasPlaying = getCurrentState() == CURRENT_STATE_PLAYING;
        long position = getGSYVideoManager() != null ? getGSYVideoManager().getCurrentPosition() : 0;
        sourceIndex = index;
        release();
        setUp(sources.get(index).getUrl(), cacheWithPlay, cachePath, title);
        if (position > 0) {
            setSeekOnStart(position);
        }
        if (wasPlaying) {
            startPlayLogic();
        }
    }
}
