/*
 * A VideoView, centred in the frame and with a MediaController anchored to it, does the playing.
 * setPlayData keeps the item, turns its path into a Uri and starts playback at once. stopMedia
 * calls stopPlayback on that same view.
 */
package com.zero.xbzx.ui.videoplayer.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zero.xbzx.ui.videoplayer.VideoPlayerItemInfo;

import java.io.File;

/**
 * Plays one recorded video with the system player and its standard controls; playback starts as
 * soon as the data is set.
 */
public class VideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private VideoPlayerItemInfo playData;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        MediaController controller = new MediaController(context);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
    }

    public void setPlayData(VideoPlayerItemInfo info) {
        playData = info;
        // A null item or path is still stored for getPlayData, but no new video is set, so
        // whatever is already loaded keeps playing.
        if (info == null || info.getPath() == null) {
            return;
        }
        String path = info.getPath();
        // A local item with a bare path such as /sdcard/a.mp4 becomes a file Uri. A local path
        // that already carries a scheme, and every network item, is parsed exactly as given.
        if (info.getType() == VideoPlayerItemInfo.TYPE_LOCAL && !path.contains("://")) {
            videoView.setVideoURI(Uri.fromFile(new File(path)));
        } else {
            videoView.setVideoURI(Uri.parse(path));
        }
        videoView.start();
    }

    public VideoPlayerItemInfo getPlayData() {
        return playData;
    }

    public void stopMedia() {
        videoView.stopPlayback();
    }
}
