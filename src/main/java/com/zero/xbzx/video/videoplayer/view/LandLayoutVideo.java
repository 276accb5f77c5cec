/*
 * Extends the GSY standard player with its own layouts: a landscape layout in fullscreen and a
 * normal one otherwise. A ratio button cycles the video display mode through five settings. Remote
 * sources off wifi show a custom confirmation dialog. Requests to keep playing, from that dialog
 * or from a double-tap on an idle or failed player, go to a ContinuePlayListener. lastUrl and
 * restPlay together decide whether progress and time are cleared when the player is set up again.
 */
package com.zero.xbzx.video.videoplayer.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.utils.CommonUtil;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zero.xbzx.video.R;
import com.zero.xbzx.video.launch.PlayLauncher;

/**
 * 自定义布局一
 */
public class LandLayoutVideo extends StandardGSYVideoPlayer {

    //记住切换数据源类型
    private int showTypeIndex = 0;

    /**
     * Holds the query-stripped URL seen by the previous resetProgressAndTime call, so re-setting
     * up the same video keeps its progress.
     */
    private String lastUrl;
    /**
     * When true, progress is always reset, and a double-tap goes to the parent's handling instead
     * of the listener.
     */
    private boolean restPlay;

    private TextView scaleText;

    public LandLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Optional listener; when it is null, continue requests do nothing beyond dismissing the
     * dialog.
     */
    private ContinuePlayListener continuePlayListener;

    public void setContinuePlayListener(ContinuePlayListener continuePlayListener) {
        this.continuePlayListener = continuePlayListener;
    }

    public LandLayoutVideo(Context context) {
        super(context);
    }

    @Override
    public void clickStartIcon() {
        super.clickStartIcon();
    }

    @Override
    public int getLayoutId() {
        // The layout follows mIfCurrentIsFullscreen, so the fullscreen instance of this player
        // inflates the landscape layout.
        if (mIfCurrentIsFullscreen) {
            return R.layout.sample_video_land;
        }
        return R.layout.sample_video_normal;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        scaleText = findViewById(R.id.moreScale);
        // findViewById gives null when the inflated layout has no ratio button, so the click
        // handler is attached only when the button is present.
        if (scaleText != null) {
            scaleText.setOnClickListener(v -> switchShowType(v));
        }
    }

    /**
     * Does nothing until something has played. Otherwise it advances the index 0→1→2→3→4→0 (a tap
     * at 4 returns to 0, the default ratio) and then applies the new mode.
     */
    private void switchShowType(View v) {
        if (!mHadPlay) {
            return;
        }
        if (showTypeIndex == 0) {
            showTypeIndex = 1;
        } else if (showTypeIndex == 1) {
            showTypeIndex = 2;
        } else if (showTypeIndex == 2) {
            showTypeIndex = 3;
        } else if (showTypeIndex == 3) {
            showTypeIndex = 4;
        }else if (showTypeIndex == 4) {
            showTypeIndex = 0;
        }
        applyShowType();
    }

    /**
     * 是否显示wifi确定框值
     */
    @Override
    public boolean isShowNetConfirm() {
        // The query is stripped so the cache lookup uses the bare address; a.mp4?t=1 is looked up
        // as a.mp4.
        String url = mOriginUrl;
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // Confirmation is needed only for a source that is not a file or android.resource URI,
        // while off wifi, with the wifi tip enabled and no cached copy of the video.
        if (!mOriginUrl.startsWith("file") && !mOriginUrl.startsWith("android.resource") &&
                !CommonUtil.isWifiConnected(getContext()) &&
                mNeedShowWifiTip && !getGSYVideoManager().cachePreview(mContext.getApplicationContext(), mCachePath, url)) {
            return true;
        }
        return false;
    }

    @Override
    public void setStateAndUi(int state) {
        super.setStateAndUi(state);
    }

