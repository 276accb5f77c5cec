/*
 * Binds a chat row for a timed-study invitation, showing the sender's avatar, nickname, a fixed
 * invitation line and the message text. The constructor finds the views once and keeps the ones
 * bind uses in fields. bind fills those views from a StudyGroupChatMessage and sends taps on the
 * content area and the avatar to the GroupChatActionListener.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;

public class GroupChatTimeInviteHolder extends GroupChatBaseHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;
    private View contentLayout;
    private ImageView vipIcon;
    private RelativeLayout avatarLayout;

    public GroupChatTimeInviteHolder(View itemView) {
        super(itemView);

        TextView dateView = itemView.findViewById(R.id.tv_message_date);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        TextView nickName = (TextView) itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        timeView = itemView.findViewById(R.id.timeTv);
        contentView = itemView.findViewById(R.id.contentTv);
        TextView timeContentView = itemView.findViewById(R.id.timeContentTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        vipIcon = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);

    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        GlideLoader.loadCroppedUrlWithPlaceholder(item.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
        // Role 8 gets the bordered avatar background and a visible vipIcon. Any other role resets
        // both to transparent and gone, so the row depends only on this item and not on what an
        // earlier bind left in these views.
        if(item.getRole() ==8){
            avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
            vipIcon.setVisibility(View.VISIBLE);
        }else {
            avatarLayout.setBackgroundResource(R.color.transparent);
            vipIcon.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getNickname())) {
            nameView.setText(item.getNickname());
        } else {
            nameView.setText("");
        }
        // The body line is a fixed literal, the same for every message. The message's own text
        // goes to timeView below, and a null or empty message shows as blank there.
        contentView.setText("我发起了“计时学习”，计时学习大比拼，敢挑战的来！");
        if (!TextUtils.isEmpty(item.getMessage())) {
            timeView.setText(item.getMessage());
        } else {
            timeView.setText("");
        }

        this.contentLayout.setOnClickListener(v -> {
            listener.onItemClick(item, position);
        });
        avatarView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onAvatarClick(item);
            }
        });
    }
}
