/*
 * Binds a timed-study chat row with the sender's avatar, nickname, role markers and the message
 * text in timeContentView. The constructor caches the views that bind touches. bind fills them
 * from the StudyGroupChatMessage and sends content and avatar taps to the GroupChatActionListener.
 * When ConfigFacade reports debug mode, bind also hides the divider line and the goTask view.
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
import com.zero.xbzx.config.ConfigFacade;

public class GroupChatTimeStudyHolder extends GroupChatBaseHolder {

    private ImageView avatarView;
    private TextView nameView;
    private TextView masterView;
    private TextView timeContentView;
    private TextView goTaskView;
    private View lineView;
    private View contentLayout;
    private ImageView vipIcon;
    private RelativeLayout avatarLayout;

    public GroupChatTimeStudyHolder(View itemView) {
        super(itemView);

        TextView dateView = itemView.findViewById(R.id.tv_message_date);
        avatarView = itemView.findViewById(R.id.jmui_avatar_iv);
        masterView = itemView.findViewById(R.id.masterTv);
        nameView = itemView.findViewById(R.id.nameTv);
        TextView contentView = itemView.findViewById(R.id.contentTv);
        timeContentView = itemView.findViewById(R.id.timeContentTv);
        goTaskView = itemView.findViewById(R.id.goTask);
        lineView = itemView.findViewById(R.id.vv_line);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        vipIcon = itemView.findViewById(R.id.iv_vip);

        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);

    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        GlideLoader.loadCroppedUrlWithPlaceholder(item.getAvatarUrl(), avatarView, R.mipmap.user_main_top_logo);
        // Role 1 shows masterView, and role 8 shows vipIcon with a bordered avatar. Both checks
        // run on every bind and reset their views for other roles.
        masterView.setVisibility(item.getRole() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(item.getNickname())) {
            nameView.setText(item.getNickname());
        } else {
            nameView.setText("");
        }
        if(item.getRole() ==8){
            avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
            vipIcon.setVisibility(View.VISIBLE);
        }else {
            avatarLayout.setBackgroundResource(R.color.transparent);
            vipIcon.setVisibility(View.GONE);
        }
        // Unlike the invite rows, this row puts the message text in timeContentView. A null or
        // empty message blanks it.
        if (!TextUtils.isEmpty(item.getMessage())) {
            timeContentView.setText(item.getMessage());
        } else {
            timeContentView.setText("");
        }

        this.contentLayout.setOnClickListener(v -> {
            listener.onItemClick(item, position);
        });

        // Outside debug mode the visibility of lineView and goTaskView is not touched, so they
        // keep what the layout or an earlier bind set. The null checks allow layouts that lack
        // vv_line or goTask.
        if (ConfigFacade.isDebugMode()) {
            if (null != lineView) {
                lineView.setVisibility(View.GONE);
            }
            if (null != goTaskView) {
                goTaskView.setVisibility(View.GONE);
            }
        }
        avatarView.setOnClickListener(v -> {
            if (null != listener) {
                listener.onAvatarClick(item);
            }
        });
    }
}
