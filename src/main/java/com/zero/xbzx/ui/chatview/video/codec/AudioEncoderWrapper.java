/*
 * Encodes microphone PCM to AAC and writes it to the muxer's audio track. prepare sets up a 44.1
 * kHz mono AAC-LC encoder with no input surface, so it returns null, and start starts it. After
 * that, each drawEncoder call reads one chunk from the shared AudioRecord into an input buffer and
 * drains at most one output buffer. The first output-format change adds the audio track and asks
 * the callback to start the muxer. Output that arrives before the muxer starts is thrown away.
 * release stops and frees the codec; stop does nothing.
 */
package com.zero.xbzx.ui.chatview.video.codec;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.ui.chatview.video.base.Camera2Constant;
import com.zero.xbzx.ui.chatview.video.base.RecorderBase;
import com.zero.xbzx.ui.chatview.video.saver.MediaMuxerProxy;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * function：音频编码
 */
public class AudioEncoderWrapper implements IEncoder {
    public static final String TAG = "AudioEncoderWrapper";

    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";

    private MediaCodec mAudioEncoder;
    private MediaCodec.BufferInfo mAudioBufferInfo;
    /**
     * Stays -1 until resetAudioOutputFormat adds the track. drawEncoder returns this value, so -1
     * means no audio track exists yet.
     */
    private int mAudioTrackIndex = -1;//初始化音频轨道

    public AudioEncoderWrapper() {
        mAudioTrackIndex = -1;
        mAudioBufferInfo = new MediaCodec.BufferInfo();
    }

