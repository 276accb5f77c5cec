/*
 * Owns the voice-recording dialog and switches its views between states: recording, cancel
 * warning, too short, volume level and countdown. showRecordingDialog inflates the layout on first
 * use and reuses it until dismissDialog discards it, so the next show inflates again. Each state
 * method does nothing unless the dialog is showing, so calls made before show or after dismiss are
 * ignored.
 */
package com.zero.xbzx.ui.chatview.voice;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;

public class DialogManager {
    private ImageView mIcon;
    private ImageView mVoice;
    private TextView mLable;
    private TextView mCountdownTv;
    private Context mContext;
    /**
     * Null before the first show and after each dismiss. The view fields are valid only while it
     * is non-null.
     */
    private Dialog mDialog;

    private View mDlgLayout;

    public DialogManager(Context context) {
        mContext = context;
    }


    /**
     * 开始录音时显示对话框
     */
    public void showRecordingDialog() {
        // The dialog and its views are built once and reused for later shows until dismissal.
        if (mDialog == null) {
            // 创建dialog 初始化
            mDialog = new Dialog(mContext, R.style.AudioDialog);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_recorder, null);

            mDialog.setContentView(view);
            mDlgLayout = view.findViewById(R.id.id_recorder_dialog_layout);
            mCountdownTv = view.findViewById(R.id.tv_recorder_count_down);
            mIcon = view.findViewById(R.id.id_recorder_dialog_icon);
            mVoice = view.findViewById(R.id.id_recorder_dialog_voice);
            mLable = view.findViewById(R.id.id_recorder_dialog_label);

        }
        mDialog.show();
    }

    /**
     * 正常录制
     */
    public void recording() {
        if (mDialog != null && mDialog.isShowing()) {
            // Each state sets all five visibilities explicitly, so nothing from the previous
            // state, such as a visible countdown, stays on screen.
            mDlgLayout.setVisibility(View.VISIBLE);
            mCountdownTv.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            mIcon.setImageResource(R.drawable.recorder);
            mLable.setText("手指上滑，取消发送");
        }

    }

    /**
     * 要取消手势
     */
    public void wantToCancel() {
        if (mDialog != null && mDialog.isShowing()) {
            mDlgLayout.setVisibility(View.VISIBLE);
            mCountdownTv.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            // The level image is hidden so only the cancel icon and hint show.
            mVoice.setVisibility(View.GONE);
            mLable.setVisibility(View.VISIBLE);
            mIcon.setImageResource(R.drawable.cancel);
            mLable.setText("松开手指，取消发送");
        }

    }

    /**
     * 录音时间过短
     */
    public void tooShort() {
        if (mDialog != null && mDialog.isShowing()) {
            mDlgLayout.setVisibility(View.VISIBLE);
            mCountdownTv.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            // The too-short state hides the level image, just like the cancel state.
            mVoice.setVisibility(View.GONE);
            mLable.setVisibility(View.VISIBLE);
            mIcon.setImageResource(R.drawable.voice_to_short);
            mLable.setText("录音时间过短");
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Dropping the reference makes the next show build a fresh dialog and views.
            mDialog = null;
        }

    }

    /**
     * 更新语音范频的status
     *
     * @param level 声音的等级
     */
    public void updateVoiceLevel(int level) {
        if (mDialog != null && mDialog.isShowing()) {
            mDlgLayout.setVisibility(View.VISIBLE);
            mCountdownTv.setVisibility(View.GONE);
            mIcon.setVisibility(View.VISIBLE);
            mVoice.setVisibility(View.VISIBLE);
            mLable.setVisibility(View.VISIBLE);
            // The level image is shown again here because the cancel and too-short states hide it.
            setVolumeDisplay(level);
        }
    }


    /*显示音量的资源*/
    private int[] volumeRes = {R.drawable.v1, R.drawable.v2,
            R.drawable.v3, R.drawable.v4, R.drawable.v5,
            R.drawable.v6, R.drawable.v7};

    private void setVolumeDisplay(int level) {
        // Out-of-range levels are clamped: level 5 shows v6, level 9 shows v7, and -1 shows v1.
        if (level >= 0 && level < volumeRes.length) {
            mVoice.setImageResource(volumeRes[level]);
        } else if (level >= volumeRes.length) {
            mVoice.setImageResource(volumeRes[volumeRes.length - 1]);
        } else {
            mVoice.setImageResource(volumeRes[0]);
        }
    }

    public void updateCountdown(String time) {
        if (mDialog != null && mDialog.isShowing()) {
            // The countdown replaces the icon layout and label, showing only the time text.
            mDlgLayout.setVisibility(View.GONE);
            mLable.setVisibility(View.GONE);
            mCountdownTv.setVisibility(View.VISIBLE);
            mCountdownTv.setText(time);
        }

    }

}
