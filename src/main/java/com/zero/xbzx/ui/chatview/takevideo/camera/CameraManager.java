/*
 * One shared instance holds the open Camera, its MediaRecorder and the settings that outlive a
 * reopen: type, flash and facing. openCamera releases any previous camera, picks the id for the
 * wanted facing, sets sizes, focus and flash, then starts the preview on the texture. takePhoto,
 * zoom and tap focus all act on that open camera. startMediaRecord unlocks it for a MediaRecorder,
 * and releaseRecorder locks it back. previewActive gates photos and tap focus and is cleared when
 * a picture is taken, so callers resume with restartPreview.
 */
package com.zero.xbzx.ui.chatview.takevideo.camera;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Owns the device camera for the photo / video capture screen: opening the preview on a
 * SurfaceTexture, taking pictures, recording video to a file, zoom, tap-to-focus, flash and
 * front/back switching.
 *
 * Camera type 0 is the photo setup and 1 the recording setup. Flash state: 0 auto, 1 on, 2 off.
 */
public final class CameraManager {
    private static final String TAG = "CameraManager";
    /**
     * The values 0, 1, 2 are also the cycle order: changeCameraFlash advances with (cameraFlash +
     * 1) % 3.
     */
    public static final int FLASH_AUTO = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_OFF = 2;

    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile CameraManager instance;

    private final Application context;
    /**
     * Null whenever no camera is open; every public action checks this before touching the device.
     */
    private Camera camera;
    private MediaRecorder mediaRecorder;
    /**
     * Read only when parameters are built in openCamera and applyFlash, so a change shows at the
     * next open or flash change.
     */
    private int cameraType;
    private int cameraFlash = FLASH_AUTO;
    /**
     * The wanted facing; openCamera overwrites it with back when no camera of this facing exists.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Rotation of the preview in degrees, recomputed on each open; handleFocusMetering uses it to
     * map tap points.
     */
    private int displayOrientation = 90;
    /**
     * Cleared by closeCamera and takePhoto, set by a successful startPreview; takePhoto and
     * handleFocusMetering do nothing while it is false.
     */
    private boolean previewActive;
    private boolean recording;
    /**
     * View size from the last openCamera; 0 means unknown, and focus mapping then falls back to
     * the preview size.
     */
    private int viewWidth;
    private int viewHeight;

    private CameraManager(Application context) {
        this.context = context;
    }

    /**
     * The Application from the first call is kept; later callers get the same instance and their
     * argument is not used.
     */
    public static CameraManager getInstance(Application context) {
        if (instance == null) {
            synchronized (CameraManager.class) {
                if (instance == null) {
                    instance = new CameraManager(context);
                }
            }
        }
        return instance;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public int getCameraType() {
        return cameraType;
    }

    public int getCameraFlash() {
        return cameraFlash;
    }

    public boolean isCameraFrontFacing() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void setPreviewActive(boolean previewActive) {
        this.previewActive = previewActive;
    }

    public boolean isSupportFrontCamera() {
        return findCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) >= 0;
    }

