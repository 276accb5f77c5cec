/*
 * Shows a timed-study card with the sender's avatar and the message text in the time content view.
 * Taps on the card go to onItemClick with the bound position.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;

public class TeacherGroupChatTimeStudyHolder  extends GroupChatBaseHolder {
    private ImageView avatarIv;
    private TextView timeContentTv;
    private View contentLayout;
    public TeacherGroupChatTimeStudyHolder(final View itemView) {
        super(itemView);
        avatarIv = itemView.findViewById(R.id.jmui_avatar_iv);
        TextView contentTv = itemView.findViewById(R.id.contentTv);
        TextView timeTv = itemView.findViewById(R.id.timeTv);
        timeContentTv = itemView.findViewById(R.id.timeContentTv);
        TextView lookDetailsTv = itemView.findViewById(R.id.lookDetailsTv);
        contentLayout = itemView.findViewById(R.id.contentLayout);
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener actionListener, int mPosition) {
        GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(),avatarIv, R.mipmap.user_main_top_logo);
        // A null or empty message shows an empty string, which clears any text left from a
        // previous bind.
        timeContentTv.setText(TextUtils.isEmpty(message.getMessage() ) ? "":message.getMessage());
        contentLayout.setOnClickListener(v -> {
            // This null check lets the card be bound without a listener; taps then do nothing.
            if(actionListener!=null){
                actionListener.onItemClick(message,mPosition);
            }
        });
    }
}
