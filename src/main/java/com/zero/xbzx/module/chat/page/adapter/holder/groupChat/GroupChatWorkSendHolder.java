/*
 * Binds a homework-sharing chat row: the sender's avatar loaded through GlideLoader, the nickname,
 * and the message text in memberView. Taps on the content area and on the avatar go to the
 * GroupChatActionListener, and each is skipped when the listener is null.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;

public class GroupChatWorkSendHolder extends GroupChatBaseHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView memberView;

    private View contentLayout;

    public GroupChatWorkSendHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        nameView = itemView.findViewById(R.id.nameTv);
        memberView = itemView.findViewById(R.id.tv_member);
        TextView timeView = itemView.findViewById(R.id.timeContentTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);

    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        GlideLoader.loadCroppedUrlWithPlaceholder(item.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
        contentLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onItemClick(item, position);
            }
        });

        // The whole message text goes into memberView with no empty check, unlike the other rows,
        // which blank a null or empty message.
        memberView.setText(item.getMessage());

        // findViewById returns null when the layout has no nameTv, so the name is set only when
        // that view exists.
        if (null != nameView) {
            nameView.setText(item.getNickname());
        }

        avatarView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onAvatarClick(item);
            }
        });
    }
}
