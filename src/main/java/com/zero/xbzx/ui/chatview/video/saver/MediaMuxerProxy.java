/*
 * Wraps an Android MediaMuxer so encoded samples can be written with pause support: while paused,
 * samples are dropped, and after resume the paused span is subtracted from later presentation
 * times so the output has no gap. Callers add tracks, call start, write samples, then stop and
 * release. release throws while the running flag is set, so stop must come first. writeSampleData
 * also captures the first usable timestamp and the elapsed duration that getDuration reports.
 * pause and resume are synchronized, but the write path reads the same fields without a lock.
 */
package com.zero.xbzx.ui.chatview.video.saver;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaMuxerProxy {


    private MediaMuxer muxer;
    /**
     * indicate that encoding is in progress
     */
    private boolean isRunning = false;
    /**
     * indicate that encoding is paused
     */
    private boolean isPaused = false;

    /**
     * total time paused
     */
    private long pausedTimeUs = 0;
    /**
     * time at last pause
     */
    private long pauseStartTime = 0;
    /**
     * Presentation time of the first accepted sample. Zero means none has been seen yet, and no
     * sample is written while it stays zero.
     */
    private long recordStartTime = 0;
    /**
     * record duration us
     */
    private long recordDuration = 0;


    /**
     * コンストラクタ<br/>
     * 出力ファイルの設定はここでしかできないよ
     *
     * @param output 出力ファイルパス。ここに書き込む。
     * @param format 出力フォーマット MUXER_OUTPUT_XXX
     * @throws IOException muxerが生成できなかった時
     */
    public MediaMuxerProxy(@NonNull final String output, final int format) throws IOException {
        // The output path and container format are fixed here; nothing later can change them.
        muxer = new MediaMuxer(output, format);
    }


    /**
     * 映像とか音声のトラックを追加する
     * @param trackFormat MediaFormat
     * @return trackIndex
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public int addTrack(@NonNull final MediaFormat trackFormat) throws IllegalArgumentException, IllegalStateException {
        return muxer.addTrack(trackFormat);
    }

    /**
     * エンコード済みのデータをmultiplexに書き込む
     * @param trackIndex トラックインデックス(addTrackの返り値)
     * @param byteBuf エンコード済みのデータ
     * @param bufferInfo データの情報。presentationTimeUsから一時停止時間を差し引く
     */
    public void writeSampleData(final int trackIndex, @NonNull final ByteBuffer byteBuf, @NonNull final MediaCodec.BufferInfo bufferInfo) throws IllegalArgumentException, IllegalStateException {
        // Only a timestamp above 5,000,000 us can become the start. For example, a first sample at
        // 3,000,000 leaves the start at zero and is not written, while one at 7,200,000 sets it.
        if (0 == recordStartTime && bufferInfo.presentationTimeUs > 5 * 1000 * 1000) {
            recordStartTime = bufferInfo.presentationTimeUs;
        }
        // This check comes after the start capture, so a sample that arrives during a pause can
        // still fix the start time.
        if (isPaused) {
            return;
        }
        if (0 != recordStartTime) {
            // The caller's BufferInfo is shifted in place. With 2,000,000 us paused, a sample at
            // 20,000,000 is written as 18,000,000, and with a start of 7,000,000 the duration
            // becomes 11,000,000.
            bufferInfo.presentationTimeUs -= pausedTimeUs;
            recordDuration = bufferInfo.presentationTimeUs - recordStartTime;
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);

        }

    }

    public long getDuration() {
        return recordDuration;
    }

    public String getFilePath() {
        return null;
    }

    /**
     * 停止encoding
     * @throws IllegalStateException
     */
    public void stop() throws IllegalStateException {
        isRunning = false;
        // Clearing the flag first makes pause and resume return false and lets release proceed.
        muxer.stop();
    }

    public void setDuration() {
    }

    /**
     * Resets all pause and timing state before starting the muxer, so a restarted instance
     * measures from zero. Tracks must already be added by then.
     */
    public void start() throws IllegalStateException {
        isRunning = true;
        isPaused = false;
        pauseStartTime = 0;
        pausedTimeUs = 0;

        recordDuration = 0;
        recordStartTime = 0;
        muxer.start();
    }


    /**
     * Returns false when the muxer is not running or is already paused. The pause start is taken
     * from the monotonic System.nanoTime clock, in microseconds.
     */
    synchronized boolean pause() {
        if (!isRunning) {
            return false;
        }
        if (isPaused) {
            return false;
        }
        isPaused = true;
        pauseStartTime = System.nanoTime() / 1000;
        return true;
    }

    synchronized boolean resume() {
        if (!isRunning) {
            return false;
        }
        if (!isPaused) {
            return false;
        }
        isPaused = false;
        // Adds the length of this pause, so several pauses accumulate. For example, a pause at
        // 10,000,000 us resumed at 12,500,000 adds 2,500,000.
        pausedTimeUs += (System.nanoTime() / 1000 - pauseStartTime);
        pauseStartTime = 0;
        return true;
    }

    /**
     * Throws while the running flag is set, so stop must be called before release.
     */
    public void release() {
        if (isRunning) {
            throw new IllegalStateException();
        }

        muxer.release();
    }

}
