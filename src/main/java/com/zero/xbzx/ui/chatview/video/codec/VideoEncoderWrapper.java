/*
 * Encodes frames drawn onto an input Surface to H.264 and writes them to the muxer's video track.
 * prepare sets up the encoder at the given size and bit rate, 30 fps with a key frame every 5 s,
 * and returns the surface that frames must be drawn into. start begins encoding and stop signals
 * the end of input. Each drawEncoder call drains at most one output buffer. The first format
 * change adds the track and starts the muxer, end of stream asks the callback to stop it, and data
 * that arrives before the muxer starts is dropped.
 */
package com.zero.xbzx.ui.chatview.video.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.ui.chatview.video.base.Camera2Constant;
import com.zero.xbzx.ui.chatview.video.saver.MediaMuxerProxy;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * function：视频编码
 */
public class VideoEncoderWrapper implements IEncoder {
    public static final String TAG = "VideoEncoderWrapper";

    private static final String VIDEO_MIME_TYPE = "video/avc"; // H.264 Advanced Video.
    /**
     * 每秒的帧率。输出视频的帧率。
     */
    private static final int FRAME_RATE = 30;
    /**
     * 关键帧（iframe，GOP中第一帧）所占时间的秒数
     */
    private static final int IFRAME_INTERVAL = 5;

    private MediaCodec mVideoEncoder;
    private MediaCodec.BufferInfo mVideoBufferInfo;
    /**
     * Stays -1 until the format change adds a track. Every drawEncoder call returns it.
     */
    private int mVideoTrackIndex = -1;

    private int mWidth;
    private int mHeight;
    private int mBitRate;

    public VideoEncoderWrapper(int width, int height, int bitRate) {
        mWidth = width;
        mHeight = height;
        mBitRate = bitRate;
        mVideoBufferInfo = new MediaCodec.BufferInfo();
        mVideoTrackIndex = -1;
    }

    @Override
    public Surface prepare() throws IOException {
        MediaFormat videoFormat = MediaFormat.createVideoFormat(VIDEO_MIME_TYPE, mWidth, mHeight);
        // The surface colour format means frames come in through the input surface, not byte
        // buffers. That is why drawEncoder never queues input.
        videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        Logger.debug(TAG, "created video format: " + videoFormat);

        mVideoEncoder = MediaCodec.createEncoderByType(VIDEO_MIME_TYPE);
        mVideoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface has to be called after configure and before start.
        return mVideoEncoder.createInputSurface();
    }

    @Override
    public void start() {
        if (mVideoEncoder != null) {
            mVideoEncoder.start();
        }
    }

    /**
     * Works only with the input surface made in prepare. The end-of-stream flag then shows up in a
     * later drawEncoder call, which calls muxerStop.
     */
    @Override
    public void stop() {
        // 告知编码器输入结束,即End of Stream
        mVideoEncoder.signalEndOfInputStream();
    }

    @Override
    public void release() {
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
    }

    @Override
    public int drawEncoder(MediaMuxerProxy outputMuxer,
                           boolean muxerStarted,
                           long pts,
                           Callback callback) {
        int videoOutputBufferId = mVideoEncoder.dequeueOutputBuffer(mVideoBufferInfo, Camera2Constant.TIMEOUT_US);
        Logger.info(TAG, "dequeue output buffer videoOutputBufferId=" + videoOutputBufferId);
        // The end-of-stream flag is checked before the buffer id, so the buffer carrying it is not
        // written to the muxer.
        if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            callback.muxerStop();
        } else if (videoOutputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            resetVideoOutputFormat(outputMuxer, muxerStarted, callback);
        } else if (videoOutputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
            Logger.debug(TAG, "retrieving videoCodec buffers time out!");
            // On a timeout the reported time moves ahead by 10000 µs, so getPresentationTimeUs
            // keeps advancing when no frame arrives. For example, three timeouts in a row add 30
            // ms.
            mVideoBufferInfo.presentationTimeUs += Camera2Constant.TIMEOUT_US;
        } else if (videoOutputBufferId >= 0) {
            //因为第一次output format changed时会进入该方法，所以要避免
            if (!muxerStarted) {
                //muxer还没有start，所以跳过此次编码过程
                //不影响后面编码过程
                mVideoEncoder.releaseOutputBuffer(videoOutputBufferId, false);
            } else {
                // 将编码后的视频写入mp4文件
                encodedToVideoTrack(outputMuxer, videoOutputBufferId);
                mVideoEncoder.releaseOutputBuffer(videoOutputBufferId, false);
            }
        }
        return mVideoTrackIndex;
    }

    @Override
    public long getPresentationTimeUs() {
        return mVideoBufferInfo.presentationTimeUs;
    }

    private void encodedToVideoTrack(MediaMuxerProxy outputMuxer, int videoOutputBufferId) {
        ByteBuffer outputBuffer = mVideoEncoder.getOutputBuffer(videoOutputBufferId);

        // For H.264 this config data is the stream setup, which is already in the format given to
        // addTrack. Setting size to 0 drops it below.
        if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            mVideoBufferInfo.size = 0;
        }

        if (mVideoBufferInfo.size == 0) {
            Logger.debug(TAG, "info.size == 0, drop it.");
            outputBuffer = null;
        }

        if (outputBuffer != null) {
            // Written with the encoder's own timestamp. The audio path, by contrast, can
            // substitute the caller's time.
            outputMuxer.writeSampleData(mVideoTrackIndex, outputBuffer, mVideoBufferInfo);
            Logger.info(TAG, "VideoEncoder sent " + mVideoBufferInfo.size + " bytes to muxer...");
        }
    }

    /**
     * 视频格式变化
     */
    private void resetVideoOutputFormat(MediaMuxerProxy outputMuxer, boolean muxerStarted, Callback callback) {
        // should happen before receiving buffers, and should only happen once
        if (muxerStarted) {
            // A format change after the muxer has started cannot add a track, so it is treated as
            // an error.
            throw new IllegalStateException("output format already changed!");
        }
        MediaFormat newFormat = mVideoEncoder.getOutputFormat();
        // The track must be added before muxerStart is requested, because the muxer takes no new
        // tracks once it has started.
        mVideoTrackIndex = outputMuxer.addTrack(newFormat);
        Logger.info(TAG, "output format changed.\n new format: " + newFormat.toString());
        callback.muxerStart();
        Logger.info(TAG, "started media muxer, videoIndex=" + mVideoTrackIndex);
    }
}
