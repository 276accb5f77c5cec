/*
 * Shows a bottom-anchored, full-width menu dialog offering capture, pick-from-album and cancel
 * items. Click handlers are wired in onCreate, which runs on the first show, so setVideo must be
 * called before then to change the capture label. Each item click notifies the optional listener
 * and then dismisses the dialog.
 */
package com.zero.xbzx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zero.xbzx.R;

/**
 * The listener is optional; each handler checks it for null before calling it.
 */
public class StartCameraDialog extends Dialog {
    private OnItemClickListener onItemClickListener;
    private boolean isVideo;

    /**
     * The content view is set here rather than in onCreate, so findViewById works right after
     * construction, which updateUIForUpdateAvatar relies on.
     */
    public StartCameraDialog(Context context) {
        super(context, R.style.DialogMenu);
        LayoutInflater inflater = getLayoutInflater();
        View content = inflater.inflate(R.layout.popwindow_start_camera, null);

        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT width lets the menu span the screen, together with the bottom gravity
            // set above.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    /**
     * Hides the title and its divider line; it can be called before or after show, since the views
     * exist from the constructor.
     */
    public void updateUIForUpdateAvatar() {
        findViewById(R.id.tv_dialog_title).setVisibility(View.GONE);
        findViewById(R.id.dialog_divider_line0).setVisibility(View.GONE);

        TextView cameraTextView = (TextView) findViewById(R.id.tv_camera);
        TextView albumTextView = (TextView) findViewById(R.id.tv_photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView cameraTextView = (TextView) findViewById(R.id.tv_camera);
        // The flag is read only here, so changing it after the first show does not relabel the
        // item.
        if (isVideo) {
            cameraTextView.setText("拍摄");
        }
        cameraTextView.setOnClickListener(this::onCaptureClick);

        findViewById(R.id.tv_photo).setOnClickListener(this::onPicClick);

        findViewById(R.id.cancel_text_view).setOnClickListener(this::onCancelClick);
    }

    /**
     * The listener runs before dismiss, so it can start the next screen while the dialog is still
     * attached.
     */
    private void onCaptureClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onStartCapture();
        }
        dismiss();
    }

    private void onPicClick(View view) {
        if (onItemClickListener != null) {
            onItemClickListener.onPicImage();
        }
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The implementer receives one callback per menu item; cancel has no callback and only
     * dismisses.
     */
    public interface OnItemClickListener {
        void onStartCapture();

        void onPicImage();
    }
}
