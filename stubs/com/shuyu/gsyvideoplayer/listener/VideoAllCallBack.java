// Stand-in for com.shuyu.gsyvideoplayer.listener.VideoAllCallBack of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): playback events of a player view. The
// arguments after url are the title and the player view.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /** The source is ready and playback starts. */
    void onPrepared(String url, Object... objects);

    /** Playback reached the end. */
    void onAutoComplete(String url, Object... objects);

    /** The player left full screen. */
    void onQuitFullscreen(String url, Object... objects);
}
