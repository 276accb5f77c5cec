// Stand-in for com.shuyu.gsyvideoplayer.listener.LockClickListener of GSYVideoPlayer 7.x
// (com.shuyu:gsyVideoPlayer-java, not served by the registry): the full-screen lock button was tapped.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {

    void onClick(View view, boolean lock);
}
