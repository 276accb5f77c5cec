package com.zero.xbzx.ui.chatview.takevideo;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.github.chrisbanes.photoview.PhotoView;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.app.mode.VideoRegulate;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.ui.RotateTransformation;
import com.zero.xbzx.ui.RoundImageView;
import com.zero.xbzx.ui.chatview.TimeFormat;
import com.zero.xbzx.ui.chatview.takevideo.camera.CameraManager;
import com.zero.xbzx.ui.chatview.takevideo.camera.CameraProgressBar;
import com.zero.xbzx.ui.chatview.takevideo.camera.CameraView;
import com.zero.xbzx.ui.chatview.takevideo.camera.MediaPlayerManager;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.dialog.CommDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int REQUEST_PHOTO = 1;
    public static final int REQUEST_VIDEO = 2;
    private TextureView mTextureView; //video preview
    private CameraView mCameraView; //focus animation overlay
    private CameraProgressBar mProgressbar;
    private ImageView iv_close, iv_choice, iv_facing;
    public static final String EXTRA_KEY_IMAGE_URIS = "image_urls";
    private RelativeLayout rl_camera;
    private TextView tv_flash, mTv_tack, tv_redio_time;
    private CameraManager cameraManager; // Camera Manager
    private MediaPlayerManager playerManager; // playback manager
    /**
     * isSupportRecord is true only when takeType is 1; isPhotoTakingState becomes true once a
     * photo file was saved and stays so until giveUp clears it; isRecording is true from a
     * successful recording start until stopRecorder runs.
     */
    private boolean isSupportRecord, isPhotoTakingState, isRecording; //mark support video recording
    /**
     * Despite its name this holds elapsed recording time in milliseconds (progress ticks times
     * 100), which setVideoTime formats for the time label.
     */
    private int recordSecond;
    /**
     * recorderPath is non-null while a recorded clip file exists and photo holds the saved picture
     * path; backPath returns whichever is set.
     */
    private String recorderPath, photo;
    private Context mContext;
    private ImageView flashIv, closeIv;
    private View flashLayout, facingLayout;
    /**
     * Result code used when a video path is returned; photos come back with RESULT_OK instead.
     */
    public static final int RESULT_CODE_TAKE_VIDEO = 101;
    /**
     * MAX_RECORD_TIME is 300000 ms (5 minutes); clips shorter than MIN_RECORD_TIME (1000 ms) are
     * discarded; PLUSH_PROGRESS is the 100 ms tick, so the bar has 300000 / 100 = 3000 steps.
     */
    private static final int MAX_RECORD_TIME = 5 * 60 * 1000, MIN_RECORD_TIME = 1 * 1000, PLUSH_PROGRESS = 100;
    private CountDownTimer countDownTimer;
    private Disposable progressSubscription, takePhotoSubscription;
    private View dotView;
    private LinearLayout videoTipsLayout;
    private TextView progress1Tv;
    private TextView progress2Tv;
    private TextView progress3Tv;
    /**
     * Read from the intent: 0 is photo mode, 1 is video mode; the progress button's tap handler
     * reacts to no other value.
     */
    private int takeType;
    private ProgressBar answerProgress;
    private TextView subCommitTv;
    /**
     * Reference pictures given by the caller as local paths or http URLs; initPhotos shows at most
     * the first three.
     */
    private List<String> mPicUrls;
    /**
     * Stage durations in milliseconds for the answer-timing tips; the defaults add up to 5000 +
     * 60000 + 165000 + 60000 + 10000 = 300000 ms, equal to MAX_RECORD_TIME. These are static, so
     * values written in onCreate stay in effect for later instances in the same process.
     */
    private static int HELLO_TIME = 5 * 1000;
    private static int ANALYSIS_TIME = 60 * 1000;
    private static int EXPLAIN_TIME = 130 * 1000 + 35 * 1000;
    private static int SUPPL_TIME = 60 * 1000;
    private static int END_TIME = 10 * 1000;
    /**
     * Total of the five stages; initView uses it in seconds (300 by default) as the maximum of
     * answerProgress.
     */
    private static int ESTIMATE_TIME = HELLO_TIME + ANALYSIS_TIME + EXPLAIN_TIME + SUPPL_TIME + END_TIME;

    /**
     * Path or URL of the picture currently enlarged, which rotate reloads with a new angle.
     */
    private String showBigIvUrl;
    /**
     * rotationNum counts quarter turns 0 to 3 and rotateAngle is the absolute angle applied next;
     * each enlarge resets both.
     */
    private int rotationNum = 0;
    private float rotateAngle = 90.0f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = CameraActivity.this;
        setContentView(R.layout.activity_camera_new);
        // A missing extra gives 0, so the screen defaults to photo mode.
        takeType = getIntent().getIntExtra("takeType", 0);
        mPicUrls = getIntent().getStringArrayListExtra(EXTRA_KEY_IMAGE_URIS);
        isRecording = false;
        isSupportRecord = takeType == 1;
        if (takeType == 1) {
            // Only video mode reads the per-grade budget; grade_data is matched against the three
            // GradeValue constants, and an unmatched grade or a null regulate keeps the current
            // durations.
            VideoRegulate videoRegulate = TeacherPrefs.getVideoRegulate();
            if (videoRegulate != null) {
                String itemGrade = getIntent().getStringExtra("grade_data");
                VideoRegulate.Regulate regulate = null;
                if (TextUtils.equals(itemGrade, GradeValue.小学.getValue())) {
                    regulate = videoRegulate.getPrimary();
                } else if (TextUtils.equals(itemGrade, GradeValue.初中.getValue())) {
                    regulate = videoRegulate.getJunior();
                } else if (TextUtils.equals(itemGrade, GradeValue.高中.getValue())) {
                    regulate = videoRegulate.getSenior();
                }
                if (regulate != null) {
                    // Regulate values are in seconds and are converted to milliseconds; for
                    // example sayHello 10 gives HELLO_TIME 10000.
                    HELLO_TIME = regulate.getSayHello() * 1000;
                    ANALYSIS_TIME = regulate.getAnalyze() * 1000;
                    EXPLAIN_TIME = regulate.getExplain() * 1000;
                    SUPPL_TIME = regulate.getKnowledge() * 1000;
                    END_TIME = regulate.getEndWord() * 1000;
                    // Recomputed here because initView, called next, sets the answer bar maximum
                    // from this sum.
                    ESTIMATE_TIME = HELLO_TIME + ANALYSIS_TIME + EXPLAIN_TIME + SUPPL_TIME + END_TIME;
                }
            }
        }
        initView();
        // Any exception while setting up the camera and player closes the screen instead of
        // leaving it without a preview.
        try {
            initDatas();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initView() {
        mTextureView = findViewById(R.id.mTextureView);
        mCameraView = findViewById(R.id.mCameraView);
        mProgressbar = findViewById(R.id.mProgressbar);
        rl_camera = findViewById(R.id.rl_camera);
        iv_close = findViewById(R.id.iv_close);
        iv_choice = findViewById(R.id.iv_choice);
        iv_facing = findViewById(R.id.iv_facing);
        tv_flash = findViewById(R.id.tv_flash);
        mTv_tack = findViewById(R.id.tv_tack);
        tv_redio_time = findViewById(R.id.tv_redio_time);
        // Photo mode hides mTv_tack; video mode shows it and hides iv_close, so leaving during
        // video goes through back or closeIv.
        if (takeType == 0) {
            mTv_tack.setVisibility(View.GONE);
        } else {
            mTv_tack.setVisibility(View.VISIBLE);
            iv_close.setVisibility(View.GONE);
        }
        videoTipsLayout = findViewById(R.id.videoTipsLayout);
        progress1Tv = findViewById(R.id.progress1Tv);
        progress2Tv = findViewById(R.id.progress2Tv);
        progress3Tv = findViewById(R.id.progress3Tv);
        dotView = findViewById(R.id.dotView);
        subCommitTv = findViewById(R.id.subCommitTv);
        answerProgress = findViewById(R.id.answerProgress);
        flashIv = findViewById(R.id.flashIv);
        flashLayout = findViewById(R.id.flashLayout);
        facingLayout = findViewById(R.id.facingLayout);
        closeIv = findViewById(R.id.closeIv);
        // Maximum is in whole seconds, matching answerProgress, which sets l / 1000.
        answerProgress.setMax(ESTIMATE_TIME / 1000);
        iv_close.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        iv_choice.setOnClickListener(this);
        facingLayout.setOnClickListener(this);
        flashLayout.setOnClickListener(this);
        subCommitTv.setOnClickListener(this);
    }

    protected void initDatas() {
        // Camera and player helpers come from getInstance with the application context; camera
        // type 1 is requested for video mode and 0 otherwise.
        cameraManager = CameraManager.getInstance(getApplication());
        playerManager = MediaPlayerManager.getInstance(getApplication());
        cameraManager.setCameraType(isSupportRecord ? 1 : 0);
        // Shows the icon for the current flash mode before the user changes it.
        setCameraFlashState();
        iv_facing.setVisibility(cameraManager.isSupportFrontCamera()
                ? View.VISIBLE : View.GONE);
        //max record progress: 5 minutes in 100ms steps
        mProgressbar.setMaxProgress(MAX_RECORD_TIME / PLUSH_PROGRESS);
        mProgressbar.setOnProgressTouchListener(new CameraProgressBar.OnProgressTouchListener() {
            @Override
            public void onClick(CameraProgressBar cameraButton) {
                // Taps within 1000 ms of the previous one are ignored, so a double tap cannot take
                // two photos or start and immediately stop a recording.
                if (ClickUtils.isFastClickWithin(1000)) return;
                // Photo mode hides the hints and captures; the result arrives in callback.
                if (takeType == 0) {
                    mTv_tack.setVisibility(View.GONE);
                    videoTipsLayout.setVisibility(View.GONE);
                    cameraManager.takePhoto(callback);
                } else if (takeType == 1) {
                    // In video mode the button toggles: the second tap finishes through complete.
                    if (isRecording) {
                        complete();
                    } else {
                        // The grade_data extra decides whether the stage timer and timing tips
                        // run; without it recording proceeds with only the progress bar.
                        boolean isHot = getIntent().hasExtra("grade_data");
                        setStartProgress();
                        if (isHot) {
                            startTimer();
                            videoTipsLayout.setVisibility(View.VISIBLE);
                        }
                        iv_choice.setVisibility(View.VISIBLE);
                        mTv_tack.setVisibility(View.GONE);
                        cameraManager.setCameraType(1);
                        rl_camera.setVisibility(View.GONE);
                        // A new target file per recording; from here recorderPath being non-null
                        // marks that a clip exists for replay, return or deletion.
                        recorderPath = FileUtils.getUploadVideoFile(mContext);
                        // If the recorder cannot start, a toast is shown and giveUp runs; because
                        // recorderPath is already set, giveUp takes its video branch, deleting the
                        // file and reopening the camera.
                        try {
                            cameraManager.startMediaRecord(recorderPath);
                        } catch (IOException e) {
                            ToastUtils.showToast("视频文件生成失败，请重试");
                            giveUp();
                            return;
                        } catch (Exception e) {
                            ToastUtils.showToast("视频录制失败，请重试");
                            giveUp();
                            return;
                        }
                        // Emits every 100 ms on the main thread and take caps it at 3000
                        // emissions, i.e. five minutes. Each tick adds one step and recomputes
                        // recordSecond, e.g. 25 ticks give 2500 ms on the label; when the cap is
                        // reached the completion action calls complete, so recording stops on its
                        // own.
                        progressSubscription = Observable.interval(PLUSH_PROGRESS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .take(MAX_RECORD_TIME / PLUSH_PROGRESS)
                                .subscribe(new Consumer<Long>() {
                                               @Override
                                               public void accept(Long i) throws Exception {
                                                   mProgressbar.setProgress(mProgressbar.getProgress() + 1);
                                                   recordSecond = mProgressbar.getProgress() * PLUSH_PROGRESS;
                                                   setVideoTime();
                                               }
                                           }, new Consumer<Throwable>() {
                                               @Override
                                               public void accept(Throwable throwable) throws Exception {

                                               }
                                           }, new Action() {
                                               @Override
                                               public void run() throws Exception {
                                                   complete();
                                               }
                                           }
                                );
                        // Set only after the recorder started and the ticker is subscribed, so a
                        // failed start leaves it false.
                        isRecording = true;
                    }
                }
            }

            @Override
            public void onLongClick(CameraProgressBar cameraButton) {
            }

            @Override
            public void onPointerDown(float x, float y) {
                // Draws the focus indicator at the touch point on the overlay.
                if (mTextureView != null)
                    mCameraView.setFoucsPoint(new PointF(x, y));
            }

            @Override
            public void onZoom(boolean zoom) {
                // Pinch gestures on the button are forwarded as zoom in or out.
                cameraManager.handleZoom(zoom);
            }

            @Override
            public void onLongClickUp(CameraProgressBar cameraButton) {
            }
        });
        mCameraView.setOnViewTouchListener(new CameraView.OnViewTouchListener() {
            @Override
            public void handleFocus(float x, float y) {
                // Focus metering errors are swallowed so a tap cannot end the preview.
                try {
                    cameraManager.handleFocusMetering(x, y);
                } catch (Exception e) {
                }
            }

            @Override
            public void handleZoom(boolean zoom) {
                cameraManager.handleZoom(zoom);
            }
        });
    }

    private void setStartProgress() {
    }

    /**
     * Runs after takePhoto delivers the JPEG bytes: the take controls are hidden at once, then on
     * an io thread the preview is stopped and the bytes are written to a new upload file with the
     * front-facing flag and 270, and photo is set only if the save succeeded. Back on the main
     * thread, success shows iv_choice for submitting and failure restores the take button. onPause
     * disposes takePhotoSubscription.
     */
    private Camera.PictureCallback callback = new Camera.PictureCallback() {

        //Handle picture
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            setTakeButtonShow(false);
            takePhotoSubscription = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                    if (!emitter.isDisposed()) {
                        cameraManager.setPreviewActive(false);
                        camera.stopPreview();
                        String uploadPhotoFile = FileUtils.getUploadPhotoFile(mContext);
                        // isPhotoTakingState is what lets giveUp treat the next cancel as a retake
                        // rather than closing the screen.
                        isPhotoTakingState = FileUtils.saveOriginalPhoto(uploadPhotoFile, data, cameraManager.isCameraFrontFacing(), 270);
                        if (isPhotoTakingState) photo = uploadPhotoFile;
                        emitter.onNext(isPhotoTakingState);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean value) throws Exception {
                    // A false or null result restores the take button so the user can try again.
                    if (value != null && value) {
                        iv_choice.setVisibility(View.VISIBLE);
                    } else setTakeButtonShow(true);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }

    };

    /**
     * Registered by onResume only when the texture was not yet available; it finishes the setup
     * onResume skipped.
     */
    private TextureView.SurfaceTextureListener listener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // Controls are revealed 500 ms later; rl_camera shows only when flash or a front
            // camera is supported, and photo mode keeps the video tips hidden.
            AppContext.getInstance().getMainHandler().postDelayed(() -> {
                findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
                findViewById(R.id.take_photo).setVisibility(View.VISIBLE);
                rl_camera.setVisibility((!cameraManager.isSupportFlashCamera() && !cameraManager.isSupportFrontCamera()) ? View.GONE : View.VISIBLE);
                findViewById(R.id.layout_record_tips).setVisibility(View.VISIBLE);
                if (takeType == 0) {
                    findViewById(R.id.tv_video_tips).setVisibility(View.GONE);
                    videoTipsLayout.setVisibility(View.GONE);
                }

            }, 500L);

            // An existing clip is replayed on the new surface, with iv_choice shown unless the
            // submit button is already up; otherwise the camera opens at the texture's size.
            if (recorderPath != null) {
                if (subCommitTv.getVisibility() != View.VISIBLE)
                    iv_choice.setVisibility(View.VISIBLE);
                setTakeButtonShow(false);
                playerManager.playMedia(new Surface(surface), recorderPath);
            } else {
                setTakeButtonShow(true);
                iv_choice.setVisibility(View.GONE);
                cameraManager.openCamera(CameraActivity.this, surface, width, height);
            }
            // Reference thumbnails are set up after the preview or replay has been started.
            runOnUiThread(() -> {
                loadPhotosAfterPreview();
            });
        }

        private void loadPhotosAfterPreview() {
            initPhotos();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }


        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Index 0 goes to the right thumbnail, 1 to the middle and 2 to the left; later entries are
     * ignored. Tapping the enlarged PhotoView returns to the thumbnail row.
     */
    private void initPhotos() {
        if (PhoneUtils.isEmpty(mPicUrls))
            return;
        View photo_layout = findViewById(R.id.photo_layout);
        View photo_detail_layout = findViewById(R.id.photo_detail_layout);
        PhotoView photo_view = (PhotoView) findViewById(R.id.photo_view);
        photo_view.setOnClickListener(view -> {
            photo_layout.setVisibility(View.VISIBLE);
            photo_detail_layout.setVisibility(View.GONE);
        });
        if (mPicUrls.size() > 0) {
            // The rotate button is wired only when at least one picture exists.
            findViewById(R.id.rotationIv).setOnClickListener(view -> rotatePhoto(photo_view, view));
            String photo = mPicUrls.get(0);
            View photo_right_frame = findViewById(R.id.photo_right_frame);
            photo_right_frame.setVisibility(View.VISIBLE);
            photo_right_frame.setClickable(true);
            RoundImageView photo_right = findViewById(R.id.photo_right);
            // Entries starting with "http" load as remote URIs; anything else is treated as a
            // local file path, e.g. "/sdcard/a.jpg" becomes a file URI.
            GlideApp.with(this)
                    .load(photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo)))
                    .into(photo_right);
            photo_right_frame.setOnClickListener(view -> showRightPhotoDetail(photo, photo_view, photo_layout, photo_detail_layout, view));
        }

        if (mPicUrls.size() > 1) {
            String photo = mPicUrls.get(1);
            View photo_middle_frame = findViewById(R.id.photo_middle_frame);
            photo_middle_frame.setVisibility(View.VISIBLE);
            photo_middle_frame.setClickable(true);
            RoundImageView photo_middle = findViewById(R.id.photo_middle);
            GlideApp.with(this)
                    .load(photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo)))
                    .into(photo_middle);
            photo_middle_frame.setOnClickListener(view -> showMiddlePhotoDetail(photo, photo_view, photo_layout, photo_detail_layout, view));
        }

        if (mPicUrls.size() > 2) {
            String photo = mPicUrls.get(2);
            View photo_left_frame = findViewById(R.id.photo_left_frame);
            photo_left_frame.setVisibility(View.VISIBLE);
            photo_left_frame.setClickable(true);
            RoundImageView photo_left = findViewById(R.id.photo_left);
            GlideApp.with(this)
                    .load(photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo)))
                    .into(photo_left);
            photo_left_frame.setOnClickListener(view -> showLeftPhotoDetail(photo, photo_view, photo_layout, photo_detail_layout, view));
        }
    }

    /**
     * Resets rotation so the first rotate gives 90 degrees, loads the full picture into the
     * PhotoView, swaps the row for the detail layout and remembers the source for rotate.
     */
    private void showLeftPhotoDetail(String photo, PhotoView photo_view, View photo_layout, View
            photo_detail_layout, View view) {
        rotationNum = 0;
        rotateAngle = 90.0f;
        GlideApp.with(this)
                .load(photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo)))
                .into(photo_view);
        photo_layout.setVisibility(View.GONE);
        photo_detail_layout.setVisibility(View.VISIBLE);
        showBigIvUrl = photo;
    }

    private void showMiddlePhotoDetail(String photo, PhotoView photo_view, View photo_layout, View
            photo_detail_layout, View view) {
        rotationNum = 0;
        rotateAngle = 90.0f;
        GlideApp.with(this)
                .load(photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo)))
                .into(photo_view);
        photo_layout.setVisibility(View.GONE);
        photo_detail_layout.setVisibility(View.VISIBLE);
        showBigIvUrl = photo;
    }

    private void showRightPhotoDetail(String photo, PhotoView photo_view, View photo_layout, View
            photo_detail_layout, View view) {
        rotationNum = 0;
        rotateAngle = 90.0f;
        GlideApp.with(this)
                .load(photo.startsWith("http") ? Uri.parse(photo) : Uri.fromFile(new File(photo)))
                .into(photo_view);
        photo_layout.setVisibility(View.GONE);
        photo_detail_layout.setVisibility(View.VISIBLE);
        showBigIvUrl = photo;
    }

    /**
     * Rotates whatever picture is currently enlarged.
     */
    private void rotatePhoto(PhotoView photo_view, View view) {
        rotate(photo_view, showBigIvUrl);
    }


    /**
     * Hiding removes both the progress button and rl_camera; showing restores only the button, so
     * callers bring rl_camera back themselves.
     */
    private void setTakeButtonShow(boolean visibility) {
        if (visibility) {
            mProgressbar.setVisibility(View.VISIBLE);
        } else {
            mProgressbar.setVisibility(View.GONE);
            rl_camera.setVisibility(View.GONE);
        }

    }

    /**
     * The ticker is disposed first so no more steps arrive, and elapsed time is read from the bar
     * before it is reset. For example 8 ticks give 800 ms, below 1000, so the file is deleted, the
     * path cleared and the take button restored. Otherwise, when isVideoRecorder is set and the
     * texture is available, the camera is closed and the clip is played on the same surface for
     * review.
     */
    private void stopRecorder(boolean isVideoRecorder) {
        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
        isRecording = false;
        cameraManager.stopMediaRecord();
        recordSecond = mProgressbar.getProgress() * PLUSH_PROGRESS;
        mProgressbar.reset();
        if (recordSecond < MIN_RECORD_TIME) {
            if (recorderPath != null) {
                FileUtils.deleteFiles(new File(recorderPath));
                recorderPath = null;
                recordSecond = 0;
            }
            setTakeButtonShow(true);
        } else if (isVideoRecorder) {
            if (mTextureView != null && mTextureView.isAvailable()) {
                setTakeButtonShow(false);
                mProgressbar.setVisibility(View.GONE);
                iv_choice.setVisibility(View.GONE);
                cameraManager.closeCamera();
                playerManager.playMedia(new Surface(mTextureView.getSurfaceTexture()), recorderPath);
            }
        }
        // Refreshes the label, which reads 0 after a short clip was discarded.
        setVideoTime();
    }

    /**
     * Five-minute countdown ticking every 500 ms; onTick passes elapsed time, e.g. 240000 ms
     * remaining gives 300000 - 240000 = 60000 ms. onFinish leaves the dot visible.
     */
    private void startTimer() {
        countDownTimer = new CountDownTimer(MAX_RECORD_TIME, PLUSH_PROGRESS * 5) {
            @Override
            public void onTick(long l) {
                answerProgress(MAX_RECORD_TIME - l);
            }

            @Override
            public void onFinish() {
                dotView.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops the recorder and starts playback first, cancels the stage timer, then switches to the
     * review state: subCommitTv and closeIv appear while iv_choice and iv_close are hidden.
     */
    private void complete() {
        stopRecorder(true);
        cancelTimer();
        setProgressNor();
        videoTipsLayout.setVisibility(View.GONE);
        subCommitTv.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.VISIBLE);
        iv_choice.setVisibility(View.GONE);
        iv_close.setVisibility(View.GONE);
    }

    private void cancelTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        // The dot is left visible so it does not stay blanked by the last blink.
        dotView.setVisibility(View.VISIBLE);
    }

    private void setProgressNor() {
        mProgressbar.setStart(false);
    }

    private void setVideoTime() {
        if (tv_redio_time != null) {
            tv_redio_time.setText(TimeFormat.stringForTime(recordSecond));
        }
    }

    /**
     * Picks a stage window by cumulative thresholds and shifts the three labels by one stage
     * string per window. With the defaults, 60000 ms is above 5000 and at most 65000, so the
     * second window applies; 200000 ms is above 65000 and at most 230000, so the third applies.
     */
    private void answerProgress(long l) {
        if (l <= HELLO_TIME) {
            progress1Tv.setText("");
            progress2Tv.setText(R.string.answer_progress_1);
            progress3Tv.setText(R.string.answer_progress_2);
        } else if (l <= HELLO_TIME + ANALYSIS_TIME) {
            progress1Tv.setText(R.string.answer_progress_1);
            progress2Tv.setText(R.string.answer_progress_2);
            progress3Tv.setText(R.string.answer_progress_3);
        } else if (l <= HELLO_TIME + ANALYSIS_TIME + EXPLAIN_TIME) {
            progress1Tv.setText(R.string.answer_progress_2);
            progress2Tv.setText(R.string.answer_progress_3);
            progress3Tv.setText(R.string.answer_progress_4);
        } else if (l <= HELLO_TIME + ANALYSIS_TIME + EXPLAIN_TIME + SUPPL_TIME) {
            progress1Tv.setText(R.string.answer_progress_3);
            progress2Tv.setText(R.string.answer_progress_4);
            progress3Tv.setText(R.string.answer_progress_5);
        } else if (l <= MAX_RECORD_TIME) {
            progress1Tv.setText(R.string.answer_progress_4);
            progress2Tv.setText(R.string.answer_progress_5);
            progress3Tv.setText("");
        }
        // Within the estimate the bar shows elapsed whole seconds, e.g. 60000 ms sets 60.
        if (l <= ESTIMATE_TIME) {
            answerProgress.setProgress((int) (l / 1000));
        } else {
            answerProgress.setProgress(ESTIMATE_TIME);
        }
        // Flipping visibility on each 500 ms tick makes the dot blink.
        if (dotView.isShown()) {
            dotView.setVisibility(View.INVISIBLE);
        } else dotView.setVisibility(View.VISIBLE);

    }

    /**
     * Video returns RESULT_CODE_TAKE_VIDEO with video_path and a photo returns RESULT_OK with
     * take_photo; if both are set, the later photo result is what the caller receives. The screen
     * finishes even when neither is set.
     */
    private void backPath() {
        if (recorderPath != null) {
            Intent data = new Intent();
            data.putExtra("video_path", recorderPath);
            setResult(RESULT_CODE_TAKE_VIDEO, data);
        }
        if (photo != null) {
            backPicture();
        }
        finish();
    }

    private void backPicture() {
        Intent data = new Intent();
        data.putExtra("take_photo", photo);
        setResult(RESULT_OK, data);
    }

    /**
     * Resets the review controls and timer, then handles three cases. A recorded clip is deleted,
     * recording and playback stop, the time label returns to zero and the camera reopens on the
     * existing texture. A saved photo clears the flag and restarts the preview; its file stays on
     * disk, and the back and iv_close handlers delete it after calling this. With nothing captured
     * the screen closes.
     */
    private void giveUp() {
        setProgressNor();
        if (takeType == 0) {
            iv_close.setVisibility(View.VISIBLE);
        }
        closeIv.setVisibility(View.GONE);
        subCommitTv.setVisibility(View.GONE);
        videoTipsLayout.setVisibility(View.GONE);
        rl_camera.setVisibility(View.VISIBLE);
        cancelTimer();
        if (recorderPath != null) {//视频重试
            FileUtils.deleteFiles(new File(recorderPath));
            recorderPath = null;
            mTv_tack.setVisibility(View.VISIBLE);
            stopRecorder(true);
            recordSecond = 0;
            setVideoTime();
            playerManager.stopMedia();
            setTakeButtonShow(true);
            iv_choice.setVisibility(View.GONE);
            cameraManager.openCamera(CameraActivity.this, mTextureView.getSurfaceTexture(),
                    mTextureView.getWidth(), mTextureView.getHeight());
        } else if (isPhotoTakingState) {//图片重拍
            isPhotoTakingState = false;
            iv_choice.setVisibility(View.GONE);
            setTakeButtonShow(true);
            cameraManager.restartPreview();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // closeIv is visible only in the review state after complete, so back asks for
        // confirmation there; otherwise it cancels or retakes at once and deletes any saved photo
        // file.
        if (closeIv.isShown()) {
            showGiveUp();
        } else {
            giveUp();
            if (!TextUtils.isEmpty(photo)) {
                File file = new File(photo);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored by ClickUtils.isFastClick.
        if (ClickUtils.isFastClick()) return;
        int id = view.getId();
        if (id == R.id.iv_close) {
            giveUp();
            if (!TextUtils.isEmpty(photo)) {
                File file = new File(photo);
                if (file.exists()) {
                    file.delete();
                }
            }
        } else if (id == R.id.closeIv) {
            showGiveUp();
        } else if (id == R.id.iv_choice) { //提交
            // In video mode this stops recording like a second tap; in photo mode it compresses
            // the saved picture before returning it.
            if (takeType == 1) {
                complete();
            } else {
                File oldFile = new File(photo);
                ImageCompressor.INSTANCE.compress(oldFile, false, new DownloadListener() {
                    @Override
                    public void onFail(Exception e) {
                        runOnUiThread(() -> {
                            LoadingDialogUtils.dismissLoading();
                            ToastUtils.showToast("处理失败");
                        });
                    }

                    @Override
                    public void onStart() {
                        LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
                    }

                    @Override
                    public void onSuccess(File file) {
                        LoadingDialogUtils.dismissLoading();
                        // The compressed output is renamed onto the original path so photo still
                        // names the returned file.
                        file.renameTo(oldFile);
                        backPath();
                    }
                });
            }
        } else if (id == R.id.subCommitTv) { //回传
            // Submits the reviewed clip or photo to the caller.
            backPath();
        } else if (id == R.id.flashLayout) {
            // Switches flash mode, reopening with the current texture size, then refreshes the
            // icon.
            cameraManager.changeCameraFlash(mTextureView.getSurfaceTexture(),
                    mTextureView.getWidth(), mTextureView.getHeight());
            setCameraFlashState();
        } else if (id == R.id.facingLayout) {
            // Switches between front and back camera on the same texture.
            cameraManager.changeCameraFacing(CameraActivity.this, mTextureView.getSurfaceTexture(),
                    mTextureView.getWidth(), mTextureView.getHeight());
        }
    }

    /**
     * Only the positive button runs giveUp; hideClose removes the dialog's close control so the
     * user picks one of the two buttons.
     */
    private void showGiveUp() {
        CommDialog dialog = new CommDialog(CameraActivity.this);
        dialog.setContentTitle("确认放弃当前拍摄内容吗？")
                .setCancleButton("取消", view -> {
                    dialog.dismiss();
                }).setPositiveButton("确定", view -> {
            confirmGiveUp(dialog, view);
        }).hideClose().show();
    }

    private void confirmGiveUp(CommDialog dialog, View v) {
        giveUp();
        dialog.dismiss();
    }

    private void setCameraFlashState() {
        // A mode matching none of the three cases leaves the previous icon.
        switch (cameraManager.getCameraFlash()) {
            case CameraManager.FLASH_AUTO:
                flashIv.setImageResource(R.mipmap.icon_camera_flash_auto);
                break;
            case CameraManager.FLASH_ON:
                flashIv.setImageResource(R.mipmap.icon_camera_flash_open);
                break;
            case CameraManager.FLASH_OFF:
                flashIv.setImageResource(R.mipmap.icon_camera_flash_close);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the texture survived a pause, the clip is replayed or the camera reopened directly;
        // otherwise setup waits for listener.
        if (mTextureView.isAvailable()) {
            if (recorderPath != null) {
                setTakeButtonShow(false);
                playerManager.playMedia(new Surface(mTextureView.getSurfaceTexture()), recorderPath);
            } else {
                iv_choice.setVisibility(View.GONE);
                setTakeButtonShow(true);
                cameraManager.openCamera(CameraActivity.this, mTextureView.getSurfaceTexture(),
                        mTextureView.getWidth(), mTextureView.getHeight());
            }
        } else { //纹理尚不可用：隐藏控件，等待 SurfaceTexture 回调
            findViewById(R.id.take_photo).setVisibility(View.GONE);
            findViewById(R.id.photo_layout).setVisibility(View.GONE);
            findViewById(R.id.rl_camera).setVisibility(View.GONE);
            findViewById(R.id.layout_record_tips).setVisibility(View.GONE);
            findViewById(R.id.tv_video_tips).setVisibility(View.GONE);
            videoTipsLayout.setVisibility(View.GONE);
            mTextureView.setSurfaceTextureListener(listener);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the overlay's zoom listener as the screen is destroyed.
        mCameraView.removeOnZoomListener();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pending photo-save work and the ticker are disposed first; an active recording is
        // completed so a clip of at least one second is kept, then the camera is closed and
        // playback stopped for onResume to restore.
        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
        if (takePhotoSubscription != null) {
            takePhotoSubscription.dispose();
            takePhotoSubscription = null;
        }
        if (isRecording) {
            complete();
        }
        cameraManager.closeCamera();
        playerManager.stopMedia();
        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog left from image compression so it does not outlive the visible
        // screen.
        LoadingDialogUtils.dismissLoading();
    }

    /**
     * An empty source is ignored. The angle is absolute, applied to the original image on each
     * reload, and cycles 90, 180, 270, 360; e.g. three taps after enlarging give 270, and a fifth
     * tap starts again at 90. thumbnail(0.1f) shows a tenth-size version while the full image
     * loads.
     */
    public void rotate(ImageView view, String mUrl) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (rotationNum == 0) {
            rotateAngle = 90.0f;
            rotationNum = 1;
        } else if (rotationNum == 1) {
            rotateAngle = 180.0f;
            rotationNum = 2;
        } else if (rotationNum == 2) {
            rotateAngle = 270.0f;
            rotationNum = 3;
        } else if (rotationNum == 3) {
            rotateAngle = 360.0f;
            rotationNum = 0;
        }

        GlideRequest<Drawable> transform = GlideApp.with(this)
                .load(mUrl.startsWith("http") ? Uri.parse(mUrl) : Uri.fromFile(new File(mUrl)));
        transform.transform(new RotateTransformation(rotateAngle));
        transform.thumbnail(0.1f).into(view);
    }
}
