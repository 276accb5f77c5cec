/*
 * Shows the system welcome for a new member, with the configured waiter name as the sender. The
 * sentence is built from the member's nickname and the group name given at construction, with the
 * nickname emphasized. The reply button's label depends on whether the message's at names the
 * current user. Clicking the button sends that label through the listener.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;

/**
 * 欢迎语
 */
public class StudyChatGroupManageHolder extends GroupChatBaseHolder {
    private TextView contentTv;
    private TextView sayHiTv;
    private String groupName;
    private TextView welcomeTv;
    private TextView nameTv;


    public StudyChatGroupManageHolder(View itemView, Context context, String groupName) {
        super(itemView);
        contentTv = itemView.findViewById(R.id.jmui_msg_content);
        sayHiTv = itemView.findViewById(R.id.tv_say_hi);
        welcomeTv = itemView.findViewById(R.id.welcomeTv);
        nameTv = itemView.findViewById(R.id.nameTv);
        this.groupName = groupName;
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener actionListener, int mPosition) {

        // This runs before the null check, so even a null message refreshes the sender name.
        nameTv.setText(ConfigStore.getConfig().sundry.waiter);

        if (message == null) {
            return;
        }
        String text = message.getMessage();
        // The user name is read from UserPrefs on each bind. A match shows the welcome-me reply
        // and hides the welcome view; anything else, including a null at, shows the welcome-else
        // reply and the welcome view.
        if (UserPrefs.getUserName() != null && message.getAt() != null
                && message.getAt().equals(UserPrefs.getUserName())) {
            sayHiTv.setText(R.string.chat_welcome_me);
            welcomeTv.setVisibility(View.GONE);
        } else {
            sayHiTv.setText(R.string.chat_welcome_else);
            welcomeTv.setVisibility(View.VISIBLE);
        }

        // For nickname Ann in group Math, Ann goes between the welcome and join words, Math goes
        // before the group suffix, and Ann is the part passed for emphasis.
        SpanUtils.boldSpans(contentTv,  "欢迎" + message.getNickname() + "加入" + groupName + "小组", message.getNickname());
        //回复
        sayHiTv.setOnClickListener((v) -> {
            onSayHiClick(actionListener, message, v);
        });
        contentTv.setOnLongClickListener((v) -> {
            return onContentLongClick(actionListener, text, message, v);
        });
    }

    /**
     * 欢迎回复
     */
    private void onSayHiClick(GroupChatActionListener actionListener, StudyGroupChatMessage chatMessage, View v) {
        if (actionListener != null && !TextUtils.isEmpty(sayHiTv.getText())) {
            //文本消息 at 是用户名
            actionListener.onSendText(sayHiTv.getText().toString(), chatMessage);
        }
    }

    /**
     * 长按消息
     *
     */
    private boolean onContentLongClick(GroupChatActionListener actionListener, String text, StudyGroupChatMessage chatMessage, View view) {
        if (actionListener != null && !TextUtils.isEmpty(text)) {
            actionListener.onMessageLongPress(chatMessage, contentTv);
            return true;
        }
        return false;
    }

}
