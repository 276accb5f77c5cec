/*
 * Shows a received voice message in a group chat and plays it when tapped, using a MediaPlayer
 * owned by this holder. bind registers the player, icon and animation with VoicePlayerManager,
 * then fills the bubble with the duration label, a width based on duration, the sender's name,
 * badges and avatar. A tap pauses other registered players, makes sure the audio is downloaded or
 * being downloaded, then either pauses this player, resumes it or calls playAudio. The fields
 * playingPosition and paused, set by playAudio, pausePlayback and stopPlayback, decide which of
 * these the next tap takes.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.download.FileDownloader;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;

import java.io.File;
import java.math.BigDecimal;

/**
 * 接收音频消息holder
 */
public class StudyChatAudioReceiveHolder extends GroupChatBaseHolder {

	private TextView contentView;
	// 接收语音图片
	private ImageView voiceIcon;
	// 语音时长
	private TextView lengthText;

	/**
	 * One player per holder, reused for every play; playAudio resets it before giving it a new
	 * source.
	 */
	private final MediaPlayer mediaPlayer = new MediaPlayer();;
	/**
	 * Null until the first tap, then the AnimationDrawable taken from voiceIcon; startPlayback and
	 * stopPlayback call it without a null check.
	 */
	private AnimationDrawable animation;
	/**
	 * True only after pausePlayback and false again after stopPlayback, so a tap resumes only when
	 * the last action at this position was a pause.
	 */
	private boolean paused = false;
	/** 当前正在播放语音的位置 */
	private int playingPosition = -1;


	private ImageView vipIcon;
	private TextView masterText;
	private RelativeLayout avatarLayout;
	private TextView nameText;

	private ImageView avatarView;

