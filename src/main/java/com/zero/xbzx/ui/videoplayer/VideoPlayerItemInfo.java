package com.zero.xbzx.ui.videoplayer;

/**
 * What the video player plays: a local file (TYPE_LOCAL) or a network address (TYPE_NETWORK).
 */
public class VideoPlayerItemInfo {

    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_NETWORK = 2;

    private final int type;
    private final String path;

    public VideoPlayerItemInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