    /**
     * 播放网络错误时回调
     */
    @Override
    protected void netWorkErrorLogic() {
        // The parent method is not called: the media player is released and the UI goes straight
        // to the error state.
        getGSYVideoManager().releaseMediaPlayer();
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Taps on the video surface stop here and never reach the parent's click handling.
        if (i == R.id.surface_container) {
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void updateStartImage() {
        // In fullscreen the start button shows pause only while playing; the error state and every
        // other state show the play image.
        if (mIfCurrentIsFullscreen) {
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.video_click_pause_selector);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                } else {
                    imageView.setImageResource(R.drawable.video_click_play_selector);
                }
            }
        } else {
            super.updateStartImage();
        }
    }

    /**
     * 显示wifi确定
     */
    @Override
    public void showWifiDialog() {
        // Builds the dialog from the app's own layout. tv_ok only dismisses it, while tv_cancle
        // dismisses it and continues playback through onWifiContinue.
        final Dialog dialog = new Dialog(getContext(), R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.dialog_common_layout_play, null, false);

        v.findViewById(R.id.tv_ok).setOnClickListener(v1 -> dialog.dismiss());
        v.findViewById(R.id.tv_cancle).setOnClickListener(v1 -> onWifiContinue(dialog, v1));

        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void setRestPlay(boolean restPlay) {
        this.restPlay = restPlay;
    }

    /**
     * Clears the shared flag, so afterwards checkNetworkAndPlay shows its dialog only while wifi
     * is reported connected. It then hands control to the listener.
     */
    private void onWifiContinue(Dialog dialog, View v) {
        PlayLauncher.allowMobileData = false;
        dialog.dismiss();
        if (continuePlayListener != null) {
            continuePlayListener.onContinue();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After completion, releasing the seek bar restarts playback from the chosen point.
        // Progress is a percentage: 30 on a 200000 ms video seeks to 30 * 200000 / 100 = 60000 ms.
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE) {
            int time = seekBar.getProgress() * getDuration() / 100;
            setSeekOnStart(time);
            clickStartIcon();
        } else {
            super.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void resetProgressAndTime() {
        // Returns without doing anything when the progress or time views are not inflated.
        if (mProgressBar == null || mTotalTimeTextView == null || mCurrentTimeTextView == null)
            return;
        String url = this.mUrl;
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        // The same video with the query ignored, and restPlay false, keeps the current progress;
        // a.mp4?t=1 followed by a.mp4?t=2 counts as one source.
        if (!TextUtils.equals(url, lastUrl) || restPlay) {
            super.resetProgressAndTime();
        }
        // Recorded even when no reset happened, so the next call compares against this URL.
        lastUrl = url;
    }

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        // While idle or in error, and restPlay is false, a double-tap asks the listener to
        // continue instead of going to the parent's handling.
        if (!restPlay && (mCurrentState == CURRENT_STATE_NORMAL || mCurrentState == CURRENT_STATE_ERROR)) {
            if (continuePlayListener != null) {
                continuePlayListener.onContinue();
            }
            return;
        }
        super.touchDoubleUp(e);
    }

    /**
     * The host implements this to start playback when the user opts to continue.
     */
    public interface ContinuePlayListener {
        void onContinue();
    }

    /**
     * Maps the index to a label and a show type: 0 default, 1 16:9, 2 4:3, 3 full, 4 stretched
     * full. The show type is set through the static GSYVideoType setter, then the texture view is
     * reconfigured and re-laid out so the new ratio takes effect at once.
     */
    private void applyShowType() {
        if (!mHadPlay){
            return;
        }
        if (showTypeIndex == 1) {
            scaleText.setText("16:9");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9);
        } else if (showTypeIndex == 2) {
            scaleText.setText("4:3");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3);
        } else if (showTypeIndex == 3) {
            scaleText.setText("全屏");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL);
        }else if (showTypeIndex == 4) {
            scaleText.setText("拉伸全屏");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_MATCH_FULL);
        }
        else if (showTypeIndex == 0) {
            scaleText.setText("默认比例");
            GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        }
        changeTextureViewShowType();
        if (mTextureView != null)
            mTextureView.requestLayout();
    }
}
