/*
 * Shows a withdrawn-message notice. It uses first-person text when the message's nickname equals
 * the signed-in nickname from UserPrefs, and otherwise names the sender.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.module.account2.UserPrefs;

public class GroupChatWithdrawHolder extends GroupChatBaseHolder {

    private TextView tipsView;

    public GroupChatWithdrawHolder(View itemView) {
        super(itemView);

        tipsView = itemView.findViewById(R.id.tipsTv);
    }

    @Override
    public void bind(StudyGroupChatMessage item, GroupChatActionListener listener, int position) {
        if (null == item) {
            return;
        }
        // A null or empty nickname never matches, so it falls through to the else branch.
        if (!TextUtils.isEmpty(item.getNickname()) && item.getNickname().equals(UserPrefs.getNickname())) {
            tipsView.setText("你撤回了一条消息");
        } else {
            tipsView.setText("" + item.getNickname() + "撤回了一条消息");
        }
    }
}
