/*
 * Shows a welcome message sent by the current user: the sender's avatar, the badge and bordered
 * avatar background for role 8, and the body with the remarks passed for emphasis. It has no reply
 * button and sets no click or long-press handlers, so it never calls the listener.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;

public class StudyChatGroupWelcomeSendHolder extends GroupChatBaseHolder {
    private TextView contentTv;
    private ImageView avatarIv;
    private RelativeLayout avatarLayout;
    private ImageView vipIv;

    public StudyChatGroupWelcomeSendHolder(View itemView, Context context, String groupName) {
        super(itemView);
        String userId = UserPrefs.getUserName();
        contentTv = itemView.findViewById(R.id.jmui_msg_content);
        avatarIv = itemView.findViewById(R.id.jmui_avatar_iv);
        vipIv = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener actionListener, int mPosition) {
        // A null message returns before any view is touched.
        if (message == null) {
            return;
        }
        String text = message.getMessage();
        GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(),avatarIv, R.mipmap.user_main_top_logo);
        // Other roles reset the background and hide the badge, so a holder bound again does not
        // keep them.
        if (message.getRole()==8){
            avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
            vipIv.setVisibility(View.VISIBLE);
        }else{
            avatarLayout.setBackgroundResource(R.color.transparent);
            vipIv.setVisibility(View.GONE);
        }
        // The remarks are passed as the part of the text that SpanUtils emphasizes.
        SpanUtils.boldSpans(contentTv, text, message.getRemarks());
    }

}