	public StudyChatAudioReceiveHolder(View view, Context context) {
		super(view);
		ScreenUtils.getSystemDisplayMetrics();

		// 消息体
		contentView = (TextView) view.findViewById(R.id.jmui_msg_content_recieve);
		// 语音图片
		voiceIcon = (ImageView) view.findViewById(R.id.jmui_voice_iv_recieve);
		// 语音时长
		lengthText = (TextView) view.findViewById(R.id.receiv_voice_length);
		avatarView = view.findViewById(R.id.jmui_avatar_iv);

		voiceIcon.setImageResource(R.drawable.receive_3);

		vipIcon = view.findViewById(R.id.iv_vip);
		masterText = view.findViewById(R.id.masterTv);
		nameText = view.findViewById(R.id.nameTv);
		avatarLayout = view.findViewById(R.id.rl_user_profile_avatar);

		// Switches to normal mode and writes the current speakerphone state back unchanged, so the
		// speaker setting stays as it was found.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
			}

		}
		// Ring stream only until the first play; playAudio switches to STREAM_MUSIC before each
		// prepare.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		// Returning false makes MediaPlayer also call the completion listener, which playAudio
		// sets to stopPlayback, so after an error the icon goes back to the still image.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});

	}
	/**
	 * Does not wait for the download; playAudio uses the local path if one is recorded and
	 * otherwise streams from the URL. With no top activity, no permission is requested and nothing
	 * is downloaded.
	 */
	private void ensureAudioFile(StudyGroupChatMessage groupChatMessage){
		if (groupChatMessage != null && groupChatMessage.getAudioInfo()!=null) {
			if (FileDownloader.getInstance().isDownloaded(groupChatMessage.getAudioInfo().getAudioUrl(), "audio")) {
				if(TextUtils.isEmpty(groupChatMessage.getAudioInfo().getLocalFilePath())){
					// The file is already cached but the message has no path yet, so the path is
					// recorded and the message updated through the dispatcher for later plays.
					groupChatMessage.getAudioInfo().setLocalFilePath(FileDownloader.getInstance().getLocalPath(groupChatMessage.getAudioInfo().getAudioUrl(), "audio" ));
					ChatRepository.getInstance().getMessageDispatcher().updateMessage(groupChatMessage);
				}
			} else {
				if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					FileDownloader.getInstance().download(groupChatMessage.getAudioInfo().getAudioUrl(), "audio" );
				} else {
					PresenterActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
					if (activity == null) return;
					activity.requestPermission("播放音频需要文件读写权限，是否允许?", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
						@Override
						public void onGetPermission() {
							// The download starts only once the user grants both storage
							// permissions.
							FileDownloader.getInstance().download(groupChatMessage.getAudioInfo().getAudioUrl(), "audio" );
						}

						@Override
						public void onPermissionDenied() {
							ToastUtils.showPlainToast("拒绝了文件读写权限");
						}
					});
				}
			}
		}
	}

	/**
	 * Rounds half up on the exact binary value of the double, e.g. 2.5 gives 3 and 2.4 gives 2.
	 */
	public static int roundDuration(double duration) {
		BigDecimal bigDecimal = new BigDecimal(duration);
		return Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
	}

	private void bindMessageView(StudyGroupChatMessage groupChatMessage, int position) {
		if (groupChatMessage != null) {
			if (groupChatMessage.getAudioInfo() != null) {
				// The width uses the truncated seconds and the label uses rounded seconds, e.g.
				// "2.6" shows 3 s but sizes the bubble as 2.
				int duration = (int) Double.parseDouble(groupChatMessage.getAudioInfo().getDuration());
				String durationStr = String.valueOf(roundDuration(Double.parseDouble(groupChatMessage.getAudioInfo().getDuration())));
				lengthText.setText(durationStr + AppContext.getInstance().getContext().getString(R.string.jmui_symbol_second));

				// Capped at 100 s; e.g. 10 s gives -4 + 45.26 + 75.214 = 116 dp, 0 s gives 75 dp,
				// about 56 s peaks at 203 dp and 100 s gives 127 dp.
				double x = duration > 100 ? 100 : duration;
				int newWidth = (int) (-0.04 * x * x + x * 4.526 + 75.214);
				contentView.setWidth(ScreenUtils.dpToPxAppContext(newWidth));
				contentView.setTag(position);
				contentView.setOnClickListener(new AudioReceiveClickListener(groupChatMessage, position));
			}
			// Role 8 gets the circled avatar border and the VIP icon; any other role clears both,
			// which recycled views need.
			if (((StudyGroupChatMessage) groupChatMessage).getRole() == 8) {
				avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
				vipIcon.setVisibility(View.VISIBLE);
			} else {
				avatarLayout.setBackgroundResource(R.color.transparent);
				vipIcon.setVisibility(View.GONE);
			}
			if (masterText != null && nameText != null) {
				// Role 1 shows masterText; the block is skipped if the layout has no name or
				// master views.
				if (((StudyGroupChatMessage) groupChatMessage).getRole() == 1) {
					masterText.setVisibility(View.VISIBLE);
				} else {
					masterText.setVisibility(View.GONE);
				}
				nameText.setText(groupChatMessage.getNickname());
			}
			GlideLoader.loadCroppedUrlWithPlaceholder(((StudyGroupChatMessage) groupChatMessage).getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
		}
	}

	/**
	 * Runs from the prepared listener; the click handler assigns animation before every playAudio
	 * call.
	 */
	private void startPlayback(MediaPlayer mp) {
		animation.start();
		mp.start();
	}
	/**
	 * Runs when the clip ends; reset returns the player to idle and paused becomes false, so the
	 * next tap calls playAudio.
	 */
	private void stopPlayback(MediaPlayer mp) {
		animation.stop();
		mp.reset();
		paused = false;
		voiceIcon.setImageResource(R.drawable.receive_3);
	}
	private void pausePlayback(ImageView voiceIcon) {
		voiceIcon.setImageResource(R.drawable.receive_3);
		mediaPlayer.pause();
		paused = true;
	}
	/**
	 * Records the position first, so playingPosition marks this bubble even when setting the
	 * source fails.
	 */
	private void playAudio(int position, StudyGroupChatMessage groupChatMessage) {
		playingPosition = position;
		try {
			// MediaPlayer accepts setDataSource only in the idle state, so any earlier source or
			// playback is cleared here.
			mediaPlayer.reset();

			Logger.debug("devuser", "录音文件路径：" + groupChatMessage.getAudioInfo().getAudioUrl());

			if(!TextUtils.isEmpty(groupChatMessage.getAudioInfo().getLocalFilePath())){
				if(new File(groupChatMessage.getAudioInfo().getLocalFilePath()).exists()){
					mediaPlayer.setDataSource(Uri.fromFile(new File(groupChatMessage.getAudioInfo().getLocalFilePath())).toString());
				}else{

					// The recorded file is gone, so the path is cleared and saved, and the clip
					// streams from the URL.
					groupChatMessage.getAudioInfo().setLocalFilePath(null);
					ChatRepository.getInstance().getMessageDispatcher().updateMessage(groupChatMessage);
					mediaPlayer.setDataSource(groupChatMessage.getAudioInfo().getAudioUrl());
				}
			}else{
				mediaPlayer.setDataSource(groupChatMessage.getAudioInfo().getAudioUrl());
			}


			// The stream type must be set before preparing, which is why it sits ahead of
			// prepareAsync.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(mp -> startPlayback(mp));
			mediaPlayer.setOnCompletionListener(mp -> stopPlayback(mp));

		} catch (Exception e) {
			// Failures while setting the source end here; playback does not start.
			UIToast.show(R.string.jmui_file_not_found_toast);
		}
	}

	@Override
	public void bind(StudyGroupChatMessage studyGroupChatMessage, GroupChatActionListener listener, int position) {
		// Registers on every bind so VoicePlayerManager can pause this player when another bubble
		// is tapped.
		VoicePlayerManager.getInstance().register(position, mediaPlayer, voiceIcon, animation, R.drawable.receive_3);
		bindMessageView(studyGroupChatMessage, position);
		avatarView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onAvatarClick(studyGroupChatMessage);
			}
		});
	}

	/**
	 * Holds the message and position given at bind, so a tap always refers to the message that was
	 * bound with this listener.
	 */
	public class AudioReceiveClickListener implements View.OnClickListener {
        private StudyGroupChatMessage message;
        private int position;

        AudioReceiveClickListener(StudyGroupChatMessage message, int position) {
            this.position = position;
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            switch (message.getType()) {
                case Voice:
					// Other registered players are paused before this one is touched.
					VoicePlayerManager.getInstance().pauseOthers(position);

					ensureAudioFile(message);
					if (!FileHelper.isSdCardExist()) {
                        UIToast.show(R.string.jmui_sdcard_not_exist_toast);
                        return;
                    }
                    if (animation != null) {
                        animation.stop();
                    }
                    // Pauses only when this player is playing this same position; the animation
                    // reference is taken before pausePlayback shows the still icon again.
                    if (mediaPlayer.isPlaying() && playingPosition == position) {
						voiceIcon.setImageResource(R.drawable.voice_receive_anim_list);
						animation = (AnimationDrawable) voiceIcon.getDrawable();
                        pausePlayback(voiceIcon);
                    } else {
                        // Messages from the current user and from others follow the same steps,
                        // but only the second branch catches player state exceptions.
                        if (UserPrefs.getUserName().equals(message.getFromUser())) {
							voiceIcon.setImageResource(R.drawable.voice_receive_anim_list);
													animation = (AnimationDrawable) voiceIcon.getDrawable();
                            if (paused && playingPosition == position) {
                                animation.start();
                                mediaPlayer.start();
                            } else {
                                playAudio(position, message);
                            }
                        } else {
                            // 当前不在播放语音?
                            try {
                                // Resumes the paused player; animation keeps the drawable saved at
                                // pause time.
                                if (paused && playingPosition == position) {
                                    if (animation != null) {
                                        animation.start();
                                    }
                                    mediaPlayer.start();
                                } else {
									voiceIcon.setImageResource(R.drawable.voice_receive_anim_list);
									animation = (AnimationDrawable) voiceIcon.getDrawable();
                                    playAudio(position, message);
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
}
