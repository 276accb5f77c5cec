/*
 * Drives optional video and audio encoders into an MP4 file through MediaMuxerProxy, on whatever
 * thread runs it. The constructor flag picks the encoders: bit 0x1 for video and bit 0x2 for
 * audio. Callers then call prepare to build them and get the video input Surface, and run the
 * instance on a thread. run starts the encoders, opens the muxer, loops in record until mQuit is
 * set, and always tears down in release. The muxer starts from the encoder callback only after
 * each requested track has reported in, counted down through totalTracks. pause, resume and
 * getRecordTime forward to the muxer that run creates.
 */
package com.zero.xbzx.ui.chatview.video.saver;

import android.annotation.TargetApi;
import android.media.MediaMuxer;
import android.view.Surface;

import com.zero.xbzx.ui.chatview.video.base.RecorderBase;
import com.zero.xbzx.ui.chatview.video.codec.AudioEncoderWrapper;
import com.zero.xbzx.ui.chatview.video.codec.IEncoder;
import com.zero.xbzx.ui.chatview.video.codec.VideoEncoderWrapper;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(16) public class StreamRecorder implements Runnable {

	private final int	fileFormat;
	private MediaMuxerProxy mMuxer;
	private boolean		mMuxerStarted= false;
	/**
	 * The number of encoders that have not yet reported their track. It is set to the requested
	 * count in the constructor and decremented by muxerStart.
	 */
	private int		totalTracks = -1;

	private boolean mEncoderPrepared = false;
	/**
	 * Set by stop or by muxerStop while the record loop polls it.
	 */
	private AtomicBoolean mQuit = new AtomicBoolean(false);
	/** 動画保存先のフルバス */
	protected String	mDstPath = null;

	private IEncoder videoEncoderWrapper;
	private IEncoder audioEncoderWrapper;

	public StreamRecorder(int encoder,String path) {
		// Defaults to 640x480 at 471040 bits per second.
		this( 640, 480, 471040, encoder,path);
	}


	public StreamRecorder( final int width, final int height, final int bitRate, int encoderFlag,String path) {

		mDstPath		= path;
		fileFormat = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;

		totalTracks = 0;

		// For example, flag 3 creates both encoders with totalTracks 2, while flag 1 creates only
		// video with totalTracks 1.
		if ((encoderFlag & 0x2) > 0) {//需要录制声音时创建音频编码器
			totalTracks++;
			audioEncoderWrapper = new AudioEncoderWrapper();
		}


		if ((encoderFlag & 0x1) > 0) {
			totalTracks++;
			videoEncoderWrapper = new VideoEncoderWrapper(width,height,bitRate);
		}


	}

    //录制经过编码后直接输出到mp4
    private void record(){
        long lastPts = -1;
		/**
		 * 视频帧写入成功后才写入音频，防止画面比声音早出来.
		 */
		boolean videoFrameReady = false;
		// Runs the encode loop at the urgent-audio thread priority.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		//先开始声音数据获取
		if (audioEncoderWrapper != null) {
			try {
				// Audio capture starts before the loop. A failure to start is only printed, and
				// the loop still runs.
				RecorderBase.setupAudioRecord().startRecording();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		// With no video track there is nothing to wait for, so audio is written from the first
		// pass.
		if (videoEncoderWrapper == null) {
			videoFrameReady = true;
		}
        while (!mQuit.get()){
            long pts;
            if (videoEncoderWrapper != null) {
				// A non-negative result from the video encoder marks a frame as ready. Its latest
				// presentation time is then reused for audio.
				videoFrameReady = videoEncoderWrapper.drawEncoder(mMuxer, mMuxerStarted, -1, muxerCallback) >= 0;
				pts = videoEncoderWrapper.getPresentationTimeUs();
            }else {
                pts = System.nanoTime() / 1000;
            }

			// Keeps timestamps strictly increasing. If the new pts is not above the last one, it
			// becomes last + 10,000 us; for example, last 500,000 and new 500,000 give 510,000.
			// Non-positive values are not stored as the last pts.
			if(lastPts >= pts){//视频和音频pts重合情况处理
				pts = lastPts + 10000L;
				lastPts = pts;
			}else if(pts > 0){
				lastPts = pts;
			}
			if (audioEncoderWrapper != null && videoFrameReady) {
				audioEncoderWrapper.drawEncoder(mMuxer, mMuxerStarted, pts, muxerCallback);
			}
        }
        mMuxer.setDuration();
	}



    //音视频返回后
	private IEncoder.Callback muxerCallback = new IEncoder.Callback() {
		// Each encoder reports here. When the count reaches zero the muxer starts, and the flag
		// passed to drawEncoder turns true on later passes.
		@Override
		public void muxerStart() {
			if (--totalTracks == 0) {
				mMuxer.start();
				mMuxerStarted = true;
			}
		}

		@Override
		public void muxerStop() {
			// Ends the record loop.
			mQuit.set(true);
		}
	};





	@Override
    public void run(){
        try {
            // Must run before the muxer exists. If prepare was never called, startEncoder calls
            // stop instead. An IOException from the muxer is wrapped, caught below, and followed
            // by release.
            startEncoder();
            try {
                mMuxer = new MediaMuxerProxy(mDstPath, fileFormat);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            record();

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            release();
        }

    }

	/**
	 * Frees the encoders, the shared audio capture and the muxer, and resets the flags. The muxer
	 * is stopped before it is released because MediaMuxerProxy.release throws while running.
	 */
	private void release() {

		if (videoEncoderWrapper != null) {
			videoEncoderWrapper.release();
			videoEncoderWrapper = null;
		}
		if (audioEncoderWrapper != null) {
			audioEncoderWrapper.release();
			audioEncoderWrapper = null;
		}
		mEncoderPrepared = false;
		RecorderBase.release();
		if (mMuxer != null) {
			mMuxer.stop();
			mMuxer.release();
			mMuxer = null;
		}
		mMuxerStarted = false;
	}

	/**
	 * Starts the encoders only after prepare; otherwise it asks the recorder to stop.
	 */
	private void startEncoder() {
		if (mEncoderPrepared) {
			if (videoEncoderWrapper != null) {
				videoEncoderWrapper.start();
			}
			if (audioEncoderWrapper != null) {
				audioEncoderWrapper.start();
			}
		} else {
			stop();
		}
	}

	public String getFilePath() {
		return mDstPath;
	}

	public long getRecordTime() {
		if (mMuxer == null) {
			return 0;
		}
		return mMuxer.getDuration();
	}

	public boolean pause() {
		return mMuxer.pause();
	}

	//两种编码器的创建
	public Surface prepare() throws IOException {
		// Returns the video encoder's input Surface, or null when only audio is requested. It must
		// be called before run, because startEncoder checks mEncoderPrepared.
		Surface surface = null;
		if (videoEncoderWrapper != null) {
			surface = videoEncoderWrapper.prepare();
		}
		if (audioEncoderWrapper != null) {
			audioEncoderWrapper.prepare();
		}


		mEncoderPrepared = true;
		return surface;
	}

	/**
	 * resume recording
	 *
	 * @return whether recording was resumed
	 */
	public boolean resume() {
		return mMuxer.resume();
	}

	/**
	 * With a video encoder, stopping is passed to that encoder, and the loop ends once the quit
	 * flag is set, for example by muxerStop. Without video, the flag is set directly.
	 */
	public final void stop() {
		if (videoEncoderWrapper != null) {
			videoEncoderWrapper.stop();
		} else {
			mQuit.set(true);
		}

	}


}
