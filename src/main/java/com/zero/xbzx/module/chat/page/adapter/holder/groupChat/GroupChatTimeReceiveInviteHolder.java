/*
 * Binds a chat row for a received timed-study invitation: avatar, nickname, a fixed invitation
 * line, the message text and a marker that depends on the sender's role. The views are found once
 * in the constructor. bind fills them from a StudyGroupChatMessage and sends taps on the content
 * area and the avatar to the GroupChatActionListener.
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

public class GroupChatTimeReceiveInviteHolder extends GroupChatBaseHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView masterView;
    private TextView timeView;
    private TextView contentView;
    private View contentLayout;
    private ImageView vipIcon;
    private RelativeLayout avatarLayout;

    public GroupChatTimeReceiveInviteHolder(View itemView) {
        super(itemView);

        TextView dateView = itemView.findViewById(R.id.tv_message_date);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        masterView = itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        timeView = itemView.findViewById(R.id.timeTv);
        TextView goTask = itemView.findViewById(R.id.goTask);
        contentView = itemView.findViewById(R.id.contentTv);
        TextView timeContentView = itemView.findViewById(R.id.timeContentTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        vipIcon = itemView.findViewById(R.id.iv_vip);

        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);

    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        GlideLoader.loadCroppedUrlWithPlaceholder(item.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
        // masterView appears only when getRole() is 1, and vipIcon only when it is 8, so no
        // message shows both markers.
        masterView.setVisibility(item.getRole() == 1 ? View.VISIBLE : View.GONE);
        contentView.setText("我发起了“计时学习”，计时学习大比拼，敢挑战的来！");
        if (!TextUtils.isEmpty(item.getNickname())) {
            nameView.setText(item.getNickname());
        } else {
            nameView.setText("");
        }
        // Each branch sets both the avatar background and the vipIcon visibility, so role-8
        // styling from an earlier bind is cleared for other roles.
        if(item.getRole() ==8){
            avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
            vipIcon.setVisibility(View.VISIBLE);
        }else {
            avatarLayout.setBackgroundResource(R.color.transparent);
            vipIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getMessage())) {
            timeView.setText(item.getMessage());
        } else {
            timeView.setText("");
        }

        // A tap on the content area calls listener directly, so such taps need a non-null
        // listener. The avatar handler below skips a null one.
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
