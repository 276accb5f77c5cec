/*
 * Fills a row for a text message the current user sent. It shows the user's own avatar from
 * UserPrefs, the content with emoticon spans and a link movement method, a vip frame for role 8,
 * and the send status as a retry button or progress bar. Retry runs sendMessage. Offline, it marks
 * the message state 2 and pushes it through ChatRepository's message dispatcher. Online, it hands
 * the message to the listener. Unlike the image send holder, it has no progress subscription and
 * no percentage text.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;

public class GroupChatTextSendHolder extends GroupChatBaseHolder   {

    private TextView contentView;
    private ImageView resendButton;
    private ImageView avatarView;
    private ImageView vipIcon;
    private RelativeLayout avatarLayout;
    private ProgressBar sendingProgress;

    public GroupChatTextSendHolder(View itemView, final Context context) {
        super(itemView);

        contentView = itemView.findViewById(R.id.jmui_msg_content);
        resendButton = itemView.findViewById(R.id.jmui_fail_resend_ib);
        // Made visible once at construction, and bind never hides it.
        contentView.setVisibility(View.VISIBLE);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
        sendingProgress = itemView.findViewById(R.id.jmui_sending_iv);
    }

    private void showContent(StudyGroupChatMessage message) {
        String content = message.getMessage();
        SimpleCommonUtils.spannableEmoticonFilter(contentView, content);
    }

    /**
     * Consumes the long press only with a listener and non-empty message text.
     */
    private boolean onContentLongClick(GroupChatActionListener listener, StudyGroupChatMessage message, View view) {
        if (listener != null && !TextUtils.isEmpty(message.getMessage())) {
            listener.onMessageLongPress(message, contentView);
            return true;
        }
        return false;
    }

    private void onResendClick(StudyGroupChatMessage message,GroupChatActionListener listener,  View view) {
        sendMessage(message, listener);
    }

    /**
     * Offline, the retry button is shown at once and state 2 is set before the dispatcher update,
     * so the row shows the failure without waiting for a rebind. Online, nothing changes locally
     * and the listener decides what follows.
     */
    private void sendMessage(StudyGroupChatMessage message, GroupChatActionListener listener) {

        if (!NetworkUtils.isNetworkConnected()) {
            resendButton.setVisibility(View.VISIBLE);
            message.setSendState(2);
            ChatRepository.getInstance().getMessageDispatcher().updateMessage(message);
        } else {

            if (listener != null) {
                listener.onMessageResend(message);
            }
        }

    }

    /**
     * Only state 2 shows retry and only state 1 shows progress. Unlike the image holder, state 3
     * here hides both, and so does null.
     */
    private void updateSendState(StudyGroupChatMessage message) {

        if (message != null) {
            if (message.getSendState() == 2) {
                resendButton.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
            } else if (message.getSendState() == 1) {
                resendButton.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
            } else {
                resendButton.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.GONE);
            }
        } else {
            resendButton.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {

        // The avatar comes from stored preferences, because the sender is the current user.
        java.lang.String avatar = UserPrefs.getAvatar();
        GlideLoader.loadCroppedUrlWithPlaceholder(avatar, avatarView, R.mipmap.user_main_top_logo);

        showContent(message);

        if (message.getRole() == 8) {
            avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
            vipIcon.setVisibility(View.VISIBLE);
        } else {
            avatarLayout.setBackgroundResource(R.color.transparent);
            vipIcon.setVisibility(View.GONE);
        }

        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setTextIsSelectable(true);

        // The lambda captures this bind's message and replaces any listener left by an earlier
        // bind.
        contentView.setOnLongClickListener(view -> onContentLongClick(listener, message, view));

        // The indicators are set from the stored state on each bind, so a recycled row drops the
        // previous message's status.
        updateSendState(message);
        resendButton.setOnClickListener(view -> onResendClick(message, listener, view));

    }
}
