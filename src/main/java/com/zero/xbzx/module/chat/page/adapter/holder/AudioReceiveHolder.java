/*
 * Shows one received voice message in the chat list and plays it with a MediaPlayer the holder
 * owns. bind registers the player and icon with VoicePlayerManager, and bindMessage fills the
 * duration, bubble width, avatar and name and attaches a VoiceClickListener. A tap pauses other
 * registered players, makes sure the audio is local or being downloaded, then pauses, resumes or
 * starts fresh. playingPosition and paused record which row last started and whether it is paused.
 * onPrepared and onCompletion start and stop the icon animation around playback.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.download.FileDownloader;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;

import java.io.File;
import java.math.BigDecimal;

public class AudioReceiveHolder extends BaseHolder {
    private TextView contentView;
    private ImageView voiceIcon;
    private TextView lengthView;
    private AnimationDrawable animation;
    private ImageView avatarView;
    private ImageView vipIcon;
    private TextView nameView;

    /**
     * One player per holder, created with it and reused across rebinds; startPlaying resets it
     * before each new source.
     */
    private final MediaPlayer player = new MediaPlayer();

    /**
     * Set to 1 in debug mode and 2 otherwise. In mode 2, bindMessage takes the avatar and name
     * from the receiver; in mode 1 it takes them from the sender.
     */
    private int chatMode;
    private boolean isVip;
    /**
     * True only from a pause tap until the next completion. Together with playingPosition, it
     * decides whether a tap resumes playback or restarts it.
     */
    private boolean paused = false;
    /**
     * Starts at -1, which no bound row's position matches, so the first tap on any row goes to
     * startPlaying.
     */
    private int playingPosition = -1;

    public AudioReceiveHolder(View view, Context context) {
        super(view);
        ScreenUtils.getSystemDisplayMetrics();
        contentView = view.findViewById(R.id.jmui_msg_content_recieve);
        voiceIcon = view.findViewById(R.id.jmui_voice_iv_recieve);
        lengthView = view.findViewById(R.id.receiv_voice_length);
        avatarView = view.findViewById(R.id.jmui_avatar_iv);
        vipIcon = view.findViewById(R.id.iv_vip);
        nameView = view.findViewById(R.id.nameTv);

        voiceIcon.setImageResource(R.drawable.receive_3);


        // Switches audio to normal mode and writes the speakerphone state it just read back
        // unchanged.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            } else {
                audioManager.setSpeakerphoneOn(false);
            }
        }
        if (ConfigFacade.isDebugMode()) {
            chatMode = 1;
        } else {
            chatMode = 2;
        }
        // Initial stream type only; startPlaying switches it to STREAM_MUSIC before each prepare.
        player.setAudioStreamType(AudioManager.STREAM_RING);
        // Returning false lets MediaPlayer go on to call the completion listener, which returns
        // the holder to idle once startPlaying has installed it.
        player.setOnErrorListener((mp, what, extra) -> {
            //播放异常
            return false;
        });
    }


    /**
     * Only makes sure the audio file is local; it never starts playback. If the URL is already
     * downloaded under the "audio" key, a missing local path is filled in and saved so
     * startPlaying can use the file. Otherwise the download starts at once when storage
     * permissions are granted, or after the top activity's permission prompt is accepted. With no
     * top activity, nothing happens.
     */
    private void playAudio(AoMessage message) {
        if (null == message || message.getAudioInfo() == null) {
            return;
        }
        boolean isDownloaded = FileDownloader.getInstance().isDownloaded(message.getAudioInfo().getAudioUrl(), "audio");
        if (isDownloaded) {
            if (TextUtils.isEmpty(message.getAudioInfo().getLocalFilePath())) {
                final String path = FileDownloader.getInstance().getLocalPath(message.getAudioInfo().getAudioUrl(), "audio");
                message.getAudioInfo().setLocalFilePath(path);
                ChatRepository.getInstance().getMessageStore().updateMessage(message);
            }
        } else {
            boolean hasPermissions = PermissionHelper.hasPermissions(
                    AppContext.getInstance().getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            if (hasPermissions) {
                FileDownloader.getInstance().download(message.getAudioInfo().getAudioUrl(), "audio");
            } else {
                // The top activity must be a BaseActivity here, or this cast throws
                // ClassCastException.
                PresenterActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
                if (activity == null) {
                    return;
                }
                activity.requestPermission(
                        "播放音频需要文件读写权限，是否允许?",
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                FileDownloader.getInstance().download(message.getAudioInfo().getAudioUrl(), "audio");
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtils.showPlainToast("拒绝了文件读写权限");
                            }
                        }
                );
            }
        }
    }

    /**
     * Rounds half up to a whole number through BigDecimal, so 2.5 becomes 3 and 2.49 becomes 2.
     */
    public static int roundSeconds(double d) {
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bd.toString());
    }

    private void bindMessage(AoMessage message, int position) {
        if (null == message) {
            return;
        }
        if (message.getAudioInfo() != null) {
            // The duration arrives as a string of seconds. The bubble width uses the truncated
            // value while the label uses the rounded one, so "7.6" gives 7 here but shows as 8 s.
            int audioTime = (int) Double.parseDouble(message.getAudioInfo().getDuration());
            int timeLength = roundSeconds(Double.parseDouble(message.getAudioInfo().getDuration()));
            String time = timeLength + AppContext.getInstance().getContext().getString(R.string.jmui_symbol_second);
            lengthView.setText(time);
            // 气泡宽度按时长计算，时长最多按100秒算
            if (audioTime > 100) {
                audioTime = 100;
            }
            // The width is quadratic in seconds, capped at 100 s. 0 s gives 75 dp and 10 s gives
            // 116 dp. It peaks near 57 s at about 203 dp and falls back to 127 dp at 100 s, then
            // converts from dp to pixels.
            int lengthWidth = (int) (-0.04 * audioTime * audioTime + 4.526 * audioTime + 75.214);
            contentView.setWidth(ScreenUtils.dpToPxAppContext(lengthWidth));

            // The new listener holds this message and position, so a recycled holder gets a fresh
            // one on every bind.
            contentView.setTag(position);
            contentView.setOnClickListener(new VoiceClickListener(message, position));
        }
        if (vipIcon != null) {
            if (isVip) {
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        Context context = AppContext.getInstance().getContext();
        // One fixed sender id gets a bundled image instead of a provider avatar, and the name view
        // is left untouched.
        if ("10000000000".equals(message.getSender())) {
            //设置头像
            GlideHelper.withContext(context)
                    .load(R.mipmap.icon_xb_helder_robot)
                    .into(avatarView);
        } else {
            AvatarProvider provider = AvatarProvider.getInstance();
            if (chatMode == 2) {
                GlideLoader.loadCroppedUrlWithPlaceholder(provider.getAvatar(message.getRecevier(), chatMode), avatarView, R.mipmap.user_main_top_logo);
                nameView.setText(provider.getNickname(message.getRecevier(), chatMode));
            } else {
                GlideLoader.loadCroppedUrlWithPlaceholder(provider.getAvatar(message.getSender(), chatMode), avatarView, R.mipmap.user_main_top_logo);
                nameView.setText(provider.getNickname(message.getSender(), chatMode));
            }
        }
    }

    /**
     * Registers on every bind under the adapter position and passes the current animation field,
     * which stays null until a first tap assigns it. The avatar click is forwarded only when a
     * listener is given.
     */
    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        //注册至语音播放管理器
        VoicePlayerManager.getInstance().register(
                position,
                player,
                voiceIcon,
                animation,
                R.drawable.receive_3);
        avatarView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onAvatarClick(message);
            }
        });
        bindMessage(message, position);
    }

    /**
     * Runs when prepareAsync finishes and starts the icon animation together with playback. The
     * click handler assigns the animation before it calls startPlaying.
     */
    private void onPrepared(MediaPlayer mp) {
        animation.start();
        mp.start();
    }

    /**
     * Returns the holder to idle: it stops the animation, resets the player so the next start must
     * set a new source, clears paused and restores the static icon. playingPosition is kept.
     */
    private void onCompletion(MediaPlayer player) {
        animation.stop();
        player.reset();
        paused = false;
        voiceIcon.setImageResource(R.drawable.receive_3);
    }

    /**
     * Handles taps on the voice bubble; only messages of type Voice do anything.
     */
    public class VoiceClickListener implements View.OnClickListener {
        private AoMessage message;
        private int position;

        VoiceClickListener(AoMessage message, int position) {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            switch (message.getType()) {
                case Voice:
                    //暂停其他正在播放的语音
                    VoicePlayerManager.getInstance().pauseOthers(position);
                    // The download and path check runs before the SD-card test, so a download can
                    // begin even when that test then ends the tap with a toast.
                    playAudio(message);
                    if (!FileHelper.isSdCardExist()) {
                        UIToast.show(R.string.jmui_sdcard_not_exist_toast);
                        return;
                    }
                    //停止之前的动画
                    if (animation != null) {
                        animation.stop();
                    }
                    //暂停语音播放
                    if (player.isPlaying() && playingPosition == position) {
                        voiceIcon.setImageResource(R.drawable.voice_receive_anim_list);
                        animation = (AnimationDrawable) voiceIcon.getDrawable();
                        pauseVoice(voiceIcon);
                    } else {
                        String userName = UserPrefs.getUserName();
                        // Messages sent by the logged-in user and messages from anyone else follow
                        // the same resume-or-start choice. Only the second branch checks the
                        // animation for null on resume and catches player exceptions.
                        if (userName.equals(message.getSender())) {
                            voiceIcon.setImageResource(R.drawable.voice_receive_anim_list);
                            animation = (AnimationDrawable) voiceIcon.getDrawable();
                            // Resuming continues from the paused point without preparing again.
                            if (paused && playingPosition == position) {
                                animation.start();
                                player.start();
                            } else {
                                startPlaying(position, message);
                            }
                        } else {
                            try {
                                if (paused && playingPosition == position) {
                                    if (animation != null) {
                                        animation.start();
                                    }
                                    player.start();
                                } else {
                                    voiceIcon.setImageResource(R.drawable.voice_receive_anim_list);
                                    animation = (AnimationDrawable) voiceIcon.getDrawable();
                                    startPlaying(position, message);
                                }
                            } catch (IllegalArgumentException | SecurityException | IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }

        }

    }

    /**
     * Leaves the source loaded, so a later player.start() resumes from the same point.
     */
    private void pauseVoice(ImageView voice) {
        voice.setImageResource(R.drawable.receive_3);
        player.pause();
        paused = true;
    }

    /**
     * An existing local file is played through its file URI. If a saved path points to a missing
     * file, the path is cleared and saved and the remote URL is streamed. With no saved path, the
     * URL is used directly. Preparing is asynchronous, and playback begins in onPrepared. Any
     * exception only shows the file-not-found toast.
     */
    private void startPlaying(int position, AoMessage message) {
        playingPosition = position;
        try {
            player.reset();
            Logger.debug("voice_tester", "录音文件路径：" + message.getAudioInfo().getAudioUrl());
            if (!TextUtils.isEmpty(message.getAudioInfo().getLocalFilePath())) {
                if (new File(message.getAudioInfo().getLocalFilePath()).exists()) {
                    player.setDataSource(Uri.fromFile(new File(message.getAudioInfo().getLocalFilePath())).toString());
                } else {
                    message.getAudioInfo().setLocalFilePath(null);
                    ChatRepository.getInstance().getMessageStore().updateMessage(message);
                    player.setDataSource(message.getAudioInfo().getAudioUrl());
                }
            } else {
                player.setDataSource(message.getAudioInfo().getAudioUrl());
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.prepareAsync();
            player.setOnPreparedListener(mediaPlayer -> {
                onPrepared(mediaPlayer);
            });
            player.setOnCompletionListener(mediaPlayer -> {
                onCompletion(mediaPlayer);
            });
        } catch (Exception e) {
            UIToast.show(R.string.jmui_file_not_found_toast);
        }
    }

}