    /**
     * A device-wide feature check, so it says nothing about whether the currently open camera has
     * a flash.
     */
    public boolean isSupportFlashCamera() {
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Returns the index of the first camera with the given facing, or -1 when none matches.
     */
    private static int findCameraId(int facing) {
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Opens the camera facing the current way and starts its preview on the texture.
     */
    public void openCamera(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {
        if (surfaceTexture == null) {
            return;
        }
        // Saved before anything can fail so tap focus maps against the size of the view last asked
        // for.
        viewWidth = width;
        viewHeight = height;
        // Reopening must free the previous camera first; closeCamera also stops any running
        // recording.
        closeCamera();
        int id = findCameraId(cameraFacing);
        // Falls back to the back camera, and the facing field follows so later calls agree with
        // the opened id.
        if (id < 0) {
            id = findCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        // No camera of either facing: nothing opens, camera stays null and previewActive stays
        // false.
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
            displayOrientation = computeOrientation(activity, id);
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters params = camera.getParameters();
            // Preview and picture sizes are each chosen on their own from the view size; a null
            // list leaves the camera default.
            Camera.Size preview = chooseSize(params.getSupportedPreviewSizes(), width, height);
            if (preview != null) {
                params.setPreviewSize(preview.width, preview.height);
            }
            Camera.Size picture = chooseSize(params.getSupportedPictureSizes(), width, height);
            if (picture != null) {
                params.setPictureSize(picture.width, picture.height);
            }
            List<String> focusModes = params.getSupportedFocusModes();
            // Type 1 (recording) prefers continuous video focus, otherwise continuous picture
            // focus; an unsupported mode leaves the default.
            String wanted = cameraType == 1 ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
                    : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            if (focusModes != null && focusModes.contains(wanted)) {
                params.setFocusMode(wanted);
            }
            applyFlash(params);
            // All parameters are set in one call before the preview starts.
            camera.setParameters(params);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            previewActive = true;
        } catch (Exception e) {
            Log.e(TAG, "openCamera failed", e);
            closeCamera();
        }
    }

    private static int computeOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // Display rotation in degrees; with a null activity it stays 0.
        int degrees = 0;
        if (activity != null) {
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: sensor 270 at rotation 0 gives (270 + 0) % 360 = 270, then (360 - 270)
            // % 360 = 90.
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        // Back camera: sensor 90 at rotation 0 gives (90 - 0 + 360) % 360 = 90; at rotation 90 it
        // gives 0.
        return (info.orientation - degrees + 360) % 360;
    }

    /** The size whose aspect is nearest the view's (portrait view, landscape sensor sizes). */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int longSide = Math.max(width, height);
        // At least 1, so a zero view size cannot divide by zero.
        int shortSide = Math.max(1, Math.min(width, height));
        float target = longSide / (float) shortSide;
        Camera.Size best = null;
        float bestScore = Float.MAX_VALUE;
        for (Camera.Size s : sizes) {
            float ratio = Math.max(s.width, s.height) / (float) Math.max(1, Math.min(s.width, s.height));
            // Aspect mismatch outweighs size: for a 1080x1920 view, 1920x1080 scores 0, 1280x720
            // scores 6.4, and 1440x1080 scores about 4444.
            float score = Math.abs(ratio - target) * 10000 + Math.abs(Math.max(s.width, s.height) - longSide) / 100f;
            if (score < bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    private void applyFlash(Camera.Parameters params) {
        List<String> modes = params.getSupportedFlashModes();
        // A null list means the camera offers no flash modes, so the parameters are left
        // untouched.
        if (modes == null) {
            return;
        }
        String mode;
        if (cameraFlash == FLASH_ON) {
            // In the recording setup, on means torch, which keeps the light lit for the whole
            // clip.
            mode = cameraType == 1 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_ON;
        } else if (cameraFlash == FLASH_OFF) {
            mode = Camera.Parameters.FLASH_MODE_OFF;
        } else {
            mode = Camera.Parameters.FLASH_MODE_AUTO;
        }
        if (modes.contains(mode)) {
            params.setFlashMode(mode);
        }
    }

    /**
     * Resumes the preview after takePhoto; on failure previewActive keeps its old value.
     */
    public void restartPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
                previewActive = true;
            } catch (Exception e) {
                Log.e(TAG, "restartPreview failed", e);
            }
        }
    }

    public void closeCamera() {
        // The recorder is torn down while the camera is still open, since releaseRecorder locks
        // the camera back.
        if (recording) {
            stopMediaRecord();
        }
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.setPreviewCallback(null);
            } catch (Exception ignored) {
            }
            camera.release();
            camera = null;
        }
        previewActive = false;
    }

    public void takePhoto(Camera.PictureCallback callback) {
        // Needs a running preview; this also blocks a second shot before restartPreview.
        if (camera == null || !previewActive) {
            return;
        }
        try {
            // Cleared before the capture because takePicture stops the preview.
            previewActive = false;
            camera.takePicture(null, null, callback);
        } catch (Exception e) {
            Log.e(TAG, "takePhoto failed", e);
            restartPreview();
        }
    }

    /**
     * Starts recording the camera and microphone into path.
     */
    public void startMediaRecord(String path) throws IOException {
        if (camera == null) {
            throw new IOException("camera not open");
        }
        // The camera must be unlocked before MediaRecorder.setCamera can use it.
        camera.unlock();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setCamera(camera);
            // Sources must be set before setProfile, as MediaRecorder requires this order.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int id = findCameraId(cameraFacing);
            // Uses the id of the open camera's facing: 480p when that camera has the profile, else
            // the low profile.
            CamcorderProfile profile = CamcorderProfile.hasProfile(id, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.get(id, CamcorderProfile.QUALITY_480P)
                    : CamcorderProfile.get(id, CamcorderProfile.QUALITY_LOW);
            mediaRecorder.setProfile(profile);
            // Tells players to rotate the clip: 270 for the front camera, 90 for the back.
            mediaRecorder.setOrientationHint(isCameraFrontFacing() ? 270 : 90);
            mediaRecorder.setOutputFile(path);
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
        } catch (IOException | RuntimeException e) {
            releaseRecorder();
            throw e;
        }
    }

