/*
 * Binds a received image message row. The picture is loaded from the message's original URL, with
 * a spinner shown while loading and a retry icon shown on failure. The avatar and name come either
 * from a fixed robot identity or from AvatarProvider, and identityType, fixed at construction by
 * debug mode, decides whether the receiver or sender id is looked up. The avatar click handler is
 * reset on every bind, because holders are recycled between messages.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.glide.GlideHelper;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;

import com.zero.xbzx.common.event.EventBus;

public class ImageReceiveHolder extends BaseHolder {

    private TextView nameView;
    private ImageView pictureView;
    private ImageView avatarView;
    private ImageView resendView;
    private ProgressBar progressView;
    /**
     * 1 in debug mode and 2 otherwise. It is passed to AvatarProvider and also picks receiver or
     * sender as the lookup id.
     */
    private int identityType;
    //是否是vip权限
    private boolean vipVisible;
    /**
     * It may be absent from the layout, which is why bind checks for null.
     */
    private ImageView vipView;

    public ImageReceiveHolder(View view) {
        super(view);

        this.pictureView = view.findViewById(R.id.receive_picture_iv);
        this.avatarView = view.findViewById(R.id.jmui_avatar_iv);
        this.vipView = view.findViewById(R.id.iv_vip);
        this.nameView = view.findViewById(R.id.nameTv);
        this.resendView = view.findViewById(R.id.jmui_fail_resend_ib);
        this.progressView = view.findViewById(R.id.jmui_sending_iv);

        if (ConfigFacade.isDebugMode()) {
            identityType = 1;
        } else {
            identityType = 2;
        }
    }

    /**
     * Retry only reloads the same original URL; nothing is sent.
     */
    private void onResendClick(AoMessage message, View v) {
        this.loadPicture(message.getPicInfo().getOriginalUrl());
    }

    private void onPictureClick(ChatMessageListener listener, AoMessage message, View v) {
        if (listener != null) {

            listener.loadImage(this.pictureView, message.getPicInfo().getOriginalUrl(), true);
        }
    }

    /**
     * The spinner is shown and retry hidden before the request starts. Both callbacks return
     * false, so Glide still delivers the image or its placeholder/error drawable to the view
     * itself.
     */
    private void loadPicture(String url) {
        this.progressView.setVisibility(View.VISIBLE);
        this.resendView.setVisibility(View.GONE);

        GlideLoader.loadUrlWithListener(url, this.pictureView, R.drawable.img_question_placeholder, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                ImageReceiveHolder.this.progressView.setVisibility(View.GONE);
                ImageReceiveHolder.this.resendView.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ImageReceiveHolder.this.progressView.setVisibility(View.GONE);
                ImageReceiveHolder.this.resendView.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {

        Context context = AppContext.getInstance().getContext();

        if(null != message) {

            // The picture and its two click handlers are set only when the message carries
            // PicInfo.
            if (message.getPicInfo() != null) {
                this.loadPicture(message.getPicInfo().getOriginalUrl());
                this.resendView.setOnClickListener(view -> onResendClick(message, view));
                this.pictureView.setOnClickListener(view -> onPictureClick(listener, message, view));
            }

            if (vipView != null) {

                // The VIP badge follows vipVisible on every bind, so a recycled row does not keep
                // an earlier state.
                if (vipVisible) {
                    vipView.setVisibility(View.VISIBLE);
                } else {
                    vipView.setVisibility(View.GONE);
                }
            }

            // When the sender equals the fixed id compared here, the row shows the bundled robot
            // icon and the configured waiter name.
            if ("10000000000".equals(message.getSender())) {
                GlideHelper.withContext(context)
                        .load(R.mipmap.icon_xb_helder_robot)
                        .into(avatarView);

                // The empty listener set just below replaces any avatar click left on this
                // recycled holder by an earlier message.
                nameView.setText(ConfigStore.getConfig().sundry.waiter);

                // 机器人头像点击不做处理
                avatarView.setOnClickListener(view -> {
                });
            } else {
                // The listener is null-checked when the click happens, not at bind time.
                avatarView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAvatarClick(message);
                    }
                });

                AvatarProvider avatarProvider = AvatarProvider.getInstance();
                // Example: outside debug mode identityType is 2, so the avatar and nickname are
                // looked up by the receiver id; in debug mode the sender id is used.
                if (identityType == 2) {
                    GlideLoader.loadCroppedUrlWithPlaceholder(avatarProvider.getAvatar(message.getRecevier(), identityType), this.avatarView, R.mipmap.user_main_top_logo);
                    nameView.setText(avatarProvider.getNickname(message.getRecevier(), identityType));
                } else {
                    GlideLoader.loadCroppedUrlWithPlaceholder(avatarProvider.getAvatar(message.getSender(), identityType), this.avatarView, R.mipmap.user_main_top_logo);
                    nameView.setText(avatarProvider.getNickname(message.getSender(), identityType));
                }

                // Posted on greenrobot's default bus, not the app's own EventBus class, after
                // every non-robot bind.
                org.greenrobot.eventbus.EventBus.getDefault().post("EVENT_BOTTOM");
            }
        }
    }
}
