/*
 * Plays back one video whose path comes from the intent extra "video_file_path", with an image
 * from "video_thumb_path" loaded into a background view. onCreate reads both extras; initViews
 * then binds the layout and starts the image load, and initData hands the video to the player.
 * onDestroy stops playback.
 */
package com.zero.xbzx.ui.videoplayer;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.presenter.BasePresenter;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.ui.videoplayer.view.VideoPlayer;

/**
 * Activity to play back a video recorded
 */
public class VideoPlayerActivity extends BaseActivity<BasePresenter, DataBinder> {

    private VideoPlayer videoPlayer;
    private String videoPath;
    private String videoThumPath;
    private ImageView iv_bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra("video_file_path");
       videoThumPath = getIntent().getStringExtra("video_thumb_path");
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before super.onDestroy tears the activity down.
        if (videoPlayer != null) {
            videoPlayer.stopMedia();
        }
        super.onDestroy();
    }

    @Override
    protected void showImmersive() {
        setImmerseColor(R.color.black_overlay);
    }

    private void initData() {
        // An empty or missing path leaves the player without data, so only the background image
        // shows.
        if (!TextUtils.isEmpty(videoPath)) {
            videoPlayer.setPlayData(new VideoPlayerItemInfo(1, videoPath));
        }
    }

    private void initViews() {
        setContentView(R.layout.video_player_view);
        videoPlayer = findViewById(R.id.videoPlayer);
        iv_bg = findViewById(R.id.iv_bg);
        GlideRequest<Drawable> glideRequest = GlideApp.with(this)
                .load(videoThumPath);
        // The placeholder drawable is shown until the image finishes loading.
        glideRequest.placeholder(R.drawable.img_question_placeholder);
        glideRequest.into(iv_bg);
    }


}
