/*
 * Fills a new-topic card row with the sender's avatar and nickname and the message text wrapped in
 * a topic format string. Tapping the whole row reports the message and its adapter position as an
 * item click. Tapping the avatar reports the message alone.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;

public class GroupChatNewTopicHolder extends GroupChatBaseHolder {
    private TextView timeView;
    private ImageView avatarView;
    private TextView nameView;

    public GroupChatNewTopicHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.timeTv);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        nameView = itemView.findViewById(R.id.nameTv);

        TextView goTask = itemView.findViewById(R.id.goTask);

    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {

        GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);

        // An empty nickname leaves the name view's current text unchanged.
        if (nameView != null && !TextUtils.isEmpty(message.getNickname())) {
            nameView.setText(message.getNickname());
        }

        String content = "";

        // Empty text gives an empty line, so the format's fixed text is not shown with an empty
        // argument.
        if (TextUtils.isEmpty(message.getMessage())) {
            content = "";
        } else {
            content = timeView.getContext().getString(R.string.topic_card_format, message.getMessage());
        }

        timeView.setText(content);
        // position is captured at bind time, so the click reports the position the row had when it
        // was bound.
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(message, position);
            }
        });

        avatarView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(message);
            }
        });
    }
}
