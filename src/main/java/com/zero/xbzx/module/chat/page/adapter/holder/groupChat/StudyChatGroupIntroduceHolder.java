/*
 * Shows a member's introduction message in a study group. It includes the avatar with an optional
 * badge, the nickname with a leader label, and the message body with the message's remarks passed
 * to SpanUtils for emphasis. A reply button sends whatever label it currently shows back through
 * the listener with the original message, so the label chosen in bind decides the reply. Long
 * presses on the body and taps on the avatar are also forwarded to the listener.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.format.SpanUtils;
import com.zero.xbzx.module.account2.UserPrefs;

/**
 * 群内引导语
 *
 */
public class StudyChatGroupIntroduceHolder extends GroupChatBaseHolder {
    private TextView contentTv;
    private TextView sayHiTv;
    private ImageView avatarIv;
    private String userId;
    private TextView masterTv;
    private TextView welcomeTv;
    private TextView nameTv;
    private ImageView vipIv;
    private RelativeLayout avatarLayout;
    private View lineView;
    public StudyChatGroupIntroduceHolder(View itemView, Context context, String groupName) {
        super(itemView);
        // The user name is read once at construction, so this holder keeps comparing against the
        // value it had when it was built.
        this.userId = UserPrefs.getUserName();
        contentTv = itemView.findViewById(R.id.jmui_msg_content);
        sayHiTv = itemView.findViewById(R.id.tv_say_hi);
        welcomeTv = itemView.findViewById(R.id.welcomeTv);
        masterTv = itemView.findViewById(R.id.masterTv);
        nameTv = itemView.findViewById(R.id.nameTv);
        avatarIv = itemView.findViewById(R.id.jmui_avatar_iv);
        vipIv = itemView.findViewById(R.id.iv_vip);
        avatarLayout = itemView.findViewById(R.id.rl_user_profile_avatar);
        lineView = itemView.findViewById(R.id.line);
    }

    @Override
    public void bind(StudyGroupChatMessage message, GroupChatActionListener actionListener, int mPosition) {
        // A null message returns before any view is touched, so the views keep whatever they
        // showed before.
        if (message == null) {
            return;
        }
        String text = message.getMessage();
        welcomeTv.setVisibility(View.GONE);
        GlideLoader.loadCroppedUrlWithPlaceholder(message.getAvatarUrl(),avatarIv, R.mipmap.user_main_top_logo);
        // Role 8 gets the bordered avatar background and the badge. Any other role resets both,
        // which matters because the holder may be bound again with a different message.
        if (message.getRole()==8){
            avatarLayout.setBackgroundResource(R.drawable.shape_border_circle_bg);
            vipIv.setVisibility(View.VISIBLE);
        }else{
            avatarLayout.setBackgroundResource(R.color.transparent);
            vipIv.setVisibility(View.GONE);
        }
        //回复
        sayHiTv.setOnClickListener((v) -> {
            onSayHiClick(actionListener, message, v);
        });
        // Both views are null-checked, so a layout without them skips the leader label and the
        // nickname.
        if (masterTv != null && nameTv != null) {
            if (message.getRole() == 1 ) {
                masterTv.setVisibility(View.VISIBLE);
                masterTv.setText("组长");
            } else {
                masterTv.setVisibility(View.GONE);
            }
            nameTv.setText(message.getNickname());//昵称
        }
        SpanUtils.boldSpans(contentTv, text, message.getRemarks());
        contentTv.setTextIsSelectable(true);


        // When at equals the cached user name, the button shows a thank-you label; otherwise it
        // shows the welcome-else string. The button and the divider are visible in both branches,
        // so only the label differs.
        if (message.getAt() != null && message.getAt().equals(userId)){
            sayHiTv.setVisibility(View.VISIBLE);
            sayHiTv.setText("谢谢Ta!");
            lineView.setVisibility(View.VISIBLE);

        }else{
            lineView.setVisibility(View.VISIBLE);
            sayHiTv.setVisibility(View.VISIBLE);
            sayHiTv.setText(R.string.chat_welcome_else);

        }

        contentTv.setOnLongClickListener((v) -> {
            return onContentLongClick(actionListener, text, message, v);
        });

        //点击头像进入对方
        avatarIv.setOnClickListener(
                view -> {
                    if (actionListener != null) {
                        actionListener.onAvatarClick(message);
                    }
                }
        );
    }


    /**
     * 欢迎回复
     */
    private void onSayHiClick(GroupChatActionListener actionListener, StudyGroupChatMessage chatMessage, View v) {
        // The reply is the button's displayed label, so an empty label sends nothing.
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
        // Returning true consumes the long press. With no listener or an empty body it returns
        // false, so the default long-press handling can run.
        if (actionListener != null && !TextUtils.isEmpty(text)) {
            actionListener.onMessageLongPress(chatMessage, contentTv);
            return true;
        }
        return false;
    }

}
