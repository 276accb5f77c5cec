/*
 * Runs a full-screen camera screen that shows a live preview, takes a photo or accepts one picked
 * from the album, and hands the image to FreePhotoEditFragment along with the study group and the
 * ordinary-camera flag. The surface callback and the activity lifecycle drive the camera.
 * surfaceCreated and onResume open it and start the preview, which sets the display orientation
 * and then the preview, picture, focus and flash parameters; onStop releases it. A shutter tap
 * goes through takePicture, guarded by the previewing flag, to onPictureTaken, which stops the
 * preview and pushes the edit fragment. An orientation listener rotates the control layout as the
 * device turns, and two event-bus subscribers show or hide the background image on focus-state and
 * back-pressed events.
 */
package com.zero.xbzx.module.activitycenter.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.question.ImageParameters;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.ui.camera.CameraPreview;

import com.zero.xbzx.common.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FreeSelectPicActivity extends BaseActivity<ViewLifecycle, DataBinder> implements SurfaceHolder.Callback, Camera.PictureCallback  {
    private AutoFocusSubscriber autoFocusListener = new AutoFocusSubscriber();
    private BackPressedSubscriber backPressedListener = new BackPressedSubscriber();
    /**
     * Chosen in onCreate, either the back camera or the value restored from the saved-state key
     * "camera_id", and reused by every open in openCamera.
     */
    private int cameraId;
    private Camera camera;
    private CameraPreview cameraPreview;
    private LinearLayout contentLayout;
    private FragmentManager fragmentManager;
    /**
     * Holds the orientation computed in setCameraDisplayOrientation; onPictureTaken reads
     * mDisplayOrientation as the rotation it passes to the edit fragment.
     */
    private ImageParameters imageParameters;
    /**
     * Read from the "is_ordinary_camera" extra. When true, the control and hint layouts stay
     * hidden, both in onCreate and when BackPressedSubscriber restores the screen.
     */
    private boolean isOrdinaryCamera;
    private Intent intent;
    private Animation fadeInAnimation;
    /**
     * Read by applyCameraParameters to pick torch or off; reset to false in onStop.
     */
    boolean flashOn;
    private FrameLayout overlayFrame;
    private ImageView previewImage;
    private RelativeLayout hintLayout;//拍照提示框
    private TextView photoModeLabel;
    private TextView textModeLabel;
    /**
     * Cleared by takePicture before a shot and set again in onPictureTaken, so a second shutter
     * tap while a capture is in flight does nothing.
     */
    private boolean previewing = false;
    private RotateAnimation rotateAnimation;//旋转动画
    private RotationListener orientationListener;//横竖屏监听
    public boolean stopped = false;
    private SurfaceHolder surfaceHolder;
    private StudyGroup studyGroup;
    private String TAG="FreeSelectPicActivity";
    /**
     * Stays -1 when the launching intent has no "enterType" extra.
     */
    private int enterType=-1;
    private String selectType="0";

    /**
     * Returns -1 if the activity was started without an "enterType" extra.
     */
    public int getEnterType(){
        return enterType;
    }

    private int getDefaultCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    /**
     * Combines the sensor mount angle with the screen rotation so the preview appears upright.
     * Back camera mounted at 90 with the screen at ROTATION_0: (90 - 0 + 360) % 360 = 90. Front
     * camera mounted at 270 with the screen at ROTATION_90: (270 + 90) % 360 = 0, then (360 - 0) %
     * 360 = 0. The front case also mirrors the angle. imageParameters must already exist, because
     * both results are stored there even when camera is null.
     */
    private void setCameraDisplayOrientation() {

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Display display = getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90: {
                degrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                degrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                degrees = 270;
                break;
            }
        }
        int result;//旋转方向
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        imageParameters.mDisplayOrientation = result;
        imageParameters.mLayoutOrientation = degrees;
        if (camera != null) {
            camera.setDisplayOrientation(imageParameters.mDisplayOrientation);
        }
    }
    /**
     * On failure camera stays null or keeps its previous value; the exception is only logged, so
     * later calls depend on their own null checks.
     */
    private void openCamera(int id) {
        try {
            camera = Camera.open(id);
            cameraPreview.setCamera(camera);
        } catch (Exception e) {
            Logger.debug(TAG, "Can't open camera with id " + id);
            e.printStackTrace();
        }
    }

    /**
     * GONE also removes the layout from measurement, so the rest of the screen can take its space.
     */
    public void setOverlayVisible(boolean param){
        findViewById(R.id.take_photo_layout).setVisibility(param?View.VISIBLE:View.GONE);
    }


    /**
     * Reapplies the full parameter set rather than just the flash mode, which also reruns size
     * selection and registerAutoFocus.
     */
    private void toggleFlash(View view) {
        flashOn = !this.flashOn;
        applyCameraParameters();
    }

    /**
     * Hides the hint and controls before the capture, and passes this activity as the callback so
     * onPictureTaken receives the JPEG bytes.
     */
    private void onShutterClick(View view) {
        hintLayout.setVisibility(View.GONE);
        this.contentLayout.clearAnimation();
        this.contentLayout.setVisibility(View.GONE);
        takePicture(this);
    }

    /**
     * ClickUtils.isFastClick drops rapid repeat taps. When the label already reads "文字", the
     * screen switches to FreeQuestionActivity with the same study group and closes itself;
     * otherwise only the two labels are rewritten.
     */
    private void onModeSwitchClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        if(textModeLabel.getText().toString().equals("文字")){
            Intent it = new Intent(AppContext.getInstance().getContext(), FreeQuestionActivity.class);
            it.putExtra("studyGroup",studyGroup);
            startActivity(it);
            finish();
        }else {
            textModeLabel.setText("文字");
            photoModeLabel.setText("拍照");
        }
    }

    /**
     * Request code 100 must match the check in onActivityResult, which takes the picked path from
     * the "SELECTED_PHOTOS" extra.
     */
    private void onAlbumClick(View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        ChatMessageSender.pickPhoto(this,100,new ArrayList<>());
    }

    /**
     * Does nothing before onCreate has found contentLayout. setAnimation only attaches the
     * animation to the view without calling start on it.
     */
    private void animateRotation(float fromDegrees, float toDegrees) {
        if (this.contentLayout != null) {
            // Both RELATIVE_TO_SELF arguments with 0.5f pivot the rotation on the layout's own centre.
            // setFillAfter keeps the final angle after the 500 ms run.
            this.rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator linearInterpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(linearInterpolator);
            rotateAnimation.setDuration(500L);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
            this.contentLayout.setAnimation(rotateAnimation);
        }
    }

    private void setFocusReady(boolean ready) {
        if (this.cameraPreview != null) {
            this.cameraPreview.setIsFocusReady(ready);
        }
    }

    /**
     * Screen size is normalised to landscape so it compares with camera sizes, which are listed
     * wider than tall. On a 1080x2340 screen, screenWidth is 2340 and screenHeight is 1080, and
     * only sizes with that exact ratio can match. Each setter failure falls back to the raw screen
     * size.
     */
    private void applyCameraParameters() {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        int screenHeight = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        int screenWidth = Math.max(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        Camera.Size chooseOptimalSize = chooseOptimalSize(parameters.getSupportedPreviewSizes(), screenWidth, screenHeight);
        if (chooseOptimalSize != null) {
            try {
                parameters.setPreviewSize(chooseOptimalSize.width, chooseOptimalSize.height);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    parameters.setPreviewSize(screenWidth, screenHeight);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } else {
            try {
                parameters.setPreviewSize(screenWidth, screenHeight);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Picture size is matched to the chosen preview size's ratio when one was found, so the
        // captured image has the same framing as the preview. Otherwise it is matched against the
        // screen ratio.
        if (chooseOptimalSize == null) {
            chooseOptimalSize = chooseOptimalSize(parameters.getSupportedPictureSizes(), screenWidth, screenHeight);
        } else {
            chooseOptimalSize = chooseOptimalSize(parameters.getSupportedPictureSizes(), chooseOptimalSize.width, chooseOptimalSize.height);
        }
        if (chooseOptimalSize != null) {
            try {
                parameters.setPictureSize(chooseOptimalSize.width, chooseOptimalSize.height);
            } catch (Exception e22) {
                e22.printStackTrace();
                try {
                    parameters.setPictureSize(screenWidth, screenHeight);
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        } else {
            try {
                parameters.setPictureSize(screenWidth, screenHeight);
            } catch (Exception e5) {
                e5.printStackTrace();
            }
        }
        // Continuous-picture focus is preferred; plain auto focus is used only when continuous is
        // unsupported and auto is supported.
        if (parameters.getSupportedFocusModes().contains("continuous-picture")) {
            parameters.setFocusMode("continuous-picture");
        }
        // "torch" keeps the light on for the whole preview instead of firing only at capture.
        parameters.setFlashMode(this.flashOn ? "torch" : "off");
        findViewById(R.id.flash_button).setSelected(this.flashOn);
        if (!parameters.getSupportedFocusModes().contains("continuous-picture") && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // If the device rejects the set, it retries with a 1920x1080 preview, then also with a
        // 1920x1080 picture. A third failure is swallowed and the camera keeps its earlier
        // parameters.
        try {
            this.camera.setParameters(parameters);
        } catch (Exception e6) {
            e6.printStackTrace();
            try {
                parameters.setPreviewSize(1920, 1080);
                this.camera.setParameters(parameters);
            } catch (Exception e222) {
                e222.printStackTrace();
                try {
                    parameters.setPictureSize(1920, 1080);
                    this.camera.setParameters(parameters);
                } catch (Exception e7) {
                }
            }
        }
        // Runs after every parameter change, including flash toggles, and needs cameraPreview to
        // be non-null.
        this.cameraPreview.registerAutoFocus();
    }

    /**
     * Orientation and parameters are applied before startPreview. The surface holder must be
     * attached with setPreviewDisplay before the preview can draw, and it is only set once
     * surfaceCreated has run. previewing and focus-ready become true only if no IOException
     * occurs.
     */
    private void startPreview() {
            if (this.camera == null) {
                return;
            }
            setCameraDisplayOrientation();
            applyCameraParameters();
            try {
                this.camera.setPreviewDisplay(this.surfaceHolder);
                this.camera.startPreview();
                setPreviewing(true);
                setFocusReady(true);
            } catch (IOException e) {
                Logger.debug(this.TAG, "Can't start camera preview due to IOException " + e);
                e.printStackTrace();
            }
    }

    /**
     * The flags are cleared even when no camera is open, so takePicture and the preview view stop
     * acting on a stale state.
     */
    private void stopCameraPreview() {
        setPreviewing(false);
        setFocusReady(false);
        if (this.camera != null) {
            this.camera.stopPreview();
            this.cameraPreview.setCamera(null);
            this.cameraPreview.unregisterAutoFocus();
        }
    }


    /**
     * Returns the largest size whose aspect ratio is exactly width/height, with width under 3000 and
     * height under 2000. Returns null if none qualifies, including for an empty list. Example: a
     * target of 1920x1080 with candidates 1280x720, 1920x1080 and 3840x2160 picks 1920x1080, since
     * 3840 exceeds the cap. 1920x1088 never matches because the float ratios differ. A candidate
     * must beat the current best in both width and height.
     */
    public Camera.Size chooseOptimalSize(List<Camera.Size> list, int width, int height) {
        float ratio = ((float) width) / ((float) height);
        int bestWidth = 0;
        int bestHeight = 0;
        Camera.Size best = null;
        for (Camera.Size candidate : list) {
            if (candidate.width < 3000 && candidate.height < 2000 && ratio == ((float) candidate.width) / ((float) candidate.height) && candidate.width > bestWidth && candidate.height > bestHeight) {
                bestWidth = candidate.width;
                bestHeight = candidate.height;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Always releases first, so it can be called whether or not a camera is open.
     */
    public void restartCamera() {
        releaseCamera();
        openCamera(this.cameraId);
        startPreview();
    }

    public void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    /**
     * The preview is stopped and detached from cameraPreview before release, and the field is
     * nulled so the other methods' null checks skip further camera work.
     */
    public void releaseCamera() {
        if (this.camera != null) {
            stopCameraPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * Returns silently without an open camera or while a capture is pending. prepareCapture is
     * called before the shot, and only the JPEG callback is passed, with no shutter, raw or
     * postview callbacks.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (this.camera == null) {
            return;
        }
        if (this.previewing) {
            setPreviewing(false);
            this.orientationListener.prepareCapture();
            this.camera.takePicture(null, null, null, pictureCallback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the first selected path is used, and an empty or missing list does nothing.
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            List<String> stringArrayListExtra = intent.getStringArrayListExtra("SELECTED_PHOTOS");
            if (stringArrayListExtra != null && !stringArrayListExtra.isEmpty()) {
                try {
                    Uri fromFile = Uri.fromFile(new File(stringArrayListExtra.get(0)));
                    if (this.previewImage != null) {
                        this.previewImage.clearAnimation();
                        this.previewImage.setVisibility(View.GONE);
                        this.overlayFrame.setVisibility(View.GONE);
                    }
                    // Focus events are dropped while the edit fragment is shown, so they cannot
                    // bring the background image back over it.
                    EventBus.getDefault().unregister(this.autoFocusListener);
                    this.fragmentManager.beginTransaction().add(android.R.id.content, FreePhotoEditFragment.newInstanceFromUri(fromFile, this.studyGroup,this.isOrdinaryCamera), "PhotoEditFragment").addToBackStack("PhotoEditFragment").commit();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            return;
        }
        // An OK result for request code 10002 or 10003 closes this screen as well.
        if (resultCode == RESULT_OK && requestCode == 10002) {
            finish();
            return;
        }

        if (resultCode == RESULT_OK && requestCode == 10003) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded into imageParameters.mIsPortrait both for a new start and after a restore,
        // because the configuration can differ after recreation.
        boolean isPortrait = true;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_camera);
        this.orientationListener = new RotationListener(this);
        this.cameraPreview = findViewById(R.id.activity_camera_preview);
        this.contentLayout = findViewById(R.id.take_photo_layout_content);
        this.previewImage = findViewById(R.id.activity_camera_background);
        this.photoModeLabel = findViewById(R.id.label_photo_mode);
        this.textModeLabel = findViewById(R.id.label_text_mode);
        this.overlayFrame = findViewById(R.id.camera_background_overlay);
        this.hintLayout = findViewById(R.id.take_photo_layout_hint);
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        this.previewImage.startAnimation(this.fadeInAnimation);
        this.cameraPreview.getHolder().addCallback(this);
        this.hintLayout.setVisibility(View.GONE);
        findViewById(R.id.flash_button).setOnClickListener(view -> toggleFlash(view));
        applyCameraParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = false;
        }
        // A fresh start uses the back camera and new ImageParameters. A recreation restores both
        // under the keys written in onSaveInstanceState, and those keys must stay in sync.
        if (savedInstanceState == null) {
            this.cameraId = getDefaultCameraId();
            this.imageParameters = new ImageParameters();
            this.imageParameters.mIsPortrait = isPortrait;
        } else {
            this.cameraId = savedInstanceState.getInt("camera_id");
            this.imageParameters = savedInstanceState.getParcelable("image_info");
            if (this.imageParameters != null) {
                this.imageParameters.mIsPortrait = isPortrait;
            }
        }

        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.shutter_button).setOnClickListener(view -> onShutterClick(view));
        findViewById(R.id.label_text_mode).setOnClickListener(view -> onModeSwitchClick(view));
        findViewById(R.id.take_photo_layout_album).setOnClickListener(view -> onAlbumClick(view));
        this.fragmentManager = getSupportFragmentManager();
        // Registered once here and unregistered in onDestroy, unlike the auto-focus listener,
        // which is registered in onResume.
        EventBus.getDefault().register(this.backPressedListener);
        intent=getIntent();
        enterType=intent.getIntExtra("enterType",-1);

        // Cast to StudyGroup; null when the extra is absent, and passed as-is to the edit fragment
        // and to FreeQuestionActivity.
        this.studyGroup = (StudyGroup)intent.getSerializableExtra("studyGroup");
        this.isOrdinaryCamera=intent.getBooleanExtra("is_ordinary_camera",false);
        if (this.isOrdinaryCamera) {
            contentLayout.setVisibility(View.GONE);
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also checks the greenrobot EventBus, and unregisters this activity there only if it is
        // registered, since greenrobot's unregister is meant for registered subscribers.
        EventBus.getDefault().unregister(this.autoFocusListener);
        EventBus.getDefault().unregister(this.backPressedListener);
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The rotation is read from imageParameters, not from the current device angle, so it reflects
     * the orientation set when the preview last started.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        int rotation = this.imageParameters.mDisplayOrientation;
        Logger.debug("PhotoQuestion", "Rotate Picture by: " + rotation);
        if (this.previewImage != null) {
            this.previewImage.clearAnimation();
            this.previewImage.setVisibility(View.GONE);
            this.overlayFrame.setVisibility(View.GONE);
        }
        this.camera.stopPreview();
        EventBus.getDefault().unregister(this.autoFocusListener);
        // commitAllowingStateLoss lets the transaction go through even if the camera callback
        // arrives after the activity state was saved. Replacing the main content with a back-stack
        // entry lets a back press return to the camera.
        this.fragmentManager.beginTransaction().replace(R.id.activity_camera_main_content, FreePhotoEditFragment.newInstanceFromBytes(data, rotation, this.studyGroup,this.isOrdinaryCamera), "PhotoEditFragment").addToBackStack("PhotoEditFragment").commitAllowingStateLoss();
        // Marks the camera as ready again so a later shutter tap is accepted.
        setPreviewing(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this.autoFocusListener);
        this.orientationListener.enable();
        // Opens the camera only if none is held, for example after onStop released it.
        if (this.camera == null) {
            restartCamera();
        }
        this.stopped = false;
        // A "selectType" extra of "1" keeps the photo hint hidden; a null or other value leaves it
        // as it is.
        selectType=intent.getStringExtra("selectType");
        if(selectType!=null&&selectType.equals("1")){
            hintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saved under the same keys that onCreate reads back.
        bundle.putInt("camera_id", this.cameraId);
        bundle.putParcelable("image_info", this.imageParameters);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        // Stops sensor callbacks and frees the camera so other apps can open it; the flash flag is
        // reset so the next start begins with the torch off.
        this.orientationListener.disable();
        releaseCamera();
        this.flashOn = false;
        applyCameraParameters();
        this.stopped = true;
        super.onStop();
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Stored for startPreview, which attaches the preview to this holder.
        this.surfaceHolder = surfaceHolder;
        openCamera(this.cameraId);
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){


    }


    /**
     * Snaps raw sensor angles to 0, 90, 180 or 270 and rotates the control layout by 90 degrees
     * when the snapped angle changes by at least a quarter turn.
     */
    private class RotationListener extends OrientationEventListener {
        private int currentRotation;
        private int lastRotation = 0;
        private int snappedRotation = 0;

        public RotationListener(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
        }

        /**
         * Maps 46–135 to 90, 136–225 to 180, 226–315 to 270, and anything else, such as 330 or 20,
         * to 0. Example: 100 gives 90, 300 gives 270.
         */
        private int snapToRightAngle(int degrees) {
            int snapped = 0;
            if (degrees <= 315 && degrees > 45) {
                if (degrees > 45 && degrees <= 135) {
                    snapped = 90;
                } else if (degrees > 135 && degrees <= 225) {
                    snapped = 180;
                } else if (degrees <= 225 || degrees > 315) {
                    throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
                } else {
                    snapped = 270;
                }
            }
            return snapped;
        }

        public void prepareCapture() {
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat, and it is ignored.
            if (orientation != ORIENTATION_UNKNOWN) {
                this.currentRotation = snapToRightAngle(orientation);
                this.snappedRotation = snapToRightAngle(orientation);
                // Example: lastRotation 270 and a new snap of 0 give a difference of 270, so the
                // layout animates from 90 back to 0. A snap to 180 starts no animation, but it
                // still becomes lastRotation.
                if (Math.abs(this.lastRotation - this.snappedRotation) >= 90) {
                    if (this.snappedRotation == 0 && this.lastRotation == 270) {
                        FreeSelectPicActivity.this.animateRotation(90.0f, 0.0f);
                    } else if (this.snappedRotation == 270) {
                        FreeSelectPicActivity.this.animateRotation(0.0f, 90.0f);
                    }
                    if (this.snappedRotation == 0 && this.lastRotation == 90) {
                        FreeSelectPicActivity.this.animateRotation(-90.0f, 0.0f);
                    } else if (this.snappedRotation == 90) {
                        FreeSelectPicActivity.this.animateRotation(0.0f, -90.0f);
                    }
                    this.lastRotation = this.snappedRotation;
                }
            }
        }
    }

    /**
     * Listens for "auto_focus_state" events whose first parameter must be a Boolean. true hides
     * the background image and false fades it back in. An event with no parameters is ignored.
     */
    private class AutoFocusSubscriber extends EventHandler {
        private AutoFocusSubscriber() {
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams() != null && event.getParams().length > 0) {
                if (((Boolean) event.getParams()[0]).booleanValue()) {
                    FreeSelectPicActivity.this.previewImage.clearAnimation();
                    FreeSelectPicActivity.this.previewImage.setVisibility(View.GONE);
                    return;
                }
                FreeSelectPicActivity.this.previewImage.startAnimation(FreeSelectPicActivity.this.fadeInAnimation);
                FreeSelectPicActivity.this.previewImage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String getTag() {
            return "auto_focus_state";
        }
    }

    /**
     * Listens for "back_pressed" events and restores the camera screen: overlay visible, controls
     * visible unless isOrdinaryCamera, and the background image faded in. The controls and image
     * are restored only once contentLayout and the animation exist.
     */
    private class BackPressedSubscriber extends EventHandler {
        private BackPressedSubscriber() {
        }

        @Override
        public void onEvent(Event event) {
            if (event != null) {
                if (FreeSelectPicActivity.this.overlayFrame != null) {
                    FreeSelectPicActivity.this.overlayFrame.setVisibility(View.VISIBLE);
                }
                if (FreeSelectPicActivity.this.contentLayout != null && FreeSelectPicActivity.this.fadeInAnimation != null) {
                    if (!FreeSelectPicActivity.this.isOrdinaryCamera) {
                        FreeSelectPicActivity.this.contentLayout.setVisibility(View.VISIBLE);
                    }
                    FreeSelectPicActivity.this.previewImage.startAnimation(FreeSelectPicActivity.this.fadeInAnimation);
                    FreeSelectPicActivity.this.previewImage.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public String getTag() {
            return "back_pressed";
        }
    }

}
