// Stand-in for com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): progress while playing (about once a
// second); progress and secProgress in percent, positions in ms.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
