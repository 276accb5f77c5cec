/*
 * Singleton that runs a Camera2 device to show a preview and record video onto a TextureView's
 * SurfaceTexture. openCamera picks the preview size and opens the device, and the device callback
 * then calls startPreview, which builds a capture session for the preview alone. startRecord
 * replaces that session with one that feeds both the preview surface and a StreamRecorder input
 * surface, and runs the recorder on its own thread. stopRecord stops the recorder and rebuilds the
 * preview session. Session callbacks and repeating requests run on mBackgroundHandler, so
 * startBackgroundThread is expected to run before openCamera, and closeCamera to run before
 * stopBackgroundThread.
 */
package com.zero.xbzx.ui.chatview.video.model;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.video.Camera2VideoConfig;
import com.zero.xbzx.ui.chatview.video.base.Camera2Util;
import com.zero.xbzx.ui.chatview.video.base.CameraBase;
import com.zero.xbzx.ui.chatview.video.base.ICamera;
import com.zero.xbzx.ui.chatview.video.saver.StreamRecorder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Camera2VideoModel {

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private HandlerThread mBackgroundThread;

    /**
     * A {@link Handler} for running tasks in the background.
     */
    private Handler mBackgroundHandler;

    /**
     * The {@link Size} of camera preview.
     */
    private Size mPreviewSize;

    private boolean isStarted = false;//表示是否做好了录制视频的准备

    private boolean isRecording = false;//是否正在录制视频

    private String videoFilePath;//录像视频保存路径

    private StreamRecorder videoRecorder;

    private ICamera mCamera;

    private int mSensorOrientation; // 相机方向

    /**
     * 与CameraCaptureSession配合的参数配置类，可通过它修改预览界面的相关参数
     */
    CaptureRequest.Builder mCaptureRequest;

    private CameraCaptureSession mPreviewSession;

    /**
     * Closes and forgets the current session before a new one is built, since a CameraDevice runs
     * one capture session at a time.
     */
    private void closePreviewSession() {
        if (mPreviewSession != null) {
            mPreviewSession.close();
            mPreviewSession = null;
        }
    }

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily,
     * and class initialisation makes sure only one is made.
     */
    public static Camera2VideoModel getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Adds the table value for the rotation, the sensor orientation and 270, then takes the result
     * modulo 360; for a table value of 90 and a sensor orientation of 90 this gives (90 + 90 +
     * 270) % 360 = 90.
     */
    private int getOrientation(int rotation) {
        return (Camera2VideoConfig.DEFAULT_ORIENTATIONS.get(rotation) + mSensorOrientation + 270) % 360;
    }

    private Camera2VideoModel() {
    }

    /**
     * CreatePreviewSession
     */
    private void startPreview(SurfaceTexture surfaceTexture) {
        // Returns quietly if no device is open, there is no texture, or no size has been chosen
        // yet; openCamera sets mPreviewSize before it opens the device that triggers this call.
        if (mCamera == null || mCamera.getDevice() == null) return;
        // We set up a CaptureRequest.Builder with the output Surface.
        if (surfaceTexture == null) return;
        if (mPreviewSize == null) return;

        try {
            closePreviewSession();
            // Sizes the texture's buffers to the chosen preview size, so camera frames arrive at
            // that size rather than at the view's pixel size.
            surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());

            // 通过这个mCaptureRequest预览图相关的配置参数
            mCaptureRequest = mCamera.getDevice().createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            Surface surface = new Surface(surfaceTexture);
            mCaptureRequest.addTarget(surface);

            // Configuration is asynchronous; onConfigured stores the session and only then starts
            // the repeating request, and mCaptureRequest is kept in a field so setFlashEnabled can
            // change it later.
            mCamera.getDevice().createCaptureSession(Arrays.asList(surface), new CameraCaptureSession.StateCallback() {

                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mPreviewSession = session;
                    updatePreview(mCaptureRequest);
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {

                }
            }, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始录像
     */
    private void startRecordingVideo(final SurfaceTexture surfaceTexture, String videoFilePath) {
        // startRecord has already set isRecording, so every early exit clears it again.
        if (mCamera.getDevice() == null || surfaceTexture == null || mPreviewSize == null) {
            isRecording = false;
            return;
        }
        // Clears the last saved path, so getVideoFilePath reads from the new recorder until
        // stopRecordingVideo stores a path.
        this.videoFilePath = null;
        try {
            closePreviewSession();

            // Takes the first MediaCodec size, in the order the stream map lists them, that fits
            // within 640x480, or keeps 640x480 if none fits; the list 1920x1080, 1280x720,
            // 640x480, 320x240 gives 640x480.
            int w = 640, h = 480;
            Size[] videoSizes = mCamera.getStreamConfig().getOutputSizes(MediaCodec.class);

            for (Size s : videoSizes) {
                Logger.debugObjects("dev", "xxx w:", s.getWidth(), " h:", s.getHeight());
                if (s.getWidth() <= w && s.getHeight() <= h) {
                    w = s.getWidth();
                    h = s.getHeight();
                    break;
                }
            }

            Logger.debugObjects("dev", "target w:", w, " h:", h);

            // The third argument is w * h * 2, which is 614400 for 640x480; the path passed in is
            // the method parameter, not the field cleared above.
            videoRecorder = new StreamRecorder(w, h, w * h * 2, 3, videoFilePath);

            surfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            final CaptureRequest.Builder builder = mCamera.getDevice().
                    createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            List<Surface> surfaces = new ArrayList<>();

            // Set up Surface for the camera preview
            Surface previewSurface = new Surface(surfaceTexture);
            surfaces.add(previewSurface);
            builder.addTarget(previewSurface);

            // prepare supplies the encoder's input surface; a null result ends the attempt before
            // any session is created.
            Surface inputSurface = videoRecorder.prepare();
            if (inputSurface == null) {
                isRecording = false;
                return;
            }
            surfaces.add(inputSurface);
            builder.addTarget(inputSurface);

            // Both surfaces are session outputs and targets of the same request, so each frame
            // goes to the screen and to the encoder.
            mCamera.getDevice().createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession cameraCaptureSession) {
                    mPreviewSession = cameraCaptureSession;
                    updatePreview(builder);
                    // Start recording
                    isRecording = true;
                    // The recorder thread starts only once the session is configured, so encoding
                    // begins as frames start to flow.
                    Thread t = new Thread(videoRecorder);
                    t.start();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession cameraCaptureSession) {
                    // Clearing the flag here also ends the progress polling in VideoRecordImpl.
                    isRecording = false;
                    Toast.makeText(AppContext.getInstance().getContext(), "Failed", Toast.LENGTH_SHORT).show();
                }
            }, mBackgroundHandler);
        } catch (CameraAccessException | IOException e) {
            isRecording = false;
            e.printStackTrace();
        }
    }

    /**
     * Stops the video recording.
     */
    private void stopRecordingVideo(SurfaceTexture surfaceTexture) {
        // The flag is cleared first so the polling stops; the file path is read from the recorder
        // before it is stopped, and then preview resumes on the same texture.
        isRecording = false;
        if (videoRecorder == null) return;
        videoFilePath = videoRecorder.getFilePath();
        videoRecorder.stop();
        Logger.debug("CameraFactory", "Video saved: " + videoFilePath);
        startPreview(surfaceTexture);
    }

    /**
     * Update the camera preview.
     */
    private void updatePreview(CaptureRequest.Builder builder) {
        // Shared by the preview and recording paths: it sets automatic control mode and the JPEG
        // orientation for ROTATION_0, then repeats the request on mPreviewSession until the
        // session is replaced.
        if (mCamera.getDevice() == null) return;
        try {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            builder.set(CaptureRequest.JPEG_ORIENTATION, getOrientation(Surface.ROTATION_0));
            // 开始预览
            mPreviewSession.setRepeatingRequest(builder.build(), null, mBackgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lock can be interrupted; either way the finally block calls release and drops mCamera, so a
     * later openCamera starts fresh.
     */
    public void closeCamera() {
        try {
            if (mCamera != null) {
                mCamera.lock();
                closePreviewSession();
                mCamera.closeDevice();
                if (null != videoRecorder) {
                    videoRecorder.stop();
                    videoRecorder = null;
                }
            }
        } catch (InterruptedException e) {
            e.fillInStackTrace();
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
        }
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Returns 0 when there is no recorder; VideoRecordImpl divides the value by 1000 before
     * reporting progress.
     */
    public long getRecordTime() {
        if (videoRecorder == null)
            return 0;
        return videoRecorder.getRecordTime();
    }

    public String getVideoFilePath() {
        // Falls back to the recorder's path while stopRecordingVideo has not yet stored one.
        if (videoFilePath == null && videoRecorder != null) {
            videoFilePath = videoRecorder.getFilePath();
        }
        return videoFilePath;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 打开摄像头
     *
     * @param textureView 摄像头显示的TextureView
     * @param width       TextureView的width
     * @param height      TextureView的height
     */
    public void openCamera(final TextureView textureView, int width, int height) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // The camera is tied to the top activity; with none, or with one that is finishing,
        // nothing opens.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mCamera = CameraBase.getCamera(activity);
        // The callback is registered before opening, so when the device opens it builds the
        // preview from the view's current SurfaceTexture.
        mCamera.setDeviceStateCallback(new ICamera.DeviceCallback() {

            @Override
            public void createPreviewSession() {
                startPreview(textureView.getSurfaceTexture());
            }

            @Override
            public void closeActivity() {
            }
        });
        StreamConfigurationMap map = mCamera.getStreamConfig();
        CameraCharacteristics characteristics = mCamera.getCharacteristics();

        Logger.debug("CameraFactory", "tryAcquire");
        // tryLock is taken before the device opens; closeCamera later calls lock and then release.
        mCamera.tryLock();

        mSensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // A size is chosen from the encoder's output sizes, and the preview size is then chosen
        // from the SurfaceTexture sizes for the view's width and height with that size as
        // reference.
        Size largest = Camera2Util.chooseVideoSize(map.getOutputSizes(MediaCodec.class));
        mPreviewSize = Camera2Util.chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), width, height, largest);
        try {
            // With a null handler, device callbacks run on the calling thread's looper; if the
            // camera can't be opened, a toast is shown and the activity finishes.
            mCamera.getManager().openCamera(mCamera.getCameraId(), mCamera.getDeviceStateCallback(), null);
        } catch (CameraAccessException | SecurityException e) {
            UIToast.show("相机不可用");
            activity.finish();
            e.printStackTrace();
        }
    }

    public void setFlashEnabled(boolean enabled) {
        // Does nothing until startPreview has built a request; torch mode keeps the light on, and
        // the changed request is sent again as the repeating request.
        if (mCaptureRequest == null) {
            return;
        }
        mCaptureRequest.set(CaptureRequest.FLASH_MODE, enabled ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);
        try {
            mPreviewSession.setRepeatingRequest(mCaptureRequest.build(), null, mBackgroundHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBackgroundThread() {
        // Creates the thread and handler that the sessions use for callbacks and repeating
        // requests.
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    public void startRecord(SurfaceTexture surfaceTexture, String path) {
        // The flag is set before the asynchronous start, so isRecording reads true while the
        // session configures, and startRecordingVideo clears it on failure.
        isRecording = true;
        startRecordingVideo(surfaceTexture, path);
    }

    public void stopBackgroundThread() {
        try {
            // quitSafely lets queued messages finish, and join waits for the thread before the
            // handler is dropped.
            mBackgroundThread.quitSafely();
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRecord(SurfaceTexture surfaceTexture) {
        isRecording = false;
        stopRecordingVideo(surfaceTexture);
    }

    private static class LazyHolder {
        private static Camera2VideoModel instance = new Camera2VideoModel();
    }
}
