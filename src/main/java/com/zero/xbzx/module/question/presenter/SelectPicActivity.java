/*
 * Runs a full-screen camera screen for asking questions by photo, and also lets the user pick an
 * image from the gallery. The camera is opened and previewed in onResume or surfaceCreated and
 * released in onStop; startPreview derives the display rotation and camera parameters before
 * starting. A capture or a gallery pick hands the image to a PhotoEditFragment on the back stack
 * and stops the auto-focus events. A back-pressed event restores the camera overlay. Launch
 * extras, chiefly question_entrance, choose which hints and buttons are shown and are forwarded to
 * the activities this screen opens.
 */
package com.zero.xbzx.module.question.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.zero.xbzx.api.question.ImageParameters;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.ui.camera.CameraPreview;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectPicActivity extends BaseActivity<ViewLifecycle, DataBinder>
        implements SurfaceHolder.Callback, Camera.PictureCallback{

    /**
     * Index passed to Camera.open; restored from the saved state bundle when the activity is
     * recreated.
     */
    private int cameraId;
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private OrientationListener orientationListener;
    private ImageParameters imageParameters;
    private CameraPreview cameraPreview;
    private LinearLayout rotateTipLayout;
    private TextView rotateBottomView;
    private RotateAnimation rotateAnimation;
    private ImageView scaleIcon;
    private Animation scaleAnimation;
    private FrameLayout glideLayout;
    private FragmentManager fragmentManager;
    /**
     * Handler for the app EventBus; registered in onResume and unregistered when an image is
     * handed to the edit fragment or the activity is destroyed.
     */
    private AutoFocusReceiver autoFocusReceiver = new AutoFocusReceiver();
    private BackPressedReceiver backPressedReceiver = new BackPressedReceiver();
    private TextView quizView,photographAskView,aiAnswerRecordView;
    /**
     * Capture guard: set true only once a preview has started or a picture has been delivered, and
     * cleared while a capture is in flight or the preview is stopped, so repeated taps cannot
     * overlap captures.
     */
    private boolean canTakePicture = false;

    /**
     * Set false in onResume and true in onStop.
     */
    public boolean stopped = false;
    private RelativeLayout photoViewLayout;
    private View slideView;
    /**
     * Touch coordinates from the slide gesture; only the horizontal distance between down and up
     * is used to decide the action.
     */
    private float touchDownX,touchDownY,touchUpX,touchUpY;
    private Intent launchIntent;
    private boolean isOrdinaryCamera;
    private String logTag = "QuestionMainActivity";
    /**
     * Read from the launch intent's enterType extra; -1 when the extra is absent.
     */
    private int enterType = -1;
    private String selectType = "0";
    /**提问入口标记**/
    public int questionEntrance = 0;
    /**选老师卡后开始提问的老师卡id**/
    private String selectTeacherCardId;

    /*
    * 根据屏幕旋转设置相机预览方向
* */
    private void  updateCameraDisplayOrientation(){
        // Example for the back camera with sensor orientation 90 and display rotation 0: result =
        // (90 - 0 + 360) % 360 = 90, so the preview is turned 90 degrees.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }



        try {
            int result, layoutResult;
            // For the front camera the sum is negated to undo the mirrored preview. Example with
            // sensor 270 and rotation 90: (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;
                layoutResult = degrees;
            } else {
                result = (info.orientation - degrees + 360) % 360;
                layoutResult = degrees;
            }
            // These values are stored on imageParameters because onPictureTaken later reads
            // mDisplayOrientation to rotate the captured JPEG.
            imageParameters.mDisplayOrientation = result;
            imageParameters.mLayoutOrientation = layoutResult;

            if (camera != null) {
                camera.setDisplayOrientation(result);
            }

       } catch (Exception e) {
            e.printStackTrace();
       }

    }
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The captured bytes are not rotated here; the display rotation is passed to the edit
        // fragment along with them.
        int rotationAngle = imageParameters.mDisplayOrientation;
        Logger.debug("PhotoQuestion", "Rotate Picture by: " + rotationAngle);

        if (scaleIcon != null) {
            scaleIcon.clearAnimation();
            scaleIcon.setVisibility(View.GONE);
            glideLayout.setVisibility(View.GONE);
        }

        // The preview freezes while the edit fragment is shown. Auto-focus events are unregistered
        // so they cannot toggle the focus icon under the fragment.
        camera.stopPreview();
        EventBus.getDefault().unregister(autoFocusReceiver);
        // commitAllowingStateLoss is used because this callback arrives asynchronously from the
        // camera and may come after the activity state has been saved, when a plain commit would
        // throw.
        fragmentManager.beginTransaction()
                .replace(R.id.photo_edit_container,
                        PhotoEditFragment.newInstanceFromBytes(data, rotationAngle,isOrdinaryCamera,questionEntrance),
                        "PhotoEditFragment")
                .addToBackStack("PhotoEditFragment")
                .commitAllowingStateLoss();
        // Capture is re-enabled here as well as in startPreview, so a later capture works once the
        // preview runs again.
        setCanTakePicture(true);
    }

    /**
     * Failures, such as the camera being busy or permission being denied, are only logged; camera
     * stays null, and startPreview and takePicture then do nothing.
     */
    private void openCamera(int id) {
        try {
            Thread.sleep(50);//short delay before opening camera
            camera = Camera.open(id);
            cameraPreview.setCamera(camera);
        } catch (Exception e) {
            Logger.debug(logTag, "Can't open camera with id " + id);
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so startPreview can attach the preview display. The camera may
        // already have been opened by onResume, so it is opened here only if still null.
        surfaceHolder = holder;
        if (camera == null){
            openCamera(cameraId);
        }
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private class OrientationListener extends OrientationEventListener{

        /**
         * lastRotation is the last quadrant that triggered the tip animation; roundedRotation is
         * the quadrant for the current sensor reading.
         */
        private int lastRotation = 0,currentRotation,roundedRotation = 0;

        public OrientationListener(Context context) {
            super(context,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN is reported when the device is lying flat. It is ignored so the
            // tip keeps its last angle.
            if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return;
            currentRotation = roundOrientation(orientation);
            roundedRotation = roundOrientation(orientation);
            // Animates the tip only when the quadrant changes by at least 90. Example: last 0 and
            // now 270 gives a difference of 270, so the tip rotates 0 to 90 and lastRotation
            // becomes 270. Going back to 0 rotates it 90 to 0. A move to 180 matches no branch but
            // still updates lastRotation.
            if (Math.abs(lastRotation - roundedRotation) >= 90){
                if (roundedRotation == 0 && lastRotation == 270){
                    rotateTipAnimation(90,0);
                }else if (roundedRotation == 270){
                    rotateTipAnimation(0,90);
                }
                if (roundedRotation == 0 && lastRotation == 90){
                    rotateTipAnimation(-90,0);
                }else if (roundedRotation == 90){
                    rotateTipAnimation(0,-90);
                }
                lastRotation = roundedRotation;
            }
        }

        /**
         * Snaps a 0 to 359 degree reading to the nearest quadrant, with lower bounds exclusive and
         * upper bounds inclusive. For example, 45 maps to 0, 46 to 90, and 316 to 0.
         */
        private int roundOrientation(int orientation) {
            if (orientation > 315 || orientation <= 45){
                return 0;
            }else if (orientation > 45 && orientation <= 135) {
                return 90;
            } else if (orientation > 135 && orientation <= 225) {
                return 180;
            } else if (orientation > 225 && orientation <= 315) {
                return 270;
            } else {
                throw new RuntimeException("The physics as we know them are no more. Watch out for anomalies.");
            }
        }

        public void reset() {
        }
    }

    private void rotateTipAnimation(float fromDegrees, float toDegrees) {
        if (rotateTipLayout != null){
            // Rotates about the layout's own center. setFillAfter keeps the final angle after the
            // 500 ms animation ends, so the tip stays turned.
            rotateAnimation = new RotateAnimation(fromDegrees, toDegrees,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);
            rotateAnimation.setDuration(500);//设置动画持续时间
            rotateAnimation.setRepeatCount(0);//设置重复次数
            rotateAnimation.setFillAfter(true);
            rotateTipLayout.setAnimation(rotateAnimation);
        }
    }

    /**
     * Torch state toggled by the flash icon. configureCameraParameters applies it as
     * FLASH_MODE_TORCH or OFF, and onStop resets it so the camera reopens with the light off.
     */
    boolean flashOn;

    private class AutoFocusReceiver extends EventHandler{

        @Override
        public void onEvent(Event event) {
            if (event == null) return;
            // The first parameter is expected to be a Boolean focus result; an event without
            // parameters is ignored.
            if (event.getParams() == null || event.getParams().length <= 0) return;
            Boolean isFocused = (Boolean) event.getParams()[0];
            // When focused, the pulsing focus icon is hidden; otherwise the scale animation is
            // restarted and the icon shown.
            if (isFocused){
                scaleIcon.clearAnimation();
                scaleIcon.setVisibility(View.GONE);
            }else{
                scaleIcon.startAnimation(scaleAnimation);
                scaleIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public String getTag() {
            return "auto_focus_state";
        }
    }

    private void setFocusReady(boolean ready){
        // cameraPreview may be null only before onCreate has found it; the guard makes the preview
        // start and stop helpers harmless then.
        if (cameraPreview != null){
            cameraPreview.setIsFocusReady(ready);
        }
    }

    private void setupSlideTouchListener() {
        slideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    // ACTION_DOWN returns true below so the view keeps receiving the gesture;
                    // returning false here would stop the later ACTION_UP from arriving.
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        // Horizontal swipes shorter than 95 px are left unconsumed. Those longer
                        // than 190 px switch to a text question. Example: down at x=100, up at
                        // x=350 gives 250, which is over 190, so QuestionActivity opens and this
                        // screen finishes. Distances from 95 to 190 are consumed with no action.
                        if (Math.abs(touchUpX - touchDownX) < 95)return false;
                        else if(Math.abs(touchUpX - touchDownX) > 190){
                            if (!isOrdinaryCamera){
                                // ClickUtils.isFastClick drops a repeat swipe that comes too soon
                                // after the last one, so QuestionActivity is not opened twice.
                                if (ClickUtils.isFastClick()) {
                                    return true;
                                }
                                quizView.setText("拍照提问");
                                photographAskView.setText("文字提问");
                                openQuestionActivity(-1,null);
                                finish();
                            }
                            return true;
                        }
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_camer_main);
        // Created here but only enabled in onResume and disabled in onStop, so sensor updates run
        // only while the screen is visible.
        orientationListener = new OrientationListener(this);

        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview_view);
        rotateTipLayout = (LinearLayout) findViewById(R.id.ll_rotate_tip);
        rotateBottomView = (TextView) findViewById(R.id.tv_rotate_bottom_view);
        scaleIcon = ((ImageView) findViewById(R.id.iv_scale_icon));
        photographAskView = ((TextView) findViewById(R.id.photograph_ask));
        quizView = ((TextView) findViewById(R.id.tv_quiz));
        aiAnswerRecordView = ((TextView) findViewById(R.id.tv_ai_answer_record));
        slideView = findViewById(R.id.slide_View);
        glideLayout = (FrameLayout) findViewById(R.id.ly_glide);
        photoViewLayout = (RelativeLayout) findViewById(R.id.photo_View_RelativeLayout);
        scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
        scaleIcon.startAnimation(scaleAnimation);

        // Registers this activity as the surface callback, so surfaceCreated can open the camera
        // and start the preview.
        cameraPreview.getHolder().addCallback(this);
        //闪光灯事件监听
        findViewById(R.id.flash_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the torch and reapplies all camera parameters at once; nothing happens
                // while the camera is not open.
                flashOn = !flashOn;
                configureCameraParameters();
            }
        });
        // The camera has not been opened yet at this point, so this call returns at once; the real
        // setup happens in startPreview.
        configureCameraParameters();
        boolean isPortrait = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        // On a fresh start the default camera and new image parameters are used. On recreation
        // both come from the keys written in onSaveInstanceState, and only the portrait flag is
        // refreshed for the current configuration.
        if (savedInstanceState == null){
            cameraId = getDefaultCameraId();
            imageParameters = new ImageParameters();
            imageParameters.mIsPortrait = isPortrait;
        }else{
            cameraId = savedInstanceState.getInt("camera_id");
            ImageParameters info = savedInstanceState.getParcelable("image_info");
            imageParameters = info;
            if (imageParameters != null){
                imageParameters.mIsPortrait = isPortrait;
            }
        }

        //关闭拍照页面
        findViewById(R.id.btn_exit_question_editing).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                slideView.setVisibility(View.VISIBLE);
                finish();
            }
        });

        //拍照按钮事件
        findViewById(R.id.iv_question_camera).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The overlays and the rotate tip are hidden before capture; BackPressedReceiver
                // shows them again when an event arrives.
                slideView.setVisibility(View.GONE);
                photoViewLayout.setVisibility(View.GONE);
                rotateTipLayout.clearAnimation();
                rotateTipLayout.setVisibility(View.GONE);
                // The activity itself is the picture callback, so the captured JPEG arrives in
                // onPictureTaken.
                takePicture(SelectPicActivity.this);
            }
        });

        //AI答案库事件
        findViewById(R.id.tv_ai_answer_record).setOnClickListener(SelectPicActivity.this::openAiAnswerRecord);
        
        //文字提问/拍照提问按钮点击事件监听
        findViewById(R.id.tv_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The button toggles on its own label: on the first tap it swaps the two labels,
                // and on a second tap it opens a text question and closes the camera.
                if (quizView.getText().toString().equals("文字提问")){
                    openQuestionActivity(-1,null);
                    finish();
                }else{
                    quizView.setText("文字提问");
                    photographAskView.setText("拍照提问");
                }
            }
        });
        //问题画廊
        findViewById(R.id.iv_question_gallery).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                try{
                    // Request code 100 is the one onActivityResult checks for gallery results. If
                    // no activity can handle the pick, the tap does nothing.
                    ChatMessageSender.pickPhoto(SelectPicActivity.this,
                            100, new ArrayList<String>());
                }catch (ActivityNotFoundException e){
                }
            }
        });

        fragmentManager = getSupportFragmentManager();
        // Registered once here and unregistered only in onDestroy, so back-pressed events reach
        // this screen even while it is stopped under the edit fragment.
        EventBus.getDefault().register(backPressedReceiver);
        launchIntent = getIntent();
        enterType = launchIntent.getIntExtra("enterType",-1);
        //提问入口
        questionEntrance = launchIntent.getIntExtra("question_entrance", 0);
        selectTeacherCardId = launchIntent.getStringExtra("select_Teacher_card_id");
        isOrdinaryCamera = launchIntent.getBooleanExtra("is_ordinary_camera", false);
        // Ordinary camera mode hides the rotate tip and the photo overlay. The slide gesture also
        // ignores long swipes in this mode.
        if (isOrdinaryCamera){
            rotateTipLayout.setVisibility(View.GONE);
            photoViewLayout.setVisibility(View.GONE);
        }
        // Entrance 2 shows the rotate tip with its own text and no photo overlay. Entrance 4 hides
        // the slide area and the quiz toggle and shows the AI answer record link. Entrance 5
        // changes the texts and hides the slide area and quiz toggle.
        if (2 == questionEntrance){
            rotateTipLayout.setVisibility(View.VISIBLE);
            photoViewLayout.setVisibility(View.GONE);
            rotateBottomView.setText("一次批改一门科目");
        } else if (4 == questionEntrance) {
            slideView.setVisibility(View.GONE);
            quizView.setVisibility(View.GONE);
            aiAnswerRecordView.setVisibility(View.VISIBLE);
        } else if (5 == questionEntrance){
            rotateBottomView.setText("一次只能拍一张");
            photographAskView.setText("拍照批阅");
            slideView.setVisibility(View.GONE);
            quizView.setVisibility(View.GONE);
        }
    }
    //打开AI作业批改
    public void openAiWorkAnswer(String photoPath) {
        // The target is named by class string, so no compile-time dependency on that module is
        // needed; the photo path travels as photo_path.
        Intent intent = new Intent();
        intent.setClassName(this, "com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerActivity");
        intent.putExtra("photo_path", photoPath);
        startActivity(intent);
    }

    /**
     * Opens the AI answer record screen and finishes this one, so back does not return to the
     * camera.
     */
    private void openAiAnswerRecord(View view) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.zero.xbzx.module.ai.workanswer.presenter.AIWorkAnswerRecordActivity");
        startActivity(intent);
        finish();
    }
    //打开AI口算
    public void openAiMentalArithmetic(String photoPath) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.zero.xbzx.module.ai.workanswer.presenter.AIMentalArithmeticActivity");
        intent.putExtra("photo_path", photoPath);
        intent.putExtra("intent_title_for_web_view", "AI口算");
        startActivity(intent);
    }

    /**
     * A negative type leaves the type extra out, and empty photoPath and card id values are
     * skipped. The teacher info from this screen's own launch intent and questionEntrance are
     * always forwarded.
     */
    public void openQuestionActivity(int type, String photoPath){
        Serializable serializableExtra = getIntent().getSerializableExtra("question_select_teacher_info");
        Intent intent = new Intent();
        intent.setClassName(this, "com.zero.xbzx.module.question.presenter.QuestionActivity");
        if (serializableExtra != null){
            intent.putExtra("question_select_teacher_info",serializableExtra);
        }
        if (type >= 0) {
            intent.putExtra("type", type);
        }
        if (!TextUtils.isEmpty(photoPath)) {
            intent.putExtra("photo_path", photoPath);
        }
        if (!TextUtils.isEmpty(selectTeacherCardId)){
            intent.putExtra("select_Teacher_card_id", selectTeacherCardId);
        }
        intent.putExtra("question_entrance", questionEntrance);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从相册获取图片后打开图片编辑页面
        if (requestCode == 100 && resultCode == RESULT_OK
                && data != null){
            // Only the first selected path is used, even if the picker returns several.
            List<String> pathList = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (pathList == null || pathList.isEmpty()) return;
            try {
                Uri uri = Uri.fromFile(new File(pathList.get(0)));
                if (scaleIcon != null){
                    scaleIcon.clearAnimation();
                    scaleIcon.setVisibility(View.GONE);
                    glideLayout.setVisibility(View.GONE);
                }
                EventBus.getDefault().unregister(autoFocusReceiver);
                // Unlike the camera path, the fragment is added over the whole window content
                // rather than replacing the photo_edit_container. A plain commit is used here
                // because onActivityResult runs before the activity resumes.
                fragmentManager.beginTransaction()
                        .add(android.R.id.content, PhotoEditFragment.newInstanceFromUri(uri,isOrdinaryCamera,questionEntrance), "PhotoEditFragment")
                        .addToBackStack("PhotoEditFragment")
                        .commit();
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (resultCode == RESULT_OK && requestCode == 10002) {
            finish();
        } else if (resultCode == RESULT_OK && requestCode == 10003) {
            finish();
        }
    }

    /**
     * The back-facing constant is used directly as the camera index passed to Camera.open.
     */
    private int getDefaultCameraId() {
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(autoFocusReceiver);
        EventBus.getDefault().unregister(backPressedReceiver);
        // Both event buses are cleaned up: the app's EventBus for the two handlers, and the
        // greenrobot bus for the sticky getMessage subscription, which is removed only if
        // registered.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-registered on every resume, paired with the unregister calls after a capture or
        // gallery pick and in onDestroy.
        EventBus.getDefault().register(autoFocusReceiver);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        orientationListener.enable();
        // onStop releases the camera, so returning to the screen reopens it here. On first launch
        // surfaceHolder may still be unset; surfaceCreated starts the preview again once the
        // surface exists.
        if (camera == null){
            openAndStartCamera();
        }
        stopped = false;
        // The touch listener is installed again on each resume, replacing the previous one.
        setupSlideTouchListener();
        selectType = launchIntent.getStringExtra("selectType");
        if (selectType!=null) {
            // A selectType of 1 hides the photo overlay and the slide area each time the screen
            // resumes.
            if ("1".equals(selectType)){
                photoViewLayout.setVisibility(View.GONE);
                slideView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putInt("camera_id", cameraId);
        outState.putParcelable("image_info", imageParameters);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        // Releasing the camera in onStop frees it for other apps while this screen is hidden;
        // flashOn is cleared so the torch is off after reopening.
        orientationListener.disable();
        releaseCamera();
        flashOn = false;
        stopped = true;
        super.onStop();
    }

    public void setCanTakePicture(boolean canTakePicture) {
        this.canTakePicture = canTakePicture;
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera == null){
            return;
        }
        // Capture proceeds only when a preview is running and no capture is pending. The flag is
        // cleared first so a second tap during capture is ignored. Only the JPEG callback is
        // supplied.
        if (canTakePicture){
            setCanTakePicture(false);
            orientationListener.reset();
            try {
                camera.takePicture(null, null, null, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseCamera() {
        // The preview is stopped and detached before release, and the field is nulled so onResume
        // and surfaceCreated know to reopen.
        if (camera != null){
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setBottomVisible(boolean visible){
        findViewById(R.id.layout_bottom).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void configureCameraParameters(){
        if (camera == null){
            return;
        }

        Camera.Parameters parameters = null;
        try {
            parameters = camera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (parameters == null) return;
        // Camera sizes are given in landscape, so the longer screen side is treated as width.
        // Example: a 1080x2340 screen gives width 2340 and height 1080, a ratio of about 2.17.
        int screenHeight = Math.min(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        int screenWidth = Math.max(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth());
        Camera.Size previewSize = findPreviewSize(parameters.getSupportedPreviewSizes(),
                screenWidth,
                screenHeight);
        parameters.setPictureFormat(ImageFormat.JPEG);
        // If no supported preview size under 3000x2000 has exactly the screen's ratio, 1920x1080
        // is requested instead.
        if (previewSize != null){
            try {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
            } catch (Exception e) {
                e.printStackTrace();
                parameters.setPreviewSize(1920,1080);
            }
        }else{
            parameters.setPreviewSize(1920,1080);
        }


        // The picture size is matched to the chosen preview ratio so the saved photo frames the
        // same area as the preview; without a preview match, the screen ratio is used.
        Camera.Size pictureSize;
        if (previewSize == null) {
            pictureSize = findPictureSize(parameters.getSupportedPictureSizes(),
                    screenWidth,
                    screenHeight);
        } else {
            pictureSize = findPictureSize(parameters.getSupportedPictureSizes(),
                    previewSize.width,
                    previewSize.height);
        }
        if (pictureSize != null){
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }else{
            parameters.setPictureSize(1920,1080);
        }

        // Continuous-picture focus is preferred; the check after the flash setting falls back to
        // auto focus only when continuous mode was not set and auto is supported.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        ((ImageView)findViewById(R.id.flash_icon)).setSelected(flashOn);


        if (!Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(parameters.getFocusMode())
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // If the full set of parameters is rejected, the preview size is reset to 1920x1080 and
        // tried again, and then the picture size is reset too; a third failure is ignored.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                parameters.setPreviewSize(1920,1080);
                camera.setParameters(parameters);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    parameters.setPictureSize(1920,1080);
                    camera.setParameters(parameters);
                } catch (Exception ex1) {
                }
            }
        }
        // Auto-focus is registered after every reconfiguration, including flash toggles;
        // stopPreview unregisters it.
        cameraPreview.registerAutoFocus();
    }

    /**
     * Returns the largest size below 3000x2000 whose width/height ratio equals the preview ratio,
     * or null if none does. Example for 1920x1080: candidates 1280x720, 1920x1080 and 3264x1836
     * give 1920x1080, since 3264 is out of range.
     */
    public Camera.Size findPictureSize(List<Camera.Size> sizes, int previewWidth, int previewHeight){
        float previewRatio = (float) (previewWidth) / previewHeight;
        int maxWidth = 0;
        int maxHeight = 0;
        Camera.Size targetSize = null;

        for (Camera.Size size : sizes) {
            if (size.width < 3000 && size.height < 2000) {
                if ((float) size.width / size.height == previewRatio) {
                    if (size.width > maxWidth && size.height > maxHeight){
                        maxWidth = size.width;
                        maxHeight = size.height;
                        targetSize = size;
                    }
                }
            }
        }
        return targetSize;

    }

    /**
     * Only the ratio of the two arguments is used. A size must exceed both the current best width
     * and height before its ratio is tested, square sizes are skipped, and null means no exact
     * ratio match under 3000x2000.
     */
    public Camera.Size findPreviewSize(List<Camera.Size> sizes, int minWidth, int minHeight){
        int maxWidth = 0;
        int maxHeight = 0;
        float minRatio = (float) (minWidth) / minHeight;
        Camera.Size targetSize = null;
        for (Camera.Size size : sizes) {
            if (size.width < 3000 && size.height < 2000) {
                if (!(size.width > size.height || size.height > size.width)) {
                    continue;
                }

                if (size.width > maxWidth && size.height > maxHeight){
                    if ((float) size.width / size.height == minRatio) {
                        maxWidth = size.width;
                        maxHeight = size.height;
                        targetSize = size;
                    }
                }
            }
        }


        return targetSize;
    }

    /**
     * Always releases any existing camera first, so calling this twice never holds two instances.
     */
    public void openAndStartCamera(){
        releaseCamera();
        openCamera(cameraId);
        startPreview();
    }

    /**
     * The display orientation must be computed before parameters and preview start, and capture
     * and focus are enabled only after startPreview succeeds; on failure they stay disabled.
     */
    private void startPreview(){
        if (camera == null) return;
        updateCameraDisplayOrientation();
        configureCameraParameters();
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
            setCanTakePicture(true);
            setFocusReady(true);
        } catch (Exception e) {
            Logger.debug(logTag, "Can't start camera preview due to IOException " + e);
            e.printStackTrace();
        }
    }

    private void stopPreview(){
        // The flags are cleared before touching the camera, so a tap during teardown cannot start
        // a capture; the preview view's camera and auto-focus are detached too.
        setCanTakePicture(false);
        setFocusReady(false);
        if (camera != null) {
            camera.stopPreview();
            cameraPreview.setCamera(null);
            cameraPreview.unregisterAutoFocus();
        }
    }

    //获取拍照入口
    public int getEnterType() {
        return enterType;
    }

    private class BackPressedReceiver extends EventHandler{

        @Override
        public void onEvent(Event event) {
            if (event == null) return;
            // Restores the camera overlay hidden by a capture or gallery pick. The rotate tip
            // shows unless ordinary camera mode is on, and entrance 2 keeps its own tip text and
            // hides the photo overlay.
            if (glideLayout != null) {
                glideLayout.setVisibility(View.VISIBLE);
            }
            if (rotateTipLayout == null || scaleAnimation == null) return;
            if (!isOrdinaryCamera) {
                rotateTipLayout.setVisibility(View.VISIBLE);
            }
            if (questionEntrance == 2){
                rotateTipLayout.setVisibility(View.VISIBLE);
                photoViewLayout.setVisibility(View.GONE);
                rotateBottomView.setText("一次批改一门科目");
            }
            scaleIcon.startAnimation(scaleAnimation);
            scaleIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public String getTag() {
            return "back_pressed";
        }
    }

    /**
     * Sticky subscription on the main thread, so the last String event posted on the greenrobot
     * bus is also delivered when this activity registers in onResume.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getMessage(String message){
        try {
            Class<?> aClass = Class.forName("com.zero.xbzx.module.question.presenter.QuestionActivity");
            Activity activity = ActivityStack.getInstance().findActivity(aClass);
            // On change, the slide and photo overlays come back only outside ordinary camera mode
            // and entrance 2, and only when no QuestionActivity is in the activity stack.
            if (message.equals("change")){
                if (!isOrdinaryCamera &&
                        questionEntrance != 2 &&
                        activity == null) {
                    slideView.setVisibility(View.VISIBLE);
                    photoViewLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

}
