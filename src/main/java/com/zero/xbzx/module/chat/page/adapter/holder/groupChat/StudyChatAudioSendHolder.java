/*
 * Shows a voice message the current user sent in a group chat, along with its upload state, and
 * plays it when tapped. bind stores the message in a field that every later handler reads, then
 * sets the badge and avatar, sizes the bubble from the duration, wires the resend and long press
 * handlers and shows the send state. Upload progress events for this holder reach
 * onUploadProgress, which shows the spinner while the bound message is below full progress.
 * Tapping the bubble follows the same pause, resume or play logic as the receive holder, driven by
 * playingPosition and paused.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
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
import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.module.event.ProgressListener;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;

import java.io.File;
import java.math.BigDecimal;

/**
 *  发送音频消息holder
 */
public class StudyChatAudioSendHolder extends GroupChatBaseHolder {

	private TextView contentView;
	private TextView lengthText;
	public ImageView voiceIcon;
	private ImageButton resendButton;
	private ProgressBar sendingProgress;
	private ImageView avatarView;


	/**
	 * Set in bind; the click listener, ensureAudioFile, playAudio and onUploadProgress all read
	 * this field at the time they run, not a copy.
	 */
	private StudyGroupChatMessage message;

	/**
	 * Reused for every play and reset before each new source.
	 */
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private AnimationDrawable animation;
	/**
	 * True only between pausePlayback and stopPlayback, so a tap resumes only after a pause at the
	 * same position.
	 */
	private boolean paused = false;
	/** 当前正在播放语音的位置 */
	private int playingPosition = -1;



	private ImageView vipIcon;
	private RelativeLayout avatarLayout;

	public StudyChatAudioSendHolder(View view, Context context) {
		super(view);
		ScreenUtils.getSystemDisplayMetrics();
		vipIcon = view.findViewById(R.id.iv_vip);
		avatarLayout = view.findViewById(R.id.rl_user_profile_avatar);

		// 消息体
		contentView = (TextView) view.findViewById(R.id.jmui_msg_content);
		lengthText = (TextView) view.findViewById(R.id.jmui_voice_length_tv);
		voiceIcon = (ImageView) view.findViewById(R.id.jmui_voice_iv);
		resendButton = (ImageButton) view.findViewById(R.id.jmui_fail_resend_ib);
		sendingProgress = (ProgressBar) view.findViewById(R.id.jmui_sending_iv);


		voiceIcon.setImageResource(R.drawable.send_3);
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		Animation rotate = AnimationUtils.loadAnimation(context, R.anim.anim_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rotate.setInterpolator(lin);
		if (audioManager != null) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
			if (audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				audioManager.setSpeakerphoneOn(false);
			}
		}
		// Ring stream until the first play; playAudio sets STREAM_MUSIC before preparing.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		// Returning false makes MediaPlayer also call the completion listener, which is
		// stopPlayback once playAudio has run.
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		avatarView = view.findViewById(R.id.jmui_avatar_iv);

		// Upload progress events are routed to onUploadProgress on this holder.
		EventBus.getDefault().register(ProgressListener.forOwner(this, StudyChatAudioSendHolder::onUploadProgress));
	}

	/**
	 * With no network the message is marked as failed (state 2), which shows the resend button,
	 * and is saved. Otherwise the listener handles the resend.
	 */
	private void resendMessage(GroupChatActionListener listener) {
		if (!NetworkUtils.isNetworkConnected()) {
			message.setSendState(2);
			updateSendStatus(message);


			ChatRepository.getInstance().getMessageDispatcher().saveMessage(message);
		} else {
			listener.onMessageResend(message);
		}
	}

