/*
 * Renders an outgoing video message in a chat (avatar, thumbnail, VIP badge and send status) and
 * starts playback on tap. bind stores the current message. The progress callback registered in the
 * constructor compares incoming message IDs against it, so only the matching item updates its
 * percentage and indicators. setGroup and setVip only store values that bind reads, so they take
 * effect on the next bind. Taps on the thumbnail or play button go through VideoClickListener,
 * which picks a local or remote source and checks storage permission before starting the player.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.VideoInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.glide.GlideApp;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.event.ProgressListener;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.utils.FileHelper;
import com.zero.xbzx.video.launch.PlayLauncher;

import java.io.File;

/**
 * 发送视频的ViewHolder
 */
public class VideoSendHolder extends BaseHolder {

    /**
     * Assigned only when the constructor receives a non-null context; bind uses it as the scope
     * for the Glide load.
     */
    private Context context;

    private ImageView avatarView;
    private ImageView pictureView;
    private View playView;
    private TextView progressView;
    private ProgressBar sendingView;
    private ImageView resendView;
    /**
     * Message last bound to this holder; bind replaces it when the holder is recycled, which keeps
     * progress events scoped to the item on screen.
     */
    private AoMessage message;
    private AoGroup group;
    private boolean isVip;
    private ImageView vipView;

    VideoSendHolder(View view, Context c) {
        super(view);
        if (c != null) {
            this.context = c;
        }
        avatarView = (ImageView) view.findViewById(R.id.jmui_avatar_iv);
        pictureView = (ImageView) view.findViewById(R.id.jmui_picture_iv);
        playView = (View) view.findViewById(R.id.message_item_video_play);
        progressView = (TextView) view.findViewById(R.id.jmui_progress_tv);
        sendingView = (ProgressBar) view.findViewById(R.id.jmui_sending_iv);
        resendView = (ImageView) view.findViewById(R.id.jmui_fail_resend_ib);
        TextView timeLengthView = (TextView) view.findViewById(R.id.jmui_video_length_tv);
        vipView = (ImageView) view.findViewById(R.id.iv_vip);

        // Subscribes this holder to send-progress events for all messages; onSendProgress filters
        // them by the bound message ID.
        EventBus.getDefault().register(ProgressListener.forOwner(this, VideoSendHolder::onSendProgress));
    }

    /**
     * Returning true consumes the long press so no click follows. With no listener it returns
     * false and the event continues normally.
     */
    private boolean onMessageLongClick(ChatMessageListener messageListener, AoMessage message, View view) {
        if (messageListener != null) {
            messageListener.onMessageContentClick(message, pictureView, 6, true);
            return true;
        }

        return false;
    }

    private void onResendClick(ChatMessageListener messageListener, View view) {
        resendMessage(messageListener);
    }

    /**
     * Ignores events until a message is bound. Progress below 1.0 is a fraction: 0.456 becomes
     * (int) 45.6 = 45, shown as "45%", and the message is put in state 3 so the spinner and text
     * stay visible. At 1.0 or above the views switch to the idle layout, but the stored send state
     * is left unchanged.
     */
    private void onSendProgress(String messageId, double progress) {

        if (message != null && messageId.equals(message.getId())) {
            if (progress < 1.0) {
                String percent = (int) (progress * 100) + "%";
                progressView.setText(percent);
                message.setSendState(3);
                updateSendState(message);
            } else {
                updateSendState(null);
            }
        }
    }

    /**
     * When offline, marks the message failed (state 2), refreshes the indicators and saves the
     * state through the message store before returning. When online, passes the message to the
     * listener's onMessageLongClick.
     */
    private void resendMessage(ChatMessageListener messageListener) {
        if (!NetworkUtils.isNetworkConnected()) {
            message.setSendState(2);
            updateSendState(message);
            ChatRepository.getInstance().getMessageStore().updateMessage(message);
            return;
        }

        messageListener.onMessageLongClick(message);

    }

