/*
 * Shows one voice chat message in a list row and plays it on tap with its own MediaPlayer. bind
 * stores the message, registers this row's player, image and animation with VoicePlayerManager,
 * sizes the bubble from the duration and attaches a VoiceClickListener. A tap pauses other rows,
 * makes sure the file is downloaded or being downloaded, then starts, pauses or resumes playback.
 * startPlayback prefers the saved local file and falls back to the audio URL, and prepares
 * asynchronously so that onPrepared and onCompletion drive the animation. Send progress arrives
 * through EventBus in onSendProgress, and updateSendState maps the send state to the spinner and
 * the resend button.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.download.FileDownloader;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.event.ProgressListener;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;

import java.io.File;
import java.math.BigDecimal;

/**
 * 语音
 */
public class AudioSendHolder extends BaseHolder {
    public ImageView voiceImage;
    private TextView messageContent;
    private TextView voiceLengthText;
    private ProgressBar sendingProgress;
    private ImageButton resendButton;
    private ImageView vipIcon;
    private ImageView avatarImage;
    /**
     * Frame animation taken from voiceImage's drawable each time the animated list is set; it is
     * null until the first tap, so bind registers whatever value it holds at that moment.
     */
    private AnimationDrawable animation;
    private boolean isSelf;
    private AoMessage message;
    /**
     * One player per holder, kept across binds; startPlayback resets it before each new source.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True after pausePlayback until onCompletion; together with playingPosition it decides
     * whether a tap resumes or restarts.
     */
    private boolean paused = false;
    /**
     * Adapter position whose audio was last loaded into the player; -1 until the first
     * startPlayback.
     */
    private int playingPosition = -1;


    public AudioSendHolder(View itemView, Context context) {
        super(itemView);
        ScreenUtils.getSystemDisplayMetrics();
        messageContent = itemView.findViewById(R.id.jmui_msg_content);
        voiceLengthText = itemView.findViewById(R.id.jmui_voice_length_tv);
        voiceImage = itemView.findViewById(R.id.jmui_voice_iv);
        resendButton = itemView.findViewById(R.id.jmui_fail_resend_ib);
        sendingProgress = itemView.findViewById(R.id.jmui_sending_iv);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        voiceImage.setImageResource(R.drawable.send_3);
        Animation newAnim = AnimationUtils.loadAnimation(context, com.zero.xbzx.R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        newAnim.setInterpolator(lin);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        }
        // This stream type is replaced with STREAM_MUSIC in startPlayback before every prepare.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        // Returning false makes MediaPlayer call the completion listener after an error, so once
        // startPlayback has set it, onCompletion stops the animation and resets the player.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        avatarImage = itemView.findViewById(R.id.jmui_avatar_iv);

        // Send progress events for this holder arrive in onSendProgress, which keeps only those
        // matching the bound message's id.
        EventBus.getDefault().register(ProgressListener.forOwner(this, AudioSendHolder::onSendProgress));
    }

    /**
     * State 2 shows only the resend button, 1 and 3 show only the spinner, and any other value
     * hides both. A null message changes nothing.
     */
    private void updateSendState(AoMessage message) {
        if (message != null) {
            if (message.getSendState() == 2) {
                resendButton.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
            } else if (message.getSendState() == 1 || message.getSendState() == 3) {
                resendButton.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
            } else {
                resendButton.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes sure the audio will exist locally without waiting for it: the current tap still plays
     * through startPlayback, which streams from the URL when no local path is stored.
     */
    private void prepareAudioFile() {
        if (null == message || null == message.getAudioInfo()) {
            return;
        }
        // Already downloaded: the local path is recorded once and persisted so later plays can use
        // the file.
        if (FileDownloader.getInstance().isDownloaded(message.getAudioInfo().getAudioUrl(), "audio")) {
            if (TextUtils.isEmpty(message.getAudioInfo().getLocalFilePath())) {
                message.getAudioInfo().setLocalFilePath(FileDownloader.getInstance().getLocalPath(message.getAudioInfo().getAudioUrl(), "audio"));
                ChatRepository.getInstance().getMessageStore().saveMessage(message);
            }
        } else if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //播放之前先下载
            FileDownloader.getInstance().download(message.getAudioInfo().getAudioUrl(), "audio");
        } else {
            // Without storage permission, the request goes through the top activity and the
            // download starts only if it is granted; with no activity on the stack nothing
            // happens.
            PresenterActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (activity == null) {
                return;
            }
            activity.requestPermission("播放音频需要文件读写权限，是否允许?", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    FileDownloader.getInstance().download(message.getAudioInfo().getAudioUrl(), "audio");
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拒绝了文件读写权限");
                }
            });
        }
    }

