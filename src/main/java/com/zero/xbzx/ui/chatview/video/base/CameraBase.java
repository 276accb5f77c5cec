/*
 * Looks for a camera that is not front-facing and has a stream configuration map, and saves its
 * ID, characteristics, map and flash support. It later holds the opened CameraDevice. A one-permit
 * semaphore guards opening and closing. Every branch of the device state callback releases the
 * permit, so it must be taken with lock or tryLock before the open that fires them; otherwise the
 * permit count can go above one. When the device opens it is stored and the DeviceCallback builds
 * the preview session. On disconnect or error the device is closed, and only an error also asks
 * the owner to close the activity.
 */
package com.zero.xbzx.ui.chatview.video.base;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;

import androidx.annotation.NonNull;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class CameraBase implements ICamera {
    /**
     * Camera manager.
     */
    private CameraManager mManager;

    /**
     * A Semaphore to prevent the app from exiting before closing the camera.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);
    /**
     * Every branch calls release() first. This gives back the permit taken with lock or tryLock
     * around the open.
     */
    private final CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(@NonNull CameraDevice cameraDevice) {
            // The device is stored before the permit is freed and before createPreviewSession
            // runs, so the session code can read it through getDevice().
            setDevice(cameraDevice);
            release();
            if (mCallback != null) {
                mCallback.createPreviewSession();
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            release();
            // This closes the device passed in. closeDevice() then closes the stored one too and
            // clears the field, so getDevice() returns null afterwards.
            cameraDevice.close();
            closeDevice();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int i) {
            release();
            cameraDevice.close();
            closeDevice();
            // A disconnect only drops the device. An error also tells the owner to close.
            if (mCallback != null) {
                mCallback.closeActivity();
            }
        }
    };

    private CameraDevice mCameraDevice;
    /**
     * 是否支持闪光灯
     */
    private boolean mFlashSupported;
    /**
     * ID of the current CameraDevice.
     */
    private String mCameraId;
    private ICamera.DeviceCallback mCallback;
    /**
     * These are filled in with mCameraId from the last camera that passes the filter in
     * initCamera. They stay null if no camera passes.
     */
    CameraCharacteristics mCharacteristics;
    StreamConfigurationMap mMap;

    /**
     * @return ICamera，context 为 null 时返回 null
     */
    public static ICamera getCamera(Context context) {
        // A null context returns null and does no camera lookup.
        return context == null ? null : new CameraBase(context);
    }

    private CameraBase(Context context) {
        try {
            initCamera(context);
        } catch (CameraAccessException e) {
            // The exception is only printed, so the object is still built and any camera fields
            // not yet reached stay null.
            e.printStackTrace();
        }
    }

    /**
     * 初始化相机
     */
    private void initCamera(Context context) throws CameraAccessException {
        mManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // The loop does not stop at the first match. Each later camera that qualifies overwrites
        // the saved fields, so the last one wins.
        for (String cameraId : mManager.getCameraIdList()) {
            //先获取属性,判断是否存在对应的配置
            CameraCharacteristics characteristics = mManager.getCameraCharacteristics(cameraId);

            // 我们不使用前置摄像头录像
            Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
            // A camera with no reported facing counts as not front and can be chosen.
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                continue;
            }

            StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (map == null) {
                continue;
            }
            //保存获取的后置摄像头的属性
            mCharacteristics = characteristics;
            mMap = map;
            mCameraId = cameraId;
            //Check if the flash is supported.
            Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            // A missing flash flag is treated as no flash.
            mFlashSupported = available == null ? false : available;
        }
    }

    private void setDevice(CameraDevice cameraDevice) {
        mCameraDevice = cameraDevice;
    }

    @Override
    public void closeDevice() {
        if (mCameraDevice != null) {
            mCameraDevice.close();
        }
        // Cleared even when no device was open, so calling this twice does no harm.
        mCameraDevice = null;
    }

    @Override
    public String getCameraId() {
        return mCameraId;
    }

    @Override
    public CameraDevice getDevice() {
        return mCameraDevice;
    }

    @Override
    public CameraDevice.StateCallback getDeviceStateCallback() {
        return mStateCallback;
    }

    @Override
    public CameraManager getManager() {
        return mManager;
    }

    @Override
    public int getSensorOrientation() {
        if (mCharacteristics != null) {
            try {
                // A null orientation would throw a NullPointerException when unboxed. The catch
                // below handles it, so the method returns 0.
                return mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public CameraCharacteristics getCharacteristics() {
        return mCharacteristics;
    }

    @Override
    public StreamConfigurationMap getStreamConfig() {
        return mMap;
    }

    @Override
    public boolean isFlashSupport() {
        return mFlashSupported;
    }

    @Override
    public void lock() throws InterruptedException {
        mCameraOpenCloseLock.acquire();
    }

    @Override
    public void release() {
        mCameraOpenCloseLock.release();
    }

    @Override
    public void setDeviceStateCallback(ICamera.DeviceCallback callback) {
        // A null callback is ignored and any earlier callback is kept.
        if (callback != null) {
            mCallback = callback;
        }
    }

    @Override
    public void tryLock() throws RuntimeException {
        try {
            // Waits up to 2.5 s for the permit and throws if the time runs out. If the thread is
            // interrupted, the exception is only printed and the method returns without the
            // permit.
            if (!mCameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
