/*
 * Binds a sent image message row and tracks its upload. bind stores the message, resolves a
 * displayable Uri, loads it with Glide and sets the retry, spinner and percent views from the
 * message's send state. The constructor registers an upload-progress listener owned by this
 * holder. Progress events change the row only when their id matches the message last bound here.
 * Retrying marks the message failed and stores it when offline; otherwise it is passed to the
 * listener.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.common.glide.GlideRequest;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.event.ProgressListener;

import java.io.File;

public class ImageSendHolder extends BaseHolder {

    /**
     * The last bound message; the progress callback compares event ids against it.
     */
    private AoMessage message;
    private ImageView pictureView;
    private ImageView resendView;
    /**
     * Resolved on each bind, and picture clicks are ignored while it is null.
     */
    private Uri localUri;
    private ProgressBar sendingProgress;
    private TextView progressText;
    private ImageView avatarView;
    //是否是vip权限
    private boolean vipVisible;
    private ImageView vipView;

    public ImageSendHolder(View view) {
        super(view);
        this.pictureView = view.findViewById(R.id.jmui_picture_iv);
        this.sendingProgress = view.findViewById(R.id.jmui_sending_iv);
        this.resendView = view.findViewById(R.id.jmui_fail_resend_ib);
        this.progressText = view.findViewById(R.id.jmui_progress_tv);
        this.avatarView = view.findViewById(R.id.jmui_avatar_iv);
        this.vipView = view.findViewById(R.id.iv_vip);


        // Registered once per holder, at construction, with this holder as owner.
        EventBus.getDefault().register(ProgressListener.forOwner(this, ImageSendHolder::onUploadProgress));
    }

    /**
     * Opens the local path when it is non-empty, and otherwise the original URL.
     */
    private void onPictureClick(ChatMessageListener listener, PicInfo picture, View v) {
        if (listener != null && this.localUri != null) {
            listener.loadImage(this.pictureView, TextUtils.isEmpty(picture.getLocalFilePath()) ? picture.getOriginalUrl() : picture.getLocalFilePath(), false);
        }
    }

    private void onResendClick(AoMessage msg, ChatMessageListener listener, View v) {
        resend(msg, listener);
    }

    /**
     * Events for other ids are ignored. Below 1 the stored state decides the indicators and the
     * percent is truncated, so 0.374 shows 37%. At 1 or above every indicator is hidden.
     */
    private void onUploadProgress(String imageId, double progress) {
        if (this.message != null && imageId.equals(this.message.getId())) {
            if (progress < 1) {
                updateSendState(this.message);
                this.progressText.setText((int)(100 * progress) + "%");
            } else {
                updateSendState(null);
            }
        }
    }

    private void resend(AoMessage msg, ChatMessageListener listener) {

        // When offline, the message is marked failed (state 2) and stored, so the retry button
        // appears. When online, the listener resends it, as the text and audio rows do.
        if (!NetworkUtils.isNetworkConnected()) {
            msg.setSendState(2);
            this.updateSendState(msg);
            ChatRepository.getInstance().getMessageStore().updateMessage(msg);
        } else {

            if (listener != null) {
                listener.onMessageLongClick(msg);
            }
        }
    }

    /**
     * sendState 2 shows the retry icon, 1 or 3 shows the spinner and percent, and any other value
     * or a null message hides all three.
     */
    private void updateSendState(AoMessage message) {
        if (message != null) {

            if (message.getSendState() == 2) {
                this.resendView.setVisibility(View.VISIBLE);
                this.sendingProgress.setVisibility(View.GONE);
                this.progressText.setVisibility(View.GONE);
            } else if (message.getSendState() != 1 && message.getSendState() != 3) {
                this.resendView.setVisibility(View.GONE);
                this.sendingProgress.setVisibility(View.GONE);
                this.progressText.setVisibility(View.GONE);
            } else {
                this.resendView.setVisibility(View.GONE);
                this.sendingProgress.setVisibility(View.VISIBLE);
                this.progressText.setVisibility(View.VISIBLE);
            }
        } else {
            this.resendView.setVisibility(View.GONE);
            this.sendingProgress.setVisibility(View.GONE);
            this.progressText.setVisibility(View.GONE);
        }

    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {

        if(null != message) {

            this.message = message;
            // A long press is forwarded with fixed arguments and is consumed only when a listener
            // is present.
            this.pictureView.setOnLongClickListener(click -> {
                if (listener != null) {
                    listener.onMessageContentClick(message, click, 6, true);
                    return true;
                }

                return false;
            });

            String id;

            if (ConfigFacade.isDebugMode()) {

                id = message.getRecevier();

            } else {

                id = message.getSender();
            }

            // The avatar is always the current user's, taken from UserPrefs, whatever id the
            // message carries.
            String avatar = UserPrefs.getAvatar();

            // vipVisible must be set through setVipVisible before bind for the badge to change.
            if (vipVisible) {
                vipView.setVisibility(View.VISIBLE);
            } else {
                vipView.setVisibility(View.GONE);
            }

            GlideLoader.loadCroppedUrlWithPlaceholder(avatar, this.avatarView, R.mipmap.user_main_top_logo);

            if (message.getPicInfo() != null) {
                PicInfo picture = message.getPicInfo();
                // An existing local file is used first, then the original URL. When neither is
                // set, localUri is null.
                localUri = null;
                if (!TextUtils.isEmpty(picture.getLocalFilePath())) {

                    File vedioFile = new File(picture.getLocalFilePath());
                    if (vedioFile.exists()) {
                        localUri = Uri.fromFile(vedioFile);
                    } else if (!TextUtils.isEmpty(picture.getOriginalUrl())) {

                        localUri = Uri.parse(picture.getOriginalUrl());
                    }

                } else if (!TextUtils.isEmpty(picture.getOriginalUrl())) {
                    localUri = Uri.parse(picture.getOriginalUrl());
                }

                // The placeholder shows while loading, and dontAnimate turns off Glide's
                // transition, so a recycled row swaps images without a fade.
                GlideRequest<Drawable> requestBuilder = GlideHelper.withContext(AppContext.getInstance().getContext())
                        .load(this.localUri);
                requestBuilder.placeholder(R.drawable.img_question_placeholder);
                requestBuilder.dontAnimate();

                requestBuilder.into(this.pictureView);

                this.pictureView.setOnClickListener(view -> onPictureClick(listener, picture, view));
                // Indicators are set from the message's current state on every bind, so a recycled
                // holder does not keep an earlier row's progress.
                this.updateSendState(message);

                this.resendView.setOnClickListener(click -> this.onResendClick(message, listener, click));
            }
        }
    }

    /**
     * Read only at the next bind; rows already bound keep their badge until rebound.
     */
    public void setVipVisible(boolean vipVisible) {
        this.vipVisible = vipVisible;
    }
}
