/*
 * Holds one AudioRecord shared by the whole process. It is built on first request from the
 * microphone at 44.1 kHz, mono, 16-bit PCM, and freed by release(). The audio encoder asks for it
 * each time it fills an input buffer.
 */
package com.zero.xbzx.ui.chatview.video.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecorderBase {

    /**
     * 每次读取的字节数
     */
    public static final int SAMPLES_PER_FRAME = 2048;

    /**
     * 录音实例
     */
    private static AudioRecord audioRecord = null;

    /**
     * 释放录音
     */
    public static void release() {
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * 录音相关定义
     */
    public static AudioRecord setupAudioRecord() {
        // Repeated calls return the same instance until release() sets it back to null.
        if (audioRecord != null) {
            return audioRecord;
        }
        int sampleRateInHz = 44100;//采样率
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;//位数设置   ENCODING_PCM_16BIT。 位数是16位
        //获取上述设定音频录制时需要的缓冲区大小
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // The buffer starts at ten frames of 2048 bytes (20480). If the platform minimum is
        // larger, it is rounded up to the next multiple of 2048. For example, a 30000-byte minimum
        // gives (14+1)*2048 = 30720.
        int buffer_size = SAMPLES_PER_FRAME * 10;
        if (buffer_size < minBufferSize) {
            buffer_size = ((minBufferSize / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME;
        }
        //终于要来初始化 AudioRecord 啦，里面想要的数据也都有啦
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfig, audioFormat, buffer_size);
        audioRecord.getChannelCount();
        return audioRecord;
    }

}