    /**
     * State 2 shows the resend button alongside play. States 1 and 3 show the spinner and
     * percentage and hide play. Any other state, or a null message, shows only the play button.
     */
    private void updateSendState(AoMessage message) {
        if (message != null) {
            if (message.getSendState() == 2) {
                playView.setVisibility(View.VISIBLE);
                resendView.setVisibility(View.VISIBLE);
                sendingView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            } else if (message.getSendState() == 1 || message.getSendState() == 3) {
                resendView.setVisibility(View.GONE);
                sendingView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
            }else{
                playView.setVisibility(View.VISIBLE);
                resendView.setVisibility(View.GONE);
                sendingView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        } else {
            playView.setVisibility(View.VISIBLE);
            resendView.setVisibility(View.GONE);
            sendingView.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(final AoMessage message, final ChatMessageListener messageListener, int position) {
        this.message = message;

        // The thumbnail and the play button share one long-press listener, bound to the message
        // passed to this call.
        View.OnLongClickListener message_Long_Listeners = view -> VideoSendHolder.this.onMessageLongClick(messageListener, message, view);

        pictureView.setOnLongClickListener(message_Long_Listeners);
        playView.setOnLongClickListener(message_Long_Listeners);

        if (ConfigFacade.isDebugMode()) {
            message.getRecevier();
        } else {
            message.getSender();
        }
        // isVip and group come from setVip and setGroup, so only values set before this call are
        // reflected until the next bind.
        if (isVip) {
            this.vipView.setVisibility(View.VISIBLE);
        } else {
            this.vipView.setVisibility(View.GONE);
        }
        // In quality-test groups the receiver's avatar is looked up through AvatarProvider;
        // otherwise the avatar stored in UserPrefs is shown. A null group takes the second path.
        if (group != null && group.getIsQualityTest()) {
            String avatarUrl = AvatarProvider.getInstance().getAvatar(message.getRecevier(), 2);
            GlideLoader.loadCroppedUrlWithPlaceholder(avatarUrl, this.avatarView, R.mipmap.user_main_top_logo);
        } else {
            String avatarUrl = UserPrefs.getAvatar();
            GlideLoader.loadCroppedUrlWithPlaceholder(avatarUrl, this.avatarView, R.mipmap.user_main_top_logo);
        }
        VideoInfo videoContent = message.getVideoInfo();
        GlideRequest<Drawable> thumbRequestBuilder;
        Uri imageUri = Uri.parse("");
        // Thumbnail sources in order of priority: an existing local thumbnail file, then the
        // remote thumbnail URL. If a local path is set but its file is missing, the URL is used.
        if (!TextUtils.isEmpty(videoContent.getLocalThumbPath())) {
            File thumbFile = new File(videoContent.getLocalThumbPath());
            if (thumbFile.exists()) {
                imageUri = Uri.fromFile(thumbFile);
            } else if (!TextUtils.isEmpty(videoContent.getThumbUrl())) {
                imageUri = Uri.parse(videoContent.getThumbUrl());
            }
        } else if (!TextUtils.isEmpty(videoContent.getThumbUrl())) {
            imageUri = Uri.parse(videoContent.getThumbUrl());
        }
        // Glide loads the chosen URI into the picture view and shows the placeholder drawable
        // until the image is available.
        thumbRequestBuilder = GlideApp.with(context).load(imageUri);
        thumbRequestBuilder.placeholder(R.drawable.img_question_placeholder);
        thumbRequestBuilder.into(pictureView);
        // A new listener on each bind ties clicks to this message's video info rather than to the
        // info of a previously bound item.
        pictureView.setOnClickListener(new VideoSendHolder.VideoClickListener(videoContent, position));
        playView.setOnClickListener(new VideoSendHolder.VideoClickListener(videoContent, position));
        // Applies the stored send state at once, before any progress event arrives.
        updateSendState(message);
        resendView.setOnClickListener(view -> onResendClick(messageListener, view));
    }

    /**
     * Declared as an inner class so it can reach the holder's play view, which it passes to the
     * player launcher.
     */
    public class VideoClickListener implements View.OnClickListener {

        private VideoInfo videoInfo;

        VideoClickListener(VideoInfo info, int position) {
            videoInfo = info;
        }

        @Override
        public void onClick(View view) {
            // The thumbnail and play button IDs take the same path; clicks on views with any other
            // ID do nothing.
            switch (view.getId()) {
                case R.id.jmui_picture_iv:
                case R.id.message_item_video_play: {
                    if (!FileHelper.isSdCardExist()) {
                        Toast.makeText(AppContext.getInstance().getContext(), R.string.jmui_sdcard_not_exist_toast, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Prefers the local video file when its path is set and the file exists,
                    // otherwise the remote URL. If the result is empty, a toast reports it and
                    // nothing plays.
                    String videoUrl = videoInfo.getVideoUrl();
                    if (!TextUtils.isEmpty(videoInfo.getLocalVideoPath()) && new File(videoInfo.getLocalVideoPath()).exists()) {
                        videoUrl = videoInfo.getLocalVideoPath();
                    }
                    final String playUrl = videoUrl;
                    if (TextUtils.isEmpty(videoUrl)) {
                        UIToast.show("视频地址无效！");
                        return;
                    }
                    // If the read and write storage permissions are already held, playback starts
                    // at once, using the local thumbnail path if one is set and the thumbnail URL
                    // otherwise.
                    if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PlayLauncher.startPlayer(ActivityStack.getInstance().getTopActivity(), playView, videoUrl,
                                TextUtils.isEmpty(videoInfo.getLocalThumbPath()) ? videoInfo.getThumbUrl() : videoInfo.getLocalThumbPath(),
                                ConfigStore.getConfig().appName);
                    } else {
                        // Otherwise the top activity, cast to BaseActivity, asks for the
                        // permissions; with no top activity the tap is ignored. On grant, playback
                        // starts with playUrl and the remote thumbnail URL; on denial a toast is
                        // shown.
                        BaseActivity topAc = (BaseActivity) ActivityStack.getInstance().getTopActivity();
                        if (topAc != null) {
                            topAc.requestPermission("播放视频需要文件读写权限，是否允许?", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                                @Override
                                public void onGetPermission() {
                                    PlayLauncher.startPlayer(ActivityStack.getInstance().getTopActivity(), playView, playUrl, videoInfo.getThumbUrl(), ConfigStore.getConfig().appName);
                                }

                                @Override
                                public void onPermissionDenied() {
                                    Toast.makeText(AppContext.getInstance().getContext(), "没有相关权限，播放失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * 设置分组信息
     *
     * @param group 分组对象
     */
    public void setGroup(AoGroup group) {
        // bind reads this to choose the avatar source, so the new value shows on the next bind.
        this.group = group;
    }

    /**
     * 设置是否vip
     */
    public void setVip(boolean vipStaus) {
        this.isVip = vipStaus;
    }
}