    /**
     * 四舍五入取整
     *
     * @param dec 传入精确的小数
     * @return 取整后的值
     */
    public static int roundDuration(double dec) {
        // Rounds half away from zero on the exact binary value of the double: 2.5 gives 3, 2.4
        // gives 2 and -1.5 gives -2. parseInt fails for results outside the int range.
        BigDecimal bigDec = new BigDecimal(dec);
        BigDecimal newBigDec = bigDec.setScale(0, BigDecimal.ROUND_HALF_UP);
        String str = newBigDec.toString();
        return Integer.parseInt(str);
    }

    /**
     * 设置语音的长度和宽度
     */
    private void bindDuration(int position) {
        // The duration string must parse as a number. The label rounds it while the width uses the
        // truncated value, so "2.6" shows 3 seconds but is sized as 2.
        int duration = (int) Double.parseDouble(message.getAudioInfo().getDuration());

        String durationStr = roundDuration(Double.parseDouble(message.getAudioInfo().getDuration())) + AppContext.getInstance().getContext().getString(R.string.jmui_symbol_second);
        voiceLengthText.setText(durationStr);
        if (duration > 100) {
            duration = 100;
        }
        double x = duration;
        // Width in dp follows a downward parabola of the capped seconds: 0 gives 75, 10 gives 116,
        // 56 gives about 203 at the peak and 100 gives 127, so clips longer than the peak get
        // narrower bubbles.
        x = -0.04 * x * x + x * 4.526 + 75.214;
        int maxWidth = (int) x;
        messageContent.setWidth(ScreenUtils.dpToPxAppContext(maxWidth));
        // The position is kept both as the view tag and in the listener, so a tap knows which row
        // it came from.
        messageContent.setTag(position);
        messageContent.setOnClickListener(new VoiceClickListener(position));
    }


