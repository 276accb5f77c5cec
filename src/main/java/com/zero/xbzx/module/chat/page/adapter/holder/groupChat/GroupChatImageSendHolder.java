/*
 * Fills a row for an image message the current user sent, showing the picture, the user's own
 * avatar and the send status. The constructor registers onSendProgress with the EventBus. bind
 * keeps the message in a field so that later progress events with that message id can update this
 * row. The picture source prefers an existing local file and falls back to the original URL.
 * updateSendState turns the send state into the visibility of the retry button, progress bar and
 * percentage text. Retry goes through sendMessage, which either marks the message failed while
 * offline or asks the listener to resend.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.event.ProgressListener;
import com.zero.xbzx.module.chat.StudyGroupMessageStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;

import java.io.File;

public class GroupChatImageSendHolder extends GroupChatBaseHolder {
    private ImageView pictureView;
    private ProgressBar sendingProgress;
    private ImageView resendButton;
    private Uri imageUri;
    private TextView progressText;
    private ImageView avatarView;
    private ImageView vipIcon;
    private RelativeLayout avatarLayout;
    /**
     * The message last bound to this row. onSendProgress ignores every event whose id differs from
     * it, so progress shows only after bind has set it.
     */
    private StudyGroupChatMessage message;

    public GroupChatImageSendHolder(View itemView) {
        super(itemView);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
        pictureView = itemView.findViewById(R.id.jmui_picture_iv);
        sendingProgress = itemView.findViewById(R.id.jmui_sending_iv);
        resendButton = itemView.findViewById(R.id.jmui_fail_resend_ib);
        progressText = itemView.findViewById(R.id.jmui_progress_tv);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        // The method reference is unbound, so it needs a holder as its first argument, which is
        // why this holder is passed with it as owner.
        EventBus.getDefault().register(ProgressListener.forOwner(this, GroupChatImageSendHolder::onSendProgress));
    }

    /**
     * Nothing happens until bind has set imageUri. The key passed to loadAvatar is the recorded
     * local path whenever one is non-empty, even if that file is gone, and otherwise the original
     * URL.
     */
    private void onPictureClick(GroupChatActionListener listener, PicInfo picInfo, View view) {
        if (listener != null) {
            if (imageUri != null) {
                String eventKey = !TextUtils.isEmpty(picInfo.getLocalFilePath()) ? picInfo.getLocalFilePath() : picInfo.getOriginalUrl();
                listener.loadAvatar(pictureView, eventKey, false);
            }
        }
    }

    /**
     * Returning true consumes the long press. Returning false leaves the event to the view's
     * default handling.
     */
    private boolean onPictureLongClick(GroupChatActionListener listener, StudyGroupChatMessage msg, View view) {

        if (listener != null) {
            listener.onMessageLongPress(msg, pictureView);
            return true;
        } else {
            return false;
        }

    }

    private void onResendClick(StudyGroupChatMessage message, GroupChatActionListener listener, View view) {
        sendMessage(message, listener);
    }

    /**
     * Below 1, the indicators follow the message's own send state and the text shows a whole
     * percentage: 0.456 gives (int)45.6 = 45, shown as "45%". At 1 or above, updateSendState(null)
     * hides the retry button, progress bar and text.
     */
    private void onSendProgress(String messageId, double progress) {
        // 其他消息的进度更新，则无需理会
        if (message == null || !messageId.equals(message.getId())) {
            return;
        }
        if (progress < 1) {

            updateSendState(message);
            progressText.setText((int) (progress * 100) + "%");

        } else {
            updateSendState(null);
        }
    }

    /**
     * Offline, the message gets send state 2, which updateSendState shows as the retry button, and
     * is saved through StudyGroupMessageStore. Online, the resend is left to the listener, and
     * nothing in the row changes here.
     */
    private void sendMessage(StudyGroupChatMessage message, GroupChatActionListener listener) {

        if (!NetworkUtils.isNetworkConnected()) {
            message.setSendState(2);
            updateSendState(message);
            StudyGroupMessageStore.getInstance().saveMessage(message);
        } else {
            if (listener != null) {
                listener.onMessageResend(message);
            }
        }

    }

    /**
     * State 2 shows only retry. States 1 and 3 show the progress bar and percentage. Any other
     * state, or null, hides all three. Every branch sets all three views, because a recycled row
     * keeps the visibility left by its earlier message.
     */
    private void updateSendState(StudyGroupChatMessage message) {

        if (message != null) {
            if (message.getSendState() == 2) {
                resendButton.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            } else if (message.getSendState() == 1 || message.getSendState() == 3) {
                resendButton.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
            } else {
                resendButton.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        } else {
            resendButton.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {
        if (message != null) {
            this.message = message;
            // The avatar comes from the stored user preferences, not from the message, since the
            // sender is the current user.
            String avatar = UserPrefs.getAvatar();
            if (message.getRole() == 8) {
                avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                avatarLayout.setBackgroundResource(R.color.transparent);
                vipIcon.setVisibility(View.GONE);
            }
            GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarView, R.mipmap.user_main_top_logo);
            PicInfo picInfo;
            if (message.getPicInfo() != null) {
                picInfo = message.getPicInfo();
                // imageUri is reset first so a reused row never keeps the previous message's
                // picture. If neither a local path nor a URL is usable, it stays null and picture
                // taps are ignored.
                imageUri = null;
                //正常情况下，如果本地有，优先使用本地资源
                if (!TextUtils.isEmpty(picInfo.getLocalFilePath())) {
                    // A local path whose file no longer exists falls back to the original URL, if
                    // one is set.
                    File file = new File(picInfo.getLocalFilePath());
                    if (file.exists()) {
                        imageUri = Uri.fromFile(new File(picInfo.getLocalFilePath()));
                    } else {
                        //容错处理，如果本地有，但实际本地资源无效，则使用网络资源
                        if (!TextUtils.isEmpty(picInfo.getOriginalUrl())) {
                            imageUri = Uri.parse(picInfo.getOriginalUrl());
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(picInfo.getOriginalUrl())) {
                        imageUri = Uri.parse(picInfo.getOriginalUrl());
                    }
                }
                // On a failed load the placeholder is shown as the error image. lock() freezes the
                // request options before into() starts loading into the picture view.
                GlideRequest<Drawable> builder = GlideHelper.withContext(AppContext.getInstance().getContext())
                        .load(imageUri);
                builder.error(R.drawable.img_question_placeholder);
                builder.lock();
                builder.into(pictureView);


                pictureView.setOnClickListener(v -> {
                    onPictureClick(listener, picInfo, v);
                });

                pictureView.setOnLongClickListener(v -> {
                    return onPictureLongClick(listener, message, v);
                });

                // The indicators show the stored send state right away. Later progress events for
                // this message id update them through onSendProgress.
                updateSendState(message);
                resendButton.setOnClickListener(v -> {
                    onResendClick(message, listener, v);
                });
            }

        }
    }
}