    @Override
    public Surface prepare() throws IOException {
        MediaFormat audioFormat = new MediaFormat();
        audioFormat.setString(MediaFormat.KEY_MIME, AUDIO_MIME_TYPE);
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        audioFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100);
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, 1);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        //编码器输入缓冲区的最大字节数
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        Logger.debug(TAG, "created audio format: " + audioFormat);
        mAudioEncoder = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
        mAudioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        return null;
    }

    @Override
    public void start() {
        if (mAudioEncoder != null) {
            mAudioEncoder.start();
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void release() {
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
    }

    @Override
    public int drawEncoder(MediaMuxerProxy outputMuxer,
                           boolean muxerStarted,
                           long presentationTimeUs,
                           Callback callback) {
        // Input is fed on every call, before output is drained, so the encoder always has data.
        int inputBufferId = mAudioEncoder.dequeueInputBuffer(Camera2Constant.TIMEOUT_US);
        // A negative id means no input buffer came free within the timeout. This call then feeds
        // nothing and only drains output.
        if (inputBufferId >= 0) {
            AudioRecord audioRecord = RecorderBase.setupAudioRecord();
            if (audioRecord != null) {
                ByteBuffer inputBuffer = mAudioEncoder.getInputBuffer(inputBufferId);
                inputBuffer.clear();
                // Reads at most SAMPLES_PER_FRAME (2048) bytes. That is 1024 16-bit mono samples,
                // about 23 ms of sound at 44.1 kHz.
                int readBytes = audioRecord.read(inputBuffer, RecorderBase.SAMPLES_PER_FRAME);
                if (readBytes == AudioRecord.ERROR_INVALID_OPERATION || readBytes == AudioRecord.ERROR_BAD_VALUE) {
                    Logger.error(TAG, "AudioRecord read error: " + readBytes);
                    // On a read error the buffer is still queued, with zero length, so it goes
                    // back to the codec instead of staying dequeued.
                    mAudioEncoder.queueInputBuffer(inputBufferId, 0, 0, presentationTimeUs, 0);
                } else {
                    ((Buffer)inputBuffer).position(readBytes);
                    ((Buffer)inputBuffer).flip();//切换为读模式

                    // The timestamp comes from the caller, so the audio timeline follows the
                    // caller's clock rather than a count of samples.
                    mAudioEncoder.queueInputBuffer(inputBufferId, 0, readBytes, presentationTimeUs, 0);//提交数据给编码器
                }
            }
        }

        // 读取编码后数据
        int audioOutputBufferId = mAudioEncoder.dequeueOutputBuffer(mAudioBufferInfo, Camera2Constant.TIMEOUT_US);
        Logger.info(TAG, "dequeue output buffer audioOutputBufferId=" + audioOutputBufferId);

        if (audioOutputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // This status carries no data. It is the only place the audio track gets added.
            resetAudioOutputFormat(outputMuxer, muxerStarted, callback);
        } else if (audioOutputBufferId == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // No output was ready within 10 ms; a later call will try again.
            Logger.debug(TAG, "retrieving audioCodec buffers time out!");
        } else if (audioOutputBufferId >= 0) {
            //因为第一次output format changed时会进入该方法，所以要避免
            if (!muxerStarted) {
                //muxer还没有start，所以跳过此次编码，
                //不影响后面编码过程
                mAudioEncoder.releaseOutputBuffer(audioOutputBufferId, false);
            } else {
                // Encoded data reaches the muxer only once the muxer has started. The buffer is
                // released in both branches so the codec can reuse it.
                encodeToAudioTrack(audioOutputBufferId, outputMuxer, presentationTimeUs);
                mAudioEncoder.releaseOutputBuffer(audioOutputBufferId, false);
            }
        }
        return mAudioTrackIndex;
    }

    @Override
    public long getPresentationTimeUs() {
        // Returns the timestamp of the last dequeued output. encodeToAudioTrack may have replaced
        // it with the caller's time.
        return mAudioBufferInfo.presentationTimeUs;
    }

    /**
     * 将编码后的数据写入混合器
     */
    private void encodeToAudioTrack(int audioOutputBufferId, MediaMuxerProxy outputMuxer, long presentationTimeUs) {
        //1.读取编码后的outputBuffer
        ByteBuffer outputBuffer = mAudioEncoder.getOutputBuffer(audioOutputBufferId);

        //1.1 编解码器配置数据，忽略
        if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            // The codec setup block is already part of the format given to addTrack. Setting size
            // to 0 makes the check below drop it instead of writing it as a sample.
            Logger.debug(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
            mAudioBufferInfo.size = 0;
        }

        if (mAudioBufferInfo.size == 0) {
            Logger.debug(TAG, "info.size == 0, drop it.");
            outputBuffer = null;
        } else {
            if (presentationTimeUs > 0) {
                // A positive caller time replaces the codec's own timestamp. For example, passing
                // 500000 writes the sample at 0.5 s, whatever the encoder reported.
                mAudioBufferInfo.presentationTimeUs = presentationTimeUs;
            }
            Logger.warn(TAG, "got buffer, info: size=" + mAudioBufferInfo.size
                    + ", audio presentationTimeUs=" + mAudioBufferInfo.presentationTimeUs
                    + ", offset=" + mAudioBufferInfo.offset);
        }
        //2.将编码后的数据写入混合器
        if (outputBuffer != null) {
            outputMuxer.writeSampleData(mAudioTrackIndex, outputBuffer, mAudioBufferInfo);
            Logger.info(TAG, "AudioEncoder sent " + mAudioBufferInfo.size + " bytes to muxer...");
        }
    }

    /**
     * 音频格式变化
     *
     * @throws IllegalStateException when the muxer has already been started.
     */
    private void resetAudioOutputFormat(MediaMuxerProxy outputMuxer, boolean muxerStarted, Callback callback) {
        // should happen before receiving buffers, and should only happen once
        if (muxerStarted) {
            // A second format change after the muxer has started would need a track added to a
            // running muxer, so it is thrown as an error.
            throw new IllegalStateException("output format already changed!");
        }
        MediaFormat newFormat = mAudioEncoder.getOutputFormat();
        // The track is added before muxerStart is requested, because a MediaMuxer accepts tracks
        // only before it starts.
        mAudioTrackIndex = outputMuxer.addTrack(newFormat);
        Logger.info(TAG, "output format changed.\n new format: " + newFormat.toString());
        callback.muxerStart();
        Logger.info(TAG, "started media muxer, audioIndex=" + mAudioTrackIndex);
    }
}
