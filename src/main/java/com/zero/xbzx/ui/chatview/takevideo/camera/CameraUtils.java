package com.zero.xbzx.ui.chatview.takevideo.camera;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Camera checks that need no open camera.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * True when the device declares a camera flash (the same check CameraManager makes).
     */
    public static boolean isSupportFlashCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
