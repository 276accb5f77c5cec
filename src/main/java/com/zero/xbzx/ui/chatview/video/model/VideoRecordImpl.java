/*
 * Connects the singleton camera model to the VideoRecord lifecycle. prepare stores the
 * TextureView, which onResume, restart, start and stop all use, so it must be called first.
 * onResume opens the camera at once if the texture exists, or otherwise waits for the texture
 * listener; onPause closes the camera and the background thread. start begins recording and polls
 * the record time every second on the main thread, reporting it through onProgress, and stop hands
 * the saved path to onSuccess.
 */
package com.zero.xbzx.ui.chatview.video.model;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.zero.xbzx.ui.chatview.video.VideoRecord;

public class VideoRecordImpl implements VideoRecord {
    private Camera2VideoModel videoModel;

    private Handler handler;
    private TextureView textureView;

    private VideoRecord.Callback callback;

    public VideoRecordImpl(Callback callback) {
        videoModel = Camera2VideoModel.getInstance();
        handler = new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public boolean isRecording() {
        return videoModel.isRecording();
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
        videoModel.closeCamera();
        videoModel.stopBackgroundThread();
    }

    @Override
    public void onResume() {
        // Without a stored view there is nothing to open.
        if (textureView == null) return;
        if (textureView.isAvailable()) {
            videoModel.startBackgroundThread();
            videoModel.openCamera(textureView, textureView.getWidth(), textureView.getHeight());
            if (callback != null)
                callback.onReady();
        } else {
            if (callback != null)
                callback.notAvailable();
            // The listener opens the camera and reports ready once the texture becomes available.
            textureView.setSurfaceTextureListener(mSurfaceTextureListener);
        }
    }

    @Override
    public void prepare(TextureView surfaceView) {
        this.textureView = surfaceView;
    }

    @Override
    public void restart(String videoPath) {
        // Reopens the camera and starts recording at once, without waiting for the texture.
        videoModel.startBackgroundThread();
        videoModel.openCamera(textureView, textureView.getWidth(), textureView.getHeight());
        if (callback != null)
            callback.onReady();
        start(videoPath);
    }

    @Override
    public void start(String pathN) {
        // A second start while recording is ignored.
        if (!isRecording()) {
            videoModel.startRecord(textureView.getSurfaceTexture(), pathN);

            // The Runnable posts itself again every 1000 ms while recording and stops rescheduling
            // once the model's flag drops.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoModel.isRecording()) {
                        // 更新录制时间
                        if (callback != null) {
                            // Divides the recorder's value by 1000, so 65000 is reported as 65.
                            long time = videoModel.getRecordTime() / 1000;
                            callback.onProgress(time);
                            // When the reported value reaches 300000, recording is stopped and the
                            // loop does not post itself again.
                            if (time >= 300000L) {
                                stop();
                                return;
                            }
                        }
                        handler.postDelayed(this, 1000);
                    }
                }
            });
        }
    }

    @Override
    public void stop() {
        // Stops only an active recording, and reads the path after stopRecord, which has stored
        // it.
        if (isRecording()) {
            videoModel.stopRecord(textureView.getSurfaceTexture());
            callback.onSuccess(videoModel.getVideoFilePath());
        }
    }

    /**
     * mSurfaceTextureListener处理Texture的生命周期
     */
    private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            videoModel.startBackgroundThread();
            videoModel.openCamera(textureView, textureView.getWidth(), textureView.getHeight());
            if (callback != null)
                callback.onReady();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };


}
