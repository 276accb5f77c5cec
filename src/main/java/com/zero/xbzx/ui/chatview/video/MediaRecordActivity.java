/*
 * Records a video over a camera preview and returns its file path to the caller as the activity
 * result, optionally showing up to three reference photos passed in by the caller. onCreate binds
 * the views, builds a VideoRecordImpl on the TextureView and wires the progress bar as the record
 * button. The recorder then reports back through the VideoRecord.Callback methods notAvailable,
 * onReady, onProgress, onSuccess and onFailure. The field recorderPath is the shared state: null
 * means no recording is kept, and non-null means a file exists that close will delete and confirm
 * will return. onResume, onPause and onDestroy are forwarded to the recorder, so a pause stops any
 * recording in progress.
 */
package com.zero.xbzx.ui.chatview.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.zero.xbzx.R;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.utils.CollectionUtils;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.chatview.TimeFormat;
import com.zero.xbzx.ui.chatview.takevideo.camera.CameraProgressBar;
import com.zero.xbzx.ui.chatview.takevideo.camera.CameraUtils;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.chatview.video.model.Camera2VideoModel;
import com.zero.xbzx.ui.chatview.video.model.VideoRecordImpl;

import java.io.File;
import java.util.List;

public class MediaRecordActivity extends AppCompatActivity
        implements View.OnClickListener, VideoRecord.Callback {

    /**
     * onSuccess compares this against recordSecond, the last value passed to onProgress, and
     * deletes any shorter recording.
     */
    private static final int MIN_RECORD_TIME = 1000;// 最短录制时间，单位ms
    /**
     * onCreate reads this extra with getStringArrayListExtra; initPhotos treats its entries as
     * either http URLs or local file paths.
     */
    public static final String EXTRA_KEY_IMAGE_URIS = "image_urls";

    private Context mContext;
    private TextureView mTextureView;
    private RelativeLayout rl_camera;
    private CameraProgressBar mProgressbar;
    private ImageView iv_choice, iv_facing, iv_close;
    private TextView tv_flash, mTv_tack, tv_redio_time;
    private boolean isFlashEnable;
    private long recordSecond;           // 录制时间
    /**
     * Null means no recording is kept; it gets a fresh file path just before each recording starts
     * and is cleared whenever a recording is discarded.
     */
    private String recorderPath;         // 视频地址
    private VideoRecord mVideoRecord;
    /**
     * Time in ms of the last progress view update; zero means there has been none yet, so the
     * first onProgress call always redraws.
     */
    private long mLastRecordingPercentageViewUpdateTime;
    private List<String> mPicUrls;

    /**
     * Shows the first three entries of mPicUrls as thumbnails in the right, middle and left
     * frames, in that order, and ignores any further entries. Tapping a thumbnail loads the same
     * image into the zoomable PhotoView and swaps the strip for the detail layout; tapping the
     * PhotoView swaps back.
     */
    private void initPhotos() {
        if (CollectionUtils.isEmpty(mPicUrls)) {
            return;
        }

        final View photoLayout = findViewById(R.id.photo_layout);
        final View photoLayoutDetail = findViewById(R.id.photo_detail_layout);
        final PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);

        photoView.setOnClickListener(v -> {
            photoLayout.setVisibility(View.VISIBLE);
            photoLayoutDetail.setVisibility(View.GONE);
        });

        if (mPicUrls.size() > 0) {
            photoLayout.setVisibility(View.VISIBLE);
            final String photo0 = mPicUrls.get(0);
            View photoRightFrame = findViewById(R.id.photo_right_frame);
            photoRightFrame.setVisibility(View.VISIBLE);
            photoRightFrame.setClickable(true);

            RoundImageView photoRight = (RoundImageView) findViewById(R.id.photo_right);
            // Strings starting with "http" load as web URIs; any other string is treated as a
            // local file path.
            GlideApp.with(this).load(photo0.startsWith("http") ? Uri.parse(photo0) : Uri.fromFile(new File(photo0))).into(photoRight);
            photoRightFrame.setOnClickListener(v -> {
                GlideApp.with(MediaRecordActivity.this).load(photo0.startsWith("http") ? Uri.parse(photo0) : Uri.fromFile(new File(photo0))).into(photoView);
                photoLayout.setVisibility(View.GONE);
                photoLayoutDetail.setVisibility(View.VISIBLE);
            });
        }
        if (mPicUrls.size() > 1) {
            final String photo1 = mPicUrls.get(1);
            View photoMiddleFrame = findViewById(R.id.photo_middle_frame);
            photoMiddleFrame.setVisibility(View.VISIBLE);
            photoMiddleFrame.setClickable(true);
            RoundImageView photoMiddle = (RoundImageView) findViewById(R.id.photo_middle);
            GlideApp.with(this).load(photo1.startsWith("http") ? Uri.parse(photo1) : Uri.fromFile(new File(photo1))).into(photoMiddle);
            photoMiddleFrame.setOnClickListener(v -> {
                GlideApp.with(MediaRecordActivity.this).load(photo1.startsWith("http") ? Uri.parse(photo1) : Uri.fromFile(new File(photo1))).into(photoView);
                photoLayout.setVisibility(View.GONE);
                photoLayoutDetail.setVisibility(View.VISIBLE);
            });
        }
        if (mPicUrls.size() > 2) {
            final String photo2 = mPicUrls.get(2);
            View photoLeftFrame = findViewById(R.id.photo_left_frame);
            photoLeftFrame.setVisibility(View.VISIBLE);
            photoLeftFrame.setClickable(true);
            RoundImageView photoLeft = (RoundImageView) findViewById(R.id.photo_left);
            GlideApp.with(this).load(photo2.startsWith("http") ? Uri.parse(photo2) : Uri.fromFile(new File(photo2))).into(photoLeft);
            photoLeftFrame.setOnClickListener(v -> {
                GlideApp.with(MediaRecordActivity.this).load(photo2.startsWith("http") ? Uri.parse(photo2) : Uri.fromFile(new File(photo2))).into(photoView);
                photoLayout.setVisibility(View.GONE);
                photoLayoutDetail.setVisibility(View.VISIBLE);
            });
        }
    }

    private void initSetting() {
        // Must run after initView, because prepare needs the TextureView bound there.
        this.mVideoRecord = new VideoRecordImpl(this);
        this.mVideoRecord.prepare(this.mTextureView);
    }

    private void initView() {
        mTextureView = (TextureView) findViewById(R.id.mTextureView);
        mProgressbar = (CameraProgressBar) findViewById(R.id.mProgressbar);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_choice = (ImageView) findViewById(R.id.iv_choice);
        iv_facing = (ImageView) findViewById(R.id.iv_facing);
        tv_flash = (TextView) findViewById(R.id.tv_flash);
        mTv_tack = (TextView) findViewById(R.id.tv_tack);
        tv_redio_time = (TextView) findViewById(R.id.tv_redio_time);


        mTv_tack.setVisibility(View.VISIBLE);
        iv_close.setOnClickListener(this);
        iv_choice.setOnClickListener(this);
        iv_facing.setOnClickListener(this);
        tv_flash.setOnClickListener(this);
    }

    private void setCameraFlashState() {
        if (isFlashEnable) {
            tv_flash.setSelected(true);
            tv_flash.setText("开启");
        } else {
            tv_flash.setSelected(false);
            tv_flash.setText("关闭");
        }
    }

    /**
     * When the button is shown, the flash row appears only on devices that CameraUtils reports as
     * having a flash.
     */
    private void setTakeButtonShow(boolean isShow) {
        if (isShow) {
            mProgressbar.setVisibility(View.VISIBLE);
            rl_camera.setVisibility(CameraUtils.isSupportFlashCamera(this) ? View.VISIBLE : View.GONE);
        } else {
            mProgressbar.setVisibility(View.GONE);
            rl_camera.setVisibility(View.GONE);
        }
    }


    private void setVideoTime() {
        if (tv_redio_time != null) {
            // recordSecond is cast to int before it is formatted.
            tv_redio_time.setText(TimeFormat.stringForTime((int) (recordSecond)));
        }
    }

    private void updateRecordingBtn(boolean isRecording) {
        iv_facing.setEnabled(!isRecording);
    }

    /**
     * Turns the progress bar into a tap-to-toggle record button; only onClick acts, and the
     * long-press, zoom and pointer callbacks are empty.
     */
    protected void initData() {
        mProgressbar.setMaxProgress(100);
        mProgressbar.setOnProgressTouchListener(new CameraProgressBar.OnProgressTouchListener() {
            @Override
            public void onClick(CameraProgressBar progressBar) {
                if (mVideoRecord.isRecording()) {
                    mVideoRecord.stop();
                } else {
                    // Whether a path already exists must be read before the path is overwritten,
                    // because it chooses restart over start; a new file path is taken in both
                    // cases.
                    boolean isRecorded = (recorderPath != null);
                    recorderPath = FileUtils.getUploadVideoFile(mContext);
                    if (isRecorded) {
                        mVideoRecord.restart(recorderPath);
                    } else {
                        mVideoRecord.start(recorderPath);
                    }
                    // The hint, flash row and close button are hidden and the timer is shown, so
                    // only recording controls stay visible until onSuccess restores the rest.
                    updateRecordingBtn(true);
                    mTv_tack.setVisibility(View.GONE);
                    rl_camera.setVisibility(View.GONE);
                    iv_close.setVisibility(View.GONE);
                    tv_redio_time.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLongClick(CameraProgressBar progressBar) {

            }

            @Override
            public void onLongClickUp(CameraProgressBar progressBar) {

            }

            @Override
            public void onZoom(boolean isZoom) {

            }

            @Override
            public void onPointerDown(float pointX, float pointY) {

            }
        });
        iv_choice.setVisibility(View.GONE);
        setTakeButtonShow(true);
    }

    /**
     * Hides the capture, photo strip, flash and tip views; onReady shows them again.
     */
    @Override
    public void notAvailable() {
        findViewById(R.id.take_photo).setVisibility(View.GONE);
        findViewById(R.id.photo_layout).setVisibility(View.GONE);
        findViewById(R.id.rl_camera).setVisibility(View.GONE);
        findViewById(R.id.layout_record_tips).setVisibility(View.GONE);
        findViewById(R.id.tv_video_tips).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            // With a kept recording, close deletes it and resets the timer and progress instead of
            // leaving the screen, and the recorder's onResume brings the preview back. With no
            // recording, close finishes the activity.
            if (recorderPath != null) {
                FileUtils.deleteFiles(new File(recorderPath));
                recorderPath = null;
                mTv_tack.setVisibility(View.VISIBLE);
                tv_redio_time.setVisibility(View.GONE);
                recordSecond = 0;
                mProgressbar.setProgress(0);
                setTakeButtonShow(true);
                iv_choice.setVisibility(View.GONE);
                // Restore to camera view
                mVideoRecord.onResume();
            } else {
                finish();
            }
        } else if (id == R.id.iv_choice) {
            // Result code 101 with the "video_path" extra is set only when a recording exists;
            // otherwise the activity finishes without setting a result.
            if (recorderPath != null) {
                Intent intent = new Intent();
                intent.putExtra("video_path", recorderPath);
                setResult(101, intent);
            }
            finish();
        } else if (id == R.id.tv_flash) {
            isFlashEnable = !isFlashEnable;
            // The new flag goes to the shared Camera2VideoModel instance before the label is
            // refreshed.
            Camera2VideoModel.getInstance().setFlashEnabled(isFlashEnable);
            setCameraFlashState();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setContentView(R.layout.activity_camera_record);
        // Include the images passed in, if any
        mPicUrls = getIntent().getStringArrayListExtra(EXTRA_KEY_IMAGE_URIS);

        initView();
        // Any exception while building the recorder or wiring the button ends the activity.
        try {
            initSetting();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mVideoRecord.onDestroy();
    }

    @Override
    public void onFailure(String msg) {
        // Posted to the UI thread because it changes a view; it re-enables the camera-facing
        // button.
        runOnUiThread(() -> updateRecordingBtn(false));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends any recording in progress when the screen leaves the foreground.
        this.mVideoRecord.stop();
    }

    @Override
    public void onProgress(long seconds) {
        // Progress relative to a maximum of 300000 ms
        int progress = (int) ((seconds * 100) / 300000L);
        long now = System.currentTimeMillis();
        // recordSecond is stored before the throttle check, so onSuccess sees the latest value
        // even when the view update is skipped.
        this.recordSecond = seconds;
        // Update the progress view at most once every 100 ms
        if (mLastRecordingPercentageViewUpdateTime != 0 && now - mLastRecordingPercentageViewUpdateTime < 100) {
            return;
        }
        mLastRecordingPercentageViewUpdateTime = now;
        mProgressbar.setProgress(progress > 100 ? 100 : progress);
        setVideoTime();
    }

    @Override
    public void onReady() {
        LogUtils.debug("zft", "onReady");
        // This posts to the UI thread because the callback touches views. It re-shows what
        // notAvailable hid, keeping the camera controls hidden after a recording or without flash,
        // and fills the photo strip.
        runOnUiThread(() -> {
            boolean hasFlash = CameraUtils.isSupportFlashCamera(this);
            tv_flash.setVisibility(hasFlash ? View.VISIBLE : View.GONE);
            setCameraFlashState();
            if (recorderPath == null) {
                iv_choice.setVisibility(View.GONE);
            }//else 已经录像了
            findViewById(R.id.take_photo).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_video_tips).setVisibility(View.VISIBLE);
            findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
            rl_camera.setVisibility(recorderPath == null && hasFlash ? View.VISIBLE : View.GONE);
            findViewById(R.id.layout_record_tips).setVisibility(View.VISIBLE);
            initPhotos();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.mVideoRecord.onResume();
    }

    @Override
    public void onSuccess(String path) {
        // Example: if the last onProgress value was 800, it is under 1000, so the file is deleted
        // and the record button returns; at 1000 or more, the button is hidden and close and
        // confirm are shown.
        if (recordSecond < MIN_RECORD_TIME) {
            if (recorderPath != null) {
                FileUtils.deleteFiles(new File(recorderPath));
                recorderPath = null;
                recordSecond = 0;
            }
            setTakeButtonShow(true);
            iv_close.setVisibility(View.VISIBLE);
            mTv_tack.setVisibility(View.VISIBLE);
        } else {
            setTakeButtonShow(false);
            mProgressbar.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
            iv_choice.setVisibility(View.VISIBLE);
        }
        // Both branches re-enable the facing button and show the final time.
        updateRecordingBtn(false);
        setVideoTime();
        LogUtils.info("zft", "onSaveVideoSuccess:" + path);
    }
}