	/**
	 * State 2 shows the resend button, states 1 and 3 show the spinner, and any other state hides
	 * both; a null message leaves both views as they are.
	 */
	private void updateSendStatus(StudyGroupChatMessage groupChatMessage) {
		//更新此消息的发送状态显示
		if (groupChatMessage != null) {
			if (groupChatMessage.getSendState() == 2) {
				resendButton.setVisibility(View.VISIBLE);
				sendingProgress.setVisibility(View.GONE);
			} else if (groupChatMessage.getSendState() == 1||groupChatMessage.getSendState()== 3) {
				resendButton.setVisibility(View.GONE);
				sendingProgress.setVisibility(View.VISIBLE);
			} else {
				resendButton.setVisibility(View.GONE);
				sendingProgress.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Works like the receive holder's version but on the bound message, and records a found path
	 * with saveMessage. It returns before the download ends.
	 */
	private void ensureAudioFile(){
		if (message != null && message.getAudioInfo()!=null) {
			if (FileDownloader.getInstance().isDownloaded(message.getAudioInfo().getAudioUrl(), "audio")) {
				if(TextUtils.isEmpty(message.getAudioInfo().getLocalFilePath())){
					message.getAudioInfo().setLocalFilePath(FileDownloader.getInstance().getLocalPath(message.getAudioInfo().getAudioUrl(), "audio" ));
					ChatRepository.getInstance().getMessageDispatcher().saveMessage(message);
				}
			} else {
				if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					FileDownloader.getInstance().download(message.getAudioInfo().getAudioUrl(), "audio" );
				} else {
					// With no top activity, no permission is requested and no download starts.
					PresenterActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
					if (activity == null) return;
					activity.requestPermission("播放音频需要文件读写权限，是否允许?", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
						@Override
						public void onGetPermission() {
							FileDownloader.getInstance().download(message.getAudioInfo().getAudioUrl(), "audio" );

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
	 * Rounds half up, e.g. 2.5 gives 3 and 2.4 gives 2.
	 */
	public static int roundDuration(double duration) {
		BigDecimal bigDecimal = new BigDecimal(duration);
		return Integer.parseInt(bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).toString());
	}
	/**
	 * Assumes the message has audio info; unlike the receive holder, there is no null check here.
	 */
	private void bindVoiceBubble(int position,GroupChatActionListener listener) {
		// 设置播放时长
		int duration = (int) Double.parseDouble(message.getAudioInfo().getDuration());
		String durationStr = String.valueOf(roundDuration(Double.parseDouble(message.getAudioInfo().getDuration())));
		lengthText.setText(durationStr + AppContext.getInstance().getContext().getString(R.string.jmui_symbol_second));

		// 设置气泡宽度
		double x = duration > 100 ? 100 : duration;
		// x is the truncated seconds capped at 100; e.g. 10 s gives 116 dp, 0 s gives 75 dp and
		// 100 s gives 127 dp.
		int newWidth = (int) (-0.04 * x * x + x * 4.526 + 75.214);
		contentView.setWidth(ScreenUtils.dpToPxAppContext(newWidth));

		contentView.setTag(position);
		contentView.setOnClickListener(new AudioSendClickListener(position));
		// Returning true consumes the long press, so no click follows it; without a listener the
		// press is not consumed.
		contentView.setOnLongClickListener(view-> onBubbleLongClick(listener, view));
	}

	private boolean onBubbleLongClick(GroupChatActionListener listener, View v) {
		if (listener != null) {
			listener.onMessageLongPress(message, contentView);
			return true;
		}
		return false;
	}

	private void onResendClick(GroupChatActionListener listener, View v) {
		resendMessage(listener);
	}

	/**
	 * Ignores events for other message ids; below 1.0 the message is set to state 1 so the spinner
	 * shows, e.g. 0.5.
	 */
	private void onUploadProgress(String msgId, double percent) {
		if (message != null && msgId.equals(message.getId())) {
			if (percent < 1.0) {
				//未发送完成显示滚动条
				message.setSendState(1);
				updateSendStatus(message);
			} else {
				// Passing null makes updateSendStatus change no view.
				updateSendStatus(null);
			}
		}
	}

	/**
	 * The click handler assigns animation before any playAudio call.
	 */
	private void startPlayback(MediaPlayer mp) {
		animation.start();
		mp.start();
	}
	/**
	 * Completion handler; after reset the player is idle and paused is false, so the next tap
	 * calls playAudio.
	 */
	private void stopPlayback(MediaPlayer mp) {
		animation.stop();
		mp.reset();
		paused = false;
		voiceIcon.setImageResource(R.drawable.send_3);
	}
	private void pausePlayback(ImageView voiceIcon) {
		voiceIcon.setImageResource(R.drawable.send_3);
		mediaPlayer.pause();
		paused = true;
	}
	/**
	 * Records the position before anything can fail.
	 */
	private void playAudio(int position) {
		this.playingPosition = position;
		try {
			// The player must be idle before setDataSource, so any earlier source is cleared.
			mediaPlayer.reset();
			if(!TextUtils.isEmpty(message.getAudioInfo().getLocalFilePath())){
				if(new File(message.getAudioInfo().getLocalFilePath()).exists()){
					mediaPlayer.setDataSource(Uri.fromFile(new File(message.getAudioInfo().getLocalFilePath())).toString());
				}else{
					// The recorded file is missing, so the path is cleared and saved, and the clip
					// streams from the URL.
					message.getAudioInfo().setLocalFilePath(null);
					ChatRepository.getInstance().getMessageDispatcher().updateMessage(message);
					mediaPlayer.setDataSource(message.getAudioInfo().getAudioUrl());
				}
			}else{
				mediaPlayer.setDataSource(message.getAudioInfo().getAudioUrl());
			}
			// The stream type has to be set before preparing.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepareAsync() returns at once and playback starts when the source is ready. Any
			// failure while setting the source ends in the toast.
			mediaPlayer.setOnPreparedListener(mp -> startPlayback(mp));
			mediaPlayer.setOnCompletionListener(mp -> stopPlayback(mp));
			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			// Reached when setting the source fails; playback does not start.
			Toast.makeText(AppContext.getInstance().getContext(), R.string.jmui_file_not_found_toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void bind(StudyGroupChatMessage studyGroupChatMessage, GroupChatActionListener listener, int position) {
		// Registers this player with VoicePlayerManager so that taps on other bubbles can pause
		// it.
		VoicePlayerManager.getInstance().register(position, mediaPlayer, voiceIcon, animation, R.drawable.send_3);
		message=studyGroupChatMessage;
		ConfigFacade.isDebugMode();

		// Role 8 shows the circled border and the VIP icon; other roles clear both for recycled
		// views.
		if(message.getRole()==8){
			avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
			vipIcon.setVisibility(View.VISIBLE);
		}else{
			avatarLayout.setBackgroundResource(R.color.transparent);
			vipIcon.setVisibility(View.GONE);
		}

		GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);

		bindVoiceBubble(position, listener);
		// Each bind sets a new resend handler that uses this bind's listener.
		resendButton.setOnClickListener(v-> onResendClick(listener, v));
		updateSendStatus(message);
		message.getSendState();
	}

	/**
	 * Reads the message from the holder field when tapped, so it acts on whatever message was
	 * bound last.
	 */
	public class AudioSendClickListener implements View.OnClickListener {
		private int position;
		AudioSendClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			switch (message.getType()) {
				case Voice:
					// Other registered players are paused before this one is touched.
					VoicePlayerManager.getInstance().pauseOthers(position);


					// Starts a download or records the cached path; it does not wait for the
					// download.
					ensureAudioFile();
					if (!FileHelper.isSdCardExist()) {
						Toast.makeText(AppContext.getInstance().getContext(), R.string.jmui_sdcard_not_exist_toast, Toast.LENGTH_SHORT).show();
						return;
					}
					if (animation != null) {
						animation.stop();
					}
					// Pauses only when this player is playing this same position.
					if (mediaPlayer.isPlaying() && playingPosition == position) {
						voiceIcon.setImageResource(R.drawable.voice_send_anim_list);
						animation = (AnimationDrawable) voiceIcon.getDrawable();
						pausePlayback(voiceIcon);
					} else {
						// The current user's messages and other messages follow the same steps;
						// only the second branch catches player state exceptions.
						if(UserPrefs.getUserName().equals(message.getFromUser())){
							voiceIcon.setImageResource(R.drawable.voice_send_anim_list);
							animation = (AnimationDrawable) voiceIcon.getDrawable();
							if (paused && playingPosition == position) {
								animation.start();
								mediaPlayer.start();
							} else {
								playAudio(position);
							}
						}else{
							// 当前不在播放语音?
							try {
								// Resumes using the drawable saved when the player was paused.
								if (paused && playingPosition == position) {
									if (animation != null) {
										animation.start();
									}
									mediaPlayer.start();
								} else {
									voiceIcon.setImageResource(R.drawable.voice_send_anim_list);
									animation = (AnimationDrawable) voiceIcon.getDrawable();
									playAudio(position);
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
