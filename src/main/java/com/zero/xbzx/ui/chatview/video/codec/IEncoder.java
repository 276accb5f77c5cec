/*
 * Lets the audio and video encoders be driven the same way: prepare, start, call drawEncoder
 * repeatedly to pass output to the muxer, then stop and release. Callback asks the owner to start
 * or stop the muxer.
 */
package com.zero.xbzx.ui.chatview.video.codec;

import android.view.Surface;

import com.zero.xbzx.ui.chatview.video.saver.MediaMuxerProxy;

import java.io.IOException;

public interface IEncoder {

    /**
     * 准备编码器，返回其输入 Surface（可能为 null）
     */
    Surface prepare() throws IOException;

    void start();

    void stop();

    int drawEncoder(MediaMuxerProxy mMuxer, boolean muxerStarted, long pts, Callback callback);

    long getPresentationTimeUs();

    void release();

    interface Callback {
        void muxerStart();

        void muxerStop();
    }
}
