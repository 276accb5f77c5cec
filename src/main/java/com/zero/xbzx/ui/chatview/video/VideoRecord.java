/*
 * Defines a recorder that shows a camera preview in a TextureView and records to a given file
 * path. Its Callback reports readiness, unavailability, elapsed time, the finished file path or an
 * error message. Lifecycle hooks follow the host screen's resume, pause and destroy.
 */
package com.zero.xbzx.ui.chatview.video;

import android.view.TextureView;

/**
 * 录制视频用到的接口
 */
public interface VideoRecord {

    /**
     * 录制状态回调
     */
    interface Callback {
        void onReady();

        /**
         * 不可用
         */
        void notAvailable();

        /**
         * 成功
         */
        void onSuccess(String filePath);

        /**
         * 实时时间
         */
        void onProgress(long time);

        /**
         * 失败
         */
        void onFailure(String error);

    }

    /**
     * 准备录制
     */
    void prepare(TextureView texturePreview);

    /**
     * 开始录制
     */
    void start(String outputFilePath);

    void stop();

    /**
     * 重新开始
     */
    void restart(String outputFilePath);

    boolean isRecording();

    /**
     * 恢复、继续
     */
    void onResume();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 销毁
     */
    void onDestroy();


}