    /**
     * Must be called before bind; it only decides whether the VIP icon shows.
     */
    public void setSelf(boolean self) {
        isSelf = self;
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        // Runs before message is replaced and hands VoicePlayerManager this row's player, image
        // and current animation under the position; taps later call pauseOthers with the same
        // position.
        VoicePlayerManager.getInstance().register(position, mediaPlayer, voiceImage, animation, R.drawable.send_3);
        this.message = message;
        // A long press forwards the message with code 6 and consumes the event only when a
        // listener is present.
        messageContent.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onMessageContentClick(message, v, 6, true);
                return true;
            }
            return false;
        });

        String username = ConfigFacade.isDebugMode() ? message.getRecevier() : message.getSender();
        String avatar = UserPrefs.getAvatar();

        if (isSelf) {
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        // The avatar always comes from the stored user prefs, not from the message sender.
        GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarImage, R.mipmap.user_main_top_logo);
        bindDuration(position);
        updateSendState(message);

        resendButton.setOnClickListener(v -> onResendClick(listener, v));

        message.getSendState();
    }

    /**
     * Created on each bind; its position is compared with playingPosition to tell a second tap on
     * the same row from a tap on another row.
     */
    public class VoiceClickListener implements View.OnClickListener {

        private int position;

        VoiceClickListener(int iPosition) {
            position = iPosition;
        }

        @Override
        public void onClick(View v) {
            // Only voice messages react; other types fall through to the empty default.
            switch (message.getType()) {
                case Voice:
                    // Other rows are paused first, then the download is started, and the sd card
                    // check can still stop the tap before any player call.
                    VoicePlayerManager.getInstance().pauseOthers(position);
                    prepareAudioFile();
                    if (!FileHelper.isSdCardExist()) {
                        Toast.makeText(AppContext.getInstance().getContext(), R.string.jmui_sdcard_not_exist_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (animation != null) {
                        animation.stop();
                    }
                    // A tap on the row that is playing pauses it. On one row the first tap starts
                    // playback, the second pauses it, and the third resumes from the same spot
                    // because paused and playingPosition still match.
                    if (mediaPlayer.isPlaying() && playingPosition == position) {
                        voiceImage.setImageResource(R.drawable.voice_send_anim_list);
                        animation = (AnimationDrawable) voiceImage.getDrawable();
                        pausePlayback(voiceImage);
                    } else {
                        // Messages sent by the current user always get a fresh animation; received
                        // ones reuse the old animation when resuming and catch player state
                        // errors.
                        if (UserPrefs.getUserName().equals(message.getSender())) {
                            voiceImage.setImageResource(R.drawable.voice_send_anim_list);
                            animation = (AnimationDrawable) voiceImage.getDrawable();
                            if (paused && playingPosition == position) {
                                animation.start();
                                mediaPlayer.start();
                            } else {
                                startPlayback(position);
                            }
                        } else {
                            try {
                                if (paused && playingPosition == position) {
                                    if (animation != null) {
                                        animation.start();
                                    }
                                    mediaPlayer.start();
                                } else {
                                    voiceImage.setImageResource(R.drawable.voice_send_anim_list);
                                    animation = (AnimationDrawable) voiceImage.getDrawable();
                                    startPlayback(position);
                                }
                            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                default:
                    break;
            }
        }
    }

    private void onResendClick(final ChatMessageListener listener, View v) {
        //重发消息
        resend(listener);
    }

    /**
     * Progress below 1 sets state 3 and shows the spinner; at 1 or above null is passed to
     * updateSendState, which leaves the indicators as they are.
     */
    private void onSendProgress(String messageId, double progress) {
        // messageId must not be null. A holder not yet bound ignores the event.
        if (message != null && messageId.equals(message.getId())) {
            if (progress < 1) {
                message.setSendState(3);
                updateSendState(message);
            } else {
                updateSendState(null);
            }
        }
    }

    /**
     * Runs when prepareAsync finishes; onClick always assigns animation before calling
     * startPlayback, so the animation and the sound start together.
     */
    private void onPrepared(MediaPlayer arg0) {
        animation.start();
        // 开始播放
        arg0.start();
    }

    /**
     * The reset returns the player to idle and paused is cleared, so the next tap goes through
     * startPlayback.
     */
    private void onCompletion(MediaPlayer arg0) {
        animation.stop();
        // 停止动画并重置
        arg0.reset();
        paused = false;
        voiceImage.setImageResource(R.drawable.send_3);
    }

    /**
     * 暂停播放语音
     */
    private void pausePlayback(ImageView iv) {
        // playingPosition is left unchanged, which lets the next tap on this row resume.
        iv.setImageResource(R.drawable.send_3);
        mediaPlayer.pause();
        paused = true;
    }

    /**
     * 启动语音播放
     */
    private void startPlayback(int position) {
        // Set before the try, so it holds even if loading the source fails.
        playingPosition = position;
        try {
            // The reset makes setDataSource legal whatever state the previous play left the player
            // in.
            mediaPlayer.reset();
            if (!TextUtils.isEmpty(message.getAudioInfo().getLocalFilePath())) {
                File file = new File(message.getAudioInfo().getLocalFilePath());
                if (file.exists()) {
                    mediaPlayer.setDataSource(Uri.fromFile(file).toString());
                } else {
                    // A stored path whose file is gone is cleared and saved, and the URL is
                    // streamed instead.
                    message.getAudioInfo().setLocalFilePath(null);
                    ChatRepository.getInstance().getMessageStore().saveMessage(message);
                    mediaPlayer.setDataSource(message.getAudioInfo().getAudioUrl());
                }
            } else {
                mediaPlayer.setDataSource(message.getAudioInfo().getAudioUrl());
            }

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(arg0 -> onPrepared(arg0));
            mediaPlayer.setOnCompletionListener(arg0 -> onCompletion(arg0));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Any failure while choosing or loading the source ends here with a file-not-found
            // toast, and no player listener runs.
            Toast.makeText(AppContext.getInstance().getContext(), R.string.jmui_file_not_found_toast, Toast.LENGTH_SHORT).show();
        }
    }

    private void resend(final ChatMessageListener listener) {
        // When offline, state 2 is set so the resend button stays, and it is persisted. When
        // online, the message is handed to the listener's onMessageLongClick.
        if (!NetworkUtils.isNetworkConnected()) {
            message.setSendState(2);
            updateSendState(message);
            ChatRepository.getInstance().getMessageStore().saveMessage(message);
            return;
        }
        listener.onMessageLongClick(message);
    }
}
