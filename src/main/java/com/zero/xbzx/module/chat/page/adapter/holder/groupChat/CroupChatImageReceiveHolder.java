/*
 * Fills one row of a group chat list for an image message received from another member. The
 * constructor looks up the row's views once, and bind refills them from a StudyGroupChatMessage
 * each time the row is reused. The picture is loaded from the message's original URL through
 * GlideLoader, and a listener switches between the progress bar and the retry button. Pressing
 * retry calls loadPicture again with the same URL. Tapping the picture passes the view and URL to
 * the action listener, and tapping the avatar reports the message. The sender's role number
 * decides the avatar frame, the vip icon and the master label.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.GlideLoader;

public class CroupChatImageReceiveHolder extends GroupChatBaseHolder {

    private ImageView pictureView;
    private ImageView avatarView;
    private TextView masterLabel;
    private TextView nameView;
    private ImageView vipIcon;
    private ImageView resendButton;
    private ProgressBar sendingProgress;
    private RelativeLayout avatarLayout;

    public CroupChatImageReceiveHolder(View itemView) {
        super(itemView);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
        pictureView = itemView.findViewById(R.id.receive_picture_iv);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        masterLabel = itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        resendButton = itemView.findViewById(R.id.jmui_fail_resend_ib);
        sendingProgress = itemView.findViewById(R.id.jmui_sending_iv);

    }

    /**
     * Retry only reloads the picture from the original URL. Nothing is sent, because this row
     * shows someone else's message.
     */
    private void onResendClick(StudyGroupChatMessage message, View view) {
        loadPicture(message.getPicInfo().getOriginalUrl());
    }

    /**
     * loadAvatar gets the picture view and the original URL with true as its third argument. The
     * send holder makes the same call with false.
     */
    private void onPictureClick(GroupChatActionListener listener, StudyGroupChatMessage message, View view) {
        if (listener != null) {
            listener.loadAvatar(pictureView, message.getPicInfo().getOriginalUrl(), true);
        }
    }

    /**
     * The progress bar is shown and retry hidden before the request starts, so a reused row does
     * not keep the result of an earlier load. Both callbacks return false, which under Glide's
     * RequestListener contract leaves Glide to put the loaded image, or the placeholder on
     * failure, into the view itself.
     */
    private void loadPicture(String thumbPath) {
        sendingProgress.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.GONE);
        GlideLoader.loadUrlWithListener(thumbPath, pictureView,
                R.drawable.img_question_placeholder, new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        sendingProgress.setVisibility(View.GONE);
                        resendButton.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        sendingProgress.setVisibility(View.GONE);
                        resendButton.setVisibility(View.GONE);
                        return false;
                    }
                });

    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {
        AppContext.getInstance().getContext();
        if (message != null) {
            if (message.getPicInfo() != null) {
                loadPicture(message.getPicInfo().getOriginalUrl());

                // These lambdas capture this bind's message and are replaced on every bind, so
                // taps act on the message the row now shows.
                resendButton.setOnClickListener(v -> {
                    onResendClick(message, v);
                });
                pictureView.setOnClickListener(v -> {
                    onPictureClick(listener, message, v);
                });
            }
            // Role 8 gets the circular border background and a visible vip icon. Every other role
            // resets both, which recycled rows need so an earlier vip row's frame does not stay.
            if (message.getRole() == 8) {
                avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
                vipIcon.setVisibility(View.VISIBLE);
            } else {
                avatarLayout.setBackgroundResource(R.color.transparent);
                vipIcon.setVisibility(View.GONE);
            }
            GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
            if (nameView != null) {
                nameView.setText(message.getNickname());
            }
        }
        // The master label shows only for role 1. The nickname is set here too, whenever both the
        // label and the name view exist in the layout.
        if (masterLabel != null && nameView != null) {
            if (message.getRole() == 1) {
                this.masterLabel.setVisibility(View.VISIBLE);
            } else {
                this.masterLabel.setVisibility(View.GONE);

            }
            this.nameView.setText(message.getNickname());
        }
        // Avatar taps pass the bound message to the listener. With no listener the tap does
        // nothing.
        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(message);
            }
        });
    }
}
