/*
 * Shows a check-in card in the group chat. It shows the avatar, a title formatted from a string
 * resource, the message text (or a default motto when the text is empty), and the creation time
 * formatted as a time of day. Tapping the card passes the message and its adapter position to
 * onItemClick.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.utils.DateUtils;

public class TeacherGroupChatSignInHolder extends GroupChatBaseHolder {
    private ImageView avatarIv;
    private TextView timeContentTv;
    private ConstraintLayout contentLayout;
    private TextView timeTv;
    private TextView contentTv;
    public TeacherGroupChatSignInHolder(final View itemView) {
        super(itemView);
        TextView messageDateTv = itemView.findViewById(R.id.tv_message_date);
        avatarIv = itemView.findViewById(R.id.jmui_avatar_iv);
        TextView lookDetailsTv = itemView.findViewById(R.id.lookDetailsTv);
        timeContentTv = itemView.findViewById(R.id.timeContentTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);
        timeTv = itemView.findViewById(R.id.timeTv);
        contentTv = itemView.findViewById(R.id.contentTv);
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener actionListener, int mPosition) {
        // The lambda captures mPosition at bind time, so the position it reports is the one from
        // the latest bind.
        contentLayout.setOnClickListener(v -> actionListener.onItemClick(message,mPosition));
        GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(),avatarIv, R.mipmap.user_main_top_logo);
        // Fills the sign_in_content_format resource with a fixed check-in word.
        contentTv.setText(contentTv.getContext().getString(R.string.sign_in_content_format,"打卡"));
        // A null or empty message text falls back to a fixed motto.
        timeTv.setText(TextUtils.isEmpty(message.getMessage()) ? "自律使我自由":message.getMessage());
        timeContentTv.setText(DateUtils.formatTimeOfDay(timeContentTv.getContext(),message.getCreateTime()));
    }
}
