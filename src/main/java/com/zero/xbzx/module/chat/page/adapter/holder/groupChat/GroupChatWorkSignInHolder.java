/*
 * Binds a homework sign-in chat row with the sender's avatar, the nickname and a status line in
 * timeView. Content and avatar taps go to the GroupChatActionListener when it is non-null. The
 * constructor keeps in fields only the four views that bind uses.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;

public class GroupChatWorkSignInHolder extends GroupChatBaseHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private View contentLayout;

    public GroupChatWorkSignInHolder(View itemView) {
        super(itemView);

        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        TextView masterView = itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        TextView contentView = itemView.findViewById(R.id.contentTv);
        TextView timeContentView = itemView.findViewById(R.id.timeContentTv);
        timeView = itemView.findViewById(R.id.timeTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);
    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        GlideLoader.loadCroppedUrlWithPlaceholder(item.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);

        // The content handler is set again on every bind and replaces any earlier one, so it
        // captures this item and position.
        contentLayout.setOnClickListener(v -> {
            if (null != listener) {
                listener.onItemClick(item, position);
            }
        });

        // The name is always set. An empty nickname clears the view's
        // current text.
        if (null != nameView) {
            nameView.setText(TextUtils.isEmpty(item.getNickname()) ? "" : item.getNickname());
        }

        // A null or empty message shows a fixed prompt literal instead, so the status line never
        // stays blank or keeps an earlier row's text.
        if (TextUtils.isEmpty(item.getMessage())) {
            timeView.setText("晒出今日的作业");
        } else {
            timeView.setText(item.getMessage());
        }
        avatarView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onAvatarClick(item);
            }
        });
    }
}
