/*
 * Common base for the group chat row holders: it looks up the message date view, which stays null
 * in a layout that lacks it, and leaves each subclass to fill its row through bind.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

public abstract class GroupChatBaseHolder extends RecyclerView.ViewHolder {

    public TextView dateView;

    public GroupChatBaseHolder(View itemView) {
        super(itemView);
        dateView = itemView.findViewById(R.id.tv_message_date);
    }

    public abstract void bind(StudyGroupChatMessage message, GroupChatActionListener listener, int position);


}
