/*
 * Binds an outgoing text message: the current user's avatar from UserPrefs, emoticon-filtered
 * text, an optional VIP badge, and a spinner or resend icon matching the message's send state,
 * then posts "EVENT_BOTTOM" on the EventBus. Tapping the resend icon checks the network first.
 * When offline, it marks the message failed and saves it through ChatRepository's message store.
 * When online, it hands the message to the listener's onMessageLongClick.
 */
package com.zero.xbzx.module.chat.page.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;

import org.greenrobot.eventbus.EventBus;

public class TextSendHolder extends BaseHolder {

    private TextView contentText;
    private ImageView resendView;
    private ImageView vipView;
    private ProgressBar sendingView;
    private ImageView avatarView;

    /**
     * Defaults to false; setShowVip must be called before bind for the badge to appear, since bind
     * reads it each time.
     */
    private boolean showVip;

    public TextSendHolder(View itemView) {
        super(itemView);
        contentText = (TextView) itemView.findViewById(R.id.jmui_msg_content);
        vipView = (ImageView) itemView.findViewById(R.id.iv_vip);
        resendView = (ImageView) itemView.findViewById(R.id.jmui_fail_resend_ib);
        contentText.setVisibility(View.VISIBLE);
        avatarView = (ImageView) itemView.findViewById(R.id.jmui_avatar_iv);
        sendingView = (ProgressBar) itemView.findViewById(R.id.jmui_sending_iv);
    }

    private void showContent(AoMessage message) {
        String content = message.getMessage();
        SimpleCommonUtils.spannableEmoticonFilter(contentText, content);
    }

    private void onResendClick(AoMessage message, ChatMessageListener listener, View v) {
        resend(message, listener);
    }

    /**
     * With no connection the message is set to state 2, shown as failed and persisted, so the
     * resend icon still shows after a rebind; with a connection nothing changes locally, and a
     * null listener turns the tap into a no-op.
     */
    private void resend(AoMessage message, ChatMessageListener listener) {
        if (!NetworkUtils.isNetworkConnected()) {
            resendView.setVisibility(View.VISIBLE);
            // 2: send failed
            message.setSendState(2);
            ChatRepository.getInstance().getMessageStore().updateMessage(message);
        } else if (listener != null) {
            listener.onMessageLongClick(message);
        }
    }

    /**
     * State 1 shows the progress spinner, state 2 shows the resend icon, and any other value or a
     * null message hides both; every branch sets both views, so a recycled row keeps no stale
     * indicator.
     */
    private void updateSendState(AoMessage message) {
        if (message != null) {
            if (message.getSendState() == 2) {
                resendView.setVisibility(View.VISIBLE);
                sendingView.setVisibility(View.GONE);
            } else if (message.getSendState() == 1) {
                resendView.setVisibility(View.GONE);
                sendingView.setVisibility(View.VISIBLE);
            } else {
                resendView.setVisibility(View.GONE);
                sendingView.setVisibility(View.GONE);
            }
        } else {
            resendView.setVisibility(View.GONE);
            sendingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void bind(AoMessage message, ChatMessageListener listener, int position) {
        if (ConfigFacade.isDebugMode()) {
            message.getRecevier();
        } else {
            message.getSender();
        }
        String avatar = UserPrefs.getAvatar();

        if (showVip) {
            vipView.setVisibility(View.VISIBLE);
        } else {
            vipView.setVisibility(View.GONE);
        }

        GlideLoader.loadCroppedUrlWithPlaceholder(avatar,avatarView,R.mipmap.user_main_top_logo);
        showContent(message);
        // A long press is consumed whenever a listener exists, passing code 6 and true, unlike the
        // receive holder, which also requires non-empty content.
        contentText.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onMessageContentClick(message, v, 6, true);
                return true;
            }
            return false;
        });
        updateSendState(message);
        // Set on every bind, so the click captures this message and listener and not those of an
        // earlier bind of the recycled row.
        resendView.setOnClickListener(v -> onResendClick(message, listener, v));

        //发布消息
        EventBus.getDefault().post("EVENT_BOTTOM");
    }

    public void setShowVip(boolean showVip) {
        this.showVip = showVip;
    }
}