    public void stopMediaRecord() {
        // stop runs only after a successful start; otherwise the recorder is just released.
        if (mediaRecorder != null && recording) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no frame was recorded
                Log.w(TAG, "stopMediaRecord: " + e.getMessage());
            }
        }
        // Cleared and released even when stop threw, so the next recording starts from a clean
        // state.
        recording = false;
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            // The recorder is reset before release, then the camera is locked back to this class
            // so it can be reconfigured.
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                try {
                    camera.lock();
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    /** One zoom step in (true) or out (false). */
    public void handleZoom(boolean zoomIn) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (!params.isZoomSupported()) {
                return;
            }
            int zoom = params.getZoom() + (zoomIn ? 1 : -1);
            // Clamped to 0..getMaxZoom: at zoom 0, a step out gives -1 and stays 0.
            zoom = Math.max(0, Math.min(params.getMaxZoom(), zoom));
            params.setZoom(zoom);
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.w(TAG, "handleZoom: " + e.getMessage());
        }
    }

    /**
     * Focuses (and meters) on the point x,y given in preview view pixels.
     */
    public void handleFocusMetering(float x, float y) {
        if (camera == null || !previewActive) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        Camera.Size size = params.getPreviewSize();
        if (size == null) {
            return;
        }
        // view pixels -> camera area coordinates (-1000..1000), preview is rotated by displayOrientation
        int viewW = viewWidth > 0 ? viewWidth : (displayOrientation % 180 == 0 ? size.width : size.height);
        int viewH = viewHeight > 0 ? viewHeight : (displayOrientation % 180 == 0 ? size.height : size.width);
        // Tap position as a 0..1 fraction of the view, clamped so taps past the edge stay on it.
        float nx = Math.max(0, Math.min(1, x / Math.max(1, viewW)));
        float ny = Math.max(0, Math.min(1, y / Math.max(1, viewH)));
        // For a 90 or 270 rotation the axes swap: a tap at the view centre gives (0, 0), and a tap
        // at its top-left gives (-1000, 1000).
        int cx = (int) (ny * 2000 - 1000);
        int cy = (int) ((1 - nx) * 2000 - 1000);
        // For 0 or 180 the fractions map straight onto -1000..1000.
        if (displayOrientation % 180 == 0) {
            cx = (int) (nx * 2000 - 1000);
            cy = (int) (ny * 2000 - 1000);
        }
        // A square of 200 units on each side, a tenth of the 2000-unit span, clamped at the edges.
        int half = 100;
        Rect rect = new Rect(clamp(cx - half), clamp(cy - half), clamp(cx + half), clamp(cy + half));
        List<Camera.Area> areas = new ArrayList<>();
        // Weight 1000 for the single area.
        areas.add(new Camera.Area(rect, 1000));
        // Areas are only set when the camera accepts at least one focus or metering area.
        if (params.getMaxNumFocusAreas() > 0) {
            params.setFocusAreas(areas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            params.setMeteringAreas(areas);
        }
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Any pending autofocus is cancelled before the new areas and auto mode are applied; the
        // new focus result is ignored.
        camera.cancelAutoFocus();
        camera.setParameters(params);
        camera.autoFocus((success, cam) -> {
        });
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    /** Steps the flash auto -> on -> off -> auto and reapplies it. */
    public void changeCameraFlash(SurfaceTexture surfaceTexture, int width, int height) {
        // Cycles 0 → 1 → 2 → 0 (auto → on → off → auto); with no camera open, only the stored
        // state changes, and it is used at the next open.
        cameraFlash = (cameraFlash + 1) % 3;
        if (camera != null) {
            try {
                Camera.Parameters params = camera.getParameters();
                applyFlash(params);
                camera.setParameters(params);
            } catch (RuntimeException e) {
                Log.w(TAG, "changeCameraFlash: " + e.getMessage());
            }
        }
    }

    /** Switches between the back and front camera and reopens the preview. */
    public void changeCameraFacing(Activity activity, SurfaceTexture surfaceTexture, int width, int height) {
        // With no front camera, the facing and preview stay as they are.
        if (!isSupportFrontCamera()) {
            return;
        }
        cameraFacing = isCameraFrontFacing() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // openCamera closes the current camera and opens the other facing.
        openCamera(activity, surfaceTexture, width, height);
    }
}
