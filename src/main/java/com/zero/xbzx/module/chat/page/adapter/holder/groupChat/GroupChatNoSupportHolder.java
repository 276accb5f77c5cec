/*
 * Fallback row for message types the list has no other holder for. bind ignores the message,
 * listener and position and sets the same fixed tip string every time.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

public class GroupChatNoSupportHolder extends GroupChatBaseHolder {

    private TextView tipsView;

    public GroupChatNoSupportHolder(View itemView) {
        super(itemView);
        tipsView = itemView.findViewById(R.id.tipsTv);
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position) {
        tipsView.setText("此消息类型不支持，请升级成最新版本");
    }
}
