/*
 * Binds the online customer-service row of the group list. The constructor fixes the title, avatar
 * and a subtitle built from the configured app name. bind refreshes only the unread badge, the
 * update time and the listeners. A tap clears the group's unread messages and opens
 * RobotChatActivity in a new task. A long press goes to the GroupActionListener.
 */
package com.zero.xbzx.module.home.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.presenter.RobotChatActivity;

/**
 * 机器人客服
 */
class RobotChatHolder extends ChatBaseHolder {

    private TextView badgeView;
    private TextView timeText;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView avatarView;


    RobotChatHolder(View itemView) {
        super(itemView);
        badgeView = itemView.findViewById(R.id.chat_group_badge);
        timeText = itemView.findViewById(R.id.txv_chat_group_time);
        titleText = itemView.findViewById(R.id.txv_chat_group_title);
        avatarView = itemView.findViewById(R.id.img_chat_group_avatar);
        subtitleText = itemView.findViewById(R.id.txv_chat_group_subtitle);
        titleText.setText("在线客服");
        // ConfigStore is read once when the holder is created, so a later change to appName shows
        // only in newly created holders.
        subtitleText.setText("欢迎咨询" + ConfigStore.getConfig().appName+"客服");
        GlideLoader.loadResourceIntoView(R.mipmap.icon_chat_kefu, avatarView);
    }

    @Override
    void bind(final AoGroup group, final GroupActionListener listener,int position) {
        long count = group.getNewMessageCount();
        // The badge is shown for any positive unread count, e.g. 1 or 20, and hidden at 0; no
        // number is displayed.
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The time text is rewritten on every bind so a recycled holder shows the current group's
        // time.
        timeText.setText(DateUtils.formatSmart(group.getUpdateTime()));
        itemView.setOnClickListener(v -> {
            // Unlike the other holders, this marks read through the message store, not the group
            // repository.
            ChatRepository.getInstance().getMessageStore().clearUnread(group.getGroupId());
            // The application context is not an Activity, hence FLAG_ACTIVITY_NEW_TASK on the next
            // line.
            Intent corpSeasIntent = new Intent(AppContext.getInstance().getContext(), RobotChatActivity.class);
            corpSeasIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(corpSeasIntent);
        });
        itemView.setOnLongClickListener(view -> {
            // With no listener the long press returns false and is left unconsumed.
            if (listener != null) return listener.onGroupLongClick(view, group);
            return false;
        });
    }
}
