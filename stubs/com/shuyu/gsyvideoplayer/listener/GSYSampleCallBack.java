// Stand-in for com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): a VideoAllCallBack that ignores every
// event; the app overrides the ones it needs.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
