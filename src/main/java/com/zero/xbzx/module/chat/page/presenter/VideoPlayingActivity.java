/*
 * Plays the video file named by the intent extra "video_file_path" on a TextureView. Playback does
 * not start in onCreate; it waits for the surface listener's available callback, which wraps the
 * texture in a Surface and gives it to the shared MediaPlayerManager. The first frame update hides
 * the progress layout. Playback is stopped in onPause and when the surface is destroyed. The
 * destroy callback also nulls the manager field, so the next available callback fetches the
 * manager again.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import com.zero.xbzx.R;
import com.zero.xbzx.ui.chatview.takevideo.camera.MediaPlayerManager;

public class VideoPlayingActivity extends Activity{

    private MediaPlayerManager mediaPlayer;
    private String videoPath;
    private LinearLayout progressLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playing);
        mediaPlayer = MediaPlayerManager.getInstance(getApplication());
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("video_file_path");
        progressLayout = findViewById(R.id.video_progreee);

        TextureView textureView = findViewById(R.id.tv_video_play_textureView);
        // Playback is deferred to the listener, since there is no Surface to draw into until the
        // texture becomes available.
        textureView.setSurfaceTextureListener(surfaceListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mediaPlayer != null){
            mediaPlayer.stopMedia();
        }

    }

    private TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Needed because onSurfaceTextureDestroyed sets the field to null.
            if(mediaPlayer == null){
                mediaPlayer = MediaPlayerManager.getInstance(getApplication());
            }
            mediaPlayer.playMedia(new Surface(surface), videoPath);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if(mediaPlayer != null){
                mediaPlayer.stopMedia();
                // Setting the field to null makes onPause skip stopMedia and makes the next
                // available callback fetch the manager again.
                mediaPlayer = null;
            }
            // Returning true lets the TextureView release the SurfaceTexture itself once this
            // callback returns.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Runs on every frame; the isShown check limits the hide call to the first frame while
            // the progress layout is still visible.
            if(progressLayout.isShown()){
                progressLayout.setVisibility(View.GONE);
            }
        }
    };

}
