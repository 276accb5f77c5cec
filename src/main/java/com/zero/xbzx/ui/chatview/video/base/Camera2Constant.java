/*
 * Shared constants for the camera and encoding code: a dequeue timeout, a log tag, preview size
 * limits, capture state codes and record mode codes.
 */
package com.zero.xbzx.ui.chatview.video.base;

public class Camera2Constant {

    /**
     * Used in microseconds as the MediaCodec dequeue timeout, so each attempt waits 10 ms. The
     * video encoder also adds it to its timestamp on every timeout.
     */
    public static final long TIMEOUT_US = 10000L;

    public static final String TAG = "CameraFactory";

    /**
     * {@link android.view.TextureView} 预览的最大宽度。
     */
    public static final int MAX_PREVIEW_WIDTH = 1920;

    /**
     * {@link android.view.TextureView} 预览的最大高度。
     */
    public static final int MAX_PREVIEW_HEIGHT = 1080;

    /**
     * 相机预览
     */
    public static final int STATE_PREVIEW = 0;

    /**
     * 开始拍照并等到自动对焦锁定。
     */
    public static final int STATE_WAITING_LOCK = 1;

    /**
     * 等待曝光是预捕获
     */
    public static final int STATE_WAITING_PRECAPTURE = 2;

    /**
     * 等待回到曝光模式
     */
    public static final int STATE_WAITING_NON_PRECAPTURE = 3;

    /**
     * 拍照
     */
    public static final int STATE_PICTURE_TAKEN = 4;

    //编码模式，音频，或，视频
    public static final int RECORD_MODE_VIDEO = 1;
    public static final int RECORD_MODE_AUDIO = 2;
}
