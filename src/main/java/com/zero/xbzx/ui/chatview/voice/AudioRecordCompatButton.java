/*
 * A hold-to-talk button for voice messages. Pressing starts recording through AudioRecorderManager
 * after a microphone permission check. Dragging outside the button marks the take as cancelled and
 * switches the dialog to its cancel state, and lifting or cancelling the gesture stops recording.
 * The manager's listener drives the DialogManager dialog and the button text. After a successful
 * stop, it hands the length in seconds and the file path to the finish callback, unless the
 * gesture ended as cancelled. isCancelRecordVoice is the state shared between the touch handler
 * and that listener.
 */
package com.zero.xbzx.ui.chatview.voice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;

import java.io.File;

public class AudioRecordCompatButton extends AppCompatButton {

    private DialogManager mDialogManager;
    private AudioRecorderManager mAudioRecorderManager;
    /**
     * True when the finger last moved outside the button or recording could not start for lack of
     * permission. onStop reads it to suppress the finish callback.
     */
    private boolean isCancelRecordVoice;
    private AudioFinishRecorderCallBack finishRecorderCallBack;

    public AudioRecordCompatButton(Context context) {
        this(context, null);
    }

    public AudioRecordCompatButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @SuppressLint("ClickableViewAccessibility")
    public AudioRecordCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDialogManager = new DialogManager(context);
        mAudioRecorderManager = AudioRecorderManager.getInstance(context);
        setOnTouchListener((v, event) -> this.handleTouch(v, event));
        setOnLongClickListener(v -> this.handleLongClick(v));

        // The manager keeps a single listener, so this registration replaces any earlier one on
        // the same manager.
        mAudioRecorderManager.setVoiceRecorderMangerListener(new AudioRecorderManager.VoiceRecorderMangerListener() {
            @Override
            public void onStart() {
                if (mDialogManager != null) {
                    mDialogManager.showRecordingDialog();
                }
                setText(R.string.str_recorder_recording);
            }

            @Override
            public void onStatusChanged(int level) {

                if (mDialogManager != null) {
                    mDialogManager.updateVoiceLevel(level);
                }
            }

            @Override
            public void onStop(boolean result, @Nullable File file, long duration) {
                // A failed stop shows the too-short state and dismisses the dialog 1000 ms later
                // on the main handler. A successful stop dismisses it at once.
                setText(R.string.str_recorder_normal);
                if (mDialogManager != null) {
                    if (result) {
                        mDialogManager.dismissDialog();
                    } else {
                        mDialogManager.tooShort();
                        AppContext.getInstance().getMainHandler().postDelayed(() -> this.dismissRecordingDialog(), 1000);
                    }

                }
                if (file != null && file.exists()) {
                    // duration / 1000 is long division before the float conversion, so 2,700 ms
                    // reaches the callback as 2.0 seconds.
                    if (!isCancelRecordVoice && finishRecorderCallBack != null) {
                        finishRecorderCallBack.onFinish(duration / 1000, file.getAbsolutePath());
                    }

                }


            }

            private void dismissRecordingDialog() {
                mDialogManager.dismissDialog();
            }
        });
    }

    /**
     * Returns true for every event, so the button consumes the whole gesture.
     */
    private boolean handleTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // False when recording started; true when permission was missing, so no finish
                // callback follows.
                isCancelRecordVoice = startRecordWithPermissionCheck();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int[] location = new int[2];
                // Window coordinates are compared with raw screen coordinates, using strict
                // bounds. For example, with left 100 and width 200, x 150 is inside, and x 100 or
                // 300 counts as outside.
                this.getLocationInWindow(location);

                int left = location[0];
                int top = location[1];
                int width = this.getWidth();
                int height = this.getHeight();

                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                if (x > left && x < left + width && y > top && y < top + height) {
                    isCancelRecordVoice = false;
                    mDialogManager.recording();
                } else {
                    isCancelRecordVoice = true;
                    mDialogManager.wantToCancel();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the take whether the finger is inside or outside. The manager does nothing
                // if no recording is running.
                mAudioRecorderManager.stopRecording();
                break;
        }
        return true;
    }

    private boolean handleLongClick(View v) {
        return this.startRecordWithPermissionCheck();
    }


    /**
     * Returns whether the take should count as cancelled: false once recording starts, true
     * otherwise. When permission is missing and the top activity is a BaseActivity, permission is
     * requested. Granting it does nothing more, so the user must press again.
     */
    private boolean startRecordWithPermissionCheck() {
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.RECORD_AUDIO)) {
            mAudioRecorderManager.startRecording();
            return false;
        } else {
            Activity activity = ActivityStack.getInstance().getTopActivity();
            if (activity == null) {
                return true;
            }
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).requestPermission("发送语音需要申请开通系统录音权限，是否申请开通？", new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                    @Override
                    public void onGetPermission() {

                    }

                    @Override
                    public void onPermissionDenied() {
                        // Only a short toast is shown on denial; no recording state changes.
                        Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取语音权限", Toast.LENGTH_SHORT).show();
                    }
                });

            }

            return true;
        }
    }


    public void setFinishRecorderCallBack(AudioFinishRecorderCallBack listener) {
        finishRecorderCallBack = listener;

    }

    /**
     * onFinish gets whole seconds as a float and the absolute file path.
     */
    public interface AudioFinishRecorderCallBack {
        /**
         * 录音结束时回调.
         * @param seconds 录音时长
         * @param filePath 文件地址
         */
        void onFinish(float seconds, String filePath);
    }
}
