/*
 * Records the microphone into an AMR-NB file in the app's audio directory with MediaRecorder, one
 * recording at a time. startRecording names the file by the current milliseconds and starts the
 * recorder. It also notifies the listener, starts 100 ms level polling and, when a listener is
 * set, schedules a 60-second auto-stop, all on a main-looper handler. stopRecording cancels those
 * messages and releases the recorder. It reports success with the file only when more than one
 * second elapsed, capping the reported length at 60,000 ms.
 */
package com.zero.xbzx.ui.chatview.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import java.io.File;

public class AudioRecorderManager {

    /**
     * getInstance builds a new manager on every call and stores it here.
     */
    private static volatile AudioRecorderManager instance;
    private Context mContext;

    private MediaRecorder mMediaRecorder;

    private Handler mMainHandler;

    private File mFile;
    /**
     * The recording limit in milliseconds. It is used both for the auto-stop delay and as the cap
     * on the reported duration.
     */
    private static final int MAX_RECORD_TIME = 60 * 1000;

    private static final int WAT_UPDATE_STATUS = 1;
    private static final int STOP_RECORDER = 2;

    private VoiceRecorderMangerListener mVoiceRecorderMangerListener;


    public void setVoiceRecorderMangerListener(VoiceRecorderMangerListener listener) {
        mVoiceRecorderMangerListener = listener;
    }


    private long startRecordTime;

    public static AudioRecorderManager getInstance(Context context) {
        instance = new AudioRecorderManager(context);
        return instance;


    }


    private AudioRecorderManager(Context context) {
        // Only the application context is kept, never the caller's context.
        mContext = context.getApplicationContext();
        // Posting to the main looper makes level polling and the auto-stop run on the main thread,
        // where the listener updates views.
        mMainHandler = new VoiceHandler(Looper.getMainLooper());
    }

    public void startRecording() {

        // Does nothing while a recorder already exists, so a second press during a take is
        // ignored.
        if (mMediaRecorder == null) {

            File dir = new File(FileUtils.getAudioPath(mContext));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            mFile = new File(dir, System.currentTimeMillis() + ".amr");
            if (mFile.exists()) {
                mFile.delete();
            }
            mMediaRecorder = new MediaRecorder();

            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

            mMediaRecorder.setOutputFile(mFile.getAbsolutePath());
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            try {
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                startRecordTime = System.currentTimeMillis();
                if (mVoiceRecorderMangerListener != null) {
                    mVoiceRecorderMangerListener.onStart();
                    // The auto-stop is scheduled only when a listener is set.
                    mMainHandler.sendEmptyMessageDelayed(STOP_RECORDER, MAX_RECORD_TIME);
                }

                // Starts the polling chain that updateStatus keeps posting.
                mMainHandler.sendEmptyMessage(WAT_UPDATE_STATUS);

            } catch (Exception e) {
                e.printStackTrace();
                // If prepare or start fails, the recorder is freed and the listener gets a failure
                // with no file and zero duration.
                mMediaRecorder.release();
                mMediaRecorder = null;
                if (mVoiceRecorderMangerListener != null) {
                    mVoiceRecorderMangerListener.onStop(false, null, 0);
                }
            }


        }

    }

    private void updateStatus() {
        // The amplitude is integer-divided by 600 before the log. For example, 6000 gives 10,
        // which is 20 dB and level 5 after the divide by 4. Values below 600 give level 0.
        int amplitude = mMediaRecorder.getMaxAmplitude();
        int level = amplitude >= 600 ? (int) (20f * Math.log10(amplitude / 600)) : 0;
        if (mVoiceRecorderMangerListener != null) {
            mVoiceRecorderMangerListener.onStatusChanged(level / 4);
        }
        // Re-posts itself every 100 ms until stopRecording removes the message.
        mMainHandler.sendEmptyMessageDelayed(WAT_UPDATE_STATUS, 100);
    }

    public void stopRecording() {
        // Cancels the auto-stop even when nothing is recording.
        mMainHandler.removeMessages(STOP_RECORDER);
        if (mMediaRecorder != null) {
            mMainHandler.removeMessages(WAT_UPDATE_STATUS);

            try {
                // stop may throw, for example right after start; the recorder is still released,
                // and the stop is reported below.
                mMediaRecorder.stop();
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
                mMediaRecorder.release();
            }

            mMediaRecorder = null;
            if (mVoiceRecorderMangerListener != null) {
                // For example, 65,000 ms is reported as 60,000, and 800 ms gives a failure with no
                // file.
                long duration = System.currentTimeMillis() - startRecordTime;
                if (duration > MAX_RECORD_TIME) {
                    duration = MAX_RECORD_TIME;
                }
                if (duration > 1000) {
                    mVoiceRecorderMangerListener.onStop(true, mFile, duration);
                } else {
                    mVoiceRecorderMangerListener.onStop(false, null, duration);
                }
            }
        }
    }

    public interface VoiceRecorderMangerListener {

        void onStart();

        void onStatusChanged(int level);

        void onStop(boolean success, @Nullable File file, long duration);
    }


    private final class VoiceHandler extends Handler {
        public VoiceHandler(Looper looper) {
            super(looper);
        }


        @Override
        public void handleMessage(Message msg) {
            // Dispatches the level poll and the auto-stop on the main thread.
            switch (msg.what) {
                case WAT_UPDATE_STATUS:
                    updateStatus();
                    break;

                case STOP_RECORDER:
                    stopRecording();
                    break;
            }
        }
    }

}
