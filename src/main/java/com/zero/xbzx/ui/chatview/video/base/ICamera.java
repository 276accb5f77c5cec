/*
 * Wraps one camera for the recorder. It gives access to the system camera manager, the chosen
 * camera's ID, characteristics, stream configuration and flash support, the opened device, and a
 * lock around opening and closing.
 */
package com.zero.xbzx.ui.chatview.video.base;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;

public interface ICamera {
    /**
     * CameraBase calls createPreviewSession once the device opens, and closeActivity after a
     * device error.
     */
    interface DeviceCallback {
        void createPreviewSession();

        void closeActivity();
    }

    /**
     * Camera manager.
     */
    CameraManager getManager();

    /**
     * 添加对相机状态的回调
     */
    void setDeviceStateCallback(DeviceCallback callback);

    /**
     * 关闭设备
     */
    void closeDevice();

    /**
     * ID of the current CameraDevice.
     */
    String getCameraId();

    /**
     * 摄像头原属性
     */
    CameraCharacteristics getCharacteristics();

    /**
     * 流配置
     */
    StreamConfigurationMap getStreamConfig();

    /**
     * Check if the flash is supported.
     */
    boolean isFlashSupport();

    /**
     * Lock：防止在关闭摄像机之前让应用退出。
     */
    void lock() throws InterruptedException;

    /**
     * Lock：防止在关闭摄像机之前让应用退出。
     */
    void tryLock() throws RuntimeException;

    /**
     * 释放
     */
    void release();

    /**
     * 相机设备状态回调
     */
    CameraDevice.StateCallback getDeviceStateCallback();

    /**
     * 当前的cameraDevice
     */
    CameraDevice getDevice();

    /**
     * 摄像头传感器方向
     */
    int getSensorOrientation();
}
