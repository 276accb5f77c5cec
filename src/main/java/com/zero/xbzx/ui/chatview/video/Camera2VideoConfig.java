package com.zero.xbzx.ui.chatview.video;

import android.util.SparseIntArray;
import android.view.Surface;

/**
 * Settings shared by the Camera2 video recorder.
 */
public final class Camera2VideoConfig {

    /**
     * Display rotation (Surface.ROTATION_*) to the clockwise degrees a back camera's output is
     * turned for the picture to stand upright.
     */
    public static final SparseIntArray DEFAULT_ORIENTATIONS = new SparseIntArray();

    static {
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_0, 90);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_90, 0);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_180, 270);
        DEFAULT_ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    private Camera2VideoConfig() {
    }
}
